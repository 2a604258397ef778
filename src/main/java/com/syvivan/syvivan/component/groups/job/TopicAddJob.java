/*
 * Creates a message-board topic by sending the parameters and attachments as one multipart POST.
 * run() moves the token into the "t" header and sends every other parameter, plus fslinks, as text
 * parts and each local file as an "attachment" part. It then parses the reply as a BaseResponse.
 * Success posts AddTopic and a topic-refresh config carrying the raw JSON, while any failure posts
 * AddError and an exception event.
 */
package com.syvivan.syvivan.component.groups.job;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.https.AndroidHttpClient;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 添加话题
 *
 */
public class TopicAddJob extends BaseHttpJob {

    private String mUrl;
    /**
     * Copy of the caller's map; run() removes the token and adds fslinks on this copy only.
     */
    private Map<String, String> mParams = new HashMap<>();
    List<Attachment> mAttachments = new ArrayList<>();

    private Context mContext;

    public TopicAddJob(Context context, String url, Map<String, String> params, List<Attachment> attas) {
        super(url, params);
        this.mUrl = url;
        this.mContext = context;
        mParams.putAll(params);
        // A null attachment list is allowed and leaves the list empty, so only text parts are
        // sent.
        if (attas != null) {
            mAttachments.addAll(attas);
        }

        log("all attachments : " + mAttachments);
    }

    String buildFSParameters() {
        StringBuilder result = new StringBuilder();
        for (Attachment attachment : mAttachments) {
            if (TextUtils.isEmpty(attachment.getId()) && (attachment.getUri().startsWith("http://") || attachment.getUri().startsWith("https://"))) {
                result.append(Uri.encode(attachment.getUri(), "://"));
                result.append("::");
            }
        }
        return result.toString();
    }

    /**
     * Set of local paths starting with "/": duplicates collapse, and the order comes from hashing,
     * not from the attachment list.
     */
    Set<String> buildBinaryAttachmentParameters() {
        Set<String> result = new HashSet<>();
        for (Attachment attachment : mAttachments) {
            if (attachment.getUri() != null && attachment.getUri().startsWith("/")) {
                result.add(attachment.getUri());
            }
        }
        return result;

    }

    /**
     * Ordered list of local paths with duplicates kept; because Index tracks the list size,
     * add(Index, ...) always appends.
     */
    ArrayList<String> buildBinaryAttachmentParameters2() {
        ArrayList<String> result = new ArrayList<>();
        int Index = 0;
        for (int i = 0; i < mAttachments.size(); i++) {
            Attachment attachment = mAttachments.get(i);
            if (attachment.getUri() != null && attachment.getUri().startsWith("/")) {
                result.add(Index, attachment.getUri());
                Index = Index + 1;
            }
        }
        return result;

    }

    @Override
    public void run() {
        try {
            log("request url\n" + mUrl);
            log("request params\n" + mParams);

            MultipartEntity multipartEntry = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE, null,
                    Charset.forName("UTF-8"));
            Charset charset = Charset.forName("UTF-8");
            // The token comes out of the form fields here; postMultipart sends it as the "t"
            // header, and a missing key gives a null token.
            String token = mParams.get("token");
            if (mParams.containsKey("token")) {
                mParams.remove("token");
            }

            // Added after the token is removed, so fslinks is always present, empty when no link
            // qualifies.
            mParams.put("fslinks", buildFSParameters());
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                try {
                    log("local string param :" + param);
                    // Parts come from a HashMap, so their order in the body is not insertion
                    // order; an encoding failure drops just that part.
                    StringBody stringByte = new StringBody(param.getValue(), "text/plain", charset);
                    multipartEntry.addPart(param.getKey(), stringByte);
                } catch (UnsupportedEncodingException e) {
                    // do nothing
                }
            }

            for (String path : buildBinaryAttachmentParameters2()) {
                if (path.startsWith("/")) {
                    // Files follow the text parts, all under the repeated name "attachment".
                    multipartEntry.addPart("attachment", new FileBody(new File(path)));
                    log("local file attachment :" + path);
                }
            }

            // Protocol and IO errors are rethrown, so they reach the catch block rather than the
            // parse step.
            String json = postMultipart(multipartEntry, mUrl, token);
            log("Topic Addjob " + json);

            // Only the generic OK flag and result code are read from the reply.
            BaseResponse response = JSONParser.parse(json, BaseResponse.class);

            // Null and non-OK replies share one branch with no separate not-allowed case, so codes
            // such as 10, 49 or 60 also raise AddError.
            if (response == null || !response.isOK()) {
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
                // errorCode becomes 1 for a null reply and the server's code otherwise; the
                // initial 0 is always overwritten.
                int errorCode = 0;
                if (response != null) {
                    errorCode = response.getResultCode();
                } else {
                    errorCode = 1;
                }

                BaseExceptionEvent e = BaseExceptionEvent.eventWithErrorCode(errorCode);
                EventBuses.BUS_EXCEPTION.post(e);

            } else {
                // AddTopic is posted before the refresh config, so component listeners hear of the
                // new topic first.
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddTopic);

                EventBuses.EventConfig config = new EventBuses.EventConfig();
                config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_REFRESH);
                config.setResponse(json);
                EventBuses.BUS_CONFIG.post(config);

            }
        } catch (Exception e) {
            // Thrown errors, including those wrapped by postMultipart, post AddError before the
            // network exception.
            EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
            super.postNetworkException();
        } finally {
            // Closes the inherited connector on every path; the multipart client has its own close
            // in postMultipart.
            super.getConnector().closeConnection();
        }
    }

    /**
     * Builds a client for this URL alone, posts the entity with the token header and reads the
     * body into a string. The client is closed in finally, after the body has been read.
     */
    String postMultipart(MultipartEntity multipartEntry, String requestUrl, String token) {
        log("postMultipart url : " + requestUrl);
        AndroidHttpClient httpClient2 = AndroidHttpClient.newInstance("android", mContext, requestUrl);
        HttpPost httpPost = new HttpPost(requestUrl);
        try {
            httpPost.addHeader("t", token);
            httpPost.setEntity(multipartEntry);

            HttpResponse response = null;
            HttpContext localContext = new BasicHttpContext();

            response = httpClient2.execute(httpPost, localContext);
            return EntityUtils.toString(response.getEntity());

        } catch (ClientProtocolException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            httpClient2.close();
        }
    }


}
