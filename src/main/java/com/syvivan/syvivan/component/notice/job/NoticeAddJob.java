/*
 * Background job that posts a new notice as a multipart HTTP request. run moves the token out of
 * the form fields into a "t" header and adds remote attachment links as one "fslinks" field. It
 * then adds each local file path as an "attachment" part and sends everything through
 * postMultipart. The parsed reply becomes bus events: a toast, AddTopic and a topic-refresh config
 * on success; AddError plus its result code on failure; code 1 when the body doesn't parse; and a
 * network exception for anything thrown. Params and attachments are copied in the constructor, so
 * run's edits never reach the caller's collections.
 */
package com.syvivan.syvivan.component.notice.job;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.https.AndroidHttpClient;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.notice.model.MessageBoardAction;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class NoticeAddJob extends BaseHttpJob {
	private Map<String, String> mParams = new HashMap<String, String>();
	private String mUrl;
	private Context mContext;

	/**
	 * Copy of the caller's attachments. A null list leaves it empty.
	 */
	List<Attachment> mAttachments = new ArrayList<>();

	public NoticeAddJob(Context context, String url, Map<String, String> params, List<Attachment> attachments) {
		super(url, params);
		mUrl = url;
		mContext = context;
		// Copied so that removing "token" and adding "fslinks" in run don't alter the caller's
		// map.
		mParams.putAll(params);
		if (attachments != null) {
			mAttachments.addAll(attachments);
		}
		log("all attachments : " + mAttachments);
	}

	String buildFSParameters() {
		StringBuilder builder = new StringBuilder();
		for (Attachment a : mAttachments) {
			if (TextUtils.isEmpty(a.getId())) {
				if (a.getUri().startsWith("http://") || a.getUri().startsWith("https://")) {
					builder.append(Uri.encode(a.getUri(), "://"));
					builder.append("::");
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Collects local paths, meaning non-null URIs starting with "/". Being a set, duplicates
	 * collapse and attachment order is not kept.
	 */
	Set<String> buildBinaryAttachmentParameters() {
		Set<String> result = new HashSet<>();
		for (Attachment a : mAttachments) {
			if ((a.getUri() == null) || (!a.getUri().startsWith("/"))) {
				continue;
			}
			result.add(a.getUri());
		}
		return result;
	}

	/**
	 * Same filter as the set version, but order and duplicates are kept. Since k always equals the
	 * list size, add(k++) simply appends.
	 */
	ArrayList<String> buildBinaryAttachmentParameters2() {
		ArrayList<String> result = new ArrayList<>();
		for (int i = 0, k = 0; i < mAttachments.size(); i++) {
			Attachment a = mAttachments.get(i);
			if ((a.getUri() == null) || (!a.getUri().startsWith("/"))) {
				continue;
			}
			result.add(k++, a.getUri());
		}
		return result;
	}

	@Override
	public void run() {
		try {
			log("request url\n" + mUrl);
			log("request params\n" + mParams.keySet());

			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
			Charset charSet = Charset.forName("UTF-8");
			// Read before removal so the token can go in the request header. It is null when the
			// caller gave none.
			String t = mParams.get("token");
			// note: token : header
			if (mParams.containsKey("token")) {
				mParams.remove("token");
			}
			// Always present and replaces any caller-supplied value. It is an empty string when
			// there are no remote links.
			mParams.put("fslinks", buildFSParameters());

			for (Map.Entry<String, String> param : mParams.entrySet()) {
				try {
					log("local string param :" + param);
					// Each field is sent as UTF-8 text/plain. If the encoding is unsupported, that
					// field is silently left out.
					StringBody stringBody = new StringBody(param.getValue(), "text/plain", charSet);
					entity.addPart(param.getKey(), stringBody);
				} catch (UnsupportedEncodingException e) {
					// TODO handle exception
				}
			}
			for (String attachment : buildBinaryAttachmentParameters2()) {
				if (attachment.startsWith("/")) {
					entity.addPart("attachment", new FileBody(new File(attachment)));
					log("local file attachment :" + attachment);
				}
			}
			String response = postMultipart(entity, mUrl, t);
			log("Notice Addjob " + response);
			BaseResponse data = JSONParser.parse(response, BaseResponse.class);
			// A body that doesn't parse into a BaseResponse is reported as error code 1.
			if (data == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else if (data.isOK()) {
				EventBuses.BUS_CONFIG.post(new ToastPayload("notice_add_ok"));
				EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddTopic);

				EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
				eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_NOTICE_TOPIC_REFRESH);
				EventBuses.BUS_CONFIG.post(eventConfig);

			} else {
				EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
				int code = data.getResultCode();
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(code));
			}
		} catch (Exception e) {
			// This also catches the RuntimeException that postMultipart wraps around protocol and
			// I/O failures.
			super.postNetworkException();
		} finally {
			// The inherited connector is closed even though the upload went through a separate
			// client.
			getConnector().closeConnection();
		}
	}

	/**
	 * Rethrows protocol or I/O failure unchecked. The client is closed in every case.
	 */
	String postMultipart(MultipartEntity entity, String url, String t) {
		log("postMultipart url : " + url);
		String response = "";
		// A new client is built for every call and closed in the finally block below.
		AndroidHttpClient httpclient = AndroidHttpClient.newInstance("android", mContext, url);
		HttpPost httppost = new HttpPost(url);
		try {
			HttpEntity ent = entity;
			httppost.addHeader("t", t);
			httppost.setEntity(ent);
			HttpResponse httpResponse = httpclient.execute(httppost, new BasicHttpContext());
			HttpEntity resEntity = httpResponse.getEntity();
			// The whole response body is read into memory as one string.
			response = EntityUtils.toString(resEntity);
		} catch (ClientProtocolException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			httpclient.close();
		}
		return response;
	}
}
