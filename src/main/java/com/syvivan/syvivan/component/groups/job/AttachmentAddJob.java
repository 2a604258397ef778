/*
 * Uploads attachment data for a groups item as one multipart POST and reports the outcome on the
 * event buses. A job is built either for a single attachment or for a list. A single attachment's
 * local file is sent as a part, unless the server already holds it under a fid. A list's remote
 * http(s) links go in the "fslinks" text field. run() moves the token into the "t" header, adds
 * every other parameter as a UTF-8 text part, sends through postMultipart and parses a
 * GroupAutoSaveFileResponse; success posts that response on BUS_COMPONENTS, and every failure path
 * posts a failed list built by filedFileList.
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
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileList;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileResponse;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class AttachmentAddJob extends BaseHttpJob {

    /**
     * Passed to AndroidHttpClient.newInstance each time postMultipart builds its client.
     */
    private Context mContext;
    private Map<String, String> mHeaders = new HashMap<>();
    /**
     * A copy of the caller's parameters: run() removes "token" and adds "fslinks" here, so the
     * caller's map keeps its entries.
     */
    private Map<String, String> mParams = new HashMap<>();
    private boolean isTopic = false;

    /**
     * Set only by the single-attachment constructors and null for the list constructor, in which
     * case no file part is ever added.
     */
    Attachment mAttachment;
    private String mUrl;
    /**
     * Filled only by the list constructor; with a single attachment it stays empty, so "fslinks"
     * is sent as an empty string.
     */
    List<Attachment> mAttachments = new ArrayList<>();

    public AttachmentAddJob(Context context, String url, Map<String, String> params, Attachment attachment) {
        super(url, params);
        mUrl = url;
        mContext = context;
        mParams.putAll(params);
        mAttachment = attachment;
        this.log("all attachments : " + mAttachment);
    }

    public AttachmentAddJob(Context context, String url, Map<String, String> params, Attachment attachment,boolean isTopic) {
        super(url, params);
        mUrl = url;
        mContext = context;
        mParams.putAll(params);
        mAttachment = attachment;
        this.isTopic = isTopic;
        this.log("all attachments : " + mAttachment);
    }


    public AttachmentAddJob(Context context, String url, Map<String, String> params, List<Attachment> attachments,boolean isTopic) {
        super(url, params);
        mUrl = url;
        mContext = context;
        mParams.putAll(params);

        mAttachments.addAll(attachments);
        this.isTopic = isTopic;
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

    @Override
    public void run() {
        try{
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null, Charset.forName("UTF-8"));
            Charset charset = Charset.forName("UTF-8");
            // Read before removal so the token travels only in the "t" header and is never a form
            // part or logged below.
            String token = mParams.get("token");
            if(mParams.containsKey("token") ) {
                mParams.remove("token");
            }
            // Added after the token is removed and before the loop, so the links go out as an
            // ordinary text part.
            mParams.put("fslinks", buildFSParameters());
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                try {
                    this.log("local string param :" + entry);
                    // Each value becomes a UTF-8 text/plain part named after its key; a part that
                    // cannot be built is left out of the request.
                    StringBody body = new StringBody(entry.getValue(),"text/plain", charset);
                    entity.addPart(entry.getKey(), body);
                } catch (UnsupportedEncodingException e) {
                }
            }

            // With a fid, no file part is added, and on success the size and thumb id come from
            // the parameters instead. Without a fid, only an absolute local path is uploaded. A
            // null or non-path URI ends the job with only the failed list posted.
            if(mAttachment != null && TextUtils.isEmpty(mAttachment.getFid())) {
                if(mAttachment.getUri() == null){
                    this.log("mAttachment.getUri () == null");
                    filedFileList();
                    return;
                }
                if (mAttachment.getUri().startsWith("/")) {
                    this.log("AttachmentAddJob File Uri : " + mAttachment.getUri());
                    // The part is named "attachment" and holds the file at that absolute path.
                    entity.addPart("attachment", new FileBody(new File(mAttachment.getUri())));
                } else {
                    this.log("AttachmentAddJob File uri false!!");
                    filedFileList();
                    return;
                }
            }

            // A transport error is rethrown unchecked, so it reaches the catch block below
            // rather than the parse step.
            String resp = postMultipart(entity, token, mUrl);
            this.log("AttachmentAddJob resp : " + resp);
            // A null parse result is handled the same as a reply whose isOK() is false.
            GroupAutoSaveFileResponse res = JSONParser.parse(resp, GroupAutoSaveFileResponse.class);
            if (res == null || !res.isOK()) {
                filedFileList();
                // Code 1 is reported when there is no parsed response to supply a result code.
                int error_code = 1;
                if (res != null) {
                    error_code = res.getResultCode();
                }
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(error_code));
            } else {
                // Only for an attachment the server already holds (non-empty fid): the reply is
                // marked as storage and given its size, fid and optional thumb id from this job's
                // own parameters.
                if (mAttachment != null && !TextUtils.isEmpty(mAttachment.getFid())) {
                    // "storageSize" must parse as a long; a missing or non-numeric value throws
                    // into the catch block below.
                    res.setSize(Long.valueOf(mParams.get("storageSize")));
                    res.setStorage(true);
                    res.setFId(mAttachment.getFid());
                    if (!TextUtils.isEmpty(mParams.get("storageThumbId"))) {
                        res.setThumbId(mParams.get("storageThumbId"));
                    }
                }
                EventBuses.BUS_COMPONENTS.post(res);
            }
        }catch (Exception exc){
            // Any exception from building parts, uploading or parsing posts the failed list first
            // and then the base job's network exception.
            filedFileList();
            super.postNetworkException();
        }finally {
            // Runs on every path, including the early returns for a null or non-path URI.
            getConnector().closeConnection();
        }
    }

    //上传文件到服务器失败 | 解析服务器数据失败，通知前端加入到 fails中
    private void filedFileList() {
        // The file list stays empty; the failed list names the single attachment when one is set,
        // otherwise every list entry, each with its name and URI.
        GroupAutoSaveFileResponse response = new GroupAutoSaveFileResponse();
        ArrayList<GroupAutoSaveFileList> sucsessList = new ArrayList<>();
        ArrayList<GroupAutoSaveFileList> failsList = new ArrayList<>();
        for (Attachment a : mAttachment != null ? Collections.singletonList(mAttachment) : mAttachments) {
            GroupAutoSaveFileList file = new GroupAutoSaveFileList();
            file.setName(a.getName());
            file.setAttachment(a.getUri());
            failsList.add(file);
        }
        response.setFailedList(failsList);
        response.setFileList(sucsessList);
        EventBuses.BUS_COMPONENTS.post(response);

    }

    /**
     * Sends the token in the "t" header and returns the reply body as text. Protocol and I/O
     * errors are rethrown unchecked. The client is closed on every path.
     */
    String postMultipart(MultipartEntity entity, String t, String url){
        this.log("postMultipart url : " + url);
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("android", mContext, url);
        HttpPost request = new HttpPost(url);
        HttpResponse response = null;
        try {
            request.addHeader("t", t);
            request.setEntity(entity);
            response = httpClient.execute(request, new BasicHttpContext());
            // The body is returned whatever the HTTP status; run() judges success only from the
            // parsed reply.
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
