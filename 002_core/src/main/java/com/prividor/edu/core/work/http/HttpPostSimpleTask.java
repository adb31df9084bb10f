/*
 * An AsyncTask that posts form-encoded parameters to the first URL given to execute and yields an
 * integer code. At least one URL must be passed, since urls[0] is read.
 */
package com.prividor.edu.core.work.http;

import android.content.Context;
import android.os.AsyncTask;

import com.prividor.edu.core.common.exception.HcException;
import com.prividor.edu.core.common.net.HttpUtils;

import java.util.Map;

/** 不需要返回结果的 POST 请求 */
public class HttpPostSimpleTask extends AsyncTask<String, Integer, Integer> {

	private Map<String, String> mParams = null;

	public HttpPostSimpleTask(Context context, Map<String, String> params) {
		mParams = params;
	}

	@Override
	protected Integer doInBackground(String... urls) {
		try {
			return HttpUtils.httpPostWithoutResponse(urls[0], mParams, HttpUtils.HTTP_CONTENTTYPE_APPFORM);
		} catch (HcException e) {
			// A failure becomes the exception's error code instead of ending the task with an
			// error.
			return e.getErrorCode();
		}
	}
}
