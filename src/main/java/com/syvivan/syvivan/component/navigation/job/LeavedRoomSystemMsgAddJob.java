/*
 * Sends a multipart POST and reports the outcome on the event buses. The job copies the caller's
 * parameters and moves the token out of the form into a "t" header. It adds an "fslinks" field and
 * sends each parameter as a UTF-8 text part, plus a file part for each attachment path that starts
 * with "/". The reply is parsed into a BaseResponse. Success posts a config event carrying the
 * group id as a string; failure posts an exception event with the result code, or code 1 when the
 * reply can't be parsed. Any thrown exception becomes a network exception.
 */
package com.syvivan.syvivan.component.navigation.job;

import android.content.Context;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.https.AndroidHttpClient;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class LeavedRoomSystemMsgAddJob extends BaseHttpJob {
  private String mUrl;
  private Map<String, String> mParams;
  private String mGroupId;
  private Context mContext;

  public LeavedRoomSystemMsgAddJob(Context context, String url, Map<String, String> params, int groupId) {
    super(url, params);
    // The params are copied into a new HashMap, so removing the token and adding fslinks below
    // leaves the caller's map unchanged; putAll throws NullPointerException for a null map.
    mParams = new HashMap<String, String>();
    mUrl = url;
    mContext = context;
    mParams.putAll(params);
    // The group id is kept as a string because it becomes the success event's response payload.
    mGroupId = String.valueOf(groupId);
  }

  @Override
  public void run() {
    try {
      log("request url\n" + mUrl);
      // the token is not written to the log
      Map<String, String> loggedParams = new HashMap<String, String>(mParams);
      loggedParams.remove("token");
      log("request params\n" + loggedParams);

      MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
      Charset set = Charset.forName("UTF-8");

      // The token is read before it is removed from the form, and stays null when the key is
      // absent; it travels only in the header.
      String token = mParams.get("token");

      if (mParams.containsKey("token"))
        mParams.remove("token");

      mParams.put("fslinks", buildFSParameters());

      // Do normal param
      for (Map.Entry<String, String> entry : mParams.entrySet()) {
        try {
          log("local string param :" + entry);
          StringBody body = new StringBody(entry.getValue(), "text/plain", set);
          multipartEntity.addPart(entry.getKey(), body);
        } catch (UnsupportedEncodingException e) {
        }
      }

      // Do attachment
      Set<String> attachments = buildBinaryAttachmentParameters();
      for (String attachment : attachments) {
        // Only paths that start with "/" become file parts, each under the part name "attachment";
        // all other entries are skipped.
        if (attachment.startsWith("/")) {
          multipartEntity.addPart("attachment", new FileBody(new File(attachment)));
          log("local file attachment :" + attachment);
        }
      }

      // postMultipart rethrows protocol or I/O failure unchecked, so it reaches the catch block
      // rather than the parser.
      String postResponse = postMultipart(multipartEntity, mUrl, token);

      BaseResponse response = JSONParser.parse(postResponse, BaseResponse.class);

      // A null parse result is reported with error code 1, kept apart from server result codes.
      if (response == null)
        EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
      else if (response.isOK()) {

        EventBuses.EventConfig config = new EventBuses.EventConfig();
        config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_LEAVE_ROOM_SYSTEM_MSG);
        config.setResponse(mGroupId);
        EventBuses.BUS_CONFIG.post(config);
      } else {
        int resultCode = response.getResultCode();
        EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
      }

    } catch (Exception e) {
      // This catch also receives the RuntimeException that postMultipart wraps around protocol and
      // I/O failures, along with any error from parsing.
      postNetworkException();
    } finally {
      // This closes the base job's connector; the AndroidHttpClient used for the POST is closed
      // separately inside postMultipart.
      getConnector().closeConnection();
    }
  }

  String postMultipart(MultipartEntity multipartEntity, String url, String token) {

    log("postMultipart url : " + url);

    // Each call makes its own client and closes it in the finally block, so the body must be read
    // into a string before returning.
    AndroidHttpClient mHttpClient = AndroidHttpClient.newInstance("android", mContext, url);
    HttpPost httpPost = new HttpPost(url);

    try {
      // The token goes in a header named "t", not as a form part.
      httpPost.addHeader("t", token);
      httpPost.setEntity(multipartEntity);

      HttpResponse response = mHttpClient.execute(httpPost, new BasicHttpContext());

      String result = EntityUtils.toString(response.getEntity());
      return result;

    } catch (ClientProtocolException e) {
      throw new RuntimeException(e);
    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      mHttpClient.close();
    }
  }

  String buildFSParameters() {
    StringBuilder parameter = new StringBuilder();

    return parameter.toString();
  }

  Set<String> buildBinaryAttachmentParameters() {
    Set<String> parameter = new HashSet<String>();

    return parameter;
  }
}
