/*
 * Sends a form POST for an HttpRequestTask, switching to a multipart file upload when a non-empty
 * file map is given; both paths go through HttpUtils and return the response body, or throw
 * HcException for the base task to map into a failure code.
 */
package com.prividor.edu.core.work.http;

import android.content.Context;

import com.prividor.edu.core.common.exception.HcException;
import com.prividor.edu.core.common.net.HttpUtils;

import java.util.Map;

public class HttpPostTask extends HttpRequestTask {

	private static final String TAG = "HttpPostTask";
	
	private Map<String, String> mParams = null;
	private Map<String, Object> mFiles = null;
	
	public HttpPostTask(Context context, HttpResultListener listener, Class<?> dataClass, Map<String, String> params, Object tag) {
		this(context, listener, dataClass, params, null, tag);
	}
	
	public HttpPostTask(Context context, HttpResultListener listener, Class<?> dataClass, Map<String, String> params, Map<String, Object> files, Object tag) {
		super(context, listener, dataClass, tag);
		mParams = params;
		mFiles = files;
	}

	@Override
	protected String sendRequest(String url) throws HcException {
		// A null or empty file map means plain form fields only; the five-argument constructor
		// passes null here.
		if (mFiles != null && mFiles.size() > 0) {
			return HttpUtils.uploadFilesThrowable(url, mParams, mFiles);
		} else {
			return HttpUtils.httpPostByFormThrowable(url, mParams);
		}
	}
}
