/*
 * Sends HTTP requests through the project's AndroidHttpClient wrapper using the Apache HttpClient
 * request classes. Both request paths follow the same steps. They check the URL and move a token
 * from the parameter map into a header; connect does the same with MLKey. Remaining parameters go
 * into the query string for GET or into a UTF-8 form body for POST, and then the request runs.
 * connect returns the buffered body as a stream, while connectFile returns the raw response. Each
 * call replaces the client held in mClient, so closeConnection reaches only the most recent
 * client.
 */
package com.syvivan.syvivan.connector;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.https.AndroidHttpClient;
import com.syvivan.syvivan.common.https.CountableUrlEncodedFormEntity;
import com.syvivan.syvivan.common.util.Base64Coder;
import com.syvivan.syvivan.common.util.LoggingUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.message.BasicNameValuePair;

public class HttpConnector implements IConnector {
    /**
     * Passed to AndroidHttpClient.newInstance; each request also sets its own User-Agent header.
     */
    private static final String USER_AGENT = "AndroidHttpClient";
    /**
     * Holds only the client of the latest request that passed URL validation; closeConnection
     * closes that one.
     */
    private AndroidHttpClient mClient;

    /**
     * 连接网络
     *
     * @param url    网络连接链接
     * @param params 网络请求参数
     * @return 返回一个输入流每次操作返回值都不一样
     * @throws java.io.IOException
     */
    @Override
    public InputStream connect(final String url,
                               final Map<String, String> params,
                               final String method) throws IOException {
        // Delegates with no progress listener; POST bodies still go through
        // CountableUrlEncodedFormEntity.
        return connect(url, params, method, null);

    }

    /**
     * 连接网络
     *
     * @param url    网络连接链接
     * @param method 网路请求方法
     * @return 返回一个输入流每次操作返回值都不一样
     * @throws java.io.IOException
     */
    @Override
    public InputStream connect(final String url, final String method)
            throws IOException {
        // With null params, no query string or form fields are added and no token header is set.
        return connect(url, null, method, null);
    }

    @Override
    public void closeConnection() {
        // Stays null until a request reaches client creation, so calling this earlier does
        // nothing.
        if (mClient != null) {
            mClient.close();
        }
    }

    /**
     * 连接网络
     *
     * @param url    网络连接链接
     * @param params 网络请求参数
     * @return 返回网络响应
     * @throws java.io.IOException
     */
    public HttpResponse connectFile(final String url,
                                    final Map<String, String> params,
                                    final String method,
                                    CountableUrlEncodedFormEntity.ProgressListener listener) throws IOException {

        // A null or empty URL returns null without creating a client.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri parseUri = Uri.parse(url);
        // Rejects URLs with no scheme or host; for example, "example.com/a" parses with no scheme
        // and returns null.
        if (parseUri == null || parseUri == Uri.EMPTY
                || TextUtils.isEmpty(parseUri.getHost())
                || TextUtils.isEmpty(parseUri.getScheme())) {
            return null;
        }

        String token = "";
        // Whichever matching entry the map yields last wins, with the key trimmed before
        // comparing; a null value resets token to empty, so no t header is sent.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey().trim().equals("token")) {
                    if (entry.getValue() == null) {
                        token = "";
                        continue;
                    }
                    token = entry.getValue().trim();
                }
            }
        }
        // Removes the entry from the caller's own map, so the map passed in is changed. Only the
        // exact key "token" is removed, so a key like " token " still becomes the header but also
        // stays a parameter.
        if (params != null && params.containsKey("token")) {
            params.remove("token");
        }
        LoggingUtils.debug("HttpConnector", "***url:" + url + ", params :" + (params == null ? "" : params.toString()) + "***");
        if ("GET".equalsIgnoreCase(method) && params != null && !params.isEmpty()) {
            // extend param to url
            final Uri.Builder builder = parseUri.buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey().trim(), entry.getValue() == null ? "" : entry.getValue().trim());
            }
            parseUri = builder.build();
        }


        final HttpUriRequest request = getHttRequest(method, parseUri.toString());

        request.addHeader("Content-Type",
                "application/x-www-form-urlencoded;charset=UTF-8");
        request.addHeader("User-Agent", "UserAgent: Mozilla/5.0");
        // Sent on every request with whatever SyvivanApplicaiton.userInfoHeader holds at call
        // time.
        request.addHeader("uInfo", SyvivanApplicaiton.userInfoHeader);

        if (!TextUtils.isEmpty(token)) {
            request.addHeader("t", token);
        }

        // A new client is made per call and overwrites mClient; the previous client is not closed
        // here.
        mClient = AndroidHttpClient.newInstance(USER_AGENT, null, parseUri.toString());

        // Built even for GET, but attached as a body only for POST.
        final List<NameValuePair> paramList = buildParameters(params);
        try {

            // Only POST gets a body. For PUT, the parameters are neither in the URL nor in a body.
            if (request instanceof HttpPost) {
                ((HttpPost) request)
                        .setEntity(new CountableUrlEncodedFormEntity(paramList,
                                "UTF-8", listener));
            }
            final HttpResponse response = mClient.execute(request);
            // The status line is read directly; when the entity is absent, the length is logged as
            // 0.
            Log.i("connect", String.format("status code : %s \ncontent length : %s \ncontent type : %s \n ", response.getStatusLine().getStatusCode(), response.getEntity() == null ? 0 : response.getEntity().getContentLength(), response.getEntity() == null ? null : response.getEntity().getContentType()));
            // The entity is returned unread; the client stays open until closeConnection.
            return response;


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after a caught failure, which is printed and reported as null instead of
        // being thrown.
        return null;
    }

    /**
     * 连接网络
     *
     * @param url    网络连接链接
     * @param params 网络请求参数
     * @return 返回一个输入流每次操作返回值都不一样
     * @throws java.io.IOException
     */
    public InputStream connect(final String url,
                               final Map<String, String> params,
                               final String method,
                               CountableUrlEncodedFormEntity.ProgressListener listener) throws IOException {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Uses the same null, empty, scheme and host checks as connectFile.
        Uri parseUri = Uri.parse(url);
        if (parseUri == null || parseUri == Uri.EMPTY
                || TextUtils.isEmpty(parseUri.getHost())
                || TextUtils.isEmpty(parseUri.getScheme())) {
            return null;
        }

        // Unlike connectFile, this also extracts MLKey. MLKey is not removed from params, so it is
        // sent both as a header and as a parameter.
        String token = "";
        String MLKey = "";
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey().trim().equals("token")) {
                    if (entry.getValue() == null) {
                        token = "";
                        continue;
                    }
                    token = entry.getValue().trim();
                    continue;
                }
                if (entry.getKey().trim().equals("MLKey")) {
                    if (entry.getValue() == null) {
                        MLKey = "";
                        continue;
                    }
                    MLKey = entry.getValue().trim();
                    continue;
                }
            }
            // Only the exact key "token" is removed from the caller's map.
            if (params.containsKey("token"))
                params.remove("token");
            // Logs only when params is non-empty, unlike connectFile, which always logs.
            LoggingUtils.debug("HttpConnector", "***url:" + url + ", params :" + (params == null ? "" : params.toString()) + "***");
        }
        // Uses the same GET query expansion as connectFile.
        if ("GET".equalsIgnoreCase(method) && params != null && !params.isEmpty()) {
            // extend param to url
            final Uri.Builder builder = parseUri.buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey().trim(), entry.getValue() == null ? "" : entry.getValue().trim());
            }
            parseUri = builder.build();
        }


        final HttpUriRequest request = getHttRequest(method,
                parseUri.toString());

        request.addHeader("Content-Type",
                "application/x-www-form-urlencoded;charset=UTF-8");
        request.addHeader("User-Agent", "UserAgent: Mozilla/5.0");
        request.addHeader("uInfo", SyvivanApplicaiton.userInfoHeader);

        if (!TextUtils.isEmpty(token)) {
            request.addHeader("t", token);
        }
        if (!TextUtils.isEmpty(MLKey)) {
            // The header carries the trimmed value after Base64Coder.encodeString, while the
            // parameter keeps the raw value.
            request.addHeader("MLKey", Base64Coder.encodeString(MLKey));
        }

        mClient = AndroidHttpClient.newInstance(USER_AGENT, null, parseUri.toString());

        final List<NameValuePair> paramList = buildParameters(params);
        try {

            if (request instanceof HttpPost) {
                ((HttpPost) request)
                        .setEntity(new CountableUrlEncodedFormEntity(paramList,
                                "UTF-8", listener));
            }
            final HttpResponse response = mClient.execute(request);
            Log.i("connect", String.format("status code : %s \ncontent length : %s \ncontent type : %s \n ", response.getStatusLine().getStatusCode(), response.getEntity() == null ? 0 : response.getEntity().getContentLength(), response.getEntity() == null ? null : response.getEntity().getContentType()));
            // A response with no body yields null, the same result as a failure.
            if (response.getEntity() == null) {
                return null;
            }
            // BufferedHttpEntity reads a non-repeatable body fully into memory, so the returned
            // stream no longer depends on the live connection.
            final BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(response.getEntity());
            return bufferedEntity.getContent();


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after a caught failure, which is printed and reported as null.
        return null;
    }

    /**
     * 从读取网络流转换String
     *
     * @param in Inputstream
     * @return 读取的内容, 失败时返回空字符串
     */
    public static String convertInputStreamToString(final InputStream in) {
        // Stays empty for null input or when reading fails.
        String out = "";
        if (in == null) {
            return out;
        }
        final BufferedReader reader = new BufferedReader(
                new InputStreamReader(in));
        final StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // readLine drops line terminators, so lines are joined without separators: "a\nb"
            // gives "ab". The reader uses the platform default charset.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // The stream is closed only when reading succeeds; on failure it is left open and the
            // partial text is discarded.
            in.close();
            out = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return out;
    }

    /**
     * 组装URL参数
     *
     * @param params Map请求参数
     * @return 上传参数列表
     */
    public static List<NameValuePair> buildParameters(
            final Map<String, String> params) {
        // Never null; a null or empty map gives an empty list.
        final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        if (null != params && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();
                // Null values become empty strings. Keys are used untrimmed, unlike in the GET
                // query path.
                if (value == null) {
                    value = "";
                }

                // Encodes the value with the platform default charset and decodes those bytes as
                // UTF-8.
                value = new String(value.getBytes(), Charset.forName("UTF-8"));
                paramList.add(new BasicNameValuePair(entry.getKey(), value));
            }
        }
        return paramList;
    }

    /**
     * 构建请求方法
     *
     * @param method 请求方式, 未知时使用GET
     * @param url    请求链接
     * @return 请求对象
     */
    public static HttpUriRequest getHttRequest(String method, String url) {
        // Fallback for null, empty or unrecognised methods. It has no URI, so the url is dropped
        // in those cases; for example, "PATCH" yields a GET with no target.
        HttpGet request = new HttpGet();
        if (method == null || method.length()==0) return request;
        // Method names match case-insensitively, so "post" gives an HttpPost.
        if ("GET".equalsIgnoreCase(method)) {
            return new HttpGet(url);
        } else if ("POST".equalsIgnoreCase(method)) {
            return new HttpPost(url);
        } else if ("PUT".equalsIgnoreCase(method)) {
            return new HttpPut(url);
        } else if ("DELETE".equalsIgnoreCase(method)) {
            return new HttpDelete(url);
        } else if ("HEAD".equalsIgnoreCase(method)) {
            return new HttpHead(url);
        } else if ("OPTIONS".equalsIgnoreCase(method)) {
            return new HttpOptions(url);
        } else if ("TRACE".equalsIgnoreCase(method)) {
            return new HttpTrace(url);
        }
        return request;
    }

}
