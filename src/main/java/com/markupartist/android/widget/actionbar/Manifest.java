/*
 * Holds a single permission name as a static string constant inside a nested permission class.
 */
package com.markupartist.android.widget.actionbar;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.taltevio.groundlink.permission.C2D_MESSAGE";
    }
}
