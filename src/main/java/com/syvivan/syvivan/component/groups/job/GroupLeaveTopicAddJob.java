/*
 * Uploads a new topic as a multipart POST. Every request parameter becomes a UTF-8 text part,
 * remote http or https attachments are joined into a single "fslinks" text part, and attachments
 * whose URI is an absolute path are attached as files. The token is taken out of the parameter map
 * and sent instead as the "t" header by postMultipart, which uses its own AndroidHttpClient rather
 * than the inherited connector. On a successful BaseResponse the config bus gets
 * BUS_CONFIG_LEAVE_GROUP_SYSTEM_MSG carrying the "id" captured at construction; on failure the
 * components bus gets MessageBoardAction.AddError, followed by an exception or network-exception
 * report.
 */
package com.syvivan.syvivan.component.groups.job;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.https.AndroidHttpClient;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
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

public class GroupLeaveTopicAddJob extends BaseHttpJob {

	/**
	 * A private list of the caller's attachments, so later changes to the caller's list do not
	 * alter the upload; it stays empty when null is passed.
	 */
	List<Attachment> mAttachments = new ArrayList<>();
	/**
	 * A private copy of the parameters; run() removes "token" from it and adds "fslinks", so the
	 * caller's map is left unchanged by those edits.
	 */
	private Map<String, String> mParams = new HashMap<String, String>();
	private String mUrl;
	private Context mContext;
	private String mfolderId;

	public GroupLeaveTopicAddJob(Context context, String url,
								 Map<String, String> params,
								 List<Attachment> attachments) {
		super(url, params);
		mUrl = url;
		mContext = context;
		// params must be non-null; a missing "id" leaves mfolderId null, and that null then
		// becomes the response of the success event.
		mfolderId = params.get("id");
		mParams.putAll(params);
		if (attachments != null) {
			mAttachments.addAll(attachments);
		}

		log(new StringBuilder().append("all attachments : ")
				.append(mAttachments).toString());
	}

	/*
	 * payload to indicate existing file system file attachments
	 */
	String buildFSParameters() {
		StringBuilder localStringBuilder = new StringBuilder();
		Iterator<Attachment> localIterator = this.mAttachments.iterator();
		while (localIterator.hasNext()) {
			Attachment localAttachment = localIterator.next();
			if ((!TextUtils.isEmpty(localAttachment.getId()))
					|| ((!localAttachment.getUri().startsWith("http://")) && (!localAttachment
							.getUri().startsWith("https://"))))
				continue;
			localStringBuilder.append(Uri.encode(localAttachment.getUri(),
					"://"));
			localStringBuilder.append("::");
		}

		return localStringBuilder.toString();
	}
	
	/**
	 * Collects, in list order and with duplicates kept, the URIs of attachments starting with "/"
	 * (absolute local paths); j always equals pathList.size(), so add(j, ...) simply appends.
	 */
	ArrayList<String> buildBinaryAttachmentParameters2() {
		ArrayList<String> pathList = new ArrayList<>();
		int j = 0;
		int i = 0;
		while (i < this.mAttachments.size()) {
			Attachment localAttachment = this.mAttachments.get(i);
			if ((localAttachment.getUri() != null) && (localAttachment.getUri().startsWith("/"))) {
				pathList.add(j, localAttachment.getUri());
				j++;
			}
			i++;
		}
		return pathList;
	}

	/**
	 * Same selection as buildBinaryAttachmentParameters2 but in a HashSet, which drops duplicate
	 * paths and does not keep attachment order.
	 */
	Set<String> buildBinaryAttachmentParameters() {
		Set<String> localSet = new HashSet<String>();
		Iterator<Attachment> localIterator = this.mAttachments.iterator();
		while (localIterator.hasNext()) {
			Attachment localAttachment = localIterator.next();
			if ((localAttachment.getUri() == null)
					|| (!localAttachment.getUri().startsWith("/")))
				continue;
			localSet.add(localAttachment.getUri());
		}

		return localSet;
	}

	@Override
	public void run() {
		try {
			log(new StringBuilder().append("request url\n").append(this.mUrl).toString());
			// the token is kept out of the log
			Map<String, String> loggedParams = new HashMap<String, String>(this.mParams);
			loggedParams.remove("token");
			log(new StringBuilder().append("request params\n").append(loggedParams).toString());

			// Browser-compatible mode with UTF-8 keeps non-ASCII names and values intact; a null
			// boundary lets the library generate one.
			MultipartEntity localMultipartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, null,
					Charset.forName("UTF-8"));

			Charset utf8_charset = Charset.forName("UTF-8");
			String string;

			// The token is read before removal so it is sent only as the "t" header and never as a
			// text part; when absent, string is null.
			string = this.mParams.get("token");
			if (this.mParams.containsKey("token")) {
				this.mParams.remove("token");
			}
			// fslinks is always added, as an empty string when there are no remote links.
			this.mParams.put("fslinks", buildFSParameters());
			for (Map.Entry<String, String> localEntry : this.mParams.entrySet()) {
				// An encoding failure skips only that one parameter instead of aborting the whole
				// upload.
				try {
					log(new StringBuilder().append("local string param :").append(localEntry).toString());
					StringBody localStringBody = new StringBody(localEntry
							.getValue(), "text/plain", utf8_charset);
					localMultipartEntity.addPart(localEntry.getKey(),
							localStringBody);
				} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
				}
			}
			// Each path is uploaded as many times as it appears, all under the same "attachment"
			// part name.
			for (String path : buildBinaryAttachmentParameters2()) {
				if (path.startsWith("/")) {
					localMultipartEntity.addPart(
							"attachment",
							new FileBody(new File(path)));
					log(new StringBuilder().append("local file attachment :")
							.append(path).toString());
				}
			}
			// postMultipart wraps I/O failures in RuntimeException, which the outer catch turns
			// into AddError plus a network exception.
			String result = postMultipart(localMultipartEntity, this.mUrl, string);
			log(new StringBuilder().append("Topic Addjob ").append(result).toString());
			BaseResponse res = JSONParser.parse(result, BaseResponse.class);
			if ((res != null) && (res.isOK())) {
				EventBuses.EventConfig ev = new EventBuses.EventConfig();
				ev.setConfigType(EventBuses.EventConfig.BUS_CONFIG_LEAVE_GROUP_SYSTEM_MSG);
				ev.setResponse(this.mfolderId);
				EventBuses.BUS_CONFIG.post(ev);
			} else {
				EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
				// A null parse result maps to error code 1, as in the other jobs.
				int errorCode = res == null? 1 : res.getResultCode();
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
			}

		} catch (Exception e) {
			EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
            super.postNetworkException();
		} finally {
			// The inherited connector is closed here even though this job sends its request
			// through its own client.
			getConnector().closeConnection();
		}
	}

	/**
	 * Simply post request with multipart body
	 * 
	 * @param multipart
	 *            the multipart body to post
	 * @param url
	 *            the absolute url to given API
	 * @param tokenId
	 *            the token sent in the "t" header
	 * @return the response text from the server
	 */
	String postMultipart(MultipartEntity multipart, String url, String tokenId) {
		log(new StringBuilder().append("postMultipart url : ").append(url).toString());

		AndroidHttpClient httpclient = AndroidHttpClient.newInstance("android",
				mContext, url);
		HttpPost mpost = new HttpPost(url);
		String bodyAsString = "";
		try {
			// Carries the token held back from the text parts of the body.
			mpost.addHeader("t", tokenId);
			mpost.setEntity(multipart);

			HttpResponse response = httpclient.execute(mpost,
					new BasicHttpContext());
			// Reads the whole response body into a string, using the response's charset or the
			// library default when none is declared.
			bodyAsString = EntityUtils.toString(response.getEntity());
		} catch (ClientProtocolException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// The client is closed on every path, including when execute throws.
			httpclient.close();
		}
		return bodyAsString;
	}
	
}
