/*
 * Runs one HTTP request per instance through a shared Apache HttpClient. For GET calls with
 * useCache set, it serves or revalidates responses from CacheItem entries kept by CacheDatabase.
 * request() builds the method object, consults the cache, sends the call and leaves the result in
 * cacheItem. getContent, getBody and getImage read that result, so request() must run first. Cache
 * writes go through a static RequestQueue. clean() drops expired entries, then evicts in the order
 * loadAllOrderedByUsage returns until a minimum free share of cacheSize is reached. The client,
 * both queues and the cache limits are static, so all instances share them.
 */
package hr.taltevio.io;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;


import hr.taltevio.data.core.QueueListener;
import hr.taltevio.data.core.RequestCallable;
import hr.taltevio.data.core.RequestQueue;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RestClient {
	
	public enum HttpMethod {
		GET, POST, PUT, DELETE, HEAD
	};
	
	
	public static final String APP_VERSION_HEADER = "TBD";
	public static final String PLATFORM = "android";
	public static final String PLATFORM_HEADER = "PLATFORM";
	public static final String CACHE_DATABASE_NAME = "cache.db";
	
	public static final int SC_ERROR_PARSING_RESPONSE = 600;
	public static final int SC_SOCKET_EXCEPTION = 666;
	public static final int MAX_PARALELL_REQUESTS = 1;
	public static final int REQUEST_RETRIES = 3;
	public static final int CONNECTION_TIMEOUT = 10 * 1000;
	public static final int SOCKET_TIMEOUT = 60 * 1000;
	public static final int DEFAULT_CACHE_SIZE = 1024 * 1024; // bytes
	public static final int DEFAULT_CACHE_ALLWAYS_FREE_SIZE = 10; // %

	private static RequestQueue cacheWriteQueue;
	private static RequestQueue requestQueue;
	private static DefaultHttpClient httpClient = null;
	private static CookieStore cookieStore = null;

	private HttpMethod httpMethod;
	private String requestBody;
	private HashMap<String, String> headers;
	private String url;
	private Context context;
	private HttpResponse response;
	private HttpRequestBase request;
	/**
	 * Holds the result of the last request() and, before the call, any cached entry being
	 * revalidated. It is set even when caching is off, because the body is always read through a
	 * CacheItem.
	 */
	private CacheItem cacheItem;

	private boolean useCache = false;
	private static int cacheSize = DEFAULT_CACHE_SIZE;
	private static int allwaysFreeSize = DEFAULT_CACHE_ALLWAYS_FREE_SIZE;
	private long defaultExpirationTime;
	
	private long requestStartTime;

	public RestClient(String url, HttpMethod httpMethod, String requestBody, HashMap<String, String> headers, Context context) {
		super();

		this.url = url;
		Loggy.net("URL: " + url);
		this.httpMethod = httpMethod;
		this.requestBody = requestBody;
		this.headers = headers;
		this.context = context;

		// 0 means CacheDatabase.getDefaultExpirationTime() is used whenever an item is built or
		// updated.
		this.defaultExpirationTime = 0;
	}

	public RestClient(String url, HttpMethod httpMethod, String requestBody, HashMap<String, String> headers, boolean useCache, Context context) {
		super();

		this.url = url;
		Loggy.net("URL: " + url);
		this.httpMethod = httpMethod;
		this.requestBody = requestBody;
		this.headers = headers;
		this.context = context;

		this.defaultExpirationTime = 0;
		this.useCache = useCache;
	}
	
	private void startTimer() {
		requestStartTime = System.currentTimeMillis();
	}
	
	private void endTimer(String message) {
		long requestTime = System.currentTimeMillis() - requestStartTime;
		Loggy.net(message + ": " + requestTime);
	}

	public void setDefaultExpirationTime(long defaultExpirationTime) {
		this.defaultExpirationTime = defaultExpirationTime;
	}

	/**
	 * Builds the static client once: 10 s connect timeout, 60 s socket timeout, http on port 80
	 * and https on port 443. The thread-safe connection manager lets calls from several threads
	 * share the client.
	 */
	public DefaultHttpClient getSSSLClient() {
		if(httpClient == null) {
			HttpParams httpParams = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);		    	
			HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
			
			schemeRegistry.register(new Scheme("https", sslSocketFactory , 443));

			ThreadSafeClientConnManager clientMan = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			httpClient = new DefaultHttpClient(clientMan, httpParams);
		}

		return httpClient;
	}

	/**
	 * Creates and starts the shared queue on first use, with the parallel-request and retry
	 * constants. Its afterLast callback runs clean with the context from that first call.
	 */
	public static RequestQueue getRequestQueue(final Context context) {
		if(requestQueue == null) {
			requestQueue = new RequestQueue(MAX_PARALELL_REQUESTS, REQUEST_RETRIES, new QueueListener() {
				@Override
				public void afterLast() {
					clean(context);
				}
			});
			requestQueue.start();
		}

		return requestQueue;
	}

	/**
	 * Returns the package versionName, or an empty string if the package lookup fails.
	 */
	private String getAppVersion() {
		PackageInfo pInfo;
		String version = "";
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Creates and starts the shared cache-write queue the first time it is needed.
	 */
	private static RequestQueue getCacheWriteQueue(Context context) {
		if(cacheWriteQueue == null) {			
			cacheWriteQueue = new RequestQueue(1, 1);
			cacheWriteQueue.start();
		}

		return cacheWriteQueue;
	}

	/**
	 * Returns the HTTP status, or the stored status when the answer comes from cache. If a cached
	 * GET entry has an ETag, the request sends If-None-Match. A 304 reply keeps the cached entry;
	 * any other reply replaces its contents. Without an ETag, an unexpired entry is returned with
	 * no network call.
	 */
	public int request() throws IOException {
		Loggy.net(httpMethod + " Request: " + url);

		startTimer();

		request = null;		

		if(httpMethod == HttpMethod.POST) {
			request = new HttpPost(url);
		} else if(httpMethod == HttpMethod.GET) {
			request = new HttpGet(url);
		} else if(httpMethod == HttpMethod.PUT) {
			request = new HttpPut(url);
		} else if(httpMethod == HttpMethod.DELETE) {
			request = new HttpDelete(url);
		} else if(httpMethod == HttpMethod.HEAD) {
			request = new HttpHead(url);
		} 

		// These go on every request before the caller's headers. addHeader appends, so caller
		// headers with the same names are added alongside rather than replacing them.
		request.addHeader(APP_VERSION_HEADER, getAppVersion());
		request.addHeader(PLATFORM_HEADER, PLATFORM);

		boolean ifNotModified = false;

		if(useCache && httpMethod == HttpMethod.GET) {
			cacheItem = CacheDatabase.load(context, url);
			// With no ETag and an expired entry, control falls through to the network, and the old
			// item is later updated in place, keeping its id.
			if(cacheItem != null) {				
				String eTag = cacheItem.geteTag();
				if (eTag != null) {
					ifNotModified = true;
					request.addHeader("If-None-Match", eTag);
				} else if (!cacheItem.hasExpired()) {
					// The new lastUsed is saved so the stored last_used column reflects this cache
					// hit.
					cacheItem.setLastUsed(System.currentTimeMillis());
					saveToCache(cacheItem);
					endTimer("request complete(from cache, " + url + ", " + cacheItem.getStatusCode() + "): ");
					return cacheItem.getStatusCode();
				}
			}
		} 

		if(headers != null) {
			Iterator<Entry<String, String>> headerIterator = headers.entrySet().iterator();  	    	
			while (headerIterator.hasNext()) {
				Map.Entry<String, String> header = headerIterator.next();
				request.addHeader(header.getKey(), header.getValue());    	                           
			}
		}

		if(httpMethod == HttpMethod.POST) {
			if(requestBody != null) {
				((HttpPost)request).setEntity(new StringEntity(requestBody, "UTF-8"));
			}
		} else if(httpMethod == HttpMethod.PUT) {
			if(requestBody != null) {
				((HttpPut)request).setEntity(new StringEntity(requestBody, "UTF-8"));
			}
		} 

		// For logging only; it runs only when caller headers were given, and any Authorization
		// value is replaced by a fixed mask.
		if(headers != null) {
			StringBuffer headers = new StringBuffer();
			for(int i = 0; i < request.getAllHeaders().length; i++) {
				// we do not want to print auth token to logs
				if(request.getAllHeaders()[i].getName().equals("Authorization")) {
					headers.append(request.getAllHeaders()[i].getName() + ": " + "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx" + "; ");
				} else {
					headers.append(request.getAllHeaders()[i].getName() + ": " + request.getAllHeaders()[i].getValue() + "; ");
				}
			}
			Loggy.net("Headers: " + headers.toString());
		}

		// Blocking call on the shared client; an IOException propagates to the caller.
		HttpResponse response = getSSSLClient().execute(request);

		int statusCode = response.getStatusLine().getStatusCode();

		if(ifNotModified) {
			// The server confirmed the ETag is current, so the old body and status are kept and
			// nothing is saved; lastUsed is not refreshed on this path.
			if(statusCode == 304) {
				endTimer("request complete(from cache, " + url + ", " + cacheItem.getStatusCode() + "): ");
				return cacheItem.getStatusCode();
			} else {
				if(defaultExpirationTime == 0) {
					cacheItem.update(response, CacheDatabase.getDefaultExpirationTime());
				} else {
					cacheItem.update(response, defaultExpirationTime);
				}
				saveToCache(cacheItem);
				endTimer("request complete(from net, " + url + ", " + cacheItem.getStatusCode() + "): ");
			}
		} else {			
			// Also runs when useCache is false or the method is not GET, since the response body
			// is always captured through a CacheItem.
			if(cacheItem == null) {
				if(defaultExpirationTime == 0) {
					cacheItem = new CacheItem(url, response, CacheDatabase.getDefaultExpirationTime());
				} else {
					cacheItem = new CacheItem(url, response, defaultExpirationTime);
				}
			} else {
				if(defaultExpirationTime == 0) {
					cacheItem.update(response, CacheDatabase.getDefaultExpirationTime());
				} else {
					cacheItem.update(response, defaultExpirationTime);								
				}
			}

			// Saved only when caching was requested; saveToCache also skips methods other than GET
			// when its task runs.
			if(useCache) {
				saveToCache(cacheItem);
			}

			endTimer("request complete(from net, " + url + ", " + cacheItem.getStatusCode() + "): ");
		}

		return statusCode;
	}


	/**
	 * Aborts the current request object and clears it, so a second call does nothing.
	 */
	public void abort() {
		if(request != null) {
			request.abort();
			request = null;
		}
	}

	/**
	 * Queues the save instead of writing on the calling thread. The task checks httpMethod when it
	 * runs, so items for methods other than GET are not written.
	 */
	public void saveToCache(final CacheItem cacheItem) {
		Log.d("Cache", "Write to cache: " + cacheItem.getUrl());
		getCacheWriteQueue(context).add(new RequestCallable<Boolean>() {
			@Override
			public Boolean call(boolean firstTry, boolean lastTry) throws Exception {
				if(httpMethod == HttpMethod.GET) {
					CacheDatabase.save(context, cacheItem);
				}
				return true;
			}
		}, 1);
	}

	/**
	 * Can be negative when the stored items together exceed cacheSize.
	 */
	private static int getFreeSpace(Context context) {
		return cacheSize - CacheDatabase.getUsedSpace(context);
	}
	
	/**
	 * First removes each expired entry from both the database and the local list. i moves forward
	 * only when nothing was removed, so the item that shifts into slot i is not skipped. Then
	 * entries are evicted from the front of the remaining list, adding each removed size to
	 * freeSpace, until it reaches minFreeSpace.
	 */
	public static void clean(Context context) {
		List<CacheItem> cacheList = CacheDatabase.loadAllOrderedByUsage(context);

		int i = 0;
		while(i < cacheList.size()) {
			CacheItem currentItem = cacheList.get(i);
			if(currentItem.hasExpired()) {
				CacheDatabase.remove(context, currentItem);
				cacheList.remove(i);
			} else {
				i++;
			}
		}

		// Multiplying before dividing keeps the fraction from truncating to 0. Example: 1048576
		// bytes at 10 gives 10485760 / 100 = 104857 bytes.
		int minFreeSpace = (cacheSize * allwaysFreeSize) / 100;

		int freeSpace = getFreeSpace(context);
		i = 0;
		while(freeSpace < minFreeSpace) {
			CacheItem currentItem = cacheList.get(i);
			freeSpace += currentItem.getSize();
			CacheDatabase.remove(context, currentItem);
			i++;
		}
	}
	
	public void clear() {
		CacheDatabase.clearAll(context);
	}

	/**
	 * request() must have set cacheItem; each call returns a new stream over the same bytes.
	 */
	public InputStream getContent() {
		return cacheItem.getInputStream(context);
	}

	public String getBody() {
		InputStream responseContent = getContent();

		if(responseContent == null) {
			return null;
		}

		return IOUtils.convertStreamToString(responseContent);	
	}

	public Bitmap getImage() {
		InputStream responseContent = getContent();

		if(responseContent == null) {
			return null;
		}

		// Also null when BitmapFactory cannot decode the bytes.
		return BitmapFactory.decodeStream(responseContent);
	}
}
