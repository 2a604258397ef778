/*
 * Fetches an unread total for several channels, one POST per url with shared params, and publishes
 * the totals keyed by channel. mUrls and channelUrls are parallel lists: the count fetched from
 * mUrls at index i is stored under channelUrls at index i. Failed urls are skipped. One event goes
 * out at the end: a ChannelReadCountPayload on BUS_COMPONENTS if any count succeeded, otherwise an
 * error on BUS_EXCEPTION.
 */
package com.syvivan.syvivan.component.home.job;

import android.text.TextUtils;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.common.job.BaseBackgroundJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.model.ChannelReadCountPayload;
import com.syvivan.syvivan.component.home.model.HomeCountResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * home channel read count job
 */
public class ChannelReadCountJob extends BaseBackgroundJob {
    private ArrayList<String> mUrls;
    /**
     * Needs to be at least as long as mUrls, since each successful index i is looked up here.
     */
    private ArrayList<String> channelUrls;
    private Map<String, String> mParams;
    /**
     * Replaced with a new connector for each url, so the finally block closes the one just used.
     */
    private HttpConnector connector;

    public ChannelReadCountJob(ArrayList<String> urls, Map<String, String> params, ArrayList<String> channel) {
        mUrls = urls;
        mParams = params;
        channelUrls = channel;
    }

    /**
     * Read count
     * For each url, sums today's conversation, private message and notice counts
     * and maps the result to the channel url at the same index.
     */
    @Override
    public void run() {

        ArrayList<Integer> failedIndexes = new ArrayList<>();
        Map<String, Integer> readCountMap = new HashMap<>();
        // Holds the error code of the last parse failure or non-OK reply; it stays 1 if every
        // failure was an empty body or a thrown exception.
        int code = 1;
        // If either list is empty, the job ends silently and posts no event.
        if(mUrls.size() <= 0) {
            return;
        }

        if(channelUrls.size() <= 0) {
            return;
        }

        for (int i = 0; i < mUrls.size(); i++) {
            String url = mUrls.get(i);
            connector = new HttpConnector();

            try {
                InputStream stream = connector.connect(url, mParams, "POST");
                String response = HttpConnector.convertInputStreamToString(stream);

                if (TextUtils.isEmpty(response)) {
                    failedIndexes.add(i);
                    continue;
                }

                log("channel read count response : " + response);

                HomeCountResponse readCount = JSONParser.parse(response, HomeCountResponse.class);

                if (readCount == null || !readCount.isOK()) {
                    failedIndexes.add(i);
                    if (readCount == null) {
                        code = 1;
                    } else {
                        code = readCount.getResultCode();
                    }
                    continue;
                }

                // Example: 2 conversations, 1 private message and 3 notices give a total of 6.
                int counts = readCount.getTodayConversationCount() + readCount.getTodayMessagePrivateCount() + readCount.getNoticeCount();
                // If a channel url appears twice, only the last count for it is kept.
                readCountMap.put(channelUrls.get(i), counts);
            } catch (Exception e) {
                failedIndexes.add(i);
            } finally {
                connector.closeConnection();
            }
        }
        // Both tests are true together when every url failed, since any success adds a map entry.
        // Example: if url 0 replied with result code 5 and url 1 threw, code 5 is posted.
        if (failedIndexes.size() == mUrls.size() || readCountMap.size() == 0) {
            BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(code);
            EventBuses.BUS_EXCEPTION.post(exception);
        } else {
            ChannelReadCountPayload payload = new ChannelReadCountPayload(readCountMap);
            EventBuses.BUS_COMPONENTS.post(payload);
        }

    }

    /**
     * Posts a NetworkConnectionException built with code 404 on BUS_EXCEPTION, wrapped in a
     * BaseExceptionEvent.
     */
    public void postNetworkException() {
        //client connector exception
        NetworkConnectionException exception = new NetworkConnectionException(404);
        BaseExceptionEvent event = new BaseExceptionEvent(exception);
        EventBuses.BUS_EXCEPTION.post(event);
    }
}
