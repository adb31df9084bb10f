/*
 * Runs one HTTP request on an AsyncTask and reports it to an optional listener: onPrepare on the
 * UI thread, then sending and parsing in the background, then onSuccess or onFailed followed by
 * onFinish. Subclasses supply only sendRequest, which receives the first execute argument as its
 * URL. The background step records why it failed in mErrorCode, a FAILED_OP_* value that
 * onPostExecute passes to onFailed whenever the result is null. Both completion paths then call
 * HttpClient.removeTask with this task.
 */
package com.prividor.edu.core.work.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.prividor.edu.core.common.exception.HcException;
import com.prividor.edu.core.common.net.HttpUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;

public abstract class HttpRequestTask extends AsyncTask<String, Integer, HttpResult> {

	private static final String TAG = "HttpRequestTask";
	
	public static final int FAILED_OP_SUCCESS = 0;
	public static final int FAILED_OP_CLASS_IS_NULL = 1;
	public static final int FAILED_OP_CANCELLED = 2;
	public static final int FAILED_OP_NOTFOUND = 3;
	public static final int FAILED_OP_ENETUNREACH = 4;
	public static final int FAILED_OP_TIMEOUT = 5;
	public static final int FAILED_OP_REQUEST_ERROR = 6;
	public static final int FAILED_OP_PARSE_RESULT = 7;
	
	public interface HttpResultListener {
	    public void onPrepare(Object tag);
	    public void onSuccess(Object tag,HttpResult result);
	    public void onFailed(Object tag, int type);
	    public void onFinish(Object tag);
	}
	

	private HttpResultListener mListener = null;
	private Class<?> mDataClass = null;
	private Object mTaskTag = 0;
	/**
	 * Written in doInBackground and read in onPostExecute; reset in onPreExecute so each run
	 * starts at FAILED_OP_SUCCESS.
	 */
	private int mErrorCode = FAILED_OP_SUCCESS;
	private Context mContext = null;
	
	public HttpRequestTask(Context context, HttpResultListener listener, Class<?> dataClass, Object tag) {
		mContext = context;
		mListener = listener;
		mDataClass = dataClass;
		mTaskTag = tag;
	}
	
	@Override
	protected void onPreExecute() {
		mErrorCode = FAILED_OP_SUCCESS;
		if (mListener != null) {
			mListener.onPrepare(mTaskTag);
		}
	}

	@Override
	protected HttpResult doInBackground(String... params) {
		// A missing data class is a failure only when a listener would receive the parsed result;
		// with no listener the request still runs.
		if (mDataClass == null && mListener != null) {
			mErrorCode = FAILED_OP_CLASS_IS_NULL;
			return null;
		}
		
		if (isCancelled()) {
			mErrorCode = FAILED_OP_CANCELLED;
			return null;
		}
		
		String content = null;
		try {
			content = sendRequest(params[0]);
		} catch (HcException e) {
			// Map the HcException error code to a FAILED_OP_* code
			int cause = e.getErrorCode();
			if (cause == HttpUtils.HTTP_REQUEST_ERR_NOT_FOUND) {
				mErrorCode = FAILED_OP_NOTFOUND;
			} else if (cause == HttpUtils.HTTP_REQUEST_ERR_ENET_UNREACH) {
				mErrorCode = FAILED_OP_ENETUNREACH;
			} else if (cause == HttpUtils.HTTP_REQUEST_ERR_TIME_OUT) {
				mErrorCode = FAILED_OP_TIMEOUT;
			} else {
				mErrorCode = FAILED_OP_REQUEST_ERROR;
			}
		}
		// Covers both a thrown HcException, whose code was just mapped, and a null body returned
		// without throwing, which leaves the code at FAILED_OP_SUCCESS.
		if (content == null) {
			return null;
		}
		
		if (isCancelled()) {
			mErrorCode = FAILED_OP_CANCELLED;
			return null;
		}
		HttpResult result = null;
		// The version check response is not parsed into an HttpResult
		if (!Configuration.getVersionCheckUrl().equals(params[0])) {
			if (mListener != null) {
				try {
					result = HttpClient.parseHttpResult(content, mDataClass);
				} catch (Exception e) {
					Log.w("LVTAG", "error###"+e.toString());
					String message = params[0] + "\r\n" + e.toString();
					// Parse errors are sent through HttpCommon with the URL and exception text,
					// then reported as FAILED_OP_PARSE_RESULT below.
					HttpCommon.sendLog(mContext, HttpCommon.DEBUG_LEVEL_ERROR, message);
				}
				if (result == null) {
					mErrorCode = FAILED_OP_PARSE_RESULT;
					return null;
				}
			}
		
			if (isCancelled()) {
				mErrorCode = FAILED_OP_CANCELLED;
				return null;
			}
		}
		
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected void onPostExecute(HttpResult result) {
		if (mListener != null) {
			if (result == null) {
				mListener.onFailed(mTaskTag, mErrorCode);
			} else {
				mListener.onSuccess(mTaskTag, result);
			}
			mListener.onFinish(mTaskTag);
		}
		HttpClient.removeTask(this);
	}
	
	@Override
	protected void onCancelled() {
		if (mListener != null) {
			mListener.onFailed(mTaskTag, FAILED_OP_CANCELLED);
			mListener.onFinish(mTaskTag);
		}
		HttpClient.removeTask(this);
	}
	
	protected abstract String sendRequest(String url) throws HcException;

}
