/*
 * Adds HTTP requests, file uploads and result checks to a status fragment, registering itself as
 * the callback of every request it starts. Each request reports through onPrepare, onFailed,
 * onSuccess and onFinish. An Integer tag is unboxed and sent to the protected int overloads, which
 * subclasses override to tell requests apart; any other tag gets the default handling directly. By
 * default, a loading dialog opens on prepare and closes on finish when mShowLoadingDialog is true,
 * and failures show a toast.
 */
package com.prividor.edu.core.work.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.http.HttpClient;
import com.prividor.edu.core.work.http.HttpRequestTask;

import java.util.Map;

/**
 * 与网络请求有关的Fragment，在其它Fragment的模板上添加了网络请求功能以及部分响应结果处理的默认功能
 */
public class HttpResultStatusFragment<T extends HwStatusFragment.OnFragmentStatusListener> extends HwStatusFragment<T> implements HttpRequestTask.HttpResultListener
{

	// ===========================================================
	// Fields
	// ===========================================================

	/**
	 * 是否显示进度框，默认为false，代表不显示
	 */
	protected boolean mShowLoadingDialog = false;

	// ===========================================================
	// Public methods
	// ===========================================================

	// -----------------------------------------------------------
	// 发送网络请求
	// -----------------------------------------------------------

	public HttpRequestTask sendRequest(int requestType, String url, Map<String, String> params, Class<?> cls, Object tag, String version)
	{
		// Passing this fragment as the listener routes the task's results into the callbacks
		// below, and getActivity supplies the context.
		return HttpClient.sendRequest(getActivity(), this, requestType, url, params, cls, tag, version);
	}

	public HttpRequestTask sendRequest(int requestType, String url, Map<String, String> params, Class<?> cls, String version)
	{
		return HttpClient.sendRequest(getActivity(), this, requestType, url, params, cls, version);
	}

	// -----------------------------------------------------------
	// 上传文件
	// -----------------------------------------------------------

	public HttpRequestTask uploadFiles(String url, Map<String, String> params, Map<String, Object> files, Class<?> cls, int tag, String version)
	{
		return HttpClient.uploadFiles(getActivity(), this, url, params, files, cls, tag, version);
	}

	public HttpRequestTask uploadFiles(String url, Map<String, String> params, Map<String, Object> files, Class<?> cls, String version)
	{
		return HttpClient.uploadFiles(getActivity(), this, url, params, files, cls, version);
	}

	// -----------------------------------------------------------
	// 处理响应结果
	// -----------------------------------------------------------

	/**
	 * 获取请求结果数据，同时在结果结果状态或代码为非成功时显示结果消息信息
	 * 
	 * @param result
	 *            Http请求结果
	 * @param nullError
	 *            当返回结果状态码为成功，而数据为空时需显示的异常信息
	 * @return 如果返回结果状态码为成功，则返回结果数据，否则返回null
	 */
	public <T> T getResultData(HttpResult result, String nullError)
	{
		// The method's own T is separate from the class type parameter and is inferred from the
		// variable the caller assigns to.
		return HttpClient.getResultData(getActivity(), result, nullError);
	}

	/**
	 * 判断请求结果是否成功，不成功时显示结果消息信息
	 */
	public boolean isSuccess(HttpResult result, String nullError)
	{
		return HttpClient.isSuccess(getActivity(), result, nullError);
	}

	// -----------------------------------------------------------
	// Fragment辅助处理
	// -----------------------------------------------------------

	/**
	 * 移除当前Fragment，如果当前Fragment仍存在的话
	 * 
	 * @param resId
	 *            资源id
	 */
	public void removeFragment(int resId)
	{
		// Whatever fragment currently occupies container resId is removed; commit schedules the
		// transaction rather than running it immediately.
		FragmentManager manager = getFragmentManager();

		// 先判断当前Fragment是否存在，存在的话才夹移除动作
		Fragment fragment = manager.findFragmentById(resId);

		// 如果存在，先移除，保证只显示一个Fragment
		if (fragment != null)
			manager.beginTransaction().remove(fragment).commit();
	}

	/**
	 * 移除当前Fragment，如果当前Fragment仍存在的话
	 * 
	 * @param fragment
	 *            要移除的Fragment
	 */
	public void removeFragment(Fragment fragment)
	{
		// 如果存在，先移除，保证只显示一个Fragment
		if (fragment != null)
			getFragmentManager().beginTransaction().remove(fragment).commit();
	}

	// ===========================================================
	// Override methods
	// ===========================================================

	// -----------------------------------------------------------
	// 实现HttpResultListener接口以响应网络请求相关的处理
	// -----------------------------------------------------------

	/**
	 * 调整在子类调用时需要显示进度对话框
	 */
	private void adjustShowLoading()
	{
		if (mShowLoadingDialog)
			LoadingFragment.showDialog(getFragmentManager());
	}

	/**
	 * 调整在子类调用时需要关闭进度对话框
	 */
	private void adjustCloseLoading()
	{
		if (mShowLoadingDialog)
			LoadingFragment.closeDialog();
	}

	@Override
	public void onPrepare(Object tag)
	{
		if (tag instanceof Integer)
			onPrepare(((Integer) tag).intValue());
		else
			adjustShowLoading();
	}

	/**
	 * This is the default for Integer tags; an override that skips super shows no loading dialog
	 * for that request.
	 */
	protected void onPrepare(int tag)
	{
		adjustShowLoading();
	}

	@Override
	public void onFailed(Object tag, int reason)
	{
		if (tag instanceof Integer)
			onFailed(((Integer) tag).intValue(), reason);
		else
			HttpClient.showToastMessage(getActivity(), reason);
	}

	/**
	 * This is the default failure handling: a toast whose text HttpClient picks from the reason
	 * code.
	 */
	protected void onFailed(int tag, int reason)
	{
		HttpClient.showToastMessage(getActivity(), reason);
	}

	@Override
	public void onSuccess(Object tag, HttpResult result)
	{
		// For a non-Integer tag, a successful result gets no handling here.
		if (tag instanceof Integer)
			onSuccess(((Integer) tag).intValue(), result);
	}

	/**
	 * Subclasses override this to consume results; by default a result is ignored.
	 */
	protected void onSuccess(int tag, HttpResult result)
	{
	}

	@Override
	public void onFinish(Object tag)
	{
		if (tag instanceof Integer)
			onFinish(((Integer) tag).intValue());
		else
			adjustCloseLoading();
	}

	/**
	 * An override must still call super whenever onPrepare showed the dialog, or the loading
	 * dialog stays open.
	 */
	protected void onFinish(int tag)
	{
		adjustCloseLoading();
	}

}
