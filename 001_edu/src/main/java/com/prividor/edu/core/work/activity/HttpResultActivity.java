/*
 * Base activity that sends HTTP requests and uploads through HttpClient, acting as both the
 * context and the result listener, and turns the listener's Object-tag callbacks into int-tag
 * hooks for subclasses. Each callback checks whether the tag is an Integer. If it is, the
 * protected int overload runs, and a subclass overrides it to change the default behaviour; if
 * not, the default behaviour runs directly. When mShowLoadingDialog is set, onPrepare shows a
 * loading dialog and onFinish closes it. A subclass that overrides onPrepare(int) or onFinish(int)
 * must call super to keep that pair balanced.
 */
package com.prividor.edu.core.work.activity;

import android.content.Context;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.http.HttpClient;
import com.prividor.edu.core.work.http.HttpRequestTask;

import java.util.Map;

public class HttpResultActivity extends HwActivity implements HttpRequestTask.HttpResultListener {
	
    public static final int QUERY_TYPE_NEWEST = 1;
    public static final int QUERY_TYPE_MORE = 2;
    /**
     * Passing one of these int constants as taskTag autoboxes it to Integer, which routes the
     * callbacks to the int overloads.
     */
    public static final int TASK_TAG_LIST_NEWEST = 101;
    public static final int TASK_TAG_LIST_MORE = 102;
    
    /**
     * Read separately at prepare and at finish. Turning it off while a request is running leaves
     * an open dialog unclosed, and turning it on mid-request closes a dialog that was never shown.
     */
    protected boolean mShowLoadingDialog = false;

    public HttpRequestTask sendRequest(int method, String functionName, Map<String, String> parameterMap,
                                                     Class<?> resultType, Object taskTag, String version) {
        // The activity is passed twice: once as the context and once as the HttpResultListener
        // that receives the callbacks below.
        return HttpClient.sendRequest(this, this, method, functionName, parameterMap, resultType, taskTag, version);
    }

    public HttpRequestTask sendRequest(int method, String functionName, Map<String, String> parameterMap,
    		Class<?> resultType, String version) {
        return HttpClient.sendRequest(this, this, method, functionName, parameterMap, resultType, version);
    }
    
    public HttpRequestTask uploadFiles(String functionName, Map<String, String> parameterMap,
            Map<String, Object> uploadFilesMap, Class<?> resultType, Object taskTag, String version) {
        return HttpClient.uploadFiles(this, this, functionName, parameterMap, uploadFilesMap, resultType, taskTag, version);
    }
    
    public HttpRequestTask uploadFiles(String functionName, Map<String, String> parameterMap,
            Map<String, Object> uploadFilesMap, Class<?> resultType, String version) {
        return HttpClient.uploadFiles(this, this, functionName, parameterMap, uploadFilesMap, resultType, version);
    }

    public boolean isSuccess(HttpResult result, String nullHintMessage) {
        return HttpClient.isSuccess(this, result, nullHintMessage);
    }

    public <T> T getResultData(HttpResult result, String nullHintMessage) {
        return HttpClient.getResultData(this, result, nullHintMessage);
    }

    /**
     * Lets the caller supply a context other than this activity.
     */
    public <T> T getResultData(Context context, HttpResult result, String nullHintMessage) {
        return HttpClient.getResultData(context, result, nullHintMessage);
    }

    private void adjustShowLoading() {
        if (mShowLoadingDialog) {
            LoadingFragment.showDialog(getSupportFragmentManager());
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
            // A non-Integer tag still gets HttpClient's toast for the response code.
            HttpClient.showToastMessage(this, responseCode);
        }
    }

    protected void onFailed(int tag, int responseCode) {
        HttpClient.showToastMessage(this, responseCode);
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        if (tag instanceof Integer) {
            // A success with a non-Integer tag is dropped; no default handling runs for it.
            onSuccess(((Integer) tag).intValue(), result);
        }
    }

    /**
     * Empty by default; subclasses read the result here.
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
