package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

/**
 * Loads a page of the message board's topic list and forwards the raw JSON on the config bus. The
 * body is parsed into a TopicListResponse only to check its status. Page "1" posts TOPIC_LIST and
 * any other page posts TOPIC_LIST_MORE. Result codes 22, 49, 10 and 60 post a list-fail event
 * carrying the code, other failures post the code to the exception bus, and exceptions become
 * network exceptions.
 */
public class ToplicListJob extends BaseHttpJob {

  private String mUrl;
  private Map<String, String> mParams;

  public ToplicListJob(String url, Map<String, String> params) {
    super(url, params);

    mUrl = url;
    mParams = params;
  }

  @Override
  public void run() {

    try {

      String result;

      // connect
      HttpConnector connector = getConnector();
      InputStream in = connector.connect(mUrl, mParams, "POST");

      // getting result string
      result = HttpConnector.convertInputStreamToString(in);

      // Uses the base class's logger for large strings, since a full topic list can be long.
      logLargeString("RESPONSE ToplicListJob \n" + result);

      // parse response
      TopicListResponse response = JSONParser.parse(result, TopicListResponse.class);
      if (response == null) {
        EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
      } else {
        if (response.isOK()) {
          EventBuses.EventConfig config = new EventBuses.EventConfig();
          // Comparing against the constant avoids a null check: a missing "pageNum" is treated as
          // a later page, so the listener would append rather than replace.
          if ("1".equals(mParams.get("pageNum"))) {
            config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST);
          } else {
            config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST_MORE);
          }
          config.setResponse(result);
          EventBuses.BUS_CONFIG.post(config);

        } else if (22 == response.getResultCode() || 49 == response.getResultCode()||10 == response.getResultCode()||60 == response.getResultCode()) {
          // These four codes share the list-fail event type with the search job, so one listener
          // handles both. The code travels as its decimal string, for example "22".
          EventBuses.EventConfig config = new EventBuses.EventConfig();
          config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST_FAIL);
          config.setResponse(response.getResultCode()+"");
          EventBuses.BUS_CONFIG.post(config);
        } else {
          int resultCode = response.getResultCode();
          EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
        }
      }

    } catch (Exception e) {

      super.postNetworkException();

    } finally {
      HttpConnector connector = getConnector();
      connector.closeConnection();
    }
  }
}
