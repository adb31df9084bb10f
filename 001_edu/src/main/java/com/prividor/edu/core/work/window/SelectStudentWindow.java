/*
 * Shows a right-side popup that lists the students of one class, loaded over HTTP, in an indexed
 * list with search filtering and either single-tap or checkbox multi-selection. show(classId,
 * className) resets the state and calls updateList only when the class changes; updateList sends
 * the request and onSuccess fills mAllItems and attaches the search watcher. The watcher rebuilds
 * mItems from mAllItems. getItemView, the checkbox clicks and the OK button all index into or walk
 * mItems. In multi-select mode, each checked student also gets a head image in mSelectedImgLayout,
 * tagged with the student id, and that row's child count drives the "selected N" label.
 */
package com.prividor.edu.core.work.window;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.adapter.SectionIndexAdapter;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpStudentImageList;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.core.work.view.IndexableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择学生弹出窗口
 *
 */
public class SelectStudentWindow extends RightPopupWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener, SectionIndexAdapter.OnIndexAdapterListener {
    /**
     * 事件侦听器
     */
    public interface OnWindowInteractionListener {
        /**
         * 当点击选择学生条目时
         *
         * @param student 学生
         * @return true 不关闭窗口
         */
        boolean onSelectStudentItem(HttpStudentImageList.StudentItem student);

        /**
         * 当点击确定按钮时
         *
         * @param students 选中的学生列表
         * @return true 不关闭窗口
         */
        boolean onClickOkButton(List<HttpStudentImageList.StudentItem> students);
    }


    /// 侦听器
    private OnWindowInteractionListener mListener;
    /// 多选选择
    private boolean mMultiSelect;
    /// 图片加载器
    private FilterImageLoader mImageLoader;

    /// 标题栏左侧文字
    private TextView mLeftTextView;
    /// 标题栏标题文字
    private TextView mTitleTextView;
    /// 标题栏右侧文字
    private TextView mRightTextView;
    /// 班级文字
    private TextView mClassTextView;
    /// 选择学生图片布局
    private ViewGroup mSelectedLayout;
    /// 已选择内容
    private TextView mSelectedTextView;
    /// 已选择学生图片布局
    private LinearLayout mSelectedImgLayout;
    /// 已选择内容图片布局参数
    private LinearLayout.LayoutParams mHeadImageParams;
    /// 索引列表
    private IndexableListView mListView;
    /// 当前班级ID
    private long mClassId = 0;
    /// 列表项
    private List<HttpStudentImageList.StudentItem> mItems = new ArrayList<HttpStudentImageList.StudentItem>();

    /// 索引适配器
    private SectionIndexAdapter mAdapter;


    /**
     * Full student list from the latest response for the current class; the search filter copies
     * from it into mItems and never modifies it.
     */
    private List<HttpStudentImageList.StudentItem> mAllItems = new ArrayList<HttpStudentImageList.StudentItem>();

    private List<HttpStudentImageList.StudentItem> newItems = new ArrayList<HttpStudentImageList.StudentItem>();
    private ImageView iv_clear;

    private EditText et_search;
    /**
     * 创建窗口
     *
     * @param activity    宿主
     * @param multiSelect 多选选择
     * @param listener    事件侦听器
     */
    public static SelectStudentWindow newInstance(HwActivity activity, boolean multiSelect,
                                                  OnWindowInteractionListener listener) {
        // Inflated with a null parent, so the window's own container supplies the layout params
        // rather than a parent view.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.window_selectstudent, null);
        SelectStudentWindow win = new SelectStudentWindow(activity, contentView, multiSelect);
        // Assigned after construction, so no code run by the constructor may call mListener.
        win.mListener = listener;
        return win;
    }

    /**
     * 构造方法
     *
     * @param activity    宿主Activity
     * @param contentView 窗口内容
     * @param multiSelect 多选
     */
    public SelectStudentWindow(HwActivity activity, View contentView, boolean multiSelect) {
        super(activity, contentView);
        mMultiSelect = multiSelect;
        mShowLoadingDialog = true;
        initializeComponent(contentView);

        // The second argument is passed through to FilterImageLoader unchanged; its meaning is
        // decided inside that class.
        mImageLoader = FilterImageLoader.newInstance(activity, 7);
    }


    /**
     * 初始化组件
     *
     * @param view 内容视图
     */
    private void initializeComponent(View view) {
        mLeftTextView = (TextView) view.findViewById(R.id.left_text);
        mTitleTextView = (TextView) view.findViewById(R.id.title_text);
        mRightTextView = (TextView) view.findViewById(R.id.right_text);

        mClassTextView = (TextView) view.findViewById(R.id.class_text);
        mSelectedLayout = (ViewGroup) view.findViewById(R.id.selected_layout);
        mSelectedTextView = (TextView) view.findViewById(R.id.selected_text);
        mSelectedImgLayout = (LinearLayout) view.findViewById(R.id.selected_img_layout);

        iv_clear = (ImageView) view.findViewById(R.id.iv_delete);
        et_search = (EditText) view.findViewById(R.id.et_search);
        // Clearing the text also fires the search watcher, if one is attached, which restores the
        // full list in mItems.
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                et_search.setText("");
                iv_clear.setVisibility(View.GONE);

            }
        });

        mLeftTextView.setText("取消");
        mTitleTextView.setText("选择学生");
        mRightTextView.setText("确定");

        mListView = (IndexableListView) view.findViewById(android.R.id.list);
        mAdapter = new SectionIndexAdapter(mItems, this);
        mListView.setAdapter(mAdapter);
        mListView.setFastScrollEnabled(true);

        mLeftTextView.setOnClickListener(this);

        // In multi-select mode, row taps are not handled; selection happens only through the
        // checkboxes, and the OK button collects the result. In single-select mode, the OK button
        // and the selected-images strip are hidden, and a row tap returns one student at once.
        if (mMultiSelect) {
            mRightTextView.setOnClickListener(this);
        } else {
            mRightTextView.setVisibility(View.GONE);
            mSelectedLayout.setVisibility(View.GONE);
            mListView.setOnItemClickListener(this);
        }

        float density = ScreenUtils.getDensity(mActivity);
        int size = ScreenUtils.dpToPx(density, 44);
        int margin = ScreenUtils.dpToPx(density, 5);
        // Each selected head image is a 44dp square with a 5dp margin on the top, right and bottom
        // and none on the left, so images sit in a row 5dp apart.
        mHeadImageParams = new LinearLayout.LayoutParams(size, size);
        mHeadImageParams.setMargins(0, margin, margin, margin);
    }


    /**
     * Empties both lists and refreshes the adapter before the request, so the previous class's
     * students are not shown while the new list loads.
     */
    private void updateList() {
        mItems.clear();
        mAllItems.clear();
        mAdapter.notifyDataSetChanged();

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("classId", String.valueOf(mClassId));
        // Request tag 1 is not checked in onSuccess; every successful response is treated as a
        // student list.
        sendRequest(1, "/base/students_image", params, HttpStudentImageList.class, "v1");
    }


    /**
     * Finds the head image for a student by comparing the Long id stored in each child's tag.
     * Returns -1 when none matches, including when a tag is null. This makes the strip behave as a
     * set keyed by student id.
     */
    private int getChildIndex(HttpStudentImageList.StudentItem student) {
        int count = mSelectedImgLayout.getChildCount();
        View child;
        Long findId = student.id;
        Long id;

        for (int i = 0; i < count; i++) {
            child = mSelectedImgLayout.getChildAt(i);
            id = (Long)child.getTag();

            if (findId.equals(id)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 添加学生图片
     *
     * @param student 学生
     */
    private void addStudentImage(HttpStudentImageList.StudentItem student) {
        // Skips adding when an image for this id already exists, so a repeated check event cannot
        // add a second image and inflate the count.
        int index = getChildIndex(student);
        if (index >= 0) {
            return;
        }

        ImageView imageView = new ImageView(mActivity);
        imageView.setLayoutParams(mHeadImageParams);
        imageView.setTag(student.id);
        // The -1 is passed through to the image loader unchanged; it is the same value used for
        // the list row images.
        mImageLoader.displayImage(-1, student.image, imageView);
        mSelectedImgLayout.addView(imageView);
    }

    /**
     * 移除学生图片
     *
     * @param student 学生
     */
    private void removeStudentImage(HttpStudentImageList.StudentItem student) {
        // Removing a student with no image does nothing.
        int index = getChildIndex(student);
        if (index >= 0) {
            mSelectedImgLayout.removeViewAt(index);
        }
    }


    /**
     * 显示窗口
     *
     * @param classId    班级ID
     * @param className  班级名称
     */
    public void show(long classId, String className) {
        // The list is reloaded only when the class id changes. Reopening the same class keeps the
        // earlier selection and images. Because mClassId starts at 0, a first call with class id 0
        // loads nothing.
        if (mClassId != classId) {
            mClassId = classId;
            mClassTextView.setText(className);
            mSelectedImgLayout.removeAllViews();
            mSelectedTextView.setText("已选择0人");
            updateList();
        }

        show();
    }

    @Override
    public void onSuccess(Object tag, HttpResult response) {
        // getResultData receives the message to use when the response carries no usable data. A
        // null or empty result returns before the search watcher is attached.
        List<HttpStudentImageList.StudentItem> items = (List) getResultData(response, "获取学生失败");

        if (items == null || items.size() <= 0) {
            return;
        }

        mAllItems.addAll(items);

        // The adapter is handed the full list while mItems stays empty until the first text
        // change. Code that reads mItems by position assumes the filter has already run.
        mAdapter.setItems(mAllItems, false);

        // 监视输入字变化
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count)
            {

                // 过滤数据时
                mItems.clear();
                // 有输入内容时按简称或姓名过滤，否则显示全部
                if (et_search.getText().toString().trim() != null && et_search.getText().toString().trim().length() > 0)
                {

                    iv_clear.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mAllItems.size(); i++) {
                        // Any query is matched against the whole short name and name.
                        String shortname = mAllItems.get(i).getShortName();
                        String name = mAllItems.get(i).getName();
                        if (shortname
                                .contains(et_search.getText()
                                        .toString().trim()) || name
                                .contains(et_search.getText()
                                        .toString().trim()))
                        {
                            mItems.add(mAllItems.get(i));
                        }

                    }
                }
                else
                {
                    iv_clear.setVisibility(View.GONE);
                    mItems.addAll(mAllItems);
                }

                // Filtered rows are new positions, so the position tags set on checkboxes in
                // getItemView refer to this rebuilt mItems.
                mAdapter.setItems(mItems, false);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return;
    }

    /**
     * @see View.OnClickListener#onClick
     */
    @Override
    public void onClick(View v) {
        // Cancel clears the search text first, which triggers the watcher, and then closes the
        // window without calling the listener.
        if (v == mLeftTextView) {
            et_search.setText("");
            dismiss();
        } else if (v == mRightTextView) {
            // The search is cleared before the selection is collected. This lets the watcher
            // refill mItems from mAllItems, so checked students hidden by a filter are included
            // too.
            et_search.setText("");
            List<HttpStudentImageList.StudentItem> items = new ArrayList<HttpStudentImageList.StudentItem>();

            for (HttpStudentImageList.StudentItem item : mItems) {
                if (item.selected) {
                    items.add(item);
                }
            }

            // An empty selection keeps the window open and shows a toast. Otherwise the window
            // closes unless the listener returns true.
            if (items.size() > 0) {
                if (!mListener.onClickOkButton(items)) {
                    dismiss();
                }
            } else {
                ToastUtils.showBottomToastMessage(mActivity, "请至少选择一个学生");
            }
        } else if (v instanceof CheckBox) {
            // The checkbox tag is the row position set in getItemView, so it indexes mItems as it
            // is now. The selected flag lives on the shared item object, so it survives filtering.
            HttpStudentImageList.StudentItem item = mItems.get((Integer)v.getTag());
            CheckBox selectCheckBox = (CheckBox)v;
            item.selected = selectCheckBox.isChecked();

            if (item.selected) {
                addStudentImage(item);
            } else {
                removeStudentImage(item);
            }

            // The count shown comes from the number of head images, not from counting the selected
            // flags.
            mSelectedTextView.setText("已选择" + mSelectedImgLayout.getChildCount() + "人");
        }
    }

    /**
     * @see AdapterView.OnItemClickListener#onItemClick
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into mItems. Returning true from the listener
        // keeps the window open.
        if (!mListener.onSelectStudentItem(mItems.get(position))) {
            dismiss();
        }
    }

    /**
     * @see SectionIndexAdapter.OnIndexAdapterListener#getItemView
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view;
        ViewHolder holder;

        // Row views are recycled; the click wiring and focus blocking are set only when a row is
        // first inflated, and later calls only rebind the data.
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_img_text_detail_chk, null);
            holder = new ViewHolder();
            holder.mSelectCheckBox = (CheckBox) view.findViewById(R.id.select_check);
            holder.mItemImageView = (ImageView) view.findViewById(R.id.item_image);
            holder.mTitleTextView = (TextView) view.findViewById(R.id.title_text);
            holder.mSub1TextView = (TextView) view.findViewById(R.id.sub1_text);

            if (mMultiSelect) {
                // The window itself handles checkbox clicks and finds the student through the
                // checkbox's position tag.
                holder.mSelectCheckBox.setOnClickListener(this);
            } else {
                //让CheckBox不能获得焦点，使点击条目能响应到。
                holder.mSelectCheckBox.setClickable(false);
                ((ViewGroup)view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder)convertView.getTag();
        }

        HttpStudentImageList.StudentItem item = mItems.get(position);
        // The position tag and checked state are reset on every bind, because a recycled view may
        // still carry an earlier row's position and state.
        holder.mSelectCheckBox.setTag(position);
        holder.mSelectCheckBox.setChecked(item.selected);
        mImageLoader.displayImage(-1, item.image, holder.mItemImageView);
        holder.mTitleTextView.setText(item.name);
        // StringUtils.emptyString is given the student number before it is joined to the label, so
        // an absent number is handled there rather than printed directly.
        holder.mSub1TextView.setText("学号：" + StringUtils.emptyString(item.no));
        return view;
    }

    /**
     * Caches the views of one row, stored in the row's tag, so recycled rows skip repeated
     * findViewById lookups.
     */
    class ViewHolder {
        /// 选中多选钮
        public CheckBox mSelectCheckBox;
        /// 项目图片
        public ImageView mItemImageView;
        /// 标题文字
        public TextView mTitleTextView;
        /// 附属1文字
        public TextView mSub1TextView;
    }
}
