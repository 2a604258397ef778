/*
 * Submits a comment as one multipart POST and reports the outcome on the event buses. The
 * constructor copies the parameters and attachments. run() then takes the token out of the
 * parameters and adds every remaining parameter, plus a generated fslinks value, as text parts. It
 * appends each local file as an attachment part and sends the body through postMultipart with the
 * token as a header. The JSON reply is parsed as a TopicDetailResponse and sorted into success,
 * not-allowed or error events, and any thrown exception becomes an AddError plus a network
 * exception.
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
 * 带有评论的提交
 *
 */
public class SimpleCommentAddJob extends BaseHttpJob {

    private String mUrl;
    /**
     * Private copy of the caller's map, so removing the token and adding fslinks in run() leave
     * the caller's map untouched.
     */
    private Map<String, String> mParams = new HashMap<>();
    /**
     * Copied from the constructor argument; holds both remote links and local files, which the
     * builders below split by URI prefix.
     */
    List<Attachment> mAttachments = new ArrayList<>();

    private Context mContext;

    /**
     * attas must be non-null, since addAll on a null list throws before the job is built.
     */
    public SimpleCommentAddJob(Context context, String url, Map<String, String> params, List<Attachment> attas) {
        super(url, params);
        this.mUrl = url;
        this.mContext = context;
        mParams.putAll(params);
        mAttachments.addAll(attas);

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
     * Collects local file paths (URIs starting with "/") into a set, so duplicate paths collapse
     * to one and the order of the attachments is not kept.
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
            // The token is read and then removed, so it travels only as the "t" header and not as
            // a form part; a missing key leaves token null.
            String token = mParams.get("token");
            if (mParams.containsKey("token")) {
                mParams.remove("token");
            }

            // fslinks is always sent, as an empty string when no remote link qualifies.
            mParams.put("fslinks", buildFSParameters());
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                try {
                    log("local string param :" + param);
                    // A parameter whose body cannot be built is skipped silently, and the rest are
                    // still sent.
                    StringBody stringByte = new StringBody(param.getValue(), "text/plain", charset);
                    multipartEntry.addPart(param.getKey(), stringByte);
                } catch (UnsupportedEncodingException e) {
                    // do nothing
                }
            }

            for (String path : buildBinaryAttachmentParameters2()) {
                if (path.startsWith("/")) {
                    // Every file goes under the same part name "attachment", in the order built
                    // above.
                    multipartEntry.addPart("attachment", new FileBody(new File(path)));
                    log("local file attachment :" + path);
                }
            }

            // Protocol and IO errors come back as unchecked exceptions, so they reach the catch
            // block rather than the parse step.
            String json = postMultipart(multipartEntry, mUrl, token);
            log("SimpleCommentAddJob " + json);

            // A null parse result is treated below as a failure with error code 1.
            TopicDetailResponse response = JSONParser.parse(json, TopicDetailResponse.class);

            if (response == null) {
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
                int code = 1;
                BaseExceptionEvent e = BaseExceptionEvent.eventWithErrorCode(code);
                EventBuses.BUS_EXCEPTION.post(e);
            } else if (response.isOK()) {
                // On success the raw JSON text is forwarded unchanged as a simple-save config on
                // BUS_CONFIG.
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_ADD_COMMENT_SIMPLE_SAVE);
                config.setResponse(json);
                EventBuses.BUS_CONFIG.post(config);
            } else if (10 == response.getResultCode() || 49 == response
                    .getResultCode() || 60 == response.getResultCode()) {
                // Result codes 10, 49 and 60 are reported as not-allowed on BUS_CONFIG, with the
                // code itself as the response text, and raise no AddError.
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_TOPIC_NOT_ALLOWED);
                config.setResponse("" + response.getResultCode());
                EventBuses.BUS_CONFIG.post(config);
            } else {
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
                // Any other non-OK code posts AddError and then goes to BUS_EXCEPTION with the
                // server's own code.
                int code = response.getResultCode();
                BaseExceptionEvent e = BaseExceptionEvent.eventWithErrorCode(code);
                EventBuses.BUS_EXCEPTION.post(e);
            }
        } catch (Exception e) {
            // Connection, IO, parse and runtime failures all end here, so listeners see any thrown
            // error as a network failure.
            EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
            super.postNetworkException();
        } finally {
            // Runs on every path and closes the connector inherited from BaseHttpJob; the
            // multipart client is closed separately inside postMultipart.
            super.getConnector().closeConnection();
        }
    }

    /**
     * Sends the entity as a POST with a new client made for this call and returns the whole
     * response body as a string, closing the client in finally whether or not the request
     * succeeds.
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
            // EntityUtils uses the charset declared by the response, falling back to ISO-8859-1
            // when none is given.
            return EntityUtils.toString(response.getEntity());

        } catch (ClientProtocolException e) {
            // Both checked exception types are wrapped the same way, so the method declares no
            // throws clause.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            httpClient2.close();
        }
    }


}
