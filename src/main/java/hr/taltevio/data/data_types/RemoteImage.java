/*
 * Holds a bitmap fetched from a URL, either synchronously with download or through the shared
 * RestClient request queue with downloadAsync. The async path reuses download and posts the
 * listener callback to the UI thread through the context, so that context must be an Activity. It
 * clears the downloading flag before returning from the task. Once a bitmap is held, later async
 * calls finish without fetching or notifying anyone.
 */
package hr.taltevio.data.data_types;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import hr.taltevio.data.core.RequestCallable;
import hr.taltevio.data.listeners.RemoteImageListener;
import hr.taltevio.io.RestClient;

import java.io.IOException;

public class RemoteImage {

    private String url;
    private Bitmap bitmap;
    private boolean downloading;
    private RemoteImageListener listener;

    public RemoteImage(String url) {
        this.url = url;
        downloading = false;
    }

    /**
     * Stores whatever bitmap the client produced before the status is checked, and returns true
     * only for a 200 reply.
     */
    public boolean download(Context context) throws IOException {
        RestClient rc = new RestClient(url, RestClient.HttpMethod.GET, null, null, context);
        int statusCode = rc.request();
        bitmap = rc.getImage();

        return statusCode == 200;
    }

    public boolean isDownloaded() {
        return bitmap != null;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void downloadAsync(final Context context, final RemoteImageListener listener) {
        // Calls made while a download is already queued or running are ignored, and their listener
        // is never called.
        if (!downloading) {
            this.listener = listener;
            downloading = true;

            RestClient.getRequestQueue(context).add(new RequestCallable<Boolean>() {

                @Override
                public Boolean call(boolean firstTry, boolean lastTry) throws Exception {
                    // Download image
                    Log.e("RemoteImage", "download: " + url);
                    try {
                        // If a bitmap is already present, nothing is fetched and the listener gets
                        // no callback, but the task still returns true.
                        if (bitmap == null) {
                            if (download(context)) {
                                runOnUIThread(context, new Runnable() {

                                    @Override
                                    public void run() {
                                        listener.imageLoaded(bitmap);
                                    }
                                });

                                downloading = false;
                                return true;
                            } else {
                                runOnUIThread(context, new Runnable() {

                                    @Override
                                    public void run() {
                                        listener.error();
                                    }
                                });
                                downloading = false;
                                return false;
                            }
                        }
                    } catch (IOException e) {
                        // An IOException from download reaches the listener as error(), the same
                        // as a non-200 reply.
                        runOnUIThread(context, new Runnable() {

                            @Override
                            public void run() {
                                listener.error();
                            }
                        });
                        downloading = false;
                        return false;
                    }

                    downloading = false;
                    return true;
                }
            }, 1);
        }

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Throws ClassCastException unless the context is an Activity.
     */
    private void runOnUIThread(Context context, Runnable r) {
        ((Activity) context).runOnUiThread(r);
    }
}
