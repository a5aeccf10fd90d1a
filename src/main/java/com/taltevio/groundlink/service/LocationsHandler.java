package com.taltevio.groundlink.service;

import android.app.Activity;
import android.util.Log;

import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlink.utils.AddressItemComparator;
import com.taltevio.groundlink.utils.DatabaseHelper;
import com.taltevio.groundlink.utils.Utils;

import hr.taltevio.data.listeners.RemoteImageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Keeps bookmarks and recent locations in memory and writes changes to the db on a background thread.
 */
public class LocationsHandler {

	/**
	 * At most this many writes can wait in the queue; when it is full, add() throws
	 * IllegalStateException, which the callers catch and log, so that write is never queued.
	 */
	public static final int WRITE_QUEUE_CAPACITY = 10;

	/**
	 * db data is loaded async to this list
	 */
	private ArrayList<AddressItem> bookmarks;

	/**
	 * db data is loaded async to this list
	 */
	private ArrayList<AddressItem> recentLocations;

	/**
	 * helper to access db
	 */
	private DatabaseHelper dbHelper;

	/**
	 * fifo queue for adding and removing bookmars and hits
	 */
	private ArrayBlockingQueue<Runnable> writeQueue;

	private boolean started;

	private GroundlinkService groundlinkService;

	private Thumbnails thumbnails;

	public static final String NULL_ADDRESS = "null";

	/**
	 * The constructor.
	 * 
	 * @param groundlinkService
	 */
	public LocationsHandler(GroundlinkService groundlinkService) {
		this.groundlinkService = groundlinkService;
		// basic db helper
		dbHelper = new DatabaseHelper(groundlinkService);
		// A blocking queue to handle database writes
		writeQueue = new ArrayBlockingQueue<Runnable>(WRITE_QUEUE_CAPACITY);
		thumbnails = new Thumbnails(groundlinkService);
	}

	/**
	 * Starts the single writer thread; the started flag keeps repeated load() calls from starting
	 * more threads.
	 */
	private void start() {
		if (!started) {
			started = true;
			Thread writeThread = new Thread(new Runnable() {
				public void run() {
					// After clear() resets started, the loop keeps going until the queue is empty,
					// so writes queued earlier still run; take() blocks while the queue is empty.
					while (started || !writeQueue.isEmpty()) {
						try {
							Runnable runnable = writeQueue.take();
							runnable.run();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			writeThread.start();
		}
	}

	/**
	 * When already loaded this goes straight to CHECK_LOGIN; otherwise both lists are read on a
	 * separate thread, and the transition fires only after both are assigned.
	 */
	public void load() {
		if (isLoaded()) {
			groundlinkService.transition(GroundlinkServiceAction.CHECK_LOGIN);
		}
		else {
			// start the thread that will prepare for db writing
			start();
			Thread loadThread = new Thread(new Runnable() {
				public void run() {
					bookmarks = Bookmarks.getAll(dbHelper, groundlinkService);
					recentLocations = RecentLocations.getAll(dbHelper, groundlinkService);
					groundlinkService.transition(GroundlinkServiceAction.CHECK_LOGIN);
				}
			});
			loadThread.start();
		}
	}

	public void clear() {
		// Must be reset before the final runnable is queued, so the writer exits once that
		// runnable has drained the queue.
		started = false;
		// add a last entry to the write queue so the writing thread wakes up, closes the db after the pending writes and stops
		writeQueue.add(new Runnable() {
			public void run() {
				dbHelper.close();
			}
		});
		if (bookmarks != null) {
			bookmarks.clear();
		}
		if (recentLocations != null) {
			recentLocations.clear();
		}
		// Nulling the lists makes isLoaded() false, so later add, remove and hit calls do nothing
		// until load() runs again.
		bookmarks = null;
		recentLocations = null;
	}

	public boolean isLoaded() {
		return bookmarks != null && recentLocations != null;
	}

	/**
	 * Ignored until load() has finished; the in-memory list gets a copy marked as bookmarked,
	 * while the database write and thumbnail calls use the passed item.
	 */
	public void addBookmark(AddressItem item) {
		if (isLoaded()) {
			// keep a stored copy in the bookmark list
			AddressItem copy = item.clone();
			copy.setType(AddressItem.ADDRESS_IN_LIST);
			copy.setBookmarked(true);
			bookmarks.add(copy);
			try {
				writeQueue.add(new Runnable() {
					public void run() {
						Bookmarks.create(dbHelper, item);
						// insert a thumbnails cache call into the write queue
						thumbnails.get(item, true);
						thumbnails.get(item, false);
					}
				});
			} catch (IllegalStateException e) {
				Log.e("ERRORX", "ERROR=", e);
			}
		}
	}

	public void removeBookmark(AddressItem item) {
		if (isLoaded()) {
			bookmarks.remove(item);
			item.setBookmarked(false);
			try {
				writeQueue.add(new Runnable() {
					public void run() {
						Bookmarks.remove(dbHelper, item);
					}
				});
			} catch (IllegalStateException e) {
				Log.e("ERRORX", "ERROR=", e);
			}
		}
	}

	/**
	 * Matches by addressEquals rather than identity; always false before loading.
	 */
	public boolean isBookmarked(AddressItem item) {
		boolean ret = false;
		if (isLoaded()) {
			for (int i = 0; i < bookmarks.size(); i++) {
				if (item.addressEquals(bookmarks.get(i))) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Called on job start and stop
	 * 
	 * @param item
	 *            The location data
	 */
	public void hit(AddressItem item) {
		// Ignored until loaded; the copy is added to memory at once, while the database append
		// happens later on the writer thread.
		if (isLoaded()) {
			// add a clone of this item to the list so it is shown during save in current job
			// popup
			AddressItem copy = item.clone();
			copy.setType(AddressItem.ADDRESS_IN_LIST);
			recentLocations.add(copy);

			try {
				// hits thread
				writeQueue.add(new Runnable() {
					public void run() {
						RecentLocations.append(dbHelper, item);
						// insert a thumbnails cache call into the write queue
						thumbnails.get(item, true);
						thumbnails.get(item, false);
					}
				});
			} catch (IllegalStateException e) {
				Log.e("ERROR", "ERROR=", e);
			}
		}
	}

	/**
	 * Case-insensitive substring match on five fields; null fields never match, and word must not
	 * be null.
	 */
	public static boolean matches(String word, AddressItem item) {
		return (item.getCity() != null && item.getCity().toLowerCase()
				.contains(word.toLowerCase()))
				|| (item.getCountry() != null && item.getCountry()
						.toLowerCase().contains(word.toLowerCase()))
				|| (item.getRegion() != null && item.getRegion().toLowerCase()
						.contains(word.toLowerCase()))
				|| (item.getAddressFirstLine() != null && item
						.getAddressFirstLine().toLowerCase()
						.contains(word.toLowerCase()))
				|| (item.getPostalCode() != null && item.getPostalCode()
						.toLowerCase().contains(word.toLowerCase()));
	}

	/**
	 * Each match gets its distance in miles from currentLocation stored on the source item itself;
	 * items whose address is null or the text "null" are left out of results.
	 */
	private void search(ArrayList<AddressItem> source,
			ArrayList<AddressItem> results, String query, AddressItem currentLocation) {
		if (source != null) {
			for (int i = 0; i < source.size(); i++) {
				if (matches(query, source.get(i))) {
					double distance = Utils.distanceBetweenInMiles(
							currentLocation.getLatitude(), currentLocation.getLongitude(),
							source.get(i).getLatitude(), source.get(i).getLongitude());
					source.get(i).setDistance(distance);
					if (!results.contains(source.get(i))) {
						// We must not return all null addresses
						if (source.get(i).getAddress() == null
								|| source.get(i).getAddress()
										.equalsIgnoreCase(NULL_ADDRESS)) {
						}
						else {
							results.add(source.get(i));
						}
					}
				}
				// Runs for every visited item, matching or not, so bookmark flags stay current
				// across both lists.
				source.get(i).setBookmarked(isBookmarked(source.get(i)));
			}
		}
	}

	/**
	 * Recent locations are searched before bookmarks, and contains() skips items already in
	 * results; results is appended to, not cleared. A list that is not loaded adds nothing.
	 */
	public void search(ArrayList<AddressItem> results, String query, boolean bookmarksOnly, AddressItem currentLocation) {
		if (!bookmarksOnly) {
			search(recentLocations, results, query, currentLocation);
		}
		search(bookmarks, results, query, currentLocation);
		
		Collections.sort(results, new AddressItemComparator());
		

	}

	public void getThumbnail(Activity activity, AddressItem item, boolean isRed, RemoteImageListener listener) {
		thumbnails.getAsync(activity, item, isRed, listener);
	}

	public void clearThumbnailQueue() {
		thumbnails.cancel();
	}

}
