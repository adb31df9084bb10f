/*
 * Test screen that inflates fragment_test, wires its button and three embedded child fragments,
 * and acts as listener for several selection windows and a date picker. During view creation the
 * voice child and the voice-with-pictures child get fixed local file URIs and are then hidden. A
 * button click lazily builds one SelectLessonWindow and shows it. Each selection callback turns
 * the chosen data into a toast and returns false, while the two date callbacks write a date into
 * the button's text.
 */
package com.prividor.edu.plat.main.fragment.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prividor.edu.core.common.bean.IntIdName;
import com.prividor.edu.core.common.bean.LongIdText;
import com.prividor.edu.core.work.bean.HttpStudentImageList;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.InputWordsFragment;
import com.prividor.edu.core.work.fragment.PlayVoiceFragment;
import com.prividor.edu.core.work.fragment.VoicePicturesFragment;
import com.prividor.edu.core.work.window.SelectLessonWindow;
import com.prividor.edu.core.work.window.SelectMemoWindow;
import com.prividor.edu.core.work.window.SelectStudentWindow;
import com.prividor.edu.core.work.window.datepicker.DatePickerWindow;
import com.prividor.edu.core.work.window.datepicker.HxDatePickerDialog;
import com.prividor.edu.plat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class Test2Fragment extends HwStatusFragment<HwStatusFragment.OnFragmentStatusListener>
        implements View.OnClickListener, SelectLessonWindow.OnWindowInteractionListener, SelectMemoWindow.OnWindowInteractionListener, SelectStudentWindow.OnWindowInteractionListener, DatePickerWindow.OnWindowClickListener, HxDatePickerDialog.OnDialogClickListener {

    /**
     * Click target that opens the lesson window, and also where chosen dates are displayed.
     */
    private Button mButton1;

    private InputWordsFragment mInputWordsFragment;

    private PlayVoiceFragment mPlayVoiceFragment;

    private VoicePicturesFragment mVoicePicturesFragment;

    /**
     * Created on the first click and reused for every later click.
     */
    private SelectLessonWindow mSelectLessonWindow = null;
    private SelectMemoWindow mSelectMemoWindow = null;
    private SelectStudentWindow mSelectStudentWindow = null;
    private DatePickerWindow mDatePickerWindow = null;

    /**
     * Takes no arguments; all setup happens in onCreateView.
     */
    public static Test2Fragment newInstance() {
        Test2Fragment fragment = new Test2Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_test, container, false);

        initializeComponent(root);

        return root;
    }

    private void initializeComponent(View view) {
        mButton1 = (Button)view.findViewById(R.id.button1);


        mButton1.setOnClickListener(this);

        // Child fragments are looked up by id, so fragment_test must declare them; each cast
        // throws if its id refers to a fragment of another type.
        mInputWordsFragment = (InputWordsFragment)findChildFragmentById(R.id.inputwords_fragment);

        mPlayVoiceFragment = (PlayVoiceFragment)findChildFragmentById(R.id.voice_fragment);
        // Gives the voice child a fixed local audio file URI and the value 10, then hides it.
        mPlayVoiceFragment.setVoice("file:///storage/emulated/0/AudioRecorder/20160429173102.mp3", 10);
        hideChildFragment(mPlayVoiceFragment);

        mVoicePicturesFragment = (VoicePicturesFragment)findChildFragmentById(R.id.voicepics_fragment);

        mVoicePicturesFragment.setVoice("file:///storage/emulated/0/AudioRecorder/20160429173102.mp3", 10);

        // The order in which the four local image URIs are added is the order handed to setImages.
        List<String> images = new ArrayList<>();

        images.add("file:///storage/emulated/0/com.yunwang.kaixinxxl.cn_haibao.jpg");
        images.add("file:///storage/emulated/0/com.moreheat.link.yxs.jpg");
        images.add("file:///storage/emulated/0/com.bshz.kugouschool_haibao.jpg");
        images.add("file:///storage/emulated/0/hh/pictures/20150703084655_405.jpg");



        mVoicePicturesFragment.setImages(images);

        // Hidden after setVoice and setImages, so the hidden child already holds both.
        hideChildFragment(mVoicePicturesFragment);

    }

    /**
     * 获取输入文字的 Fragment
     *
     * @return
     */
    public InputWordsFragment getInputWordsFragment() {
        // Returns the child found in initializeComponent, so it is null before onCreateView has
        // run.
        return mInputWordsFragment;
    }

    /**
     * 点击了按钮
     * @param v
     */
    @Override
    public void onClick(View v) {

        // Lazy creation binds this fragment as the window's listener once per fragment instance.
        if (mSelectLessonWindow == null) {
            mSelectLessonWindow = SelectLessonWindow.newInstance(getHwActivity(), 1, this);
        }

        // Passes the fixed arguments 3 and 11540L on every click; repeated clicks show the same
        // window instance again.
        mSelectLessonWindow.show(3, 11540L);
    }

    /**
     * 选择了课程选项
     *
     * @param item
     * @return
     */
    @Override
    public boolean onSelectLessonItem(IntIdName item) {
        // Shows id and name joined by a comma, for example id 2 and name Math give "2,Math".
        showToastMessage(item.id + "," + item.name);
        return false;
    }

    @Override
    public boolean onSelectMemoItem(LongIdText item) {

        // Same format with the memo's long id and text, for example 7 and Note give "7,Note".
        showToastMessage(item.id + "," + item.text);

        return false;
    }

    @Override
    public boolean onClickOkButton(List<HttpStudentImageList.StudentItem> items) {
        // Each name is followed by a comma, so names A and B give "A,B," and an empty list shows
        // an empty toast.
        StringBuffer sbText = new StringBuffer();

        for (HttpStudentImageList.StudentItem item : items) {
            sbText.append(item.name);
            sbText.append(",");
        }

        showToastMessage(sbText.toString());
        return false;
    }

    @Override
    public boolean onSelectStudentItem(HttpStudentImageList.StudentItem item) {
        showToastMessage(item.name);
        return false;
    }

    @Override
    public void onClickSelectDate() {
        // Copies the picker window's current selection into the button text.
        mButton1.setText(mDatePickerWindow.getSelectedDate());
    }

    /**
     * 选择了日期返回此函数
     *
     * @param date
     * @return
     */
    @Override
    public boolean onSelectDate(String date) {
        // The date string is shown exactly as the dialog passes it.
        mButton1.setText(date);
        return false;
    }


}
