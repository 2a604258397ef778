/*
 * Fetches a page of linked comments by POST and posts the parsed TopicCommentResponse on the
 * components bus, tagged by the kind of request. A null parse posts error code 1, a non-OK reply
 * posts its result code on the exception bus, and any exception posts a network failure. finally
 * closes the connector.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class LinkedCommentJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public LinkedCommentJob(String url, Map<String, String> params) {
        super(url, params);

        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try {
            InputStream in = getConnector().connect(mUrl, mParams, "POST");
            String convertString = HttpConnector.convertInputStreamToString(in);
            log("CommentJob : " + convertString);
            TopicCommentResponse info = JSONParser.parse(convertString, TopicCommentResponse.class);
            if (info == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (info.isOK()) {
                // A request that carries an "lid" param is tagged MoreLinkedCommentList, and one
                // without it LinkedCommentList. Only the key's presence counts, not its value, so
                // subscribers can tell the two requests apart.
                if (mParams.containsKey("lid")) {
                    info.setAction(MessageBoardAction.MoreLinkedCommentList);
                } else {
                    info.setAction(MessageBoardAction.LinkedCommentList);
                }
                // The parsed object itself is posted here, unlike the config-bus jobs that forward
                // raw JSON.
                EventBuses.BUS_COMPONENTS.post(info);
            } else {
                final int resultCode = info.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
            }
        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }
}
