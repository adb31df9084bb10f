/*
 * ArrayAdapter subclass that keeps the row layout id, so subclasses can reuse or inflate row views
 * with one call and show bottom toasts.
 */
package com.prividor.edu.core.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import com.prividor.edu.core.common.util.ToastUtils;

import java.util.List;

/**
 * ArrayAdapter 的简单封装：行视图由构造时给出的布局创建，子类重写 getView(int, View, ViewGroup)。
 */
public class ListArrayAdapter<T> extends ArrayAdapter<T> {
    protected int mResource;
    protected LayoutInflater mInflater;

    public ListArrayAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
        mResource = resource;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 复用 convertView，为空时由布局资源创建
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V getView(View convertView) {
        // The cast is unchecked: if V does not match the inflated root, the ClassCastException
        // appears at the caller's assignment.
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, null);
        }
        return (V) convertView;
    }

    public void showToastMessage(String message) {
        ToastUtils.showBottomToastMessage(getContext(), message);
    }
}
