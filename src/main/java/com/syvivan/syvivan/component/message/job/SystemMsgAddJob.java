/*
 * Posts a multipart form built only from the given parameters and, on success, posts an event
 * carrying the group id to the config bus. run moves the token to the "t" header, adds an
 * always-empty "fslinks" field and one UTF-8 text part per parameter, and sends the form with
 * postMultipart. The attachment loop adds nothing, because the attachment set is always empty.
 * Failures go to the exception bus: code 1 for an unparsed reply, the server code for a rejection,
 * or the base network exception for anything thrown.
 */
package com.syvivan.syvivan.component.message.job;

import android.content.Context;
import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.https.AndroidHttpClient;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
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

public class SystemMsgAddJob extends BaseHttpJob{
    /**
     * Private copy of the caller's parameters, so the token removal and the "fslinks" entry in run
     * leave the caller's map unchanged.
     */
    private Map<String, String> mParams = new HashMap<String, String>();

    private String mUrl;

    private Context mContext;
    private int groupId;

    public SystemMsgAddJob(Context context, String url, Map<String, String> params, int groupId) {
        super(url, params);
        this.mUrl = url;
        this.mContext = context;
        mParams.putAll(params);
        this.groupId = groupId;
    }

    /**
     * Always returns "", so the "fslinks" field is always sent empty.
     */
    String buildFSParameters() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

    /**
     * Always returns an empty set, so run never adds a file part.
     */
    Set<String> buildBinaryAttachmentParameters() {
        Set<String> attachments = new HashSet<String>();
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
            // Charset for each text part; the entity uses a generated boundary and
            // browser-compatible part headers.
            Charset chars = Charset.forName("UTF-8");
            // the token goes into the "t" header instead of the form body
            String tk = mParams.get("token");
            // tk already holds the value, so removing it here only keeps the token out of the form
            // fields.
            if (mParams.containsKey("token")) {
                mParams.remove("token");
            }

            mParams.put("fslinks", buildFSParameters());

            // Parts follow HashMap order, and a value whose encoding fails is left out without any
            // event.
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                try {
                    log("local string param :" + param);
                    StringBody cbFile2 = new StringBody(param.getValue(), "text/plain", chars);
                    reqEntity.addPart(param.getKey(), cbFile2);
                } catch (UnsupportedEncodingException e) {
                }
            }

            Set<String> fileAttachments2 = buildBinaryAttachmentParameters();
            for (String filePath : fileAttachments2) {
                if (filePath.startsWith("/")) {
                    FileBody cbFile = new FileBody(new File(filePath));
                    reqEntity.addPart("attachment", cbFile);
                    log("local file attachment :" + filePath);
                }
            }

            // Failures inside are rethrown as RuntimeException and end in the catch below.
            String json = postMultipart(reqEntity, mUrl, tk);

            // process response
            BaseResponse response = JSONParser.parse(json, BaseResponse.class);

            if (response == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (response.isOK()) {
                // Success goes to BUS_CONFIG rather than BUS_COMPONENTS, with GROUP_SYSTEM_MSG as
                // its type.
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                Log.e("EventBus", "EVMSG Member Out Call Sysmsg for " + groupId);
                config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_GROUP_SYSTEM_MSG);
                // The group id is sent as its decimal string, so 42 becomes "42".
                config.setResponse("" + groupId);
                EventBuses.BUS_CONFIG.post(config);
            } else {
                int errorCode = response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }
        } catch (Exception exception) {
            super.postNetworkException();

        } finally {
            // Closes the base connector; the client built in postMultipart is closed there.
            getConnector().closeConnection();
        }
    }

    /**
     * Rethrows unchecked if execute or the body read throws ClientProtocolException or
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

            // The body is decoded with the charset declared by the response, or with ISO-8859-1 if
            // none is declared.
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
