/*
 * Sends requests through HttpClient and passes this fragment as the result listener. Every
 * callback with an Integer tag goes to its int overload, whose default behaves like the
 * non-Integer path. A subclass that overrides onPrepare(int) or onFinish(int) without calling
 * super therefore loses the loading dialog for those tags. onSuccess with a non-Integer tag does
 * nothing.
 */
package com.prividor.edu.core.work.fragment;

import android.content.Context;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.http.HttpClient;
import com.prividor.edu.core.work.http.HttpRequestTask;

import java.util.Map;

/**
 * Fragment counterpart of HttpResultActivity: routes HttpRequestTask callbacks, unboxing an
 * Integer tag to the protected int overloads that subclasses override. Any other tag gets the
 * default loading-dialog and toast handling here.
 */
public class HttpResultFragment extends HwFragment implements HttpRequestTask.HttpResultListener {

    /**
     * When true, a loading dialog is shown in onPrepare and closed in onFinish.
     */
    protected boolean mShowLoadingDialog = false;

    public HttpRequestTask sendRequest(int method, String functionName, Map<String, String> parameterMap,
            Class<?> resultType, Object taskTag, String version) {
        // The activity is read at call time, and it is null while the fragment is not attached.
        return HttpClient.sendRequest(getActivity(), this, method, functionName, parameterMap, resultType, taskTag, version);
    }

    public HttpRequestTask sendRequest(int method, String functionName, Map<String, String> parameterMap,
            Class<?> resultType, String version) {
        return HttpClient.sendRequest(getActivity(), this, method, functionName, parameterMap, resultType, version);
    }

    public boolean isSuccess(HttpResult result, String nullHintMessage) {
        return HttpClient.isSuccess(getActivity(), result, nullHintMessage);
    }

    public <T> T getResultData(HttpResult result, String nullHintMessage) {
        return HttpClient.getResultData(getActivity(), result, nullHintMessage);
    }

    public <T> T getResultData(Context context, HttpResult result, String nullHintMessage) {
        return HttpClient.getResultData(context, result, nullHintMessage);
    }

    private void adjustShowLoading() {
        if (mShowLoadingDialog) {
            // The dialog is placed in the fragment manager of this fragment's host, not in the
            // child fragment manager.
            LoadingFragment.showDialog(getFragmentManager());
        }
    }

    private void adjustCloseLoading() {
        if (mShowLoadingDialog) {
            LoadingFragment.closeDialog();
        }
    }

    @Override
    public void onPrepare(Object tag) {
        if (tag instanceof Integer) {
            // Example: a task sent with taskTag 3 (autoboxed to Integer) reaches onPrepare(3). A
            // String tag or a null tag fails instanceof and stays on the default path.
            onPrepare(((Integer) tag).intValue());
        } else {
            adjustShowLoading();
        }
    }

    protected void onPrepare(int tag) {
        adjustShowLoading();
    }

    @Override
    public void onFailed(Object tag, int responseCode) {
        if (tag instanceof Integer) {
            onFailed(((Integer) tag).intValue(), responseCode);
        } else {
            // A failure without an Integer tag only shows the toast chosen by HttpClient for
            // responseCode.
            HttpClient.showToastMessage(getActivity(), responseCode);
        }
    }

    protected void onFailed(int tag, int responseCode) {
        HttpClient.showToastMessage(getActivity(), responseCode);
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        if (tag instanceof Integer) {
            onSuccess(((Integer) tag).intValue(), result);
        }
    }

    /**
     * The default is empty. Subclasses handle results here, for example by checking them with
     * isSuccess and reading them with getResultData.
     */
    protected void onSuccess(int tag, HttpResult result) {
    }

    @Override
    public void onFinish(Object tag) {
        if (tag instanceof Integer) {
            onFinish(((Integer) tag).intValue());
        } else {
            adjustCloseLoading();
        }
    }

    protected void onFinish(int tag) {
        adjustCloseLoading();
    }
}
