/*
 * Runs WebDAV requests through Apache Commons HttpClient and the Jackrabbit method classes. Each
 * call encodes its path with URIUtil.encodePathQuery as UTF-8, builds a fresh client through
 * getHttpClient for that URL's scheme, and offers the stored credentials for any auth scope. It
 * then copies every cookie map entry onto the request as a header, executes the request and
 * records the HTTP status in a result object. The cookie map and the credentials are the state
 * shared between calls, so a change made through the cookie methods affects every later request.
 * The collection variants of delete and move loop over the single-path versions and gather one
 * boolean per path.
 */
package com.syvivan.syvivan.component.filestorage.webdav;

import android.net.Uri;
import android.text.TextUtils;

import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.component.filestorage.model.DAVFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.jackrabbit.webdav.MultiStatus;
import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.client.methods.DeleteMethod;
import org.apache.jackrabbit.webdav.client.methods.MkColMethod;
import org.apache.jackrabbit.webdav.client.methods.MoveMethod;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.client.methods.PutMethod;
import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertySet;

/**
 * Several major operations in WebDAV protocol as following: <br>
 * &nbsp;&nbsp;&nbsp;&#x25cf;&nbsp;COPY&nbsp;-&nbsp;copy<br>
 * &nbsp;&nbsp;&nbsp;&#x25cf;&nbsp;MOVE&nbsp;-&nbsp;move <br>
 * &nbsp;&nbsp;&nbsp;&#x25cf;&nbsp;DELETE&nbsp;-&nbsp;delete <br>
 * &nbsp;&nbsp;&nbsp;&#x25cf;&nbsp;MKCOL&nbsp;-&nbsp;create folder <br>
 * 
 * this class is the implementation of {@link IWebDAVOperation} interface which will support for WebDAV.<br>
 * organized all methods below:<br>
 * &nbsp;&nbsp;&nbsp;&#x25cf;&nbsp;{@link #create(String)} - create folder{@link org.apache.jackrabbit.webdav.client.methods.MkColMethod}<br>
 * &nbsp;&nbsp;&nbsp;&#x25cf;&nbsp;{@link #delete(String)} - delete{@link org.apache.jackrabbit.webdav.client.methods.DeleteMethod}<br>
 * &nbsp;&nbsp;&nbsp;&#x25cf;&nbsp;{@link #move(java.util.Collection, String)} - move{@link org.apache.jackrabbit.webdav.client.methods.MoveMethod}<br>
 * &nbsp;&nbsp;&nbsp;&#x25cf;&nbsp;{@link #list(String)} - list{@link org.apache.jackrabbit.webdav.client.methods.PropFindMethod}<br>
 * &nbsp;&nbsp;&nbsp;&#x25cf;&nbsp;{@link #upload(String, String)} - upload{@link org.apache.jackrabbit.webdav.client.methods.PutMethod}<br>
 * &nbsp;&nbsp;&nbsp;&#x25cf;&nbsp;{@link #get(String)} - get file's inputsteam{@link org.apache.commons.httpclient.methods.GetMethod}<br>
 * 
 *
 * @see IWebDAVOperation
 */
@SuppressWarnings("deprecation")
public class WebDAVOperation implements IWebDAVOperation {
	/**
	 * Set on each client's state with AuthScope.ANY, so the same username and password are offered
	 * to whatever host and realm sends a challenge.
	 */
	private UsernamePasswordCredentials mCreds;
	/**
	 * Each entry is sent as a request header named by its key; it is not folded into a single
	 * Cookie header.
	 */
	private Map<String, String> mCookie = new HashMap<>();

	/**
	 * create a instance of {@link WebDAVOperation}<br>
	 * 
	 * @param cookie
	 *            cookies map
	 * @param credentials
	 *            credentials used for every request
	 */
	public WebDAVOperation(Map<String, String> cookie, UsernamePasswordCredentials credentials) {
		// Copies the given entries rather than keeping the caller's map, so later changes to that
		// map are not seen here.
		mCookie.putAll(cookie);
		this.mCreds = credentials;
	}

	public void clearCookie(){
		mCookie.clear();
	}

	public void addCookie(String key, String value) {
		mCookie.put(key, value);;
	}

	public void addAllCookies(Map<String, String> cookie){
		mCookie.putAll(cookie);
	}

	public String getCookie(String key) {
		return mCookie.get(key);
	}

	/**
	 * Returns the live internal map, so a caller that modifies it changes the headers of all later
	 * requests.
	 */
	public Map<String, String> getAllCookies() {
		return mCookie;
	}

	@Override
	public WebDAVBoolResult create(String folderPath) {
		WebDAVBoolResult result = new WebDAVBoolResult();
		// A null or empty path returns a result with no entries and status 0, and no request is
		// sent.
		if (TextUtils.isEmpty(folderPath))
			return result;
		HttpClient http_client = this.getHttpClient(folderPath);
		http_client.getState().setCredentials(AuthScope.ANY, mCreds);

		String newFolderPath;
		try {
			// Percent-encodes characters such as spaces as UTF-8 while keeping '/' and any query;
			// if encoding fails, the still-empty result is returned.
			newFolderPath = URIUtil.encodePathQuery(folderPath, "UTF-8");
		} catch (URIException e) {
			this.log(e.getMessage());
			return result;
		}
		final MkColMethod mkcol_method = new MkColMethod(newFolderPath);
		try {
			 for (Map.Entry<String, String> entry : mCookie.entrySet()) {
				 mkcol_method.addRequestHeader(entry.getKey(), entry.getValue());
			 }
			result.setStatusCode(http_client.executeMethod(mkcol_method));
			// MKCOL answers 201 Created on success, so any other status, such as 405 for an
			// existing folder, records false and makes isOK report failure.
			result.putResult(result.getStatusCode() == 201);
		} catch (IOException e) {
			// On a network error no boolean is added and the status stays 0.
			this.log(e.getMessage());
		} finally {
			// Releases the connection whether the request succeeded or threw.
			mkcol_method.releaseConnection();
		}

		return result;
	}

	@Override
	public WebDAVBoolResult delete(String fullPath) {
		WebDAVBoolResult result = new WebDAVBoolResult();
		if (TextUtils.isEmpty(fullPath))
			return result;
		HttpClient http_client = this.getHttpClient(fullPath);
		http_client.getState().setCredentials(AuthScope.ANY, mCreds);

		String fullPathEncode;
		try {
			fullPathEncode = URIUtil.encodePathQuery(fullPath, "UTF-8");
		} catch (URIException e) {
			this.log(e.getMessage());
			return result;
		}

		final DeleteMethod delete_method = new DeleteMethod(fullPathEncode);
		try {

			for (Map.Entry<String, String> entry : mCookie.entrySet()) {
				delete_method.addRequestHeader(entry.getKey(), entry.getValue());
			}

			// Only the status code is recorded; the boolean list stays empty.
			result.setStatusCode(http_client.executeMethod(delete_method));
		} catch (IOException e) {
			this.log(e.getMessage());
		} finally {
			delete_method.releaseConnection();
		}

		return result;
	}

	/**
	 * multiple delete
	 * 
	 * @param fullPathCollect
	 *            targets' absolute path
	 * @return operation result
	 */
	public WebDAVBoolResult delete(Collection<String> fullPathCollect) {
		WebDAVBoolResult deleteResult = new WebDAVBoolResult();
		// Tags the aggregate as a DELETE, although its isOK is still decided by the boolean list.
		deleteResult.setActionType(WebDavActionType.DELETE);
		for (String st : fullPathCollect) {
			// Adds one boolean per input path, in iteration order, taken from each single delete's
			// isOK.
			deleteResult.putResult(this.delete(st).isOK());
		}
		return deleteResult;
	}

	/**
	 * moves every given path into the target directory, keeping its last path segment
	 */
	public WebDAVBoolResult move(Collection<String> fullPathCollect, String toDirectory) {
		WebDAVBoolResult moveResult = new WebDAVBoolResult();

		Uri targetPathUri = Uri.parse(toDirectory);
		for (String absolutePath : fullPathCollect) {
			String fileName = Uri.parse(absolutePath).getLastPathSegment();
			Uri targetFileUri = Uri.withAppendedPath(targetPathUri, fileName);
			moveResult.putResult(this.move(absolutePath, targetFileUri.toString()).isOK());
		}

		return moveResult;
	}

	@Override
	public WebDAVBoolResult move(String fromPath, String toPath) {
		WebDAVBoolResult result = new WebDAVBoolResult();
		if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath))
			return result;
		// The client is chosen from the source URL's scheme; the destination's scheme is not
		// consulted.
		final HttpClient client = this.getHttpClient(fromPath);
		client.getState().setCredentials(AuthScope.ANY, mCreds);
		String fullPathEncode, fullTargetPathEncode;
		try {
			fullPathEncode = URIUtil.encodePathQuery(fromPath, "UTF-8");
			fullTargetPathEncode = URIUtil.encodePathQuery(toPath, "UTF-8");
		} catch (URIException e) {
			this.log(e.getMessage());
			return result;
		}

		// The false flag sends "Overwrite: F", so the server refuses to replace an existing
		// target, usually with 412.
		MoveMethod moveMethod = new MoveMethod(fullPathEncode, fullTargetPathEncode, false);
		try {
			for (Map.Entry<String, String> entry : mCookie.entrySet()) {
				moveMethod.addRequestHeader(entry.getKey(), entry.getValue());
			}
			int status = client.executeMethod(moveMethod);
			// Only the status is stored; the boolean list is left empty.
			result.setStatusCode(status);
			this.log("move status :" + status);
		} catch (IOException e) {
			this.log(e.getMessage());
		} finally {
			moveMethod.releaseConnection();
		}
		return result;
	}

	@Override
	public WebDAVStringResult list(String folderPath) {
		this.log("path :" + folderPath);
		WebDAVStringResult result = new WebDAVStringResult();
		if (TextUtils.isEmpty(folderPath)) {
			return result;
		}
		String fullPathEncode;
		try {
			fullPathEncode = URIUtil.encodePathQuery(folderPath, "UTF-8");
		} catch (URIException e) {
			e.printStackTrace();
			return result;
		}

		try {
			// PROPFIND with all properties at Depth 1 returns the direct children together with
			// the folder itself, so the folder is usually one of the listed entries.
			PropFindMethod method = new PropFindMethod(fullPathEncode, DavConstants.PROPFIND_ALL_PROP, DavConstants.DEPTH_1);

			for (Map.Entry<String, String> entry : mCookie.entrySet()) {
				this.log("cookie :" + entry.getKey());
				method.addRequestHeader(entry.getKey(), entry.getValue());
			}

			// The client is picked from the encoded path; encoding leaves the scheme unchanged, so
			// the choice matches the raw path.
			HttpClient http_client = this.getHttpClient(fullPathEncode);
			http_client.getState().setCredentials(AuthScope.ANY, mCreds);
			String href = null;
			int code = http_client.executeMethod(method);
			result.setStatusCode(code);
			// 207 Multi-Status
			if (207 != code) {
				return result;
			}
			final MultiStatus multiStatus = method.getResponseBodyAsMultiStatus();
			if (multiStatus == null) {
				return result;
			}

			final MultiStatusResponse[] resps = multiStatus.getResponses();
			if (resps == null) {
				return result;
			}

			DavProperty<String> davProperty = null;
			this.log("size of files :" + resps.length);
			Uri globalUri = Uri.parse(folderPath);
			globalUri = Uri.parse(
					String.format("%s://%s", globalUri.getScheme(), globalUri.getAuthority()));

			for (MultiStatusResponse resp : resps) {
				if (resp == null) {
					continue;
				}
				this.log("=>" + resp.getHref());
				// The server sends hrefs percent-encoded; they are decoded before use.
				href = URIUtil.decode(resp.getHref(), "UTF-8");
				// Only properties returned with status 200 are read.
				DavPropertySet properties = resp.getProperties(200);
				davProperty = (DavProperty<String>) properties.get(DavConstants.PROPERTY_GETCONTENTLENGTH);
				// folders end with "/" and have no content length
				long filelength = href.endsWith("/") || davProperty == null ? -1 : Long.valueOf(davProperty.getValue());
				DAVFile davResource = new DAVFile();
				// an href starting with "/" is resolved against the scheme and
				// authority of the listed folder
				if (href.startsWith("/")) {
					davResource.setPath(
							globalUri.buildUpon().appendEncodedPath(href.substring(1)).build().toString());
				} else {
					davResource.setPath(href);
				}
				// For a folder href ending in '/', this still yields the folder's name; when no
				// segment is found, the fallback uses the text after the last '/'.
				String filename = Uri.parse(href).getLastPathSegment();
				if (filename == null) {
                    filename = Uri.decode(href.substring(href.lastIndexOf("/")+1));
				}
				davResource.setFilename(filename);
				davResource.setFileSize(filelength);

				result.putResult(davResource);
			}
		} catch (IOException e) {
			// IO and DAV parse errors keep any entries already added, and the status stays set if
			// the request completed.
			e.printStackTrace();
		} catch (DavException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public InputStream get(String fullPathName) {
		String fullPathEncode;
		try {
			fullPathEncode = URIUtil.encodePathQuery(fullPathName, "UTF-8");
		} catch (URIException e) {
			e.printStackTrace();
			return null;
		}

		// Connect to the resource with a GET request.
		GetMethod method = new GetMethod(fullPathEncode);

		for (Map.Entry<String, String> entry : mCookie.entrySet()) {
			method.addRequestHeader(entry.getKey(), entry.getValue());
		}

		HttpClient http_client = this.getHttpClient(fullPathEncode);
		http_client.getState().setCredentials(AuthScope.ANY, mCreds);
		try {
			// The status code is only logged, so an error response body is returned the same way
			// as file content.
			http_client.executeMethod(method);
			log(String.format("status code = %d, content length = %d", method.getStatusCode(),
					method.getResponseContentLength()));
			// The connection is not released here because the caller reads the body from this
			// stream.
			return method.getResponseBodyAsStream();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Null means that encoding or the request failed.
		return null;
	}

	HttpClient getHttpClient(String url) {
		Uri uri;
		final String scheme;
		final int port;
		uri = Uri.parse(url);
		if (uri == null) {
			uri = Uri.EMPTY;
		}
		// Only "http" gets a plain client; every other scheme is treated as HTTPS.
		scheme = uri.getScheme().toLowerCase();
		port = uri.getPort();
		if ("http".equals(scheme)) {
			return new HttpClient();
		} else {
			int https_port = port;
			// A URL without an explicit port gets 443.
			if (https_port < 0) {
				https_port = 443;
			}
			HttpClient httpClient = new HttpClient();
			Protocol https = new Protocol("https", new SSLProtocolSocketFactory(),
					https_port);

			// Registration is static in HttpClient, so this port replaces the default HTTPS port
			// for every client created afterwards, including clients for other URLs.
			Protocol.registerProtocol("https", https);

			return httpClient;
		}
	}

	public void log(Object msg) {
		// Every message is logged at error level and wrapped in asterisks; null prints ":(".
		LoggingUtils.error(getClass().getName(), String.format("*** %s ***", msg != null ? msg.toString() : ":("));
	}

	@Override
	public PutMethod toUpload(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		String pathEncode;
		try {
			pathEncode = URIUtil.encodePathQuery(path, "UTF-8");
		} catch (URIException e) {
			this.log(e.getMessage());
			return null;
		}
		PutMethod put = new PutMethod(pathEncode);
		for (Map.Entry<String, String> entry : mCookie.entrySet()) {
			put.addRequestHeader(entry.getKey(), entry.getValue());
		}
		return put;
	}

	@Override
	public WebDAVResult upload(String localFilePath, String toDirectory) {
		this.log("upload file : " + localFilePath + " to directory : " + toDirectory);
		WebDAVResult result = new WebDAVResult();
		result.setActionType(WebDavActionType.UPLOAD);
		if (localFilePath == null || localFilePath.length() == 0 || toDirectory == null
				|| toDirectory.length() == 0) {
			return result;
		}
		final HttpClient http_client = this.getHttpClient(toDirectory);
		http_client.getState().setCredentials(AuthScope.ANY, mCreds);
		// Takes the text after the last '/', so "/sdcard/pics/a.jpg" gives "a.jpg"; a path with no
		// '/' is used whole because lastIndexOf returns -1.
		final String filename = localFilePath.substring(localFilePath.lastIndexOf(((int) '/')) + 1);

		String remoteFileEncode;
		try {
			remoteFileEncode = URIUtil.encodePathQuery(toDirectory + filename, "UTF-8");
		} catch (URIException e) {
			this.log(e.getMessage());
			// A failed encoding is reported as status 407.
			result.setStatusCode(407);
			return result;
		}
		PutMethod put = new PutMethod(remoteFileEncode);
		FileInputStream fis = null;

		try {
			for (Map.Entry<String, String> entry : mCookie.entrySet()) {
				put.addRequestHeader(entry.getKey(), entry.getValue());
			}
			fis = new FileInputStream(localFilePath);
			// Without a declared length, HttpClient reads the whole stream into memory to compute
			// Content-Length.
			InputStreamRequestEntity isre = new InputStreamRequestEntity(fis);
			put.setRequestEntity(isre);
			// For an UPLOAD, isOK counts only 201 as success.
			int status = http_client.executeMethod(put);
			result.setStatusCode(status);
			this.log("upload status :" + status);
			this.log("upload resp :" + put.getResponseBodyAsString());

		} catch (IOException e) {
			this.log("413 error " + e.getMessage());
			// Any IO failure, including a missing local file, is recorded as status 413.
			result.setStatusCode(413);
		} finally {
			// On every path the connection is released first and the local file is closed after
			// it.
			put.releaseConnection();
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					this.log(e.getMessage());
				}
			}
		}

		return result;
	}

	public WebDAVStringResult search(String repository, String conditions) {
		// searching is not supported: an empty result, which isOK never counts as OK
		return new WebDAVStringResult();
	}

}
