/*
 * Sends HTTP GET and form-encoded POST requests through one lazily built, shared Apache HttpClient
 * and returns the response body as bytes. doGet and doPost set per-request timeouts and hand off
 * to submit. When MonitorEngine reports isCmwapNetwork, submit first rewrites the request using
 * getHost and rewriteUrl, then executes it and returns null for statuses other than 200 or 206.
 * The callers then accept only 200 and read the body. Failures are logged and returned as null
 * rather than thrown.
 */
package com.quametra.sdk.net;

import com.ThousandFeet.net.engine.LogUtil;
import com.quametra.sdk.download.MonitorEngine;

import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
    /**
     * Shared by every request. It is built on demand by getClient and cleared by finalize, after
     * which the next getClient call builds a fresh one.
     */
    private static HttpClient client = null;


    /**
     * synchronized so that concurrent first calls create only one client.
     * ThreadSafeClientConnManager then lets many threads share it through a connection pool.
     */
    private static synchronized HttpClient getClient() {
        if (client == null) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            // With expect-continue, a request that has a body first sends its headers with
            // "Expect: 100-continue" and waits for the server's go-ahead before sending the body.
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpClientParams.setRedirecting(params, true);

            // Waits at most 2500 ms for a free connection from the pool.
            ConnManagerParams.setTimeout(params, 2500);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Only the plain http scheme on port 80 is registered in this client's scheme
            // registry.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
            client = new DefaultHttpClient(manager, params);
        }
        return client;
    }


    /**
     * Returns the body only when the status is 200 and an entity exists. Every other outcome
     * returns null, including exceptions, which are logged and swallowed.
     */
    public static byte[] doGet(HttpGet request) {
        byte[] result = null;
        HttpEntity entity = null;
        HttpResponse response = null;
        try {
            HttpClient client = getClient();
            // These per-request values override the shared client's settings: 5 s to connect and 6
            // s of socket inactivity.
            request.getParams().setIntParameter("http.connection.timeout", 5000);
            request.getParams().setIntParameter("http.socket.timeout", 6000);


            // Passing the GET with a null POST and true makes submit take its GET branch.
            response = submit(client, request, null, true);


            // A 206 passes submit but is still treated as no response here, because only 200 gives
            // a result. Its body is still consumed, so its connection goes back to the pool.
            if (response == null || response.getStatusLine().getStatusCode() != 200) {
                if (response != null && response.getEntity() != null) response.getEntity().consumeContent();
                LogUtil.debug("[net]", "Have not get any response from the server, url: " + request.getURI());
            } else {
                entity = response.getEntity();
                if (entity != null) {
                    // The whole body is read into memory, and consumeContent then releases the
                    // connection back to the pool.
                    result = EntityUtils.toByteArray(entity);
                    entity.consumeContent();

                    LogUtil.debug("[net]", "successful to read " + result.length + " from Server.");
                } else {
                    LogUtil.debug("[net]", "Have not get any data from the response, url: " + request.getURI());
                }
            }
        } catch (Exception e) {
            LogUtil.error("[net]", "Exception when communicate to server, " + request.getURI() + " e: " + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same flow as doGet but for a form POST, with longer timeouts (11 s connect, 12 s socket).
     * One difference: a 200 with no entity returns an empty array rather than null, so null here
     * always means failure.
     */
    public static byte[] doPost(HttpPost request, List<NameValuePair> nameValuePairs) {
        byte[] result = null;
        HttpEntity entity = null;
        HttpResponse response = null;
        try {
            HttpClient client = getClient();
            request.getParams().setIntParameter("http.connection.timeout", 11000);
            request.getParams().setIntParameter("http.socket.timeout", 12000);
            // The name/value pairs are URL-form-encoded into the body. If encoding throws, the
            // catch below logs it and null is returned.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs);
            request.setEntity(formEntity);

            response = submit(client, null, request, false);


            if (response == null || response.getStatusLine().getStatusCode() != 200) {
                if (response != null && response.getEntity() != null) response.getEntity().consumeContent();
                LogUtil.debug("[net]", "Have not get any response from the server, url: " + request.getURI());
            } else {
                entity = response.getEntity();
                if (entity != null) {
                    result = EntityUtils.toByteArray(entity);
                    entity.consumeContent();

                    LogUtil.debug("[net]", "successful to read " + result.length + " from Server.");
                } else {
                    LogUtil.debug("[net]", "Have not get any data from the response, url: " + request.getURI());
                    result = new byte[0];
                }
            }
        } catch (Exception e) {
            LogUtil.error("[net]", "Exception when communicate to server, " + request.getURI());
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Exactly one of the two requests is used, chosen by isHttpGet. Returns the response for
     * status 200 or 206, and null for any other status or any exception.
     */
    private static HttpResponse submit(HttpClient client, HttpGet getRequest, HttpPost postRequest, boolean isHttpGet) {
        HttpResponse response = null;
        try {
            String currentUrl = "";
            LogUtil.debug("[net]", "submit to server. isHttpGet?" + isHttpGet);

            // The rewrite changes the caller's request object in place, so that object keeps the
            // new URI and header after this call.
            if (MonitorEngine.getInstance().isCmwapNetwork()) {

                currentUrl = isHttpGet ? getRequest.getURI().toURL().toString() : postRequest.getURI().toURL().toString();
                LogUtil.debug("[net]", "using cmwap to connect to internet,prepare to modify the url:" + currentUrl);
                String tmp = rewriteUrl(currentUrl);
                String host = getHost(currentUrl);
                if (isHttpGet) {
                    getRequest.setURI(URI.create(tmp));
                    getRequest.setHeader("X-Online-Host", host);
                } else {

                    postRequest.setURI(URI.create(tmp));
                    postRequest.setHeader("X-Online-Host", host);
                }
                //modify url
                currentUrl = tmp;
                LogUtil.debug("[net]", "current url is: " + currentUrl + " , host is: " + host);
            }


            if (isHttpGet) {
                response = client.execute(getRequest);
            } else {
                response = client.execute(postRequest);
            }

            StatusLine status = response.getStatusLine();
            LogUtil.debug("[net]", "get response from server. read the status: " + status.getStatusCode());
            // Any other status is logged together with its body text, and the response is turned
            // into null.
            if (status.getStatusCode() == 200 || status.getStatusCode() == 206) {
                LogUtil.debug("[net]", "successful to get response from server");
            } else {
                String errorMessage = null;
                try {
                    // Reading the body also consumes it. A missing entity makes EntityUtils throw,
                    // which lands in the catch and is logged with a fixed message.
                    errorMessage = new String(EntityUtils.toByteArray(response.getEntity()));
                } catch (Exception e) {
                    LogUtil.debug("[net]", "Failed to fetch error content. e: " + e.toString());
                    e.printStackTrace();
                    errorMessage = "Failed to fetch error content";
                }
                LogUtil.error("[net]", "Failed to submit! status code：" + String.valueOf(status.getStatusCode()) + ", content: " + errorMessage);
                response = null;
            }
        } catch (Exception e) {
            LogUtil.error("[net]", "Failed to get Response after submit, " + e.toString());
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public void finalize() {
        if ((client != null) && (client.getConnectionManager() != null)) {
            client.getConnectionManager().shutdown();
            client = null;
        }
    }


    public static String getHost(String originalUrl) {
        if (originalUrl != null && !originalUrl.equals(""))
            return originalUrl.replaceFirst("http://", "").substring(0, originalUrl.replaceFirst("http://", "").indexOf("/"));
        else return null;
    }


    public static String rewriteUrl(String originalUrl) {
        if (originalUrl != null && !originalUrl.equals(""))
            return "http://10.0.0.172" + originalUrl.replaceFirst("http://", "").substring(originalUrl.replaceFirst("http://", "").indexOf("/"), originalUrl.replaceFirst("http://", "").length());
        else return null;
    }
}
