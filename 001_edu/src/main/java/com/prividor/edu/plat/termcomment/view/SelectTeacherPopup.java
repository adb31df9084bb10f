/*
 * Runs a side popup where the user picks up to three teachers to invite for a term comment, then
 * saves the choice to the server. initObj fetches the invitable teachers and those already
 * invited, and onSuccess fills the main list and draws an avatar strip for the invited ones. Taps
 * on the main list or on search results go through addTeacherImage and removeTeacherImage. These
 * keep the avatar strip, invitedTeachers and each entity's status in step, and each avatar's tag
 * holds its teacher id. The confirm button joins the ids of invited teachers who have not
 * commented and posts them, while search swaps the main list for a result list until the box is
 * emptied.
 */
package com.prividor.edu.plat.termcomment.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.core.work.view.ClearEditText;
import com.prividor.edu.core.work.window.RightPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.adapter.SearchTeacherAdapter;
import com.prividor.edu.plat.termcomment.adapter.SelectTeacherAdapter;
import com.prividor.edu.plat.termcomment.model.TeacherEntity;
import com.prividor.edu.plat.termcomment.model.TeacherInfoEntity;
import com.prividor.edu.plat.termcomment.model.http.HttpSearchTeacher;
import com.prividor.edu.plat.termcomment.model.http.HttpTeacher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 邀请老师弹出窗口
 */
public class SelectTeacherPopup extends RightPopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Each tag is handed to sendRequest and comes back as the tag that onSuccess switches on, so
     * the three values must stay distinct.
     */
    private final static int TASK_TAG_FIRSTCOMMENT = 1;     // 获取未点评或未评价老师列表
    private final static int TASK_TAG_SAVE_TEACHER = 2;     // 保存邀请的老师
    private final static int TASK_TAG_SEARCH_TEACHER = 3;   // 搜索老师


    private SelectTeacherAdapter adapter;
    private LinearLayout mSelectedImgLayout;
    private TextView mSelectedTextView;
    /**
     * One shared square size and margin set, built once in initViews, used for every avatar frame
     * added to mSelectedImgLayout.
     */
    private LinearLayout.LayoutParams mHeadImageParams;
    private OnSelectTeacherListener mListener;
    private TextView title_text;
    private TextView backImage;
    private TextView submitBtn;
    private ListView listview;
    private ListView searchListView;
    private ClearEditText mSearchEdit;
    private Button searchBtn;

    private FilterImageLoader mImageLoader;
    private SearchTeacherAdapter searchTeacherAdapter;

    private UserInfo userInfo;
    private SchoolInfo schoolInfo;
    /**
     * 搜索老师
     */
    private List<TeacherEntity> searchTeacherList = new ArrayList<TeacherEntity>();
    /**
     * 可以邀请的老师
     */
    private List<TeacherEntity> teachers = new ArrayList<>();
    /**
     * 已邀请的老师
     */
    private List<TeacherEntity> invitedTeachers = new ArrayList<>();

    /**
     * Comma-joined ids of invited teachers who have not commented; rebuilt on each confirm tap and
     * also read by the duplicate check for search results.
     */
    private String teacherIds = "";

    private View rootView;

    private Activity act;


    /**
     * Views are looked up and adapters wired here, but nothing loads until initObj is called.
     */
    public SelectTeacherPopup(HwActivity activity, View contentView) {
        super(activity, contentView);
        rootView = contentView;
        act = activity;
        mImageLoader = FilterImageLoader.newInstance(activity, 7);
        initViews();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        // These user and school objects are kept and read again by every request this popup
        // builds.
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();
        title_text = (TextView) rootView.findViewById(R.id.title_text);
        title_text.setText("邀请教师");
        searchListView = (ListView) rootView.findViewById(R.id.searchListView);
        searchBtn = (Button) rootView.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        mSearchEdit = (ClearEditText) rootView.findViewById(R.id.search_edit);
        backImage = (TextView) rootView.findViewById(R.id.left_text);
        backImage.setText("取消");
        submitBtn = (TextView) rootView.findViewById(R.id.right_text);
        submitBtn.setText("确定");
        submitBtn.setOnClickListener(this);
        // The main list uses the platform list id, which onItemClick compares against to tell its
        // taps from those on searchListView.
        listview = (ListView) rootView.findViewById(android.R.id.list);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSelectedImgLayout = (LinearLayout) rootView.findViewById(R.id.selected_img_layout);
        mSelectedTextView = (TextView) rootView.findViewById(R.id.selected_text);

        // Avatars are 44 dp square with 5 dp margins on top, right and bottom and none on the
        // left, so they pack left to right in the strip.
        final float density = ScreenUtils.getDensity(mActivity);
        final int width = ScreenUtils.dpToPx(density, 44f);
        final int dp5 = ScreenUtils.dpToPx(density, 5f);
        mHeadImageParams = new LinearLayout.LayoutParams(width, width);
        mHeadImageParams.setMargins(0, dp5, dp5, dp5);

        // Both adapters get the same list objects held in the fields, so the in-place changes made
        // later show up after notifyDataSetChanged.
        adapter = new SelectTeacherAdapter(act, teachers);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        // 搜索老师列表
        searchTeacherAdapter = new SearchTeacherAdapter(act, searchTeacherList);
        searchListView.setAdapter(searchTeacherAdapter);
        searchListView.setOnItemClickListener(this);
        // Only an emptied box has an effect: it drops the search results and shows the main list
        // again. Typing alone never searches; that waits for searchBtn.
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            //输入文本之前的状态
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            //输入文本中的状态
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            //输入文本之后的状态
            @Override
            public void afterTextChanged(Editable et) {
                // 如果输入框的内容为空时则再显示原来的老师列表
                String s = et.toString();
                if (s.length() < 1) {
                    if (searchTeacherAdapter != null) {
                        searchTeacherList.clear();
                        searchTeacherAdapter.notifyDataSetChanged();
                        searchListView.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }

                }
            }

        });
    }

    /**
     * 发起获取可以邀请的老师列表请求
     */
    public void initObj() {
        mShowLoadingDialog = true;
        // 请求可以邀请的老师列表
        Map<String, String> map = new HashMap<>();
        map.put("userId", "" + userInfo.id);
        map.put("userType", "" + userInfo.type);
        map.put("schoolCode", "" + schoolInfo.code);
        map.put("termId", "" + schoolInfo.termId);
        map.put("schoolId", "" + schoolInfo.id);
        map.put("classId", "" + schoolInfo.classId);
        // Sent with TASK_TAG_FIRSTCOMMENT, so the reply is handled in the first case of onSuccess.
        sendRequest(1, "/term_comment/invite_teachers",
                map, HttpTeacher.class, TASK_TAG_FIRSTCOMMENT, "v1");

    }

    /**
     * 请求成功时回调
     *
     * @param tag    任务标签
     * @param result 结果数据
     */
    @Override
    public void onSuccess(Object tag, HttpResult result) {
        // The tag is unboxed from the Integer given to sendRequest; a tag matching no case does
        // nothing.
        switch ((Integer) tag) {
            case TASK_TAG_FIRSTCOMMENT:
                // 获取可邀请的老师列表
                listview.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.GONE);
                // A null result stops handling here, after the main list has already been made
                // visible.
                TeacherInfoEntity teachersList = (TeacherInfoEntity) getResultData(result, "网络数据异常");
                if (teachersList == null) {
                    return;
                }
                // Appends to the existing list instead of replacing it, so the adapter keeps its
                // reference.
                if (teachersList.getTeachers() != null) {
                    teachers.addAll(teachersList.getTeachers());
                    adapter.notifyDataSetChanged();
                }
                if (teachersList.getInvitedTeachers() != null) {
                    // The server list replaces invitedTeachers, which is why addTeacherImage gets
                    // isFirstAdd true below: these entities are already in the list and must not
                    // be appended twice.
                    invitedTeachers = teachersList.getInvitedTeachers();
                    if (invitedTeachers == null || invitedTeachers.size() == 0) {
                        return;
                    }
                    for (TeacherEntity entity : invitedTeachers) {
                        // Each call sets the entity's status to 1 and draws its avatar; once three
                        // avatars exist, further ones are refused with a toast.
                        addTeacherImage(entity, true);
                    }
                }

                break;
            case TASK_TAG_SAVE_TEACHER:
                // Any non-null string counts as success; the toast is shown and the popup closes.
                String inviteStr = (String) getResultData(result, "网络数据异常");
                if (inviteStr == null) {
                    return;
                }
                ToastUtils.showBottomToastMessage(act, "邀请成功");
                dismiss();
                break;
            case TASK_TAG_SEARCH_TEACHER:
                List<TeacherEntity> teacherList = (List<TeacherEntity>) getResultData(result, "网络数据异常");
                if (teacherList == null) {
                    return;
                }
                // Cleared and refilled in place for the shared adapter list, then the result list
                // takes the main list's place on screen.
                searchTeacherList.clear();
                searchTeacherList.addAll(teacherList);
                searchTeacherAdapter.notifyDataSetChanged();
                listview.setVisibility(View.GONE);
                searchListView.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            // 取消邀请弹窗
            dismiss();
        } else if (v == submitBtn) {
            // 保存邀请的老师
            //确定按钮
            teacherIds = "";
            // n counts invited teachers who have already commented; with three of them every slot
            // is used, so nothing is sent.
            int n = 0;
            for (TeacherEntity entity : invitedTeachers) {
                if (entity.getIscomment() == 1) {
                    n++;
                }
            }
            if (n == 3) {
                ToastUtils.showBottomToastMessage(act, "不能继续邀请教师");
                return;
            }
            // Example: invited ids 7 (commented), 12 and 15 give ",12,15", and the step below cuts
            // the leading comma to leave "12,15".
            for (int i = 0; i < invitedTeachers.size(); i++) {
                TeacherEntity entity = invitedTeachers.get(i);
                // 已评论过的老师不提交
                if (entity.getIscomment() == 1) {
                    continue;
                }
                teacherIds += "," + invitedTeachers.get(i).getId();
            }
            // 去除第一个逗号
            if (teacherIds.length() > 0
                    && teacherIds.substring(0, 1).equals(",")) {
                teacherIds = teacherIds.substring(1);
            }
            // If every invited teacher has commented, or none are invited, "ids" is sent as an
            // empty string.
            Map<String, String> map = new HashMap<>();
            map.put("userId", "" + userInfo.id);
            map.put("userType", "" + userInfo.type);
            map.put("schoolCode", "" + schoolInfo.code);
            map.put("termId", "" + schoolInfo.termId);
            map.put("schoolId", "" + schoolInfo.id);
            map.put("ids", teacherIds);
            sendRequest(2, "/term_comment/save_invite_teachers",
                    map, HttpString.class, TASK_TAG_SAVE_TEACHER, "v1");

        } else if (v == searchBtn) {
            // 搜索老师

            if (mSearchEdit.getText().length() == 0) {
                // An empty box only shows a toast; no request is sent.
                ToastUtils.showBottomToastMessage(mActivity, "请输入关键字");
                return;
            }

            // The keyboard is hidden after a 300 ms delay, while the request below goes out at
            // once.
            KeyBoard(mSearchEdit, "close");
            mShowLoadingDialog = true;
            Map<String, String> map = new HashMap<>();
            map.put("userId", "" + userInfo.id);
            map.put("userType", "" + userInfo.type);
            map.put("schoolCode", "" + schoolInfo.code);
            map.put("termId", "" + schoolInfo.termId);
            map.put("schoolId", "" + schoolInfo.id);
            map.put("keyWord", mSearchEdit.getText().toString());
            sendRequest(1, "/term_comment/search_teacher",
                    map, HttpSearchTeacher.class, TASK_TAG_SEARCH_TEACHER, "v1");
        }
    }

    /**
     * 添加邀请教师
     */
    private void addTeacherImage(final TeacherEntity item, boolean isFirstAdd) {
        // The strip holds at most three avatars. This check runs before the duplicate check, so a
        // fourth pick is refused even if that teacher is already shown.
        if (mSelectedImgLayout.getChildCount() >= 3) {
            ToastUtils.showBottomToastMessage(mActivity, "最多可以邀请三位教师");
            return;
        }

        // Matching is by teacher id on the avatar tags, so a search result and a main-list entity
        // with the same id count as one teacher.
        int index = getChildIndex(item);

        if (index >= 0) {
            return;
        }

        // Status 1 marks the entity as picked; onItemClick reads it to choose between add and
        // remove.
        item.setStatus(1);

        FrameLayout frameLayout = new FrameLayout(mActivity);
        // getChildIndex casts this tag to Long and compares ids, so it must stay the id and not
        // the entity.
        frameLayout.setTag(item.getId());
        frameLayout.setLayoutParams(mHeadImageParams);
        ImageView imageView = new ImageView(mActivity);
        mImageLoader.displayImage(-1, item.getImage(), imageView);
        frameLayout.addView(imageView);
        // A teacher who has commented gets a marker image and no close button, so the avatar
        // cannot be removed. Others get a close icon at the top right that calls
        // removeTeacherImage.
        if (item.getIscomment() == 1) {
            ImageView imageView2 = new ImageView(mActivity);
            // A drawable-scheme URL lets the same image loader show the bundled resource.
            String drawableUrl = "drawable" + "://" + R.drawable.plat_termcomment_icon_iscomment;

            mImageLoader.displayImage(-1, drawableUrl, imageView2);
            frameLayout.addView(imageView2);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            params.setMargins(4, 0, 0, 0);

            ImageView closeView = new ImageView(mActivity);
            closeView.setLayoutParams(params);
            closeView.setBackgroundResource(R.drawable.grid_item_remove);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeTeacherImage(item);
                }
            });
            frameLayout.addView(closeView);
        }

        mSelectedImgLayout.addView(frameLayout);
        mSelectedTextView.setText("已邀请" + mSelectedImgLayout.getChildCount() + "人");
        // Only picks made in this session are appended; server-loaded entities are already in
        // invitedTeachers.
        if (!isFirstAdd) {
            invitedTeachers.add(item);
        }
        // Refreshes the main list so its rows reflect the changed status.
        adapter.notifyDataSetChanged();
    }

    private void removeTeacherImage(TeacherEntity item) {
        // A commented teacher stays invited; the toast is the only effect.
        if (item.getIscomment() == 1) {
            ToastUtils.showBottomToastMessage(mActivity, "该教师已经评论过,不允许删除");
            return;
        }
        // Removal needs an avatar with the same id; without one, status, strip and lists are left
        // unchanged.
        int index = getChildIndex(item);
        if (index >= 0) {
            item.setStatus(0);
            mSelectedImgLayout.removeViewAt(index);
            invitedTeachers.remove(item);
            mSelectedTextView.setText("已邀请" + mSelectedImgLayout.getChildCount() + "人");
            // Puts the removed entity, now with status 0, into the main list's slot with the same
            // id. A teacher picked from search and then removed therefore shows as unpicked there
            // too.
            for (int i = 0; i < teachers.size(); i++) {
                TeacherEntity entity = teachers.get(i);
                if (entity.getId().equals(item.getId())) {
                    teachers.set(i, item);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the strip position whose tag equals the entity's id, or -1 if none does. equals
     * compares Long values, so two separately boxed ids still match.
     */
    private int getChildIndex(TeacherEntity item) {
        int N = mSelectedImgLayout.getChildCount();
        Long findId = item.getId();
        for (int i = 0; i < N; i++) {
            // The tag is the Long id set in addTeacherImage.
            Long teacherId = (Long) mSelectedImgLayout.getChildAt(i).getTag();
            if (findId.equals(teacherId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Taps from both lists arrive here: the parent id tells them apart, and position indexes the
     * list behind that ListView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 当点击子项时
        if (parent.getId() == android.R.id.list) {
            // Tapping a picked teacher again unpicks it, toggled by status.
            TeacherEntity item = teachers.get(position);
            if (item.getIscomment() == 1) {
                ToastUtils.showBottomToastMessage(act, "已评论教师不能选择");
                return;
            }
            if (item.getStatus() == 1) {
                removeTeacherImage(item);
            } else {
                addTeacherImage(item, false);
            }
        } else {
            // 点击搜索结果列表子项
            TeacherEntity entity = searchTeacherList.get(position);
            // As in the main list, commented teachers cannot be picked from search results.
            if (entity.getIscomment() == 1) {
                ToastUtils.showBottomToastMessage(act, "已评论教师不能选择");
                return;
            }
            // teacherIds is filled only by the confirm button, so picks made before confirming are
            // caught by the id check in addTeacherImage instead.
            if (("," + teacherIds + ",").indexOf("," + entity.getId() + ",") > -1) {
                ToastUtils.showBottomToastMessage(act, "该教师已被选择");
                return;
            }
            // Search results are only ever added, never toggled off here; the add is skipped if an
            // avatar with this id already exists.
            addTeacherImage(entity, false);
        }

    }

    /**
     * 输入法键盘，延迟300毫秒执行
     *
     * @param: txtSearchKey 文本输入框
     * @param: status open表示打开软键盘，close表示关闭软键盘
     */
    private void KeyBoard(final ClearEditText txtSearchKey, final String status) {
        // Each call creates its own Timer, and the task cancels it after its single run. Any
        // status other than "open" hides the keyboard.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager m = (InputMethodManager) txtSearchKey.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (status.equals("open")) {
                    m.showSoftInput(txtSearchKey, InputMethodManager.SHOW_FORCED);
                } else {
                    m.hideSoftInputFromWindow(txtSearchKey.getWindowToken(), 0);
                }
                timer.cancel();
            }
        }, 300);
    }

    public void setOnWindowInteractionListener(OnSelectTeacherListener listener) {
        mListener = listener;
    }

    /**
     * Callback type that receives a list of teachers; setOnWindowInteractionListener stores it in
     * mListener.
     */
    public interface OnSelectTeacherListener {
        public void onSelectTeacher(List<TeacherEntity> teachers);
    }

}
