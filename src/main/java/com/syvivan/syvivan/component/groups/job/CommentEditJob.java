/*
 * Sends an edited comment by POST. On success it posts EditComment; on a non-OK reply it posts
 * AddError plus the result code. A null parse posts only error code 1, and an exception only a
 * network error. The job also keeps its own copy of the given attachments and has helpers that
 * sort them by URI: remote ones with no id become one encoded string, and local paths are
 * collected into a set or an ordered list.
 */
package com.syvivan.syvivan.component.groups.job;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommentEditJob extends BaseHttpJob {

    private Map<String, String> mParams;
    private String mUrl;
    private Context mContext;
    /**
     * Filled from the constructor argument with addAll, so later changes to the caller's list do
     * not change it; a null argument leaves it empty.
     */
    List<Attachment> mAttachments = new ArrayList<Attachment>();

    public CommentEditJob(Context context,String url, Map<String, String> params, List<Attachment> attachments) {
        super(url, params);
        this.mContext = context;
        this.mUrl = url;
        this.mParams = params;
        if (attachments != null) mAttachments.addAll(attachments);
        log("all attachments : " + mAttachments);
    }

    String buildFSParameters() {
        StringBuilder sb = new StringBuilder();
        for (Attachment a : mAttachments) {
            if (TextUtils.isEmpty(a.getId())) {
                // Only http and https URIs qualify, and each one is followed by "::", so a
                // non-empty result always ends with that separator.
                if (a.getUri().startsWith("http://") || a.getUri().startsWith("https://")) {
                    sb.append(Uri.encode(a.getUri(), "://"));
                    sb.append("::");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Collects URIs that start with "/" and skips null URIs. The set drops duplicates and keeps no
     * order.
     */
    Set<String> buildBinaryAttachmentParameters() {
        Set<String> had = new HashSet<String>();
        for (Attachment a : mAttachments) {
            if (a.getUri() != null && a.getUri().startsWith("/")) {
                had.add(a.getUri());
            }
        }
        return had;
    }

    /**
     * Same filter as the set version, but it keeps order and duplicates. Since count always equals
     * had.size(), add(count, ...) appends to the end.
     */
    ArrayList<String> buildBinaryAttachmentParameters2() {

        ArrayList<String> had = new ArrayList<String>();

        int count = 0;

        for (int i = 0; i < mAttachments.size(); i++) {

            Attachment a = mAttachments.get(i);

            if (a.getUri() != null && a.getUri().startsWith("/")) {
                had.add(count, a.getUri());

                count++;
            }

        }

        return had;
    }


    @Override
    public void run() {

        try{

            log("request url\n" + mUrl);
            log("request params\n" + mParams);

            InputStream inputstream = getConnector().connect(mUrl, mParams, "POST");
            String responseString = HttpConnector.convertInputStreamToString(inputstream);

            // Parsed as the plain BaseResponse, because only isOK and the result code are read.
            BaseResponse response = JSONParser.parse(responseString, BaseResponse.class);
            Log.d("response: ", responseString);
            if(response == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }
            else if(response.isOK()) {
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.EditComment);
            }
            else {
                // The failure branch reuses AddError, the same action the add job posts when it
                // fails.
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
                int errorCode = response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }

        }
        catch (Exception e) {
            super.postNetworkException();
        }finally {
            getConnector().closeConnection();
        }
    }
}
