/*
 * Sends a POST that marks a message board topic read or unread. On an OK reply it posts a config
 * event whose type follows the flag given at construction. A null parse, a non-OK result or any
 * exception posts nothing, and the connector is closed in finally either way.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class GroupUnReadJob extends BaseHttpJob {
    /**
     * true selects the READ event type and false the UNREAD one; the request itself is built only
     * from url and params.
     */
    private boolean isRead;
    private String mUrl;
    private Map<String, String> mParams;

    public GroupUnReadJob(String url, Map<String, String> params, boolean _isRead) {
        super(url, params);

        mUrl = url;
        mParams = params;
        isRead = _isRead;

    }

    @Override
    public void run() {
        try {
            InputStream in = getConnector().connect(mUrl, mParams, "POST");
            String convertString = HttpConnector.convertInputStreamToString(in);
            log(convertString);
            BaseResponse response = JSONParser.parse(convertString, BaseResponse.class);
            // The null check comes first so that isOK() is never called on a failed parse, and
            // both conditions must hold before an event goes out.
            if (response != null && response.isOK()) {
                EventBuses.EventConfig eventConfig;
                if (isRead)
                    eventConfig = new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_READ);
                else
                    eventConfig = new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_UNREAD);
                // The unparsed body is what subscribers receive.
                eventConfig.setResponse(convertString);
                EventBuses.BUS_CONFIG.post(eventConfig);
            }
        } catch (Exception e) {

        } finally {
            getConnector().closeConnection();
        }
    }
}
