/*
 * Runs HTTP requests through an AndroidHttpClient held in mClient, creating a new client for each
 * request. Callers queue string parameters with withParameter, then call sendPostRequest. It turns
 * them into form pairs and sends them as a UTF-8 URL-encoded body whose writes report progress. It
 * clears both parameter collections whether or not the request succeeds. get sends a plain GET,
 * ignores the queued parameters and hands back the raw response. Before each new request the
 * previous client is closed.
 */
package com.syvivan.syvivan.common.https;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpManager {
    private AndroidHttpClient mClient;
    /**
     * Parameters queued by withParameter, kept until the next sendPostRequest consumes and clears
     * them.
     */
    private Map<String, String> mStrParams = new HashMap<String, String>();

    /**
     * Form pairs built from mStrParams during one POST; emptied in the finally block along with
     * mStrParams.
     */
    private List<NameValuePair> mPostParams = new ArrayList<NameValuePair>();

    /**
     * Returns the response without reading its entity, and lets an IOException propagate to the
     * caller. sendPostRequest instead swallows it and returns null.
     */
    public HttpResponse get(String strUrl) throws IOException {
        // Each call closes any earlier client and creates a new one for the given URL.
        closeConnection();
        mClient = AndroidHttpClient.newInstance("android", null, strUrl);
        HttpGet get = new HttpGet(strUrl);
        HttpResponse res = mClient.execute(get);

        return res;
    }

    public InputStream sendPostRequest(String strUrl, CountableUrlEncodedFormEntity.ProgressListener progressListener) {
        for(Map.Entry<String, String> item : mStrParams.entrySet()) {
            // Encodes the value with the platform default charset and decodes those bytes as
            // UTF-8; on Android, where the default is UTF-8, the value comes out unchanged.
            String utf8KeyVal = new String(item.getValue().getBytes(),
                    Charset.forName("UTF-8"));

            BasicNameValuePair tmp = new BasicNameValuePair(item.getKey(),
                    utf8KeyVal);

            mPostParams.add(tmp);
        }

        InputStream is = null;
        closeConnection();

        mClient = AndroidHttpClient.newInstance("android", null, strUrl);
        HttpPost httpPost = new HttpPost(strUrl);
        HttpContext ctx = new BasicHttpContext();

        httpPost.addHeader("Content-Type",
                "application/x-www-form-urlencoded;charset=UTF-8");

        try {
            httpPost.setEntity(new CountableUrlEncodedFormEntity(mPostParams,"UTF-8",progressListener));
            HttpResponse res = mClient.execute(httpPost, ctx);
            // Only status 500 leaves the result null; every other status, including other error
            // codes, returns the response body stream.
            if(res.getStatusLine().getStatusCode() != 500)
                is = res.getEntity().getContent();
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch(ClientProtocolException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            // Clearing in finally means a failed request does not leak its parameters into the
            // next call.
            mStrParams.clear();
            mPostParams.clear();
        }
        return is;
    }

    /**
     * Null maps are ignored, and a later call overwrites earlier values for the same key. Returns
     * this so calls can be chained into sendPostRequest.
     */
    public HttpManager withParameter(Map<String, String> params) {
        if(params != null)
            mStrParams.putAll(params);
        return this;
    }

    /**
     * mClient is not reset to null, so a later call closes the same client again.
     */
    public void closeConnection() {
        if(mClient != null) {
            mClient.close();
        }
    }
}
