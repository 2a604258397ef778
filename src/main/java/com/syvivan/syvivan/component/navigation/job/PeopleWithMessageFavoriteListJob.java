/*
 * POSTs the given params through the base job's connector and reads the reply as text. It then
 * parses the text into a PeopleListWithMessageResponse only to check the result. On success the
 * raw JSON string, not the parsed object, is posted as a favorite-list config event. A null parse
 * gives error code 1, any other failure its result code, and exceptions a network exception.
 */
package com.syvivan.syvivan.component.navigation.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.navigation.model.PeopleListWithMessageResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class PeopleWithMessageFavoriteListJob extends BaseHttpJob {
  private String mUrl;
  private Map<String, String> mParams;

  public PeopleWithMessageFavoriteListJob(String url, Map<String, String> params) {
    super(url, params);
    mUrl = url;
    // The params map is stored by reference, not copied.
    mParams = params;
  }

  @Override
  public void run() {
    try {
      HttpConnector conn = getConnector();
      InputStream in = conn.connect(mUrl, mParams, "POST");
      String stringResponse = HttpConnector.convertInputStreamToString(in);
      PeopleListWithMessageResponse response = JSONParser.parse(stringResponse, PeopleListWithMessageResponse.class);

      // The reply is logged after parsing, so a parse that throws skips this log.
      log("PeopleFavoriteListJob " + stringResponse);

      if (response == null) {
        EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
      } else if (response.isOK()) {
        EventBuses.EventConfig config = new EventBuses.EventConfig();
        config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PEOPLE_WITH_MESSAGE_FAVORITE);
        // Subscribers get the unparsed string and must parse it themselves.
        config.setResponse(stringResponse);
        EventBuses.BUS_CONFIG.post(config);
      } else {
        int resultCode = response.getResultCode();
        EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
      }

    } catch (Exception e) {
      super.postNetworkException();
    } finally {
      // The connector is closed on every path, including after a failed connect.
      getConnector().closeConnection();
    }
  }
}
