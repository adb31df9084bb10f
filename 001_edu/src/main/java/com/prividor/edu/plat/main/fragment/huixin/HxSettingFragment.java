/*
 * Shows one checkbox that mirrors the Configuration flag for RongCloud message notifications. The
 * box is filled from isRongMsgNotify when the view is built, and each click writes the box's state
 * straight back through saveRongMsgNotify, so the fragment keeps no copy of the setting.
 */
package com.prividor.edu.plat.main.fragment.huixin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;

/**<p>Title: HxSettingFragment</p>
 * <p>Description: 会话设置界面。</p>
 */
public class HxSettingFragment extends HwStatusFragment<HwStatusFragment.OnFragmentStatusListener> implements View.OnClickListener {
    private CheckBox mReceiveMsgCheckBox;// 接收消息状态

	/**
     * 创建会话设置列表fragment
     *
     * 
     * @return HxSettingFragment
     */
    public static HxSettingFragment newInstance() {
    	HxSettingFragment fragment = new HxSettingFragment();
    	return fragment;
    }

    /**
     * 无参构造函数。
     */
    public HxSettingFragment() {
    	
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hx_setting, container, false);
		initializeComponent(view);
		return view;
	}

	private void initializeComponent(View view) {
		mReceiveMsgCheckBox = (CheckBox) view.findViewById(R.id.receive_msg_check);
		mReceiveMsgCheckBox.setOnClickListener(this);
		// setChecked does not fire the OnClickListener, so setting the initial state writes
		// nothing back.
		mReceiveMsgCheckBox.setChecked(Configuration.isRongMsgNotify());
		
		addHeaderImage(view, R.id.header_image);
	}

	@Override
	public void onClick(View view) {
		// The click callback runs after the CheckBox has toggled itself, so isChecked already
		// holds the new value to save.
		Configuration.saveRongMsgNotify(mReceiveMsgCheckBox.isChecked());
	}
}
