/*
 * Shows a themed dialog with a title and a list of ImageText entries, and reports which entry the
 * user tapped. A caller uses a static show overload or builds the dialog and calls show. Android
 * then runs onCreate on first show, which creates the adapter, inflates the layout and routes list
 * clicks back here. onItemClick passes the tapped item and the dialog to the listener. The
 * listener must dismiss the dialog if it should close.
 */
package com.prividor.edu.core.work.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.bean.ImageText;
import com.prividor.edu.core.work.adapter.ImageTextAdapter;

import java.util.List;

public class SingleSelectDialog extends Dialog implements AdapterView.OnItemClickListener
{

	// ===========================================================
	// Fields
	// ===========================================================

	private Context mContext;

	private String mTitle;

	/**
	 * onItemClick indexes this list by the clicked list position, so its order must match what the
	 * adapter displays.
	 */
	private List<ImageText> mItems;

	private ImageTextAdapter mAdapter;

	private OnAdapterInteractionListener mListener;

	// ===========================================================
	// Static
	// ===========================================================

	public static void show(Context context, String title, List<ImageText> items, OnAdapterInteractionListener listener)
	{
		SingleSelectDialog dialog = new SingleSelectDialog(context, title, items, listener);
		dialog.show();
	}

	/**
	 * Same as the four-argument overload, but with false the dialog cannot be closed by the back
	 * key or an outside tap, only by a dismiss call.
	 */
	public static void show(Context context, String title, List<ImageText> items, boolean cancelable, OnAdapterInteractionListener listener)
	{
		SingleSelectDialog dialog = new SingleSelectDialog(context, title, items, listener);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	// ===========================================================
	// Constructor
	// ===========================================================

	public SingleSelectDialog(Context context, String title, List<ImageText> items, OnAdapterInteractionListener listener)
	{
		// The constructor only stores its arguments; the views are not built until onCreate runs.
		super(context, R.style.SelectDialog);

		mContext = context;
		mTitle = title;
		mItems = items;
		mListener = listener;
	}

	// ===========================================================
	// Override methods
	// ===========================================================

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initializeComponent();
	}

	// ===========================================================
	// Private methods
	// ===========================================================

	/**
	 * 初始化各组件
	 */
	private void initializeComponent()
	{
		mAdapter = new ImageTextAdapter(mContext, mItems);

		LayoutInflater factory = LayoutInflater.from(mContext);
		// The layout must contain a TextView with id title and a ListView with id
		// android.R.id.list, or the casts and calls below fail.
		View view = factory.inflate(R.layout.dialog_single_select, null);
		setContentView(view);

		TextView textView = (TextView) view.findViewById(R.id.title);
		ListView listView = (ListView) view.findViewById(android.R.id.list);

		textView.setText(mTitle);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	// ===========================================================
	// Inner Listener Interface
	// ===========================================================

	public interface OnAdapterInteractionListener
	{
		public void onClickItem(SingleSelectDialog dialog, ImageText item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A null entry or a missing listener is skipped silently, and the dialog is never
		// dismissed here.
		ImageText bean = mItems.get(position);
		if (bean != null && mListener != null)
			mListener.onClickItem(this, bean);
	}

}
