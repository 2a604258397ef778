/*
 * Uploads a linked comment as a multipart POST. String params become text parts, web-link
 * attachments without an id are packed into one "fslinks" field, and local files become
 * "attachment" file parts. The token is taken out of the params and sent as a "t" header by
 * postMultipart, which uses its own client instead of the shared connector. The reply is parsed as
 * a TopicDetailResponse: OK replies are tagged AddLinkedComment and posted on the components bus,
 * while failures post AddError there plus an error code or a network failure.
 */
package com.syvivan.syvivan.component.groups.job;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.https.AndroidHttpClient;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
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

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class LinkedCommentAddJob extends BaseHttpJob {

    private String mUrl;
    /**
     * Filled by copying in the constructor, so run() can remove the token and add fslinks without
     * touching the caller's map.
     */
    private Map<String, String> mParams = new HashMap<String, String>();
    /**
     * The caller's list is copied, so later changes to it do not alter what gets uploaded.
     */
    List<Attachment> mAttachments = new ArrayList<Attachment>();
    private Context mContext;

    public LinkedCommentAddJob(Context context,String url, Map<String, String> params, List<Attachment> attachments) {
        super(url, params);

        mUrl = url;
        mContext = context;
        mParams.putAll(params);
        mAttachments.addAll(attachments);

        log("all attachments : " + mAttachments);

    }

    String buildFSParameters() {
        StringBuilder fslinks = new StringBuilder();
        for (Attachment attachment : mAttachments) {
            if (TextUtils.isEmpty(attachment.getId()) && (attachment.getUri().startsWith("http://") ||
                    attachment.getUri().startsWith("https://"))) {
                fslinks.append(Uri.encode(attachment.getUri(), "://"));
                fslinks.append("::");
            }
        }
        return fslinks.toString();
    }

    Set<String> buildBinaryAttachmentParameters() {
        Set<String> dataset = new HashSet<String>();
        for (Attachment attachment : mAttachments) {
            if (attachment.getUri() != null && attachment.getUri().startsWith("/")) {
                dataset.add(attachment.getUri());
            }
        }
        return dataset;
    }

    /**
     * Collects URIs that begin with "/" as local file paths, in list order. index always equals
     * the list size, so add(index, ...) appends, and duplicates are kept.
     */
    ArrayList<String> buildBinaryAttachmentParameters2() {
        ArrayList<String> dataset = new ArrayList<String>();
        int index = 0;
        for (int i = 0; i < mAttachments.size(); i++) {
            Attachment attachment = mAttachments.get(i);
            if (attachment.getUri() != null && attachment.getUri().startsWith("/")) {
                dataset.add(index, attachment.getUri());
                index++;
            }
        }
        return dataset;
    }

    @Override
    public void run() {
        try {
            log("request url\n" + mUrl);
            // the token is sent as a header and must not end up in the log
            Map<String, String> loggedParams = new HashMap<String, String>(mParams);
            loggedParams.remove("token");
            log("request params\n" + loggedParams);

            MultipartEntity entity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));

            Charset chars = Charset.forName("UTF-8");
            // Read before removal, so the token leaves the params map, and with it the multipart
            // body, but still reaches the header.
            String tokenValue = mParams.get("token");
            if (mParams.containsKey("token"))
                mParams.remove("token");
            // Added after the token is removed, so fslinks goes out as a text part next to the
            // caller's params.
            mParams.put("fslinks", buildFSParameters());

            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                try {
                    log("local string param :" + entry);
                    // Each value is sent as UTF-8 text/plain. A part whose encoding fails is
                    // skipped and the rest are still added.
                    StringBody sb = new StringBody(entry.getValue(), "text/plain", chars);
                    entity.addPart(entry.getKey(), sb);
                } catch (UnsupportedEncodingException e) {

                }

            }

            for (String uri : buildBinaryAttachmentParameters2()) {
                // Each path becomes a file part under the same "attachment" name, so several files
                // repeat that part name.
                if (uri.startsWith("/")) {

                    entity.addPart("attachment", new FileBody(new File(uri)));
                    log("local file attachment :" + uri);
                }
            }
            String response = postMultipart(entity, mUrl, tokenValue);
            log("CommentAddJob " + response);
            TopicDetailResponse info = JSONParser.parse(response, TopicDetailResponse.class);
            if (info != null && info.isOK()) {
                info.setAction(MessageBoardAction.AddLinkedComment);
                EventBuses.BUS_COMPONENTS.post(info);
            } else {
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
                final int code;
                // A null parse maps to error code 1, as in the sibling jobs, after AddError has
                // already gone to the components bus.
                if (info == null) {
                    code = 1;
                } else {
                    code = info.getResultCode();
                }
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(code));
            }
        } catch (Exception e) {
            // Any exception, including those rethrown by postMultipart, posts AddError before the
            // network-failure report, so components subscribers get a failure on every path.
            EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }

    /**
     * Creates and closes its own client on each call. Protocol and I/O errors are rethrown
     * unchecked, so they reach the catch block in run() rather than its parse check.
     */
    String postMultipart(MultipartEntity entry, String url, String token) {
        log("postMultipart url : " + url);
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("android", mContext, url);
        HttpPost post = new HttpPost(url);
        try {
            post.addHeader("t", token);
            post.setEntity(entry);
            // executing request and receiving response
            return EntityUtils.toString(httpClient.execute(post, new BasicHttpContext()).getEntity());
        } catch (ClientProtocolException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            httpClient.close();
        }
    }
}
