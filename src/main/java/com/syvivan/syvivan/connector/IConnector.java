package com.syvivan.syvivan.connector;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Network access by URL and HTTP method name, returning the response body as a stream. Call
 * closeConnection when done with it.
 */
public interface IConnector {
	/**
	 * 连接网络
	 * 
	 * @param url
	 *            网络连接链接
	 * @param params
	 *            网络请求参数
	 * @param method
	 *            网络请求方式
	 * @return 返回一个输入流 每次操作返回值都不一样
	 * @throws java.io.IOException
	 */
	public InputStream connect(final String url,
                               final Map<String, String> params, final String method)
            throws IOException;

	/**
	 * 连接网络
	 * 
	 * @param url
	 *            网络连接链接
	 * @param method
	 *            网络请求方式
	 * @return 返回一个输入流 每次操作返回值都不一样
	 * @throws java.io.IOException
	 */
	public InputStream connect(final String url, final String method)
            throws IOException;

	/**
	 * Releases what the last connection holds.
	 */
	public void closeConnection();
	
}
