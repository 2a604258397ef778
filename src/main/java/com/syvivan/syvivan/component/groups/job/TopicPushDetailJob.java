/*
 * Posts a request for a pushed topic's detail, or adds a comment to it, and posts the parsed
 * TopicDetailResponse on the components bus. Whether a "text" parameter is present decides which
 * action is stamped on the response before it is posted. An unparseable body posts error code 1, a
 * server failure posts its result code, and any exception becomes a network exception.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class TopicPushDetailJob extends BaseHttpJob {

  private String mUrl;
  private Map<String, String> mParams;

  public TopicPushDetailJob(String url, Map<String, String> params) {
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

      log("Topic write " + result);

      // parse response
      TopicDetailResponse response = JSONParser.parse(result, TopicDetailResponse.class);
      if (response == null) {
        EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
      } else {
        if (response.isOK()) {
          // The same request path serves two uses. Without "text" the result is a detail load;
          // with "text", even an empty one, it is treated as a newly added comment.
          if (!mParams.containsKey("text")) {
            response.setAction(MessageBoardAction.LoadTopicPushDetail);
          } else {
            response.setAction(MessageBoardAction.AddCommentPush);
          }
          // The parsed object itself is posted, so subscribers read the action set just above
          // rather than parsing the JSON.
          EventBuses.BUS_COMPONENTS.post(response);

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
