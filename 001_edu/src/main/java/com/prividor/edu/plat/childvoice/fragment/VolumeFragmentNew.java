/*
 * Inflates the fixed layout fragment_volume_new without attaching it to the container, so the
 * fragment manager adds the view itself. It holds no fields and sets no listeners.
 */
package com.prividor.edu.plat.childvoice.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prividor.edu.plat.R;

/**
 * 录音界面上方的话筒（StuEnteringVoiceActivity 的 main_layout），录音时长显示在宿主的 seconds_text 中
 */
public class VolumeFragmentNew extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_volume_new, container, false);
	}
}
