/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: HTTP requests on Apache
 * HttpClient 4.5. Requests run on a background pool and their callbacks are posted to the main thread;
 * sendSync runs on the calling thread. Every request goes through the JVM proxy setting
 * (http.proxyHost / http.proxyPort) when it is set. Status < 300 is success (redirects followed).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SchemeSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests through one DefaultHttpClient per instance, over a pooled connection manager. All
 * instances share a five-thread daemon pool. send and download call execute on that pool and post
 * onStart, onLoading, onSuccess or onFailure through a main-looper Handler. sendSync calls execute
 * directly and reads the whole body into memory. After redirects, execute consumes the body of any
 * status of 300 or more and turns it into an HttpException.
 */
public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5, r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    private final DefaultHttpClient httpClient;

    public HttpUtils() {
        // Plain sockets made here: HttpClient's PlainSocketFactory needs HttpConnectionParams members
        // that the android.jar copy of that class (first on an Android/Robolectric class path) lacks.
        SchemeRegistry schemes = new SchemeRegistry();
        // Only the http scheme is registered, so an https request fails here and reaches the
        // caller as an HttpException, unlike xUtils, which also registers https on port 443.
        schemes.register(new Scheme("http", 80, new PlainFactory()));
        PoolingClientConnectionManager connections = new PoolingClientConnectionManager(schemes);
        connections.setMaxTotal(20);
        connections.setDefaultMaxPerRoute(10);
        httpClient = new DefaultHttpClient(connections);
        httpClient.setRedirectStrategy(new LaxRedirectStrategy());
        configTimeout(15 * 1000);
    }

    public HttpUtils configTimeout(int timeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
        return this;
    }

    /** A DefaultHttpClient (an AbstractHttpClient) that keeps this instance's cookies. */
    public HttpClient getHttpClient() {
        return httpClient;
    }

    /** The body, trimmed UTF-8 text with its line breaks ("" when empty), is the ResponseInfo result; T is String. */
    public <T> void send(final HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack) {
        EXECUTOR.execute(() -> {
            post(callBack::onStart);
            try {
                HttpResponse response = execute(method, url, params);
                @SuppressWarnings("unchecked")
                T result = (T) new String(body(response), "UTF-8").trim();
                post(() -> callBack.onSuccess(new ResponseInfo<T>(result)));
            } catch (IOException e) {
                fail(callBack, new HttpException(String.valueOf(e), e));
            } catch (HttpException e) {
                fail(callBack, e);
            }
        });
    }

    public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
        return sendSync(method, url, null);
    }

    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpResponse response = execute(method, url, params);
        try {
            return new ResponseStream(response.getStatusLine().getStatusCode(), body(response));
        } catch (IOException e) {
            throw new HttpException(String.valueOf(e), e);
        }
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        download(HttpMethod.GET, url, target, null, false, false, callBack);
    }

    public void download(HttpMethod method, String url, String target, RequestParams params, RequestCallBack<File> callBack) {
        download(method, url, target, params, false, false, callBack);
    }

    public void download(HttpMethod method, String url, String target, RequestParams params, boolean autoResume,
                         RequestCallBack<File> callBack) {
        download(method, url, target, params, autoResume, false, callBack);
    }

    /**
     * Writes the whole body to target: into a temporary file beside it, renamed over target only once
     * complete, so a failed request leaves the old file as it was. autoResume and autoRename are ignored
     * (every caller re-reads target, and resuming would append to a finished file).
     */
    public void download(final HttpMethod method, final String url, final String target, final RequestParams params,
                         boolean autoResume, boolean autoRename, final RequestCallBack<File> callBack) {
        EXECUTOR.execute(() -> {
            post(callBack::onStart);
            File file = new File(target).getAbsoluteFile();
            File tmp = null;
            try {
                HttpResponse response = execute(method, url, params);
                HttpEntity entity = response.getEntity();
                long total = entity == null ? 0 : entity.getContentLength();
                file.getParentFile().mkdirs();
                tmp = File.createTempFile("dl_" + file.getName(), ".tmp", file.getParentFile());
                long current = 0;
                post(() -> callBack.onLoading(total, 0, false));
                if (entity != null) {
                    long lastReport = System.currentTimeMillis();
                    InputStream in = entity.getContent();
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            current += n;
                            if (System.currentTimeMillis() - lastReport >= 1000) {
                                lastReport = System.currentTimeMillis();
                                long now = current;
                                post(() -> callBack.onLoading(total, now, false));
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                }
                if (!tmp.renameTo(file) && !(file.delete() && tmp.renameTo(file))) {
                    throw new IOException("cannot write " + file);
                }
                long done = current;
                post(() -> callBack.onLoading(total, done, false));
                post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
            } catch (IOException e) {
                fail(callBack, new HttpException(String.valueOf(e), e));
            } catch (HttpException e) {
                fail(callBack, e);
            } finally {
                if (tmp != null) {
                    tmp.delete();
                }
            }
        });
    }

    /** Runs the request on the calling thread; returns the response of a status below 300. */
    HttpResponse execute(HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpResponse response;
        try {
            HttpRequest request = new HttpRequest(method, params == null ? url : params.appendQuery(url));
            if (method == HttpMethod.POST) {
                request.setEntity((params == null ? new RequestParams() : params).getEntity());
            }
            String proxyHost = System.getProperty("http.proxyHost");
            if (proxyHost != null && proxyHost.length() > 0) {
                int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
                request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
            }
            response = httpClient.execute(request);
        } catch (IOException | RuntimeException e) {
            throw new HttpException(String.valueOf(e), e);
        }
        int code = response.getStatusLine().getStatusCode();
        if (code < 300) {
            return response;
        }
        EntityUtils.consumeQuietly(response.getEntity());
        throw new HttpException(code, code == 416 ? "maybe the file has downloaded completely"
                : code + " " + response.getStatusLine().getReasonPhrase());
    }

    private static byte[] body(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        return entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
    }

    private static void fail(RequestCallBack<?> callBack, HttpException e) {
        post(() -> callBack.onFailure(e, e.getMessage()));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static class PlainFactory implements SchemeSocketFactory {
        @Override
        public Socket createSocket(HttpParams params) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                                    HttpParams params) throws IOException {
            Socket socket = sock != null ? sock : new Socket();
            if (localAddress != null) {
                socket.bind(localAddress);
            }
            socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
            socket.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
            return socket;
        }

        @Override
        public boolean isSecure(Socket sock) {
            return false;
        }
    }
}
