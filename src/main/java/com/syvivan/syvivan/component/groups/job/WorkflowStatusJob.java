/*
 * Posts workflow status parameters, parses the body into a WorkFlowResponse and posts the parsed
 * object on the components bus when it reports success. An unparseable body posts error code 1, a
 * server failure posts its result code, any exception becomes a network exception, and the
 * connection is closed in the finally block.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.WorkFlowResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class WorkflowStatusJob extends BaseHttpJob {

  public static final String TAG = WorkflowStatusJob.class.getName();

  private String mUrl;
  private Map<String, String> mParams;

  public WorkflowStatusJob(String url, Map<String, String> params) {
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

      // parse response
      WorkFlowResponse response = JSONParser.parse(result, WorkFlowResponse.class);
      // The log line runs before the null check, so an unparseable body is logged as "null".
      log("workflow model: " + response);
      if (response == null) {
        EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
      } else {
        if (response.isOK()) {
          // Subscribers receive the typed response object directly, not the JSON string used by
          // the list jobs.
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
