/*
 * Collects a typed text and a list of attachments for a caller to read through getWordsItems. The
 * add buttons start InputWordsActivity for pictures or RecorderActivity for a voice, and
 * onActivityResult appends what comes back to mItems. updateItemViews then rebuilds the row of
 * attachment views from mItems after each change. mItems is the only record of attachments, so the
 * views are thrown away and recreated each time. The text is never stored here; it is read from
 * the edit box when asked for.
 */
package com.prividor.edu.core.work.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.common.image.SiliCompressor;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.activity.InputWordsActivity;
import com.prividor.edu.core.work.bean.InputItem;
import com.prividor.edu.core.work.fragment.recorder.RecorderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Words input (declared as a child fragment in layouts): a text box plus up to MAX_PICTURES
 * pictures chosen with InputWordsActivity and one voice recorded with RecorderActivity. It starts
 * those screens itself and takes their results. A tapped attachment is removed.
 */
public class InputWordsFragment extends HwFragment implements View.OnClickListener {

    public static final int MAX_PICTURES = 9;
    public static final int REQUEST_CODE_RECORD_VOICE = 5004;

    private EditText mWordsEdit;
    private LinearLayout mItemsLayout;
    /**
     * Only pictures (type 2) and the voice (type 3) live here, in the order they were added; the
     * text item is built on demand in getWordsItems.
     */
    private List<InputItem> mItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_input_words, container, false);
        mWordsEdit = (EditText) root.findViewById(R.id.words_edit);
        mItemsLayout = (LinearLayout) root.findViewById(R.id.words_items_layout);
        root.findViewById(R.id.add_picture_button).setOnClickListener(this);
        root.findViewById(R.id.add_voice_button).setOnClickListener(this);
        // mItems can outlive the view, so items added before a view recreation are drawn again
        // here.
        updateItemViews();
        return root;
    }

    public EditText getWordsEdit() {
        return mWordsEdit;
    }

    public String getWordsText() {
        return mWordsEdit.getText().toString();
    }

    /**
     * 输入的全部内容：文字（type 1，有文字时）在前，然后是图片（type 2）和语音（type 3）
     *
     * @param compress 是否返回压缩后的图片
     */
    public List<InputItem> getWordsItems(boolean compress) {
        List<InputItem> items = new ArrayList<>();
        String text = getWordsText();
        if (!StringUtils.isEmpty(text)) {
            // Text goes first, and only when it is non-empty; its seconds value is 0.
            items.add(new InputItem(1, text, 0));
        }
        for (InputItem item : mItems) {
            // Only pictures are compressed. If the compressor returns an empty path, the original
            // file is kept, so a failed compression never drops a picture. Voice items are passed
            // on as the same objects.
            if (compress && item.type == 2) {
                String path = SiliCompressor.compressImage(item.url);
                items.add(new InputItem(2, StringUtils.isEmpty(path) ? item.url : path, 0));
            } else {
                items.add(item);
            }
        }
        return items;
    }

    private int getPictureCount() {
        int count = 0;
        for (InputItem item : mItems) {
            if (item.type == 2) {
                count++;
            }
        }
        return count;
    }

    private InputItem getVoiceItem() {
        for (InputItem item : mItems) {
            if (item.type == 3) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_picture_button) {
            // The remaining room is passed to the picker as its limit: with 7 pictures already
            // added, count is 2.
            int count = MAX_PICTURES - getPictureCount();
            if (count <= 0) {
                showToastMessage(String.format("最多只能添加%d张图片", MAX_PICTURES));
                return;
            }
            Intent intent = new Intent(getActivity(), InputWordsActivity.class);
            intent.putExtra(InputWordsActivity.EXTRA_KEY_ACTION, InputWordsActivity.ACTION_SELECT_PICTURES);
            intent.putExtra(InputWordsActivity.EXTRA_KEY_PIC_NUM, count);
            startActivityForResult(intent, InputWordsActivity.REQUEST_CODE_SELECT_PICS);
        } else if (view.getId() == R.id.add_voice_button) {
            startActivityForResult(new Intent(getActivity(), RecorderActivity.class), REQUEST_CODE_RECORD_VOICE);
        } else {
            // 点击附件：删除
            mItems.remove(view.getTag());
            updateItemViews();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the items untouched and skips the redraw.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == InputWordsActivity.REQUEST_CODE_SELECT_PICS) {
            ArrayList<String> pictures = data.getStringArrayListExtra(InputWordsActivity.EXTRA_KEY_PICS);
            if (pictures != null) {
                for (String picture : pictures) {
                    mItems.add(new InputItem(2, picture, 0));
                }
            }
        } else if (requestCode == REQUEST_CODE_RECORD_VOICE) {
            // 只保留一段语音
            mItems.remove(getVoiceItem());
            // Seconds come back as a string; an unparsable value becomes 0.
            mItems.add(new InputItem(3, data.getStringExtra(RecorderActivity.EXTRA_KEY_RESULT),
                    StringUtils.stringToInteger(data.getStringExtra(RecorderActivity.EXTRA_KEY_SECONDS), 0)));
        }
        updateItemViews();
    }

    private void updateItemViews() {
        // Before onCreateView there is nothing to draw into; the items stay in mItems and
        // onCreateView draws them.
        if (mItemsLayout == null) {
            return;
        }
        mItemsLayout.removeAllViews();
        // Pictures are square at this size; voice labels share the height but wrap their width.
        int size = getResources().getDimensionPixelSize(R.dimen.input_words_picture_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.pager_dot_margin);
        for (InputItem item : mItems) {
            View view;
            LinearLayout.LayoutParams lp;
            if (item.type == 2) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageHelper.displayImage("file://" + item.url, imageView);
                view = imageView;
                lp = new LinearLayout.LayoutParams(size, size);
            } else {
                TextView textView = new TextView(getActivity());
                textView.setText(getString(R.string.voice_play, item.seconds));
                view = textView;
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
            }
            lp.setMargins(margin, margin, margin, margin);
            // The tag and listener send a tap on any attachment to the delete branch of onClick.
            view.setTag(item);
            view.setOnClickListener(this);
            mItemsLayout.addView(view, lp);
        }
    }
}
