/*
 * Wraps one Apache DefaultHttpClient, configured once in the constructor and shared by every
 * request method. Each send method builds a GET, PUT, POST or DELETE request, runs it on that
 * client, wraps the result in an HttpResponseProxy and turns any failure into an HttpException.
 * Headers given to setDefaultHeaders live in the client parameters and go out with each later
 * request until removeDefaultHeaders clears them. shutdown closes the connection pool and belongs
 * after the last request.
 */
package com.eltetro.android.http;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HttpClientProxy {

    /**
     * Caps the pool at ten open connections across all hosts; the two timeouts are in
     * milliseconds, so connecting and each socket read may each wait up to ten seconds.
     */
    private static final int MAX_TOTAL_CONNECTIONS = 10;
    private static final int CONNECTION_TIMEOUT = 10000;
    private static final int SOCKET_TIMEOUT = 10000;
    /**
     * Limit checked by the retry handler, so a request runs at most three times.
     */
    private static final int RETRIED_TIMES = 3;

    private DefaultHttpClient mHttpClient;

    /**
     * Called after each IOException to decide on another attempt; executionCount is the number of
     * attempts made, so counts 1 and 2 may retry and 3 stops. Below that limit, a missing server
     * response is retried, a failed TLS handshake is not, and other errors are retried only for
     * requests without a body, so GET and DELETE are resent but POST and PUT are not, which keeps
     * a form from being submitted twice.
     */
    private static HttpRequestRetryHandler sHttpRequestRetryHandler =
            new HttpRequestRetryHandler() {
                @Override
                public boolean retryRequest(IOException e, int executionCount, HttpContext context) {
                    if (executionCount >= RETRIED_TIMES) {
                        return false;
                    }
                    if (e instanceof NoHttpResponseException) {
                        return true;
                    } else if (e instanceof SSLHandshakeException) {
                        return false;
                    }

                    HttpRequest request = (HttpRequest) context
                            .getAttribute(ExecutionContext.HTTP_REQUEST);
                    boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                    return idempotent;
                }
            };

    public HttpClientProxy() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
        ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        // Registers plain sockets on port 80 and TLS on 443 so both URL schemes can be opened.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // The thread-safe manager lets several threads share this one client, drawing connections
        // from a single pool bounded by the parameters above.
        ClientConnectionManager connectionManager =
                new ThreadSafeClientConnManager(params, schemeRegistry);
        mHttpClient = new DefaultHttpClient(connectionManager, params);
        mHttpClient.setHttpRequestRetryHandler(sHttpRequestRetryHandler);
    }

    /**
     * The null checks make the call do nothing when there is no client or manager.
     */
    public void shutdown() {
        if (mHttpClient != null) {
            ClientConnectionManager manager = mHttpClient.getConnectionManager();
            if (manager != null)
                manager.shutdown();
        }
    }

    // add default headers
    public void setDefaultHeaders(List<BasicHeader> headerList) {
        // Replaces any earlier header list rather than adding to it; the client attaches these
        // headers to each request it executes afterwards.
        mHttpClient.getParams().setParameter(ClientPNames.DEFAULT_HEADERS, headerList);
    }

    // remove default headers
    public void removeDefaultHeaders() {
        mHttpClient.getParams().removeParameter(ClientPNames.DEFAULT_HEADERS);
    }

    /**
     * Any exception, including an invalid URL rejected by the HttpGet constructor, reaches the
     * caller as HttpException. The body is left unread, and the pooled connection stays in use
     * until the caller consumes it, for example through asString.
     */
    public HttpResponseProxy sendGetRequest(String url) throws HttpException {
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = mHttpClient.execute(httpGet);
            return new HttpResponseProxy(response);
        } catch (Exception ex) {
            throw new HttpException(ex);
        }
    }

    public HttpResponseProxy sendPutRequest(String url, List<NameValuePair> params)
            throws HttpException {
        try {
            HttpPut httpPut = new HttpPut(url);
            // Encodes the parameters as a UTF-8 url-encoded form body, which also makes the
            // request body-carrying and so not retried on ordinary I/O errors.
            HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            httpPut.setEntity(entity);

            HttpResponse response = mHttpClient.execute(httpPut);
            return new HttpResponseProxy(response);
        } catch (Exception ex) {
            throw new HttpException(ex);
        }
    }

    public HttpResponseProxy sendPostRequest(String url, List<NameValuePair> params)
            throws HttpException {
        try {
            HttpPost httpPost = new HttpPost(url);
            // Same form encoding as the PUT; if the server sends no response the retry handler may
            // still resend it.
            HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            httpPost.setEntity(entity);

            HttpResponse response = mHttpClient.execute(httpPost);
            return new HttpResponseProxy(response);
        } catch (Exception ex) {
            throw new HttpException(ex);
        }
    }

    public HttpResponseProxy sendDeleteRequest(String url) throws HttpException {
        try {
            HttpDelete httpDelete = new HttpDelete(url);
            HttpResponse response = mHttpClient.execute(httpDelete);
            return new HttpResponseProxy(response);
        } catch (Exception ex) {
            throw new HttpException(ex);
        }
    }
}
