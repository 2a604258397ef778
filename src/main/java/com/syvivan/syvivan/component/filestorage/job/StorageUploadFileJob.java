/*
 * Uploads one local file, given by an absolute path, as a multipart POST to the URL passed as the
 * job name, and reports the outcome on two buses. run() builds text parts from the parameters plus
 * an fslinks value, attaches the file, and sends it with postMultipart using the token as header
 * "t". An OK reply posts an upload config event carrying the raw JSON. A bad reply or any
 * exception first posts a failed-file list for this attachment through filedFileList, then an
 * error-code or network exception event.
 */
package com.syvivan.syvivan.component.filestorage.job;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.https.AndroidHttpClient;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileList;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileResponse;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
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

public class StorageUploadFileJob extends BaseHttpJob {

    Attachment mAttachment;
    /**
     * buildFSParameters reads only from this list.
     */
    List<Attachment> mAttachments = new ArrayList<>();
    private String mUrl = "";
    private String filePath;
    /**
     * A private copy of the caller's map, so the fslinks and token changes made in run() stay
     * local to this job.
     */
    private Map<String, String> mParams = new HashMap<String, String>();
    private Context mContext;

    public StorageUploadFileJob(Context context, String name, Map<String, String> params, String mPath) {
        super(name, params);
        this.mUrl = name;
        this.mContext = context;
        mParams.putAll(params);
        this.filePath = mPath;

        // The name is what follows the last slash: "/storage/emulated/0/notes.txt" gives
        // "notes.txt", and a path without a slash keeps the whole string. A null path fails here
        // with NullPointerException.
        String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
        mAttachment = new Attachment();
        mAttachment.setName(fileName);
        mAttachment.setUri(filePath);
        log("all attachments : " + mAttachment);
    }

    String buildFSParameters() {
        StringBuilder builder = new StringBuilder();
        for (Attachment a : mAttachments) {
            if (TextUtils.isEmpty(a.getId())) {
                // If file id is null or not valid ,mean it's online file
                if (a.getUri().startsWith("http://") || a.getUri().startsWith("https://")) {
                    builder.append(Uri.encode(a.getUri(), "://"));
                    builder.append("::");
                }
            }
        }
        return builder.toString();
    }

    @Override
    public void run() {
        String jsonResponse;
        try {
            // MultiPart with parameters
            MultipartEntity entity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE,
                    null,
                    Charset.forName("UTF-8"));
            Charset charset = Charset.forName("UTF-8");
            String token = "";
            // Add FS parameter
            mParams.put("fslinks", buildFSParameters());
            // Each entry, token included, is added as a UTF-8 text/plain part, in HashMap order.
            // The trimmed token value is also kept for the header.
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                try {
                    if (entry.getKey().trim().equals("token"))
                        token = entry.getValue().trim();
                    else
                        log("local string param :" + entry);
                    StringBody stringBody = new StringBody(entry.getValue(), "text/plain", charset);
                    entity.addPart(entry.getKey(), stringBody);
                } catch (UnsupportedEncodingException e) {
                }
            }
            // The token part is already in the entity, so this only drops the key from the map.
            if (mParams.containsKey("token")) {
                mParams.remove("token");
            }
            // Multi-part with files attached
            String fileUri = filePath;
            // Empty or null paths, and paths not starting with "/", skip the upload, and no event
            // of any kind is posted for them.
            if (TextUtils.isEmpty(filePath)) {
                log("mAttachment.getUri () == null");
            } else {
                if (fileUri.startsWith("/")) {
                    log("AttachmentAddJob File Uri : " + fileUri);
                    entity.addPart("file", new FileBody(new File(fileUri)));
                    // postMultipart rethrows I/O errors unchecked, so those failures reach the
                    // catch below rather than the parse.
                    jsonResponse = postMultipart(entity, mUrl, token);
                    log("storageuploadfilejob resp : " + jsonResponse);

                    BaseResponse response = JSONParser.parse(jsonResponse, BaseResponse.class);
                    if (response == null || !response.isOK()) {
                        filedFileList();
                        // A reply that failed to parse maps to code 1; otherwise the server's own
                        // result code is sent. The failed-list post goes out before the exception
                        // event.
                        int resultCode = response == null ? 1 : response.getResultCode();
                        EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
                    } else {
                        EventBuses.EventConfig eventResponse = new EventBuses.EventConfig();
                        eventResponse.setConfigType(EventBuses.EventConfig.BUS_CONFIG_STORAGE_UPLOAD_FILE);
                        // On success the full JSON reply is forwarded so subscribers can read the
                        // upload result.
                        eventResponse.setResponse(jsonResponse);
                        EventBuses.BUS_COMPONENTS.post(eventResponse);
                    }
                } else {
                    log("AttachmentAddJob File uri false!!");
                }
            }
        } catch (Exception e) {
            // Catches request failures rethrown by postMultipart as well as file and parse errors.
            // In each case the attachment is reported as failed before the generic network
            // exception.
            filedFileList();
            super.postNetworkException();
        } finally {
            // The multipart client is closed inside postMultipart; this line closes the base job's
            // connector.
            getConnector().closeConnection();
        }
    }

    /**
     * Builds a response with an empty success list and one failed entry taken from this job's
     * attachment name and path, then posts it to BUS_COMPONENTS.
     */
    private void filedFileList() {
        GroupAutoSaveFileResponse response = new GroupAutoSaveFileResponse();
        ArrayList<GroupAutoSaveFileList> fileList = new ArrayList<GroupAutoSaveFileList>();
        ArrayList<GroupAutoSaveFileList> failedList = new ArrayList<GroupAutoSaveFileList>();
        GroupAutoSaveFileList file = new GroupAutoSaveFileList();
        file.setName(mAttachment.getName());
        file.setAttachment(mAttachment.getUri());
        failedList.add(file);

        response.setFailedList(failedList);
        response.setFileList(fileList);
        EventBuses.BUS_COMPONENTS.post(response);
    }

    @SuppressWarnings("deprecation")
    String postMultipart(MultipartEntity entity, String filePathOrURL, String token) {
        log("postMultipart url : " + filePathOrURL);
        String jsonResponse = "";
        final AndroidHttpClient httpClient = AndroidHttpClient.newInstance("android", mContext, filePathOrURL);
        HttpPost httppost = new HttpPost(filePathOrURL);
        try {
            httppost.addHeader("t", token);
            httppost.setEntity(entity);
            HttpResponse groupAutoSaveFileUpdateResponse = httpClient.execute(httppost, new BasicHttpContext());
            jsonResponse = EntityUtils.toString(groupAutoSaveFileUpdateResponse.getEntity());
        } catch (ClientProtocolException e) {
            // Wrapping in an unchecked exception lets a failure leave this method, whose signature
            // declares no checked exceptions.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            httpClient.close();
        }
        return jsonResponse;
    }
}
