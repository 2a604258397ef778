/*
 * Posts a comment and its attachments as one multipart request and reports the result on the event
 * buses. run() moves the token into the "t" header and sends every other parameter, plus an
 * "fslinks" field of remote links, as UTF-8 text parts. It adds one "attachment" file part per
 * local absolute path, in list order. The reply is parsed as a TopicDetailResponse: success posts
 * it tagged AddComment, result codes 10, 49 and 60 post a not-allowed config, and other failures
 * post AddError with an exception event.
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
import org.apache.http.util.EntityUtils;

public class CommentAddJob extends BaseHttpJob {

    private Context mContext;

    /**
     * A copy of the caller's parameters: run() removes "token" and adds "fslinks" here, so the
     * caller's map keeps its entries.
     */
    private Map<String, String> mParams = new HashMap<>();
    /**
     * Copied at construction; supplies both the link field and the file parts.
     */
    List<Attachment> mAttachments = new ArrayList<>();

    private String mUrl;

    public CommentAddJob(Context context, String url, Map<String, String> params, List<Attachment> attachments){
        super(url, params);
        mUrl = url;
        mContext = context;
        mParams.putAll(params);
        mAttachments.addAll(attachments);
        this.log("all attachments : " + mAttachments);
    }

    String buildFSParameters(){
        StringBuilder buf = new StringBuilder();
        for (Attachment attachment : mAttachments) {
            if(TextUtils.isEmpty(attachment.getId()) && ( attachment.getUri().startsWith("http://") || attachment.getUri().startsWith("https://"))){
                buf.append(Uri.encode(attachment.getUri(), "://"));
                buf.append("::");
            }
        }
        return buf.toString();
    }

    Set<String> buildBinaryAttachmentParameters(){
        Set<String> buf = new HashSet<>();
        for (Attachment attachment : mAttachments) {
            if(attachment.getUri() != null && attachment.getUri().startsWith("/")) {
                buf.add(attachment.getUri());
            }
        }
        return buf;
    }

    ArrayList<String> buildBinaryAttachmentParameters2(){
        ArrayList<String> buf = new ArrayList<>();
        for (int i = 0, al=0; i < mAttachments.size(); i++) {
            Attachment at = mAttachments.get(i);
            if(at.getUri() != null && at.getUri().startsWith("/")) {
                buf.add(al++, at.getUri());
            }
        }
        return buf;
    }

    @Override
    public void run() {
        try{
            this.log("request url\n" + mUrl);
            // only the parameter names, so the token stays out of the log
            this.log("request params\n" + mParams.keySet());
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null, Charset.forName("UTF-8"));
            Charset charset = Charset.forName("UTF-8");
            // Read before removal so the token goes only in the "t" header and is never a form
            // part or logged as one.
            String token = mParams.get("token");
            if(mParams.containsKey("token") ) {
                mParams.remove("token");
            }
            // Added after the token removal and before the loop, so the links become an ordinary
            // text part, empty when no entry qualifies.
            mParams.put("fslinks", buildFSParameters());
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                try {
                    this.log("local string param :" + entry);
                    // Each value becomes a UTF-8 text/plain part named after its key; a part that
                    // cannot be built is left out.
                    StringBody body = new StringBody(entry.getValue(),"text/plain", charset);
                    entity.addPart(entry.getKey(), body);
                } catch (UnsupportedEncodingException e) {
                }
            }
            // Every path becomes its own part, all under the name "attachment", in the order of
            // the list.
            for (String file : buildBinaryAttachmentParameters2()) {
                if (file.startsWith("/")) {
                    entity.addPart("attachment", new FileBody(new File(file)));
                    this.log("local file attachment :" + file);
                }
            }
            // Arguments are url then token, the reverse of the order in AttachmentAddJob's
            // postMultipart.
            String resp = postMultipart(entity, mUrl, token);
            this.log("CommentAddJob " + resp);
            // A null parse and a non-OK reply share the failure branch below.
            TopicDetailResponse res = JSONParser.parse(resp, TopicDetailResponse.class);
            if(res == null || !res.isOK()) {
                // Codes 10, 49 and 60 are reported only as a not-allowed config whose response is
                // the code as text, for example "49". AddError and the exception event are
                // skipped, and the finally block still closes the connector.
                if(res != null && (10 == res.getResultCode()||49==res.getResultCode() || 60 == res.getResultCode())){
                    EventBuses.EventConfig mConfig = new EventBuses.EventConfig();
                    mConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_TOPIC_NOT_ALLOWED);
                    mConfig.setResponse("" + res.getResultCode());
                    EventBuses.BUS_CONFIG.post(mConfig);
                    return;
                }
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
                // Code 1 is reported when there is no parsed response to supply one.
                int error_code = 1;
                if (res != null) {
                    error_code = res.getResultCode();
                }
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(error_code));

            }else{
                // Tagged AddComment only on success, before it is posted on BUS_COMPONENTS.
                res.setAction(MessageBoardAction.AddComment);
                EventBuses.BUS_COMPONENTS.post(res);
            }
        }catch (Exception exc){
            // Any exception, including one rethrown from postMultipart, posts AddError before the
            // network exception.
            EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
            super.postNetworkException();
        }finally {
            getConnector().closeConnection();
        }
    }
    /**
     * Sends the token in the "t" header. Protocol and I/O errors are rethrown unchecked, and the client is closed
     * on every path.
     */
    String postMultipart(MultipartEntity entity, String url, String t){
        this.log("postMultipart url : " + url);
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("android", mContext, url);
        HttpPost request = new HttpPost(url);
        HttpResponse response = null;
        try {
            request.addHeader("t", t);
            request.setEntity(entity);
            response = httpClient.execute(request, new BasicHttpContext());
            // Returned whatever the HTTP status; run() judges success only from the parsed body.
            String result = EntityUtils.toString(response.getEntity());
            return result;
        }catch (ClientProtocolException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }finally {
            httpClient.close();
        }
    }
}
