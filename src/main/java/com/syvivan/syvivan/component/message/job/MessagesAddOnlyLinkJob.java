/*
 * Builds a multipart form from parameters, links and local files, posts it, and announces the
 * result on the event buses. The constructor copies the inputs. run then moves the token into a
 * header, adds the "fslinks" field and one UTF-8 text part per parameter, then adds one
 * "attachment" file part per local path, and sends the form through postMultipart. No "f_size"
 * parts are sent. Component events are posted only for OK and rejected replies. An unparsed reply
 * or a thrown exception posts only an exception event, with no failure config keyed by tempId.
 */
package com.syvivan.syvivan.component.message.job;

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
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class MessagesAddOnlyLinkJob extends BaseHttpJob {
    /**
     * Private copy of the caller's map, so removing "token" and adding "fslinks" in run never
     * touches the caller's parameters.
     */
    private Map<String, String> mParams = new HashMap<String, String>();
    /**
     * Mixed attachments: http or https URIs with an empty id become links, URIs starting with "/"
     * become uploaded files, and all others are ignored.
     */
    List<Attachment> mAttachments = new ArrayList<Attachment>();

    private String mUrl;

    private Context mContext;
    
    public MessagesAddOnlyLinkJob(Context context, String url, Map<String, String> params, List<Attachment> attachments) {
        super(url, params);
        this.mUrl = url;
        this.mContext = context;
        mParams.putAll(params);
        // A null list is allowed and leaves no attachments; params, by contrast, must be non-null
        // for putAll.
        if (attachments != null) {
            mAttachments.addAll(attachments);
            log("all attachments : " + mAttachments);
        }
    }

    String buildFSParameters() {
        StringBuilder sb = new StringBuilder();
        for (Attachment attachment : mAttachments) {
            if (TextUtils.isEmpty(attachment.getId()) && attachment.getUri() != null
                    && (attachment.getUri().startsWith("http://") || attachment.getUri().startsWith("https://"))) {
                sb.append(Uri.encode(attachment.getUri(), "://")).append("::");
            }
        }
        return sb.toString();
    }

    /**
     * Deduplicated, unordered variant of the path list; run uses the ordered list version below.
     */
    Set<String> buildBinaryAttachmentParameters() {
        Set<String> attachments = new HashSet<String>();
        for (Attachment attachment : mAttachments) {
            if (attachment.getUri() != null && attachment.getUri().startsWith("/")) {
                attachments.add(attachment.getUri());
            }
        }
        return attachments;
    }
    
    /**
     * index always equals the list size, so each add appends: order and duplicates survive, and a
     * path attached twice is uploaded twice.
     */
    ArrayList<String> buildBinaryAttachmentParameters2() {
        ArrayList<String> attachments = new ArrayList<String>();
        int index=0;
        for (int i = 0; i < mAttachments.size(); i++) {
            Attachment attachment = mAttachments.get(i);
            if (attachment.getUri() != null  && attachment.getUri().startsWith("/")) {
                attachments.add(index, attachment.getUri());
                index++;
            }
        }
        
        return attachments;
    }

    @Override
    public void run() {
        try {
            log("request url\n" + mUrl);
            log("request params\n" + mParams.keySet());

            // construct request
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
                    Charset.forName("UTF-8"));
            // Charset for each text part; the entity itself gets a library-generated boundary and
            // browser-compatible part headers.
            Charset chars = Charset.forName("UTF-8");
            // the token goes into the "t" header instead of the form body
            String tk = mParams.get("token");
            // The token is captured in tk first, and removing it here keeps it from also being
            // sent as a form field.
            if (mParams.containsKey("token")) {
                mParams.remove("token");
            }
            
            // Replaces any caller-supplied "fslinks" value; the field is sent even when empty.
            mParams.put("fslinks", buildFSParameters());
           
            // Text parts follow HashMap order, and a value that fails encoding is simply left out.
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                try{
                	log("local string param :" + param);
                	StringBody cbFile2 = new StringBody(param.getValue(), "text/plain", chars);
                	reqEntity.addPart(param.getKey(), cbFile2);
                } catch (UnsupportedEncodingException e) {}
            }
            
            ArrayList<String> fileAttachments2 = buildBinaryAttachmentParameters2();
            // Only file parts are added here, with no size field; they come after all text parts,
            // in attachment order.
            for (String filePath : fileAttachments2) {
                if (filePath.startsWith("/")) {
                    FileBody cbFile = new FileBody(new File(filePath));
                    reqEntity.addPart("attachment", cbFile);
                    log("local file attachment :" + filePath);
                }
            }
           
            // Transport and body-read failures come back as RuntimeException and reach the catch
            // block below.
            String json = postMultipart(reqEntity, mUrl, tk);
            
            // process response
            BaseResponse response = JSONParser.parse(json, BaseResponse.class);
            Log.e("message resp ", "msg = " + json);
            // No tempId handling on this path, only the generic exception event with code 1.
            if (response == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (response.isOK()) {
            	// A tempId selects the link-only success config carrying that id; without one, a
            	// generic AddTopic action is posted.
            	String tempId = mParams.get("tempId");
                if (!TextUtils.isEmpty(tempId)) {
                	EventBuses.EventConfig config = new EventBuses.EventConfig();
                    config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_ADD_MESSAGE_ONLYLINK_SUCESS);
                    config.setResponse(tempId);
                    EventBuses.BUS_COMPONENTS.post(config);
                } else {
                    EventBuses.BUS_COMPONENTS.post(MessagesRoomAction.AddTopic);
                }
            } else {
                // AddError is posted before the exception event that carries the server's result
                // code.
                EventBuses.BUS_COMPONENTS.post(MessagesRoomAction.AddError);
                int errorCode = response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }
        } catch (Exception exception) {
            // Only the base network exception is posted here, so listeners waiting on a tempId get
            // no event on this path.
            super.postNetworkException();
            
        } finally {
            // Closes the base connector; the client built in postMultipart is a separate one that
            // it closes itself.
            getConnector().closeConnection();
        }
    }
    
    /**
     * Rethrows unchecked if the request or body read throws ClientProtocolException or
     * IOException. The client is always closed, and a null token still gets a "t" header.
     */
    String postMultipart(MultipartEntity entity, String url, String token) {
        log("postMultipart url : " + url);
        String json = "";
        AndroidHttpClient httpclient = AndroidHttpClient.newInstance("android", mContext, url);
        HttpPost httpPost = new HttpPost(url);
        HttpResponse response;
        
        try {
            httpPost.addHeader("t", token);
            httpPost.setEntity(entity);
            response = httpclient.execute(httpPost, new BasicHttpContext());
            HttpEntity ent = response.getEntity();
            
            // Decodes the whole body with the charset from the response Content-Type, or with
            // ISO-8859-1 when none is declared.
            json = EntityUtils.toString(ent);
        } catch (ClientProtocolException cpe) {
            throw new RuntimeException(cpe);
        } catch (IOException ioe) { 
            throw new RuntimeException(ioe);
        } finally {
            httpclient.close();
        }

        return json;
        
    }
}
