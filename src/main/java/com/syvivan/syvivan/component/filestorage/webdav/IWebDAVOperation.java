package com.syvivan.syvivan.component.filestorage.webdav;

import java.io.InputStream;

import org.apache.jackrabbit.webdav.client.methods.PutMethod;

/**
 * Paths are full URLs with a scheme; the implementation picks plain http or https from that
 * scheme.
 */
public interface IWebDAVOperation {
	/**
	 * <b>create folder in webdav</b>
	 * 
	 * @param folderPath
	 *            create folder in webdav
	 * @return WebDAVBoolResult
	 */
	WebDAVBoolResult create(String folderPath);

	/**
	 * <b>delete file or folder</b>
	 * 
	 * @param path
	 *            path
	 * @return WebDAVBoolResult
	 */
	WebDAVBoolResult delete(String path);

	/**
	 * move a file or folder
	 *
	 * @param fromPath
	 *            source path
	 * @param toDirectory
	 *            target path
	 * @return WebDAVBoolResult
	 */
	WebDAVBoolResult move(String fromPath, String toDirectory);

	/**
	 * list the files & folders in specified directory
	 * 
	 * @param directory
	 *            directory
	 * @return WebDAVStringResult
	 */
	WebDAVStringResult list(String directory);

	/**
	 * search files in spcified directory
	 *
	 * @param path      path
	 * @param conditions  query conditions
	 * @return WebDAVStringResult
	 */
	WebDAVStringResult search(String path, String conditions);

	/**
	 * get specific file input stream
	 * 
	 * @param fullPathName
	 *            absolute file name
	 * @return input stream of the file
	 */
	InputStream get(String fullPathName);

	/**
	 * <b>upload file to DAVS</b>
	 * 
	 * @param localFile     local file
	 * @param remotePath remote path
	 * @return WebDAVResult
	 */
	WebDAVResult upload(String localFile, String remotePath);

	/**
	 * Builds a PUT with the stored headers but does not execute it; the caller sets the body and
	 * runs it. Returns null for an empty path.
	 */
	PutMethod toUpload(String path);
}
