/*
 * Checks the app's resources under Robolectric. One test scans the Java sources under
 * src/main/java and stubs for bare R.layout, R.string and R.drawable references. It then uses
 * reflection on the generated R classes to confirm that each referenced id resolves back to the
 * same type and name in the loaded resources. The other test formats strings the way the code does
 * and checks the placeholders and array lengths the code relies on.
 */
package com.taltevio.groundlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	/**
	 * The lookbehind rejects a preceding dot or word character, so android.R.string.ok and
	 * MyR.string.x are not counted; group 1 is the type and group 2 the name.
	 */
	private static final Pattern USE = Pattern.compile("(?<![\\w.])R\\.(layout|string|drawable)\\.(\\w+)");

	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	/** Each layout, string and drawable the code names is found under the name R.java gives its id (an id that drifts breaks a screen). */
	@Test
	public void resourcesNamedByTheCodeResolveUnderTheirRJavaNames() throws Exception {
		Set<String> used = new TreeSet<String>();
		for (String dir : new String[] { "src/main/java", "stubs" }) {
			try (Stream<Path> files = Files.walk(Paths.get(dir))) {
				// f.endsWith here is Path.endsWith, which compares whole name elements, so only
				// files named exactly R.java are skipped.
				for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java") && !f.endsWith("R.java"))::iterator) {
					Matcher m = USE.matcher(new String(Files.readAllBytes(file), "UTF-8"));
					while (m.find())
						used.add(m.group(1) + "/" + m.group(2));
				}
			}
		}
		// Both R classes are checked for ids that resolve wrongly, but only the app's R must cover
		// every name used.
		for (Class<?> r : new Class<?>[] { R.class, com.markupartist.android.widget.actionbar.R.class }) {
			Set<String> found = new TreeSet<String>();
			List<String> wrong = new ArrayList<String>();
			for (Class<?> type : r.getClasses()) {
				for (Field field : type.getFields()) {
					// The nested class's simple name is the resource type, so R.string.foo gives
					// "string/foo", the same form the scan collects.
					String name = type.getSimpleName() + "/" + field.getName();
					if (!used.contains(name))
						continue;
					found.add(name);
					// The fields are static, so they are read with a null receiver.
					int id = field.getInt(null);
					try {
						// An id that resolves to a different type/name pair is recorded with the
						// name it does resolve to; an id that resolves to nothing throws
						// NotFoundException and is recorded as missing.
						if (!name.equals(res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id)))
							wrong.add(name + " -> " + res.getResourceName(id));
					} catch (Resources.NotFoundException e) {
						wrong.add(name + " missing");
					}
				}
			}
			// An empty list prints as "[]"; the R class name is the failure message.
			assertEquals(r.getName(), "[]", wrong.toString());
			if (r.getName().startsWith("com.taltevio"))
				assertEquals(used, found);
		}
		// The paths are relative, so a run from another directory finds no uses; empty sets would
		// pass the equality checks, and this lower bound stops that.
		assertTrue(used.size() > 140);
	}

	/** Strings the code formats or whose placeholder it replaces carry what the code passes or looks for. */
	@Test
	public void formatAndPlaceholderStringsTakeWhatTheCodePasses() {
		// info_bar_drivers takes one integer: 3 must produce the full sentence.
		assertEquals("3 cars available near you", String.format(string("info_bar_drivers"), 3));
		assertTrue(String.format(string("dialog_cancel_without_charge_message"), 1234).contains("1234"));
		// The float 10.5 must appear as "10.50", so the charge format needs two decimal places.
		String charged = String.format(string("dialog_cancel_with_charge_message"), 1234, 10.5f);
		assertTrue(charged, charged.contains("1234") && charged.contains("10.50"));
		assertTrue(string("dialog_asap_not_available").contains(string("dialog_minutes_placeholder")));
		for (String name : new String[] { "dialog_update_mandatory_message", "dialog_update_non_mandatory_message",
				"activity_confirm_order_invite_code_used" })
			assertTrue(name, string(name).contains(string("placeholder")));
		// The card type labels and their values must have the same number of entries.
		assertEquals(res.getStringArray(id("array", "credit_card_types")).length,
				res.getStringArray(id("array", "credit_card_types_values")).length);
	}

	private int id(String type, String name) {
		// getIdentifier returns 0 for an unknown name, and getString then throws.
		return res.getIdentifier(name, type, "com.taltevio.groundlink");
	}

	private String string(String name) {
		return res.getString(id("string", name));
	}
}
