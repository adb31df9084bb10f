/*
 * Shows one student's term comments, loaded from the server, and lets the user step to the
 * previous or next student. The launching intent supplies the student list, the starting index,
 * the comment type and the term id. initData reads these, draws the student header and sends the
 * first comment_detail request. Each left or right button press moves currentStudentIndex and
 * sends the same request for the new student. Replies land in onSuccess, which flattens the server
 * comments into the list the adapter shows, and onFinish closes the loading dialog.
 */
package com.prividor.edu.plat.termcomment.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.adapter.CommentHistoryDetailAdapter;
import com.prividor.edu.plat.termcomment.model.CommentDetailEntity;
import com.prividor.edu.plat.termcomment.model.CommentEntity;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.prividor.edu.plat.termcomment.model.StudentSelfCommentEntity;
import com.prividor.edu.plat.termcomment.model.TeacherEntity;
import com.prividor.edu.plat.termcomment.model.http.HttpCommentDetail;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学期评语详情类
 */
public class CommentHistoryDetailActivity extends HttpResultActivity implements View.OnClickListener
{
    private TextView backImage;
    private ImageView core_right_image;
    private Button mLeftButton;
    private Button mRightButton;
    private TextView mStudentTextView;
    private ListView mListView;
    private CommentHistoryDetailAdapter mAdapter;
    private ImageView headerImage;
    private int mClientWidth = 0;
    private UserInfo userInfo;
    private SchoolInfo schoolInfo;
    private TextView title;
    /**
     * Shared with the adapter. It is filled in place and never reassigned, so notifyDataSetChanged
     * is enough to refresh the list.
     */
    private List<CommentDetailEntity> newDetailEntityList = new ArrayList<CommentDetailEntity>();
    private Bundle bundle;
    /**
     * Index into studentList of the student on screen. It is moved only through updateStudentText,
     * which accepts only values from 0 to size-1.
     */
    private int currentStudentIndex = 0;
    private List<StudentEntity> studentList;
    private String type = "";
    private String mCurrentItemId;
    /**
     * Tag passed to sendRequest and matched in onSuccess to pick out comment-detail replies.
     */
    private final int TAG_COMMENT_DETAIL = 1;
    private StudentEntity selectedStudent = null;
    private TextView studentNoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_history_detail);

        initializeComponent();
        initData();
    }

    private void initializeComponent()
    {
        mListView = (ListView) findViewById(android.R.id.list);

        backImage = (TextView) findViewById(R.id.core_left_text);
        studentNoTextView = (TextView) findViewById(R.id.studentNoTextView);

        core_right_image = (ImageView) findViewById(R.id.core_right_image);
        // The right-hand title image is hidden on this screen.
        core_right_image.setVisibility(View.GONE);

        backImage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        title = (TextView) findViewById(R.id.infoTitleTextView);
        title.setText("历史记录");


        mLeftButton = (Button) findViewById(R.id.left_button);
        mRightButton = (Button) findViewById(R.id.right_button);
        mStudentTextView = (TextView) findViewById(R.id.student_text);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

        // 头布局
        headerImage = (ImageView) findViewById(R.id.headerImgView);
        // Reads resources and the screen size, so it runs after setContentView; the tiled width
        // comes from getClientWidth.
        addHeaderImage(headerImage, R.drawable.list_header_bg);
    }

    private void initData()
    {
        bundle = getIntent().getExtras();
        // Without extras nothing is requested and studentList stays null, so both student buttons
        // return without acting.
        if (bundle == null)
        {
            return;
        }

        studentList = (List<StudentEntity>) bundle.getSerializable("students");
        currentStudentIndex = bundle.getInt("currentstudent");
        // The starting index is taken as valid for the list. The header text set here is written
        // again with the same values by updateStudentText below.
        selectedStudent = studentList.get(currentStudentIndex);
        mStudentTextView.setText(selectedStudent.getName() + "(" + (currentStudentIndex + 1) + "/"
                + studentList.size() + ")");
        studentNoTextView.setText(selectedStudent.getNo());

        type = bundle.getString("type");
        mCurrentItemId = bundle.getString("mCurrentItemId");

        // The index is unchanged here, so the call returns false and the result is ignored. It
        // still writes the neighbour names on both buttons along with the counter and number text.
        updateStudentText();

        mAdapter = new CommentHistoryDetailAdapter(this, newDetailEntityList);
        mListView.setAdapter(mAdapter);

        // 网络请求
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();

        // Raised before every request and lowered in onFinish, which also closes the loading
        // dialog.
        mShowLoadingDialog = true;
        Map<String, String> map = new HashMap<String, String>();
        map.put("schoolCode", "" + schoolInfo.code);
        map.put("schoolId", "" + schoolInfo.id);
        // termId is the mCurrentItemId string from the intent, not schoolInfo.termId. The "" +
        // prefix turns a null into the text "null".
        map.put("termId", "" + mCurrentItemId);

        map.put("userId", "" + userInfo.id);
        map.put("userType", "" + userInfo.type);
        map.put("studentId", "" + selectedStudent.getId());
        map.put("type", type);

        Log.e("zj", map.toString());
        Log.i("zj",
                "userType" + userInfo.type + "schoolCode = " + schoolInfo.code + ",schoolId = "
                        + schoolInfo.id + ",termId = " + schoolInfo.termId + "userId = "
                        + userInfo.id + ",studentId = " + selectedStudent.getId() + ",type = "
                        + type);
        // Same endpoint, tag and parameters as the button handlers; the reply comes back to
        // onSuccess with task TAG_COMMENT_DETAIL.
        sendRequest(1, "/term_comment/comment_detail", map, HttpCommentDetail.class,
                TAG_COMMENT_DETAIL, "v1");

    }

    @Override
    public void onSuccess(Object task, HttpResult results)
    {
        // The task arrives as Object and is unboxed, so it must be an Integer; any other tag is
        // ignored.
        if ((Integer) task == TAG_COMMENT_DETAIL)
        {
            String errorMsg = "网络数据异常";
            // A null result returns early, leaving the previous student's comments on screen.
            CommentEntity resultEntity = (CommentEntity) getResultData(this, results, errorMsg);

            if (resultEntity == null)
            {
                return;
            }
            List<CommentDetailEntity> resultEntityList;

            resultEntityList = resultEntity.getComments();
            // Cleared only once a result arrives, so switching students does not blank the list
            // before data comes back.
            newDetailEntityList.clear();
            // A missing or empty comment list leaves the list empty and shows a toast.
            if (resultEntityList != null && resultEntityList.size() > 0)
            {
                for (int i = 0; i < resultEntityList.size(); i++)
                {
                    CommentDetailEntity commentEntity = new CommentDetailEntity();
                    CommentDetailEntity httpEntity;
                    httpEntity = resultEntityList.get(i);
                    // Type 5 items carry invited teachers. With no teachers they become one row
                    // holding only the title and type; otherwise there is one row per teacher. For
                    // title "T" and teachers A and B, rows titled "TA" and "TB" are added, each
                    // with that teacher's id, dates, content and image.
                    if (httpEntity.getType() == 5)
                    {
                        List<TeacherEntity> invitedTeacher = httpEntity.getInvites();
                        if (invitedTeacher == null || invitedTeacher.size() == 0)
                        {
                            commentEntity.setTitle(httpEntity.getTitle());
                            commentEntity.setType(httpEntity.getType());
                            newDetailEntityList.add(commentEntity);
                        }
                        else
                        {
                            for (int j = 0; j < invitedTeacher.size(); j++)
                            {
                                TeacherEntity teacherEntity = invitedTeacher.get(j);
                                // one entry per invited teacher
                                CommentDetailEntity teacherComment = new CommentDetailEntity();
                                teacherComment.setTitle(httpEntity.getTitle() + teacherEntity.getName());
                                teacherComment.setType(httpEntity.getType());
                                teacherComment.setId(teacherEntity.getId());
                                teacherComment.setDates(teacherEntity.getDates());
                                teacherComment.setContent(teacherEntity.getContent());
                                teacherComment.setImage(teacherEntity.getImage());
                                newDetailEntityList.add(teacherComment);
                            }
                        }
                    }
                    else if (httpEntity.getType() == 1)
                    {
                        // Type 1 joins the student's self-comments into one content string, one
                        // "desc: content" pair per line. Pairs (d1,c1) and (d2,c2) give "d1:
                        // c1\nd2: c2". A null or empty list leaves the content empty.
                        List<StudentSelfCommentEntity> stuSelfComments = httpEntity.getStudentComment();
                        commentEntity.setTitle(httpEntity.getTitle());
                        commentEntity.setType(httpEntity.getType());
                        commentEntity.setImage(httpEntity.getImage());
                        commentEntity.setDates(httpEntity.getDates());
                        commentEntity.setId(httpEntity.getId());
                        String contents = "";
                        for (int j = 0; stuSelfComments != null && j < stuSelfComments.size(); j++)
                        {
                            StudentSelfCommentEntity stuEntity = stuSelfComments.get(j);
                            if (j == 0)
                            {
                                contents = stuEntity.getDesc() + ": " + stuEntity.getContent();
                            }
                            else
                            {
                                contents =
                                        contents + "\n" + stuEntity.getDesc() + ": "
                                                + stuEntity.getContent();
                            }
                        }
                        commentEntity.setContent(contents);
                        newDetailEntityList.add(commentEntity);
                    }
                    else
                    {
                        // Every other type is copied field by field into a fresh entity, one row
                        // per item.
                        commentEntity.setId(httpEntity.getId());
                        commentEntity.setTitle(httpEntity.getTitle());
                        commentEntity.setDates(httpEntity.getDates());
                        commentEntity.setContent(httpEntity.getContent());
                        commentEntity.setType(httpEntity.getType());
                        commentEntity.setImage(httpEntity.getImage());
                        newDetailEntityList.add(commentEntity);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            else
            {
                // The list was cleared above, so notifying here removes the previous student's
                // rows before the toast appears.
                mAdapter.notifyDataSetChanged();
                ToastUtils.showBottomToastMessage(this, "网络数据异常");
            }
        }
    }

    @Override
    protected void onFinish(int task)
    {
        // Lowers the loading flag and closes the shared loading dialog once a request finishes.
        super.onFinish(task);
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left_button: // 上一个学生
            {
                // studentList is null only when the activity started without extras.
                if (studentList == null)
                {
                    return;
                }

                // updateStudentText returns false for an index outside the list, so at the first
                // student a left press sends no request.
                if (!updateStudentText(currentStudentIndex - 1))
                {
                    return;
                }

                // updateStudentText has already moved currentStudentIndex, so this reads the
                // student now shown.
                selectedStudent = studentList.get(currentStudentIndex);

                {
                    mShowLoadingDialog = true;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("schoolCode", "" + schoolInfo.code);
                    map.put("schoolId", "" + schoolInfo.id);
                    map.put("termId", "" + mCurrentItemId);

                    map.put("userId", "" + userInfo.id);
                    map.put("userType", "" + userInfo.type);
                    map.put("studentId", "" + selectedStudent.getId());
                    map.put("type", type);

                    sendRequest(1, "/term_comment/comment_detail", map,
                            HttpCommentDetail.class, TAG_COMMENT_DETAIL, "v1");
                    break;
                }
            }
            case R.id.right_button: // 下一个学生
            {
                if (studentList == null)
                {
                    return;
                }

                // At the last student, position+1 equals the list size, so the press is rejected
                // and nothing is sent.
                if (!updateStudentText(currentStudentIndex + 1))
                {
                    return;
                }

                mShowLoadingDialog = true;

                selectedStudent = studentList.get(currentStudentIndex);

                Map<String, String> map = new HashMap<String, String>();
                map.put("schoolCode", "" + schoolInfo.code);
                map.put("schoolId", "" + schoolInfo.id);
                map.put("termId", "" + mCurrentItemId);

                map.put("userId", "" + userInfo.id);
                map.put("userType", "" + userInfo.type);

                map.put("studentId", "" + selectedStudent.getId());
                map.put("type", type);

                sendRequest(1, "/term_comment/comment_detail", map,
                        HttpCommentDetail.class, TAG_COMMENT_DETAIL, "v1");
                break;
            }
        }
    }

    /**
     * Moves to position and redraws the header: neighbour names on the buttons, or "无" at either
     * end, plus "name(n/count)" and the student number. With three students at position 0, the
     * left button reads "无", the right button shows the second name and the text ends in "(1/3)".
     * Out-of-range positions change nothing and return false.
     */
    private boolean updateStudentText(int position)
    {
        if (studentList == null)
        {
            return false;
        }

        int count = studentList.size();
        if (count <= 0)
        {
            return false;
        }

        if (position < 0 || position >= count)
        {
            return false;
        }

        // Computed before the assignment, so a redraw at the same index reports false while still
        // redrawing.
        boolean ret = currentStudentIndex != position;
        currentStudentIndex = position;

        if (position == 0)
        {
            mLeftButton.setText("无");
        }
        else
        {
            mLeftButton.setText(studentList.get(position - 1).getName());
        }

        if (position == (count - 1))
        {
            mRightButton.setText("无");
        }
        else
        {
            mRightButton.setText(studentList.get(position + 1).getName());
        }

        mStudentTextView
                .setText(String.format("%s(%d/%d)", studentList.get(position).getName(),
                        (position + 1),
                        count));
        studentNoTextView.setText(studentList.get(position).getNo());

        return ret;
    }

    /**
     * Redraws at the current index. The index never changes here, so this overload returns false
     * in every case.
     */
    private boolean updateStudentText()
    {
        if (studentList != null)
        {
            return updateStudentText(currentStudentIndex);
        }

        return false;
    }

    /**
     * 添加头部背景
     */
    public void addHeaderImage(ImageView v, int resId)
    {
        // Decodes the resource and tiles it across the client width before showing it.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        bitmap = BitmapHelper.repeatXBitmap(bitmap, getClientWidth());
        v.setImageBitmap(bitmap);
    }

    /**
     * 获取屏幕显示宽度
     */
    public int getClientWidth()
    {
        // Computed once and then cached; a result of zero or less is computed again on the next
        // call. A 16px margin gives 2×16+0.5, truncated to 32, so a 1080px-wide screen yields
        // 1048.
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
        // This screen takes its side margin from list_text_v_lmargin.
        return getResources().getDimension(R.dimen.list_text_v_lmargin);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each analytics library gets paired resume and pause calls, with the page named by the
        // simple class name.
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
