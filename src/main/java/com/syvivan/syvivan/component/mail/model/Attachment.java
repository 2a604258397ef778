/*
 * Mutable model of a mail or topic attachment: server ids, name, size, content and thumbnail
 * paths, flags, playback state and an optional stream or inline body. Most accessors are plain. A
 * few derive values: getUri falls back to the raw contentId, getContentId and getThumbId
 * percent-encode the last path segment, getName falls back to the decoded last segment of
 * contentId, and getApplicationComponent defaults to Non.
 */
package com.syvivan.syvivan.component.mail.model;

import android.net.Uri;

import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.util.StringUtils;

import java.io.InputStream;

public class Attachment {
	private String id;
	private String fid;
	private String mailId;
	private String name;
	private Long size;
	private String contentId;
	private String thumbId;
	private boolean inline;
	private boolean isFromLocalFile; // 标示是否来自客户端本地
	/**
	 * Held as given; nothing in this class opens or closes it.
	 */
	InputStream inputstream = null;
	private String inlinebody = null;
	/**
	 * This field's name hides the android.net.Uri type in expressions, so the path methods below
	 * call android.net.Uri by its full name.
	 */
	private String Uri;
	private Uri pdfUri;
	/**
	 * Free-form playback state that starts as "stop".
	 */
	private String isPlaying = "stop";
	private boolean uploadChk;
	private boolean video;
	private boolean topic;
	private ApplicationComponent applicationComponent;

	public Attachment() {
	
	}


	/**
	 * Sets only the id, name, size and thumbnail fields; the others keep their defaults.
	 */
	public Attachment(String fid, String name, Long size,String thumbId) {
		this.fid = fid;
		this.name = name;
		this.size = size;
		this.thumbId = thumbId;
	}

	public InputStream getInputstream() {
		return inputstream;
	}

	public void setInputstream(InputStream inputstream) {
		this.inputstream = inputstream;
	}

  public String getInlinebody() {
    return inlinebody;
  } 
   public void setInlinebody(String inlinebody) {
    this.inlinebody = inlinebody;
  }
    public void setUri(String uri) {
        Uri = uri;
    }

    public Uri getPdfUri() {
        return pdfUri;
    }

    public void setPdfUri(Uri pdfUri) {
        this.pdfUri = pdfUri;
    }

    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setThumbId(String thumbId) { this.thumbId = thumbId; }

	public boolean isInline() {
		return inline;
	}

	public void setInline(boolean inline) {
		this.inline = inline;
	}

  public boolean isFromLocalFile() {
    return isFromLocalFile;
  }

  public void setFromLocalFile(boolean isFromLocalFile) {
    this.isFromLocalFile = isFromLocalFile;
  }

	public String getIsPlaying() {
		return isPlaying;
	}

	public void setIsPlaying(String isPlaying) {
		this.isPlaying = isPlaying;
	}

  public boolean isUploadChk() {
		return uploadChk;
	}

	public void setUploadChk(boolean uploadChk) {
		this.uploadChk = uploadChk;
	}

	public void setApplicationComponent(ApplicationComponent applicationComponent) {
		this.applicationComponent = applicationComponent;
	}

	public boolean isVideo() {
		return video;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}

	public boolean isTopic() {
		return topic;
	}

	public void setTopic(boolean topic) {
		this.topic = topic;
	}

	public ApplicationComponent getApplicationComponent() {
		// Callers never get null: an unset component reads as ApplicationComponent.Non.
		if (applicationComponent == null) {
			return ApplicationComponent.Non;
		}
		return applicationComponent;
	}

	public String getUri() {
		// The fallback is the raw contentId, not the encoded form that getContentId returns.
		return StringUtils.isEmpty(Uri) ? contentId : Uri;
	}

	public String getThumbId() {
		// Null or empty gives "". Only the last segment is encoded: "a/b c.jpg" becomes "a/" +
		// "b%20c.jpg". With no '/', lastIndexOf gives -1 and the +1 makes it 0, so the whole
		// string is encoded.
		if (StringUtils.isEmpty(thumbId)) return "";
		String last = thumbId.substring(thumbId.lastIndexOf('/') + 1);
		String encode = android.net.Uri.encode(last);
		String path = thumbId.substring(0, thumbId.lastIndexOf('/') + 1) + encode;
		return path;
	}

	public String getContentId() {
		// Same scheme as getThumbId: "" when empty, otherwise only the part after the last '/' is
		// percent-encoded.
		if (StringUtils.isEmpty(contentId)) return "";
		String last = contentId.substring(contentId.lastIndexOf('/') + 1);
		String encode = android.net.Uri.encode(last);
		String path = contentId.substring(0, contentId.lastIndexOf('/') + 1) + encode;
		return path;
	}

	public String getName() {
		// With no name, the name comes from contentId: "files/my%20doc.pdf" gives "my doc.pdf". A
		// null contentId throws inside the try and yields "".
		if (StringUtils.isEmpty(name)) {
			String last = "";
			try {
				last = contentId.substring(contentId.lastIndexOf('/') + 1);
				last = android.net.Uri.decode(last);
			} catch (Exception e) {
				e.printStackTrace();
				last = "";
			}
			return last;
		}
		return name;
	}

	@Override
	public String toString() {
		// Built from the getters, so it shows the derived values (encoded paths, fallback name and
		// URI, default component), not the raw fields.
		return "Attachment(" +
				"id=" + getId() +
				", fid=" + getFid() +
				", mailId=" + getMailId() +
				", name=" + getName() +
				", size=" + getSize() +
				", contentId=" + getContentId() +
				", thumbId=" + getThumbId() +
				", inline=" + isInline() +
				", inputstream=" + getInputstream() +
				", inlinebody=" + getInlinebody() +
				", Uri=" + getUri() +
				", pdfUri=" + getPdfUri() +
				", isFromLocalFile=" + isFromLocalFile() +
				", isPlaying=" + getIsPlaying() +
				", uploadChk=" + isUploadChk() +
				", applicationComponent=" + getApplicationComponent() +
				", video=" + isVideo() +
				", topic=" + isTopic() +
				')';
	}
}
