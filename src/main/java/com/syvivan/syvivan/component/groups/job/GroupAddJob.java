/*
 * Sends a group add request by POST. On an OK reply it posts a config event whose type depends on
 * the fragment given at construction and whose payload is the re-serialized BaseResponse. The
 * response's msg field is overwritten with the request's "podType", so the serialized reply
 * carries that value. A null parse posts error code 1, a non-OK reply its result code, and any
 * exception a network error. The connection is closed in the finally block.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.fragment.GroupFolderAddFragment;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class GroupAddJob extends BaseHttpJob {

    private Map<String, String> mParams;
    private String mUrl;
    /**
     * Null when built with the two-argument constructor, and in that case run chooses the plain
     * group-add type.
     */
    private BaseFragment fragment;

    public GroupAddJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }
    public GroupAddJob(String url, Map<String, String> params,BaseFragment frag) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
        fragment = frag;
    }

    @Override
    public void run() {

        try{

            InputStream is = getConnector().connect(mUrl, mParams, "POST");
            String responseString = HttpConnector.convertInputStreamToString(is);

            log("robin BoardResponse new : " + responseString);
            BaseResponse response = JSONParser.parse(responseString, BaseResponse.class);
            if(response == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }
            else if(response.isOK()) {
                // Whatever message the server sent is replaced; a request without "podType" sets
                // it to null.
                response.setMsg(mParams.get("podType"));
                EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                // instanceof is false for null, so a missing fragment falls to
                // BUS_CONFIG_GROUP_ADD. Only a GroupFolderAddFragment or a subclass of it selects
                // the folder type.
                if (fragment instanceof GroupFolderAddFragment)
                    eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_GROUP_FOLDER_ADD);
                else
                    eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_GROUP_ADD);
                // Serializing after setMsg means the config payload carries podType rather than
                // the raw server text.
                eventConfig.setResponse(JSONParser.toJson(response));
                EventBuses.BUS_CONFIG.post(eventConfig);
            }
            else {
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
