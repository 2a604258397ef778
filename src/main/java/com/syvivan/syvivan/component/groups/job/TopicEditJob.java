/*
 * Sends a topic edit as one multipart POST and reports the outcome on the event buses. run sends
 * three things: each string parameter except the token, an "fslinks" value built by
 * buildFSParameters from remote-link attachments, and one "attachment" file part for each
 * local-path attachment from buildBinaryAttachmentParameters2. postMultipart sends the token as a
 * header and returns the raw body, which is parsed into a BaseResponse. On success run posts
 * EditTopic and a DeleteTopicBroadcast for the topic id; otherwise it posts AddError plus an error
 * code. run changes the caller's params map in place: it removes "token" and adds "fslinks".
 */
package com.syvivan.syvivan.component.groups.job;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.https.AndroidHttpClient;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.DeleteTopicBroadcast;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.connector.HttpConnector;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class TopicEditJob extends BaseHttpJob {


    private String mUrl;
    private Map<String, String> mParams;
    private Context mContext;
    /**
     * Holds copies of the constructor's attachment entries, so later changes to the caller's list
     * have no effect; a null list leaves this empty.
     */
    List<Attachment> mAttachments = new ArrayList<>();


    public TopicEditJob(Context context, String url, Map<String, String> params, List<Attachment> attachmentList) {
        super(url, params);

        mUrl = url;
        mContext = context;
        mParams = params;

        if (attachmentList != null) {
            mAttachments.addAll(attachmentList);
        }

        log("all attachments : " + mAttachments);
    }


    String buildFSParameters() {

        StringBuilder builder = new StringBuilder();
        for (Attachment entry : mAttachments) {

            if (TextUtils.isEmpty(entry.getId()) && entry.getUri() != null
                    && (entry.getUri().startsWith("http://") || entry.getUri().startsWith("https://"))) {
                builder.append(Uri.encode(entry.getUri(), "://"));
                builder.append("::");
            }
        }

        return builder.toString();
    }


    /**
     * Collects the URIs that start with "/", treated as local file paths. Being a set, duplicate
     * paths collapse into one entry and attachment order is not kept.
     */
    Set<String> buildBinaryAttachmentParameters() {

        Set<String> binaryAttachmentUris = new HashSet<>();

        for (Attachment entry : mAttachments) {

            if (entry.getUri() == null) {
                continue;
            }

            String componentUri = entry.getUri();

            if (componentUri.startsWith("/")) {
                binaryAttachmentUris.add(componentUri);
            }
        }

        return binaryAttachmentUris;
    }

    /**
     * Same filter as the set variant, but keeps attachment order and duplicates. index always
     * equals the list size, so add(index++, ...) simply appends.
     */
    ArrayList<String> buildBinaryAttachmentParameters2() {

        ArrayList<String> binaryAttachmentUris = new ArrayList<>();

        int index = 0;
        for (int i = 0; i < mAttachments.size(); ++i) {
            Attachment entry = mAttachments.get(i);
            if (entry.getUri() == null) {
                continue;
            }

            String componentUri = entry.getUri();

            if (componentUri.startsWith("/")) {
                binaryAttachmentUris.add(index++, componentUri);
            }
        }

        return binaryAttachmentUris;
    }


    @Override
    public void run() {

        try {

            log("request url\n" + mUrl);
            // the token is sent as a header and kept out of the log
            Map<String, String> loggedParams = new HashMap<>(mParams);
            // The copy is edited here, so the real token stays in mParams until it is read below.
            loggedParams.remove("token");
            log("request params\n" + loggedParams);
            String result;

            // The multipart entity uses UTF-8, so non-ASCII parameter values and file names are
            // encoded consistently with the string parts built below.
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName(HTTP.UTF_8));
            Charset charset = Charset.forName(HTTP.UTF_8);

            // The token is read before it is removed, so it travels only in the "t" header and
            // never as a form part.
            String token = mParams.get("token");
            if (mParams.containsKey("token")) {
                mParams.remove("token");
            }

            String fsParam = buildFSParameters();
            // put replaces any "fslinks" entry the caller already supplied.
            mParams.put("fslinks", fsParam);

            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                try {

                    log("local string param :" + entry);

                    StringBody textBody = new StringBody(entry.getValue(), "text/plain", charset);
                    reqEntity.addPart(entry.getKey(), textBody);

                } catch (UnsupportedEncodingException ex) {
                    // shouldn't happen, we're using UTF-8
                }
            }


            for (String entry : buildBinaryAttachmentParameters2()) {
                if (entry.startsWith("/")) {
                    File file = new File(entry);
                    // The file is only read when the request body is written, so a missing path
                    // fails inside postMultipart and ends in the catch block.
                    FileBody fileBody = new FileBody(file);
                    reqEntity.addPart("attachment", fileBody);

                    log("local file attachment :" + entry);
                }
            }

            // A protocol or I/O failure is rethrown unchecked, so it reaches the catch block
            // rather than the parse step.
            result = this.postMultipart(reqEntity, mUrl, token);

            // parse response
            BaseResponse response = JSONParser.parse(result, BaseResponse.class);
            Log.d("response: ", result);
            // A body that cannot be parsed gives a null response, which is treated as a failure
            // with error code 1.
            if (response != null && response.isOK()) {
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.EditTopic);
                // "id" is still in mParams because only "token" was removed above.
                EventBuses.BUS_COMPONENTS.post(new DeleteTopicBroadcast(mParams.get("id"), true));

            } else {
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
                int resultCode = response != null ? response.getResultCode() : 1;
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
            }

        } catch (Exception e) {
            // Every failure, including the unchecked exceptions from postMultipart, posts AddError
            // before the generic network exception.
            EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
            super.postNetworkException();
        } finally {
            // Closes the base class connector; the multipart request uses its own client, which
            // postMultipart closes.
            HttpConnector connector = getConnector();
            connector.closeConnection();
        }
    }

    /**
     * Posts the entity with the token in the "t" header and returns the body as a string. The
     * client is closed on every path. Protocol and I/O errors are rethrown unchecked.
     */
    String postMultipart(MultipartEntity reqEntity, String url, String jsonToken) {

        log("postMultipart url : " + url);

        HttpPost post = null;
        AndroidHttpClient client = null;
        String result = "";

        // A new client is created on every call and is closed in the finally block below.
        client = AndroidHttpClient.newInstance("android", mContext, url);
        post = new HttpPost(url);
        HttpContext httpContext = new BasicHttpContext();

        try {
            post.addHeader("t", jsonToken);
            post.setEntity(reqEntity);
            // The response body is read fully into memory. EntityUtils falls back to ISO-8859-1
            // when the response declares no charset.
            result = EntityUtils.toString(client.execute(post, httpContext).getEntity());

        } catch (ClientProtocolException cpe) {
            throw new RuntimeException(cpe);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        } finally {
            client.close();
        }

        return result;
    }
}
