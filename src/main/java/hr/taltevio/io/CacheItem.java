/*
 * Holds one cached HTTP response: its URL, metadata taken from the response headers (size, ETag,
 * expiry, last-modified, status code), a last-used time and, once loaded, the body bytes. An item
 * is built either from stored column values through the first constructor or from a live
 * HttpResponse. For a live response, Util reads the headers and the entity is copied into memory.
 * getContentValues gives the metadata columns for storage. The body is loaded lazily from a
 * cache-directory file named after the id, so the id must be set (not -1) before loadContentData
 * can find it. The two isValid overloads check the stored metadata against a new response or
 * against the clock.
 */
package hr.taltevio.io;

import android.content.ContentValues;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.http.HttpResponse;

public class CacheItem {
	/**
	 * -1 marks an item that has no stored id yet; loadContentData will not look for a file while
	 * the id is -1.
	 */
	private long id;
	private String url;
	private int size;
	private String eTag;
	/**
	 * expires, lastModified and lastUsed are epoch milliseconds; lastModified is 0 when no
	 * Last-Modified header was found or parsed.
	 */
	private long expires;
	private long lastModified;
	private long lastUsed;
	private int statusCode;
	
	/**
	 * Body bytes. Null until copied from a response or read from the cache file, and it stays null
	 * when there was no entity or reading failed.
	 */
	private byte[] contentData;
	
	/**
	 * Rebuilds an item from stored metadata without its body; contentData stays null, so
	 * getInputStream loads it from the cache file when first asked.
	 */
	public CacheItem(int id, String url, int size, String eTag, long expires, long lastModified, long lastUsed, int statusCode) {
		this.id = id;
		this.url = url;
		this.size = size;
		this.eTag = eTag;
		this.expires = expires;
		this.lastModified = lastModified;
		this.lastUsed = lastUsed;
		this.statusCode = statusCode;
	}
	
	public CacheItem(String url, HttpResponse response, long defaultExpiresTime) {
		Loggy.net("Constructing from response (" + url + ")");
		
		// With a zero default and no usable Expires header, expires becomes the current time, so
		// the item counts as stale at once; this is only logged.
		if(defaultExpiresTime == 0) {
			Loggy.net("Default expires set to 0!!!");
		}
				
		// Stays -1 until the caller assigns a stored id through setId.
		this.id = -1;
		this.url = url;
		this.size = Util.getSize(response);
		this.eTag = Util.getETag(response);
		this.expires = Util.getExpires(response, defaultExpiresTime);
		this.lastModified = Util.getLastModified(response);
		this.lastUsed = System.currentTimeMillis();
		this.statusCode = response.getStatusLine().getStatusCode();
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try {
			
			Loggy.net("Dumping content data: " + url);
			// A response without an entity leaves contentData null, and getInputStream then
			// returns null for this item.
			if(response.getEntity() != null) {
				response.getEntity().writeTo(bos);
				
				contentData = bos.toByteArray();
			}
			
			Loggy.net("Dumping finished");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Refreshes every metadata field and the body in place from a new response, keeping id and url
	 * unchanged.
	 */
	public void update(HttpResponse response, long defaultExpiresTime) {
		
		if(defaultExpiresTime == 0) {
			Loggy.net("Default expires set to 0!!!");
		}
		
		this.size = Util.getSize(response);
		this.eTag = Util.getETag(response);
		this.expires = Util.getExpires(response, defaultExpiresTime);
		this.lastModified = Util.getLastModified(response);
		this.lastUsed = System.currentTimeMillis();
		this.statusCode = response.getStatusLine().getStatusCode();
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try {
			
			Loggy.net("Dumping content data: " + url);
			response.getEntity().writeTo(bos);
			
			contentData = bos.toByteArray();
			
			Loggy.net("Dumping finished");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String geteTag() {
		return eTag;
	}

	public void seteTag(String eTag) {
		this.eTag = eTag;
	}

	public long getExpires() {
		return expires;
	}

	public void setExpires(long expires) {
		Loggy.net("Cache item" + "(" + url + ")" + ".setExpires(" + expires + ")");
		this.expires = expires;
	}
	
	/**
	 * True once the clock passes expires. Here an expires of 0 counts as expired, while isValid()
	 * treats 0 as never expiring.
	 */
	public boolean hasExpired() {
		return expires < System.currentTimeMillis();
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public long getLastUsed() {
		return lastUsed;
	}

	public void setLastUsed(long lastUsed) {
		this.lastUsed = lastUsed;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
	/**
	 * Uses the same column names the Util cursor readers look up. id and contentData are not
	 * included.
	 */
	public ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("url", this.url);
		contentValues.put("size", this.size);
		contentValues.put("etag", this.eTag);
		contentValues.put("expires", this.expires);
		contentValues.put("last_modified", this.lastModified);
		contentValues.put("last_used", this.lastUsed);
		contentValues.put("status_code", this.statusCode);
		
		return contentValues;
	}
	
	/**
	 * Reads the body from the cache-directory file named after the id, in 1024-byte chunks. It
	 * does this only for a stored item (id not -1) that holds no body yet. On IOException
	 * contentData stays null.
	 */
	public void loadContentData(Context context) {
		if(id != -1 && contentData == null) {
			File f = new File(context.getCacheDir(), Long.toString(id));
			try {
				BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(f));
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				
				byte[] buffer = new byte[1024];
				
				while(true) {
					int nbBytesRead = inputStream.read(buffer);
					if(nbBytesRead == -1) break;
					outputStream.write(buffer, 0, nbBytesRead);
				}
				
				contentData = outputStream.toByteArray();
				
				inputStream.close();
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each call wraps the in-memory body in a new stream, so the bytes can be read more than once;
	 * returns null when no body could be found.
	 */
	public BufferedInputStream getInputStream(Context context) {
		if(contentData == null) {
			loadContentData(context);
		}		
		
		BufferedInputStream inputStream = null;
		
		if(contentData == null) {
			inputStream = null;
		} else {
			ByteArrayInputStream contentInput = new ByteArrayInputStream(contentData);
			inputStream = new BufferedInputStream(contentInput);
		}
		return inputStream;
	}
	
	public byte[] getContentData() {
		return contentData;
	}
		
	// isValid check full sync
	public boolean isValid(HttpResponse response) {		
		boolean valid = false;
		
		String newETag = Util.getETag(response);
		long newLastModified = Util.getLastModified(response);
		
		if(eTag != null && newETag != null && !eTag.equals(newETag)) {
			Loggy.data("Not valid (" + id + "): etag");
		} else if(expires > 0 && expires < System.currentTimeMillis()) {
			Loggy.data("Not valid (" + id + ") expired");
		} else if(lastModified > 0 && lastModified != newLastModified) {
			Loggy.data("Not valid (" + id + ") last modified");
		} else {
			valid = true;
		}
		return valid;
	}
	
	// isValid check only time
	public boolean isValid() {		
		boolean valid = true;
		
		if(expires > 0 && expires < System.currentTimeMillis()) {
			Loggy.data("Not valid (" + id + ") expired");
			valid = false;
		} 		 
		return valid;
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("id: ");
		buffer.append(id);
		buffer.append(", url: ");
		buffer.append(url);
		buffer.append(", size: ");
		buffer.append(size);
		buffer.append(", eTag: ");
		buffer.append(eTag);
		buffer.append(", expires: ");
		// An unset timestamp of 0 is printed as the epoch in GMT.
		buffer.append((new Date(expires)).toGMTString());
		buffer.append(", last modified: ");
		buffer.append((new Date(lastModified)).toGMTString());
		buffer.append(", status code: ");
		buffer.append(statusCode);
		buffer.append(", last used: ");
		buffer.append((new Date(lastUsed)).toGMTString());
		
		return buffer.toString();
	}
}
