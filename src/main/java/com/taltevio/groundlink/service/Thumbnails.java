package com.taltevio.groundlink.service;

import android.app.Activity;
import android.graphics.Bitmap;

import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlink.utils.Utils;

import hr.taltevio.data.data_types.RemoteImage;
import hr.taltevio.data.listeners.RemoteImageListener;
import hr.taltevio.io.Loggy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Static map thumbnails of address items, downloaded once and kept by url.
 */
public class Thumbnails {

	private GroundlinkService groundlinkService;

	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/**
	 * listeners of the downloads not yet finished; cancel() empties it
	 */
	private ArrayList<RemoteImageListener> pending = new ArrayList<RemoteImageListener>();

	public Thumbnails(GroundlinkService groundlinkService) {
		this.groundlinkService = groundlinkService;
	}

	private String getUrl(AddressItem item, boolean isRed) {
		return Utils.getGoogleMapsStaticUrl(item.getLatitude(), item.getLongitude(),
				Utils.getDensity(groundlinkService), isRed);
	}

	/**
	 * Downloads the thumbnail into the cache on the calling thread.
	 */
	public void get(AddressItem item, boolean isRed) {
		String url = getUrl(item, isRed);
		if (cache.containsKey(url)) {
			return;
		}
		RemoteImage image = new RemoteImage(url);
		try {
			if (image.download(groundlinkService)) {
				cache.put(url, image.getBitmap());
			}
		} catch (IOException e) {
			Loggy.net("Thumbnails.get: " + e.getMessage());
		}
	}

	/**
	 * Sets the item's thumbnail, from the cache or once downloaded, and tells the listener.
	 */
	public void getAsync(Activity activity, final AddressItem item, boolean isRed, final RemoteImageListener listener) {
		final String url = getUrl(item, isRed);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			item.setThumbnail(bitmap);
			listener.imageLoaded(bitmap);
			return;
		}
		RemoteImageListener imageListener = new RemoteImageListener() {

			@Override
			public void imageLoaded(Bitmap image) {
				cache.put(url, image);
				if (pending.remove(this)) {
					item.setThumbnail(image);
					listener.imageLoaded(image);
				}
			}

			@Override
			public void error() {
				if (pending.remove(this)) {
					listener.error();
				}
			}
		};
		pending.add(imageListener);
		new RemoteImage(url).downloadAsync(activity, imageListener);
	}

	/**
	 * The downloads under way no longer reach their listeners.
	 */
	public void cancel() {
		pending.clear();
	}
}
