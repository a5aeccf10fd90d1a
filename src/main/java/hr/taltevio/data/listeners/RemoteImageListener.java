/*
 * Receives the downloaded bitmap, or an error signal, for a remote image.
 */
package hr.taltevio.data.listeners;

import android.graphics.Bitmap;

public interface RemoteImageListener {

    void imageLoaded(Bitmap image);

    void error();
}
