package com.syvivan.syvivan.common.https;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * A client for one request or a short series of requests to one server, over Apache HttpClient.
 * close() releases its connection.
 */
public class AndroidHttpClient {
    private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

    private final DefaultHttpClient mDelegate;

    private AndroidHttpClient(DefaultHttpClient delegate) {
        mDelegate = delegate;
    }

    /**
     * The context may be null. Requests may go to any http or https URL, not only url.
     */
    public static AndroidHttpClient newInstance(String userAgent, Context context, String url) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpProtocolParams.setUserAgent(params, userAgent);
        return new AndroidHttpClient(new DefaultHttpClient(params));
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return mDelegate.execute(request);
    }

    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        return mDelegate.execute(request, context);
    }

    public void close() {
        mDelegate.getConnectionManager().shutdown();
    }
}
