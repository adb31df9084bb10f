/*
 * Builds a dialog in the SelectDialog style that shows the given title and one OK button, and the
 * static show creates and displays it in a single call. Each tap on the button is forwarded along
 * with the dialog itself and the tapped Button, and nothing in this class dismisses the dialog.
 */
package com.prividor.edu.core.work.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prividor.edu.core.R;

/**
 * A message dialog with one OK button; the listener closes it.
 */
public class OkDialog extends Dialog implements View.OnClickListener
{

	private String mTitle;

	private OnAdapterInteractionListener mListener;

	public static void show(Context context, String title, OnAdapterInteractionListener listener)
	{
		OkDialog dialog = new OkDialog(context, title, listener);
		dialog.show();
	}

	public OkDialog(Context context, String title, OnAdapterInteractionListener listener)
	{
		super(context, R.style.SelectDialog);

		mTitle = title;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ok_dialog);

		((TextView) findViewById(R.id.title)).setText(mTitle);
		// The dialog registers itself as the click handler, which lets onClick pass this instance
		// on to the listener.
		findViewById(R.id.ok_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// With no listener, a tap does nothing and the dialog stays open until it is cancelled.
		if (mListener != null)
			mListener.onButtonClick(this, (Button) v);
	}

	public interface OnAdapterInteractionListener
	{
		public void onButtonClick(OkDialog dialog, Button button);
	}
}
