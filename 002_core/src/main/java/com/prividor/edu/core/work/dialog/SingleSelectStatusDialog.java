/*
 * The constructor only stores the title, items and listener, and onCreate builds the view, so the
 * title and list exist only once show() has created the dialog. A row tap is turned back into an
 * item by its position in mItems, the same list the adapter is given, and passed to the listener
 * with the dialog.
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
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.work.adapter.TitleSelectAdapter;

import java.util.List;

/**
 * A list dialog of StatusText items that hands the tapped item and the dialog to the listener; it
 * does not dismiss itself, so the listener has to close it.
 */
public class SingleSelectStatusDialog extends Dialog implements AdapterView.OnItemClickListener
{

	// ===========================================================
	// Fields
	// ===========================================================

	private Context mContext;

	private String mTitle;

	/**
	 * Read by click position, so its order must match the rows the adapter shows.
	 */
	private List<StatusText> mItems;

	private TitleSelectAdapter mAdapter;

	/**
	 * May be null, in which case row taps do nothing.
	 */
	private OnAdapterInteractionListener mListener;

	// ===========================================================
	// Static
	// ===========================================================

	public static void show(Context context, String title, List<StatusText> items, OnAdapterInteractionListener listener)
	{
		// Cancelable is left at the Dialog default here; the other overload sets it.
		SingleSelectStatusDialog dialog = new SingleSelectStatusDialog(context, title, items, listener);
		dialog.show();
	}

	public static void show(Context context, String title, List<StatusText> items, boolean cancelable, OnAdapterInteractionListener listener)
	{
		SingleSelectStatusDialog dialog = new SingleSelectStatusDialog(context, title, items, listener);
		// With false, back and outside taps do not close it, so only the listener's own dismiss
		// does.
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	// ===========================================================
	// Constructor
	// ===========================================================

	public SingleSelectStatusDialog(Context context, String title, List<StatusText> items, OnAdapterInteractionListener listener)
	{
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
		// Called on the first show(), after super.onCreate, so the content view is set while the
		// dialog is being created.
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
		// Built from the context passed in, not the dialog's own themed context.
		mAdapter = new TitleSelectAdapter(mContext, mItems);

		LayoutInflater factory = LayoutInflater.from(mContext);
		// Inflated with no parent, so the root's layout_ attributes are not applied.
		View view = factory.inflate(R.layout.dialog_single_select, null);
		setContentView(view);

		TextView textView = (TextView) view.findViewById(R.id.title);
		ListView listView = (ListView) view.findViewById(android.R.id.list);

		textView.setText(mTitle);
		listView.setAdapter(mAdapter);
		// Row taps come back to this dialog's onItemClick.
		listView.setOnItemClickListener(this);
	}

	// ===========================================================
	// Inner Listener Interface
	// ===========================================================

	public interface OnAdapterInteractionListener
	{
		/**
		 * The dialog is passed so the implementation can dismiss it.
		 */
		public void onClickItem(SingleSelectStatusDialog dialog, StatusText item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes mItems directly: with items [A, B], tapping the second row passes
		// B; a null entry is skipped.
		StatusText bean = mItems.get(position);
		if (bean != null && mListener != null)
			mListener.onClickItem(this, bean);
	}

}
