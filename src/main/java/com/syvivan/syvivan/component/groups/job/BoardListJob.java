/*
 * Fetches a page of message boards with one POST and posts the parsed BoardResponse on
 * BUS_COMPONENTS, tagged with the list action it answers. Failures go to BUS_EXCEPTION: the
 * server's code for a non-OK reply, code 1 for a null parse, or the base job's network exception
 * when anything throws. The connector is closed on every path.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.BoardResponse;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class BoardListJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public BoardListJob(String url, Map<String, String> params) {
        super(url, params);

        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            String resp = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams,"POST"));
            this.log("BoardResponse : " + resp);
            BoardResponse res = JSONParser.parse(resp, BoardResponse.class);
            if(res == null){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }else{
                if(res.isOK()) {
                    // The tag is chosen from the request: type "favorite" gives LoadFavoriteList,
                    // else a "lid" key gives LoadMoreBoardList, else LoadBoardList. For example,
                    // {type: "favorite", lid: "7"} is tagged LoadFavoriteList because the type
                    // check comes first, and a "lid" key counts even with a null value.
                    String type = mParams.get("type");
                    if ("favorite".equals(type))
                        res.setAction(MessageBoardAction.LoadFavoriteList);
                    else if (mParams.containsKey("lid"))
                        res.setAction(MessageBoardAction.LoadMoreBoardList);
                    else
                        res.setAction(MessageBoardAction.LoadBoardList);
                    EventBuses.BUS_COMPONENTS.post(res);
                }
                else{
                    int error_code = res.getResultCode();
                    EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(error_code));
                }
            }

        } catch (Exception exc) {
            super.postNetworkException();
        }finally {
            getConnector().closeConnection();
        }
    }
}
