/*
 * Fetches a page of the home message board by POST, parses it as HomeGroupsResponse and reports
 * only on the config bus. A reply that parses to null, a non-OK reply and any exception all post
 * the same MESSAGE_BOARD_FAILED event, with no result code attached. On success the raw JSON text
 * is sent rather than the parsed object, so receivers parse it again themselves. The connection is
 * closed in finally.
 */
package com.syvivan.syvivan.component.home.job;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.model.HomeGroupsResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

/**
 * 获取兴趣小组
 */
public class HomeListMessageBoardJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public HomeListMessageBoardJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        InputStream is;
        try {
            is = getConnector().connect(mUrl, mParams, "POST");
            String resCode = HttpConnector.convertInputStreamToString(is);
            // The raw reply is logged before parsing, so bodies that fail to parse still appear in
            // the log.
            log(resCode);
            HomeGroupsResponse groups =
                    JSONParser.parse(resCode, HomeGroupsResponse.class);
            if (groups == null) {
                EventBuses.BUS_CONFIG.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_HOME_LIST_MESSAGE_BOARD_FAILED));
            } else if (groups.isOK()) {
                EventBuses.EventConfig eConf;
                // the first page and later pages are reported with different event types
                if ("1".equals(mParams.get("pageNum"))){
                    eConf = new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_HOME_LIST_MESSAGE_BOARD);
                }else{
                    eConf = new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_HOME_LIST_MESSAGE_BOARD_MORE);
                }
                eConf.setResponse(resCode);
                EventBuses.BUS_CONFIG.post(eConf);
            } else {
                EventBuses.BUS_CONFIG.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_HOME_LIST_MESSAGE_BOARD_FAILED));
            }
        } catch (Exception e) {
            // Any exception thrown in the try block, from connect, stream conversion or parsing,
            // ends up as the same failure event.
            EventBuses.BUS_CONFIG.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_HOME_LIST_MESSAGE_BOARD_FAILED));
        } finally {
            super.getConnector().closeConnection();
        }
    }
}
