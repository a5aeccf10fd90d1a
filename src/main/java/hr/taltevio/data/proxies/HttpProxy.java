/*
 * Loads a data container from an HTTP endpoint described by a WritableSource, or sends it there,
 * then routes the response into the container or into the load monitor as an error. performLoad
 * serializes the container into the request body and sets the content headers. loadRemote then
 * applies any authentication scheme, copies header params, builds the final URL from params and
 * sends the request through RestClient. Params start as a copy of the static global params and are
 * split when the URL is built: those matching a :name placeholder in the path fill it, and the
 * rest go to the query. The RestClient of the latest request is kept so cancel can abort it.
 */
package hr.taltevio.data.proxies;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.WritableSource;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.serialization.ErrorDeserializer;
import hr.taltevio.io.Loggy;
import hr.taltevio.io.RestClient;
import hr.taltevio.io.Util;
import hr.taltevio.io.authentication.AuthenticationScheme;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class HttpProxy extends Proxy {
    /**
     * Selects the branch in loadRemote; a value other than GET, POST, PUT or DELETE leaves rc
     * null, and the resulting exception is reported as SC_SOCKET_EXCEPTION.
     */
    public RestClient.HttpMethod httpMethod;

    /**
     * Client of the most recent request, cleared before each send; cancel aborts it.
     */
    private RestClient rc;
    /**
     * When set, getUrlWithParams appends it as a signature query parameter.
     */
    private String googleApiSignature;
    private static String globalHostName;
    private static int globalPort;
    /**
     * Shared by every proxy and copied into each new proxy's params by the constructor, so entries
     * added later reach only proxies created afterwards.
     */
    public static HashMap<String, String> globalParams = new HashMap<String, String>();
    protected Params params;
    /**
     * Request headers kept across loads; Accept and Content-type are rewritten on each
     * performLoad, and header params and authentication setup add to it.
     */
    protected HashMap<String, String> headers;
    private String hostName;
    private int port;
    private String httpBody;

    public HttpProxy(WritableSource source, DataContainer dc) {
        super(source, dc);
        Loggy.net("Creating new HTTPProxy: " + source.getUrl());

        params = new Params();

        // Globals go in before any per-instance addParam, so a later addParam with the same key is
        // applied on top of them.
        for (Map.Entry<String, String> param : globalParams.entrySet()) {
            addParam(param.getKey(), param.getValue());
        }

        this.setHttpMethod(source.getHttpMethod());

        headers = new HashMap<String, String>();
    }

    public void addParam(String key, String value) {
        this.params.set(key, value);
    }

    public String getParam(String key) {
        return this.params.get(key);
    }

    public void addGoogleApiSignature(String signature) {
        googleApiSignature = signature;
    }

    public RestClient.HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(RestClient.HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public WritableSource getWritableSource() {
        // source is set only by the constructor, which takes a WritableSource, so this cast holds.
        return (WritableSource) source;
    }

    @Override
    public boolean performLoad() {
        headers.put("Accept", "application/json");
        // With a serializer the container becomes the body; on JSONException neither the body nor
        // Content-type is set, and the request still goes out with whatever body an earlier load
        // left.
        if (getWritableSource().getSerializer() != null) {
            Loggy.ser("Serializer set for proxy");
            try {
                String json = getWritableSource().getSerializer().serializeProcess(
                        dataContainer);
                // Bodies containing card numbers are not logged
                if (json != null) {
                    if (json.indexOf("card_number") == -1)
                        Loggy.data(json);
                    else
                        Loggy.data("{ undisclosed body }");
                }
                // A null result from the serializer still replaces any earlier body with null.
                setHttpBody(json);
                headers.put("Content-type", contentType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without a serializer the body stays as last set through setHttpBody.
            headers.put("Content-type", contentType);
        }

        return loadRemote();
    }

    private boolean loadRemote() {

        try {
            // Authentication runs before header params are copied and the URL is built, so a
            // scheme that adds headers or params through this proxy has them included; the
            // per-proxy scheme takes precedence over the global one.
            if (source.hasAuthentication()) {
                Loggy.net("HttpProxy.hasAuthentication");
                if (authenticationScheme != null) {
                    Loggy.net("HttpProxy.authenticationScheme != null");
                    authenticationScheme.setup(this);
                } else if (AuthenticationScheme.globalScheme != null) {
                    AuthenticationScheme.globalScheme.setup(this);
                }
            }

            // Send request
            rc = null;
            int statusCode = 0;
            // GET never sends a body; POST, PUT and DELETE send httpBody, which may be null.
            if (httpMethod == RestClient.HttpMethod.GET) {
                addHeaderParams();
                rc = new RestClient(getUrlWithParams(), this.httpMethod, null, headers, source.getContext());
                statusCode = rc.request();
            } else if (httpMethod == RestClient.HttpMethod.POST || httpMethod == RestClient.HttpMethod.PUT) {
                addHeaderParams();
                rc = new RestClient(getUrlWithParams(), this.httpMethod, httpBody, headers,
                        source.getContext());
                statusCode = rc.request();
            } else if (httpMethod == RestClient.HttpMethod.DELETE) {
                addHeaderParams();
                rc = new RestClient(getUrlWithParams(), this.httpMethod, httpBody, headers, source.getContext());
                statusCode = rc.request();
            }

            String body = rc.getBody();

            Loggy.net("Response " + statusCode + " - " + body);

            // Process response
            ErrorDeserializer ed = getWritableSource().getErrorDeserializer();
            // The error deserializer is consulted first for every status code, so a non-null error
            // object is reported even on a 2xx reply; when it finds no errors, only 200 to 206
            // count as success.
            if (ed != null) {
                Loggy.net("HttpProxy: errorDeserializer not null");
                ValidationErrorObject errors = ed.deserializeErrors(body, statusCode);
                if (errors != null) {
                    Loggy.ser("Process failure");
                    processFailure(errors, statusCode);
                } else {
                    switch (statusCode) {
                        case 200:
                        case 201:
                        case 202:
                        case 203:
                        case 204:
                        case 205:
                        case 206:
                            try {
                                processSuccess(body);
                            } catch (JSONException e) {
                                // A parse failure with a non-empty body reports
                                // SC_ERROR_PARSING_RESPONSE, while an empty body keeps the HTTP
                                // status; for example, a 204 with no content that fails to parse
                                // reports 204.
                                if (body != null && body.length() != 0) {
                                    processFailure(null, RestClient.SC_ERROR_PARSING_RESPONSE);
                                } else {
                                    processFailure(null, statusCode);
                                }
                            }
                            break;
                        default:
                            processFailure(null, statusCode);
                            break;
                    }
                }
            } else {
                // Routes statuses the same way as above, for sources with no error deserializer.
                Loggy.net("HttpProxy error deserializer null");
                switch (statusCode) {
                    case 200:
                    case 201:
                    case 202:
                    case 203:
                    case 204:
                    case 205:
                    case 206:
                        try {
                            processSuccess(body);
                        } catch (JSONException e) {
                            processFailure(null, RestClient.SC_ERROR_PARSING_RESPONSE);
                            if (body != null && body.length() != 0) {
                                processFailure(null, RestClient.SC_ERROR_PARSING_RESPONSE);
                            } else {
                                processFailure(null, statusCode);
                            }
                        }
                        break;
                    default:
                        processFailure(null, statusCode);
                        break;
                }
            }
        } catch (IOException e1) {
            // Network failures are recorded with their code and message and return false, which
            // Proxy.loadAsync treats as a failed attempt.
            Loggy.data("Response: IOException");
            e1.printStackTrace();
            ValidationErrorObject errors = new ValidationErrorObject();
            errors.setCode(RestClient.SC_SOCKET_EXCEPTION);
            errors.setMessage(e1.getMessage());
            processFailure(errors, RestClient.SC_SOCKET_EXCEPTION);
            return false;
        } catch (Exception e) {
            // Any other exception, including one from authentication setup, the deserializers or a
            // null rc, is recorded the same way as a socket failure.
            Loggy.data("Response: Exception");
            e.printStackTrace();
            ValidationErrorObject errors = new ValidationErrorObject();
            errors.setCode(RestClient.SC_SOCKET_EXCEPTION);
            errors.setMessage(e.getMessage());
            processFailure(errors, RestClient.SC_SOCKET_EXCEPTION);
            return false;
        }

        // Reached after any response, including HTTP errors recorded through processFailure; only
        // exceptions make this method return false.
        return true;
    }

    private void processFailure(ValidationErrorObject errors, int statusCode) {
        Loggy.net("HttpProxy.processFailure(" + statusCode + ")");
        // The monitor keeps the status code and the errors, which are null when only the status is
        // known.
        loadMonitor.setError(statusCode, errors);
    }

    @Override
    public void cancel() {
        // rc is null before the first request and while a new one is being prepared, and then
        // nothing is aborted.
        if (rc != null) {
            rc.abort();
        }
    }

    /**
     * Returns the path of the source URL with placeholders unreplaced, or an empty string when the
     * URL is malformed.
     */
    public String getPath() {

        URL uri;
        String path = "";
        try {
            uri = new URL(source.getUrl());
            path = uri.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Returns only the query string built from params not consumed by path placeholders; the
     * source URL's own query is not part of the result.
     */
    public String getQuery() {
        URI uri = URI.create(source.getUrl());
        Params tempParams = new Params();
        String path = uri.getPath();

        String query = uri.getQuery();

        for (Map.Entry<String, String> param : params.getPairs().entrySet()) {
            if (path.indexOf(":" + param.getKey()) > 0) {
                path = Util.replace(path, ":" + param.getKey(), param.getValue());
            } else {
                tempParams.set(param.getKey(), param.getValue());
            }
        }

        String queryString = tempParams.getQueryString();
        if (queryString != "") {
            if (query != null)
                query += "&" + queryString;
        }

        return queryString;
    }

    /**
     * Copies header params into headers before every send, where they stay for later loads.
     */
    private void addHeaderParams() {
        Loggy.data("addHeaderParams()");
        for (Map.Entry<String, String> param : params.getHeaderParams().entrySet()) {
            Loggy.data(param.getKey() + ": " + param.getValue());
            headers.put(param.getKey(), param.getValue());
        }
    }

    /**
     * Builds the request URL. For example, path /users/:id with query x=1 and params id=5 and
     * page=2 gives path /users/5 and, if Params renders the remainder as page=2, the query
     * x=1&page=2.
     */
    public String getUrlWithParams() {
        URI uri = URI.create(source.getUrl());
        Params tempParams = new Params();
        String finalPath = uri.getPath();

        String finalQuery = uri.getRawQuery();

        for (Map.Entry<String, String> param : params.getPairs().entrySet()) {
            // A match must start after index 0; with a leading slash in the path, every
            // placeholder qualifies.
            if (finalPath.indexOf(":" + param.getKey()) > 0) {
                finalPath = Util.replace(finalPath, ":" + param.getKey(), param.getValue());
            } else {
                tempParams.set(param.getKey(), param.getValue());
            }
        }

        String finalQueryString = tempParams.getQueryString();
        if (finalQueryString != "") {
            if (finalQuery != null)
                finalQuery += "&" + finalQueryString;
            else
                finalQuery = finalQueryString;
        }

        String output = null;
        // Only the path is taken back from the rebuilt URI, in encoded form; the query is appended
        // exactly as assembled, and user info from the source URL is dropped from the authority.
        try {
            uri = new URI(
                    uri.getScheme(),
                    null,
                    uri.getHost(),
                    uri.getPort(),
                    finalPath,
                    finalQuery,
                    uri.getFragment()
            );

            if(finalQuery == null) {
                output = uri.getScheme() + "://" + uri.getRawAuthority() + uri.getRawPath();
            } else {
                output = uri.getScheme() + "://" + uri.getRawAuthority() + uri.getRawPath() + "?" + finalQuery;
            }

            if (googleApiSignature != null) {
                // The separator is ? when there is no query, nothing when the query already ends
                // in &, and & otherwise; for example, query x=1 with signature s gives
                // ?x=1&signature=s.
                output = output + (finalQuery == null ? "?" : finalQuery.endsWith("&") ? "" : "&") + "signature=" + googleApiSignature;
            }
        } catch (URISyntaxException e) {
            // When construction fails, uri still holds the parsed source URL, so the output falls
            // back to it without placeholder substitution or added params.
            e.printStackTrace();
            output = uri.toASCIIString();
            if (googleApiSignature != null) {
                output = output + (uri.getRawQuery() == null ? "?" : "&") + "signature=" + googleApiSignature;
            }
        }

        return output;
    }

    /**
     * Affects only proxies constructed after this call.
     */
    public static void addGlobalParam(String key, String value) {
        globalParams.put(key, value);
    }

    public static String getGlobalParam(String key) {
        return globalParams.get(key);
    }

    public void setHttpBody(String httpBody) {
        this.httpBody = httpBody;
    }

    /**
     * Sent with the next request and kept for later ones unless overwritten; Accept and
     * Content-type are reset on each load.
     */
    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHttpBody() {
        return httpBody;
    }

    public static void setGlobalHostName(String hostname) {
        globalHostName = hostname;
    }

    public static void setGlobalPort(int port) {
        globalPort = port;
    }

}
