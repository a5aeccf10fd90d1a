/*
 * Single-method callback signalled when a request has finished.
 */
package hr.taltevio.data.listeners;

public interface RequestThreadCallback {

    void requestCompleated();
}
