/*
 * Lists the students returned by the group_leaders_member request and opens the comment detail
 * screen for a tapped student. initData sends the request with the school, term, grade and class
 * held in Configuration. onSuccess copies a non-empty reply into studentList, which the adapter
 * reads. A tap starts CommentDetailActivity with the whole list, the tapped position and type "4".
 * When that screen returns RESULT_OK, the same request is sent again to refresh the list.
 */
package com.prividor.edu.plat.termcomment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.adapter.SubjectAdapter;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.prividor.edu.plat.termcomment.model.http.HttpGrouperStudent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组长评语列表
 */
public class GrouperCommentActivity extends HttpResultActivity implements AdapterView.OnItemClickListener
{
    private ListView mListView;
    private SubjectAdapter mAdapter;
    private ImageView headerImage;
    private ImageView backImage;
    private int mClientWidth = 0;
    /**
     * Shared with SubjectAdapter and refilled only in place, so notifying the adapter refreshes
     * the view.
     */
    private List<StudentEntity> studentList = new ArrayList<>();
    private TextView title;
    private UserInfo userInfo;
    private SchoolInfo schoolInfo;
    /**
     * Request code for the detail screen; onActivityResult refreshes only for this code.
     */
    private static final int UPDATELIST = 102;

    /**
     * Task tag for the member-list request, used by both the first load and the refresh.
     */
    private final int TASK_TAG_FIRSTCOMMENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouper_comment);

        initializeComponent();
        // 初始化界面或数据信息
        initData();
    }

    /**
     * 初始化界面元素
     */
    private void initializeComponent()
    {
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);

        backImage = (ImageView) findViewById(R.id.core_left_text);

        backImage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        title = (TextView) findViewById(R.id.infoTitleTextView);
        title.setText("组长评语");

        // 头布局
        headerImage = (ImageView) findViewById(R.id.headerImgView);
        addHeaderImage(headerImage, R.drawable.list_header_bg);
    }

    private void initData()
    {
        // Kept in fields because onActivityResult builds the same request parameters from them.
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();

        // The adapter is attached before the request, so onSuccess has an adapter to notify.
        mAdapter = new SubjectAdapter(this, studentList);
        mListView.setAdapter(mAdapter);
        mShowLoadingDialog = true;
        Map<String, String> map = new HashMap<String, String>();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("termId", String.valueOf(schoolInfo.termId));
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId", String.valueOf(userInfo.id));
        map.put("gradeId", String.valueOf(schoolInfo.gradeId));
        map.put("classId", String.valueOf(schoolInfo.classId));
        sendRequest(1, "/term_comment/group_leaders_member", map,
                HttpGrouperStudent.class, TASK_TAG_FIRSTCOMMENT, "v1");
    }

    @Override
    public void onSuccess(Object task, HttpResult result)
    {
        switch ((Integer) task)
        {
            case TASK_TAG_FIRSTCOMMENT:
                List<StudentEntity> info;
                info = (List<StudentEntity>) getResultData(result, "网络数据异常");
                // A null or empty reply keeps whatever list is already shown rather than clearing
                // it.
                if (info != null && info.size() > 0)
                {
                    studentList.clear();
                    studentList.addAll(info);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onFinish(int task)
    {
        // Lowers the loading flag and closes the dialog whenever a task finishes.
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent in = new Intent(GrouperCommentActivity.this, CommentDetailActivity.class);
        // The whole list travels as one Serializable extra, and the tapped position becomes the
        // detail screen's starting index.
        in.putExtra("students", (Serializable) studentList);
        in.putExtra("currentstudent", position);
        in.putExtra("title", "评语详情");
        // Type "4" is passed to the detail screen as its comment type.
        in.putExtra("type", "4");
        startActivityForResult(in, UPDATELIST);
    }

    //重查组长评语
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return triggers a reload; any other result leaves the list as it is.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case UPDATELIST:
                    mShowLoadingDialog = true;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("schoolCode", String.valueOf(schoolInfo.code));
                    map.put("schoolId", String.valueOf(schoolInfo.id));
                    map.put("termId", String.valueOf(schoolInfo.termId));
                    map.put("userType", String.valueOf(userInfo.type));
                    map.put("userId", String.valueOf(userInfo.id));
                    map.put("gradeId", String.valueOf(schoolInfo.gradeId));
                    map.put("classId", String.valueOf(schoolInfo.classId));
                    sendRequest(1, "/term_comment/group_leaders_member", map,
                            HttpGrouperStudent.class, TASK_TAG_FIRSTCOMMENT, "v1");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 添加头部背景
     */
    public void addHeaderImage(ImageView v, int resId)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        bitmap = BitmapHelper.repeatXBitmap(bitmap, getClientWidth());
        v.setImageBitmap(bitmap);
    }

    /**
     * 获取屏幕显示宽度
     */
    public int getClientWidth()
    {
        // Cached after the first positive result. A 16px margin on a 720px-wide screen gives 720 -
        // 32 = 688.
        if (mClientWidth <= 0)
        {
            int margin = (int) (getHorizontalMargin() * 2.0f + 0.5f);
            mClientWidth = ScreenUtils.getScreenSize(this).x - margin;
        }
        return mClientWidth;
    }

    /**
     * 获取左右间距
     */
    public float getHorizontalMargin()
    {
        // This screen takes its side margin from list_text_h_lmargin.
        return getResources().getDimension(R.dimen.list_text_h_lmargin);
    }

    @Override
    public void onResume() {
        // Paired analytics calls on each resume, matched by the calls in onPause.
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
