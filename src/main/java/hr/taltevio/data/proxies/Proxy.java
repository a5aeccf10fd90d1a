/*
 * Base for loading a DataContainer from a source: load clears the container and hands off to the
 * subclass's performLoad, which reports errors to a DataMonitor created for each proxy. loadAsync
 * stores the listener and context, signals beforeLoad on the calling thread, then queues load on
 * the RestClient request queue. It signals afterLoad when the load succeeds or on the final try.
 * Successful bodies pass through processSuccess to read, which runs the source's deserializer into
 * the container.
 */
package hr.taltevio.data.proxies;

import android.content.Context;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.DataMonitor;
import hr.taltevio.data.core.ReadableSource;
import hr.taltevio.data.core.RequestCallable;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;
import hr.taltevio.io.RestClient;
import hr.taltevio.io.authentication.AuthenticationScheme;

import org.json.JSONException;

abstract public class Proxy {
    /**
     * HttpProxy sends this as the Content-type header.
     */
    protected String contentType = "application/json";
    protected ReadableSource source;
    protected DataContainer dataContainer;
    protected DataMonitor loadMonitor;
    private int cacheDuration;
    /**
     * Package-private so HttpProxy can apply it; when it is null, HttpProxy falls back to the
     * global scheme.
     */
    AuthenticationScheme authenticationScheme;

    public Proxy(ReadableSource source, DataContainer dc) {
        this.source = source;
        this.dataContainer = dc;
        loadMonitor = new DataMonitor(dc, this);
    }

    public boolean isSingular() {
        return dataContainer.isSingular();
    }

    abstract public boolean performLoad();

    abstract public void cancel();

    public boolean load() {
        Loggy.data("Proxy:: Loading container " + dataContainer.getUniqueIdentifier());
        // Cleared before each attempt, so a retried load never adds to a partial result.
        dataContainer.clear();

        return performLoad();
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void loadAsync(Context context, final LoadListener listener) {
        loadMonitor.setListener(listener);
        source.setContext(context);
        loadMonitor.beforeLoad();
        RestClient.getRequestQueue(context).add(new RequestCallable<Boolean>() {

            @Override
            public Boolean call(boolean firstTry, boolean lastTry) throws Exception {
                boolean success = load();

                // A failed final try with no recorded error (code 0) gets SC_SOCKET_EXCEPTION, so
                // the monitor holds a non-zero code when nothing succeeded.
                if (!success && lastTry) {
                    if (loadMonitor.getError() == 0) {
                        loadMonitor.setError(RestClient.SC_SOCKET_EXCEPTION, null);
                    }
                }

                // Failed tries that are not the last skip afterLoad.
                if (success || lastTry) {
                    loadMonitor.afterLoad();
                }

                return success;
            }

        }, 1);
    }

    protected void processSuccess(String body) throws JSONException {
        Loggy.net("Proxy.processSuccess()");
        read(body);
    }

    public void read(String jsonString) throws JSONException {
        // With no deserializer or a null body, the container stays empty, as load left it.
        if (source.getDeserializer() != null && jsonString != null) {
            Loggy.ser("Proxy deserializing: " + jsonString);
            source.getDeserializer().deserializeProcess(dataContainer, jsonString);
        }
    }

    public void clearListener() {
        loadMonitor.clearListener();
    }

    public int getCacheDuration() {
        return cacheDuration;
    }

    public void setCacheDuration(int duration) {
        cacheDuration = duration;
    }

    /**
     * Sets a authentication scheme for this particular connection.
     */
    public void setAuthenticationScheme(AuthenticationScheme scheme) {
        this.authenticationScheme = scheme;
    }

    public ReadableSource getReadableSource() {
        return source;
    }
}
