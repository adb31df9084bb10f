/*
 * A request task whose sendRequest issues a GET through HttpUtils.httpGetThrowable and returns its
 * string. An HcException is left to propagate to the HttpRequestTask base.
 */
package com.prividor.edu.core.work.http;

import android.content.Context;

import com.prividor.edu.core.common.exception.HcException;
import com.prividor.edu.core.common.net.HttpUtils;

/** GET 请求的任务 */
public class HttpGetTask extends HttpRequestTask {

	public HttpGetTask(Context context, HttpResultListener listener, Class<?> dataClass, Object tag) {
		super(context, listener, dataClass, tag);
	}

	@Override
	protected String sendRequest(String url) throws HcException {
		return HttpUtils.httpGetThrowable(url);
	}
}
