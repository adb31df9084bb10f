/*
 * Shows a title with two buttons and reports which one was pressed through a listener. Texts,
 * colours and backgrounds are kept in fields and applied only in onCreate. The Builder writes
 * those fields directly on a dialog it creates up front, so all builder calls must come before the
 * dialog is shown.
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
 * A two-button question dialog. The left button reports tag 1 (confirm), the right one tag 2
 * (cancel); the dialog does not dismiss itself, the listener does.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener
{

	// ===========================================================
	// Fields
	// ===========================================================

	private String mTitle;

	private String mLeftText = "确定";

	private String mRightText = "取消";

	/**
	 * Zero keeps the layout's own text colour. Any other value is a colour resource id that is
	 * applied as a state list.
	 */
	private int mLeftColor = 0, mRightColor = 0;

	/**
	 * Zero keeps the layout's background. Any other value is a drawable resource id.
	 */
	private int mLeftBackground = 0, mRightBackground = 0;

	private Button mLeftButton, mRightButton;

	private OnAdapterInteractionListener mListener;

	// ===========================================================
	// Static
	// ===========================================================

	public static void show(Context context, String title, OnAdapterInteractionListener listener)
	{
		ConfirmDialog dialog = new ConfirmDialog(context, title, listener);
		dialog.show();
	}

	// ===========================================================
	// Constructor
	// ===========================================================

	public ConfirmDialog(Context context, String title, OnAdapterInteractionListener listener)
	{
		super(context, R.style.SelectDialog);

		mTitle = title;
		mListener = listener;
	}

	// ===========================================================
	// Override methods
	// ===========================================================

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The buttons are looked up here, so mLeftButton and mRightButton stay null until the
		// dialog has been created.
		setContentView(R.layout.confirm_dialog);

		((TextView) findViewById(R.id.title)).setText(mTitle);
		mLeftButton = (Button) findViewById(R.id.left_button);
		mRightButton = (Button) findViewById(R.id.right_button);

		setupButton(mLeftButton, mLeftText, mLeftColor, mLeftBackground);
		setupButton(mRightButton, mRightText, mRightColor, mRightBackground);
	}

	private void setupButton(Button button, String text, int color, int background)
	{
		button.setText(text);
		// Resource id 0 is never valid on Android, which is why it works as the not-set marker.
		if (color != 0)
			button.setTextColor(getContext().getResources().getColorStateList(color));
		if (background != 0)
			button.setBackgroundResource(background);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Any view other than the left button maps to tag 2. Without a listener, clicks have no
		// effect at all.
		if (mListener != null)
			mListener.onButtonClick(this, (Button) v, v == mLeftButton ? 1 : 2);
	}

	// ===========================================================
	// Inner Classes
	// ===========================================================

	public static class Builder
	{
		private ConfirmDialog mDialog;

		public Builder(Context context)
		{
			// Starts with no title and no listener. Unless they are set through the builder, the
			// title shows empty and clicks are ignored.
			mDialog = new ConfirmDialog(context, null, null);
		}

		public Builder setTitle(String title)
		{
			mDialog.mTitle = title;
			return this;
		}

		public Builder setLeftButtonText(String text)
		{
			mDialog.mLeftText = text;
			return this;
		}

		public Builder setLeftButtonColorResource(int resId)
		{
			mDialog.mLeftColor = resId;
			return this;
		}

		public Builder setLeftButtonBackgroundResource(int resId)
		{
			mDialog.mLeftBackground = resId;
			return this;
		}

		public Builder setRightButtonText(String text)
		{
			mDialog.mRightText = text;
			return this;
		}

		public Builder setRightButtonColorResource(int resId)
		{
			mDialog.mRightColor = resId;
			return this;
		}

		public Builder setRightButtonBackgroundResource(int resId)
		{
			mDialog.mRightBackground = resId;
			return this;
		}

		public Builder setListener(OnAdapterInteractionListener listener)
		{
			mDialog.mListener = listener;
			return this;
		}

		/**
		 * Returns the same dialog on every call. Showing it is what runs onCreate and applies the
		 * collected settings.
		 */
		public ConfirmDialog create()
		{
			return mDialog;
		}
	}

	// ===========================================================
	// Inner Listener Interface
	// ===========================================================

	public interface OnAdapterInteractionListener
	{
		/**
		 * @param tag 1 左侧（确认）按钮，2 右侧（取消）按钮
		 */
		public void onButtonClick(ConfirmDialog dialog, Button button, int tag);
	}
}
