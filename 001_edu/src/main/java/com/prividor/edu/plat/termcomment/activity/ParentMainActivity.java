/*
 * Shows the parent's term comment for the current child and lists the other comments of that term.
 * On creation it sends two requests. An edit-power check decides, through bit 6, whether save and
 * delete show. A comment fetch sets the current and default term, the term list and the comments.
 * sortCommentDetails flattens the comments, and setViewData moves the first entry of this screen's
 * type into the editable fields while the rest feed the adapter. Saving re-runs both requests and
 * deleting only clears the fields. Picking a term through SelectTermActivity refetches comments
 * for that term, and saving or deleting is allowed only while that term is the default one.
 */
package com.prividor.edu.plat.termcomment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.core.work.view.FixedListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.adapter.CommentDetailAdapter;
import com.prividor.edu.plat.termcomment.model.CommentDetailEntity;
import com.prividor.edu.plat.termcomment.model.StudentCommentDetailEntity;
import com.prividor.edu.plat.termcomment.model.StudentSelfCommentEntity;
import com.prividor.edu.plat.termcomment.model.TeacherEntity;
import com.prividor.edu.plat.termcomment.model.http.HttpStuComment;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学期评语
 */
public class ParentMainActivity extends HttpResultActivity implements
        View.OnClickListener {

    private ImageView headerImage;
    /**
     * Cached content width in pixels; zero or less means getClientWidth still has to compute it.
     */
    private int mClientWidth = 0;

    private ImageView backImage;
    // 学期选择处理
    private TextView title;
    private Button gradeView;
    private UserInfo userInfo;
    private SchoolInfo schoolInfo;

    /**
     * Request tags passed to sendRequest; onSuccess switches on them to tell the replies apart.
     */
    private final int TAG_COMMENT = 0;
    private final int TAG_COMMENT_DELETE = 1;
    private final int TAG_COMMENT_SAVE = 2;
    private final int TAG_COMMENT_TERM = 3;
    private final int TAG_USER_POWER = 4;

    private TextView dateTextView;
    private TextView contentTextView;
    private Button deleteBtn;
    private Button saveBtn;

    private FixedListView mListView;
    /**
     * Terms from the last TAG_COMMENT reply. setDefaultItem looks up the current term's name here,
     * and the term button hands this list to SelectTermActivity.
     */
    private List<LongIdName> itemList = new ArrayList<LongIdName>();
    /**
     * Every comment of the shown term after sortCommentDetails flattens it, including the one
     * picked as selfComment.
     */
    private List<CommentDetailEntity> newDetailEntityList = new ArrayList<CommentDetailEntity>();
    /**
     * Backing list of mAdapter: every flattened entry except selfComment. It is cleared and
     * refilled in place, never replaced, so the adapter keeps seeing the same list.
     */
    private List<CommentDetailEntity> sortDetailEntityList = new ArrayList<CommentDetailEntity>();

    private CommentDetailAdapter mAdapter;
    /**
     * First flattened entry whose type matches type. Its id goes into save and delete requests;
     * when it is null, save sends an empty commentId and delete is refused.
     */
    private CommentDetailEntity selfComment = null;
    /**
     * This is the comment type this screen edits. setViewData compares it as text against each
     * entry's numeric type, and every request sends it as "type".
     */
    private final String type = "2";
    /**
     * Term whose comments are shown; each term pick changes it, and each TAG_COMMENT reply resets
     * it to the reply's term.
     */
    private Long currentTermId = 0L;
    /**
     * Term reported by the last TAG_COMMENT reply; the comment may be saved or deleted only while
     * currentTermId equals it.
     */
    private Long defaultTerm = 0L;
    /**
     * Request code for SelectTermActivity, checked again in onActivityResult.
     */
    private final int TERMFLAG = 100;

    /**
     * Whether setViewData has already claimed an entry as selfComment. sortCommentDetails resets
     * it to false before each call, because setViewData itself does not.
     */
    private boolean isFirst = false;

    /**
     * Result of the last edit-power check; save and delete show only when it allows them.
     */
    private boolean canSave = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_main);
        enterSystem(savedInstanceState);
    }

    private void enterSystem(Bundle savedInstanceState) {
        HttpCommon.addFuncStat(this, 8);
        // initData uses mListView and the other views found by initializeComponent, so the two
        // must run in this order.
        initializeComponent();
        initData();
    }

    private void initializeComponent() {
        gradeView = (Button) findViewById(R.id.gradeView);

        deleteBtn = (Button) findViewById(R.id.deleteBtn);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        deleteBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        gradeView.setOnClickListener(this);
        dateTextView = (TextView) findViewById(R.id.dateTextView);
        contentTextView = (TextView) findViewById(R.id.contentTextView);
        mListView = (FixedListView) findViewById(android.R.id.list);

        backImage = (ImageView) findViewById(R.id.core_left_text);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ParentMainActivity.this.finish();
            }
        });
        title = (TextView) findViewById(R.id.infoTitleTextView);
        title.setText("学期寄语");
        headerImage = (ImageView) findViewById(R.id.headerImgView);
        addHeaderImage(headerImage, R.drawable.list_header_bg);

    }

    private void initData() {
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();
        // The adapter wraps sortDetailEntityList itself, so setViewData only has to refill that
        // list and notify.
        mAdapter = new CommentDetailAdapter(this, sortDetailEntityList);
        mListView.setAdapter(mAdapter);
        updateList();
    }

    /**
     * Sends the edit-power check and the comment fetch for the school's own term; both replies
     * come back through onSuccess under their tags.
     */
    private void updateList() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("schoolCode", "" + schoolInfo.code);
        maps.put("schoolId", "" + schoolInfo.id);
        maps.put("termId", "" + schoolInfo.termId);
        maps.put("userId", "" + userInfo.id);
        maps.put("userType", "" + userInfo.type);
        sendRequest(1, "/term_comment/is_headmaster", maps,
                HttpString.class, TAG_USER_POWER, "v1");

        mShowLoadingDialog = true;
        final Map<String, String> map = new HashMap<String, String>();
        map.put("schoolCode", "" + schoolInfo.code);
        map.put("schoolId", "" + schoolInfo.id);
        map.put("termId", "" + schoolInfo.termId);
        map.put("userId", "" + userInfo.id);
        // The child's id is sent as the student whose comments are fetched.
        map.put("studentId", "" + Configuration.getChildId());
        map.put("type", type);
        sendRequest(1,
                "/term_comment/first_student_comments", map, HttpStuComment.class,
                TAG_COMMENT, "v1");

    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        // Each case returns early when getResultData yields null, so a failed reply leaves the
        // screen unchanged.
        switch (tag) {
            case TAG_COMMENT:
                StudentCommentDetailEntity entity = (StudentCommentDetailEntity) getResultData(result,
                        "网络数据异常");
                if (entity == null) {
                    return;
                }
                // A fresh fetch makes the reply's term both current and default, so the term
                // checks in onClick pass again.
                currentTermId = entity.getTermId();
                defaultTerm = entity.getTermId();
                if (entity.getTerms() == null) {
                    return;
                }
                // Replacing the terms before setDefaultItem lets it find the name of the new term.
                // When terms or comments are null, the later steps are skipped and the previous
                // comments stay shown.
                itemList.clear();
                itemList.addAll(entity.getTerms());
                setDefaultItem();
                if (entity.getComments() == null) {
                    return;
                }
                sortCommentDetails(entity.getComments());

                break;
            case TAG_COMMENT_DELETE:
                String deleteStr = (String) getResultData(result,
                        "网络数据异常");
                if (deleteStr == null) {
                    return;
                }
                ToastUtils.showBottomToastMessage(this, "删除成功");
                // selfComment is never in the adapter list, so removing it from
                // newDetailEntityList needs no adapter refresh.
                contentTextView.setText("");
                dateTextView.setText("");
                newDetailEntityList.remove(selfComment);
                selfComment = null;
                break;
            case TAG_COMMENT_SAVE:
                String saveStr = (String) getResultData(result,
                        "网络数据异常");
                if (saveStr == null) {
                    return;
                }
                ToastUtils.showBottomToastMessage(this, "保存成功");
                // Reloads power and comments so that the saved entry is loaded again as
                // selfComment with its id and date.
                updateList();
                break;
            case TAG_COMMENT_TERM:
                // Unlike TAG_COMMENT, the reply to a term pick only replaces the comments;
                // itemList, defaultTerm and the term button stay as they are.
                StudentCommentDetailEntity entitys = (StudentCommentDetailEntity) getResultData(result,
                        "网络数据异常");
                if (entitys == null || entitys.getComments() == null) {
                    return;
                }
                sortCommentDetails(entitys.getComments());
                break;
            case TAG_USER_POWER:
                String str = (String) getResultData(this, result, "网络数据异常");
                if (str == null) {
                    return;
                }
                // bit 6 of the power flags allows saving and deleting
                int isCanSave = (Integer.parseInt(str) >> 6) & 0x1;
                // canSave is kept so that updateListByTerm can restore the buttons when the user
                // returns to the default term. Example: a reply of "64" gives 64 >> 6 = 1 and 1 &
                // 1 = 1, so both buttons show; "63" gives 0 and both hide.
                canSave = isCanSave == 1;
                if (isCanSave == 1) {
                    deleteBtn.setVisibility(View.VISIBLE);
                    saveBtn.setVisibility(View.VISIBLE);
                } else {
                    saveBtn.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Puts the name of the term matching currentTermId on the term button. If no term matches, the
     * button keeps its old text.
     */
    private void setDefaultItem() {
        for (int i = 0; i < itemList.size(); i++) {
            LongIdName term = itemList.get(i);
            if (term.id.equals(currentTermId)) {
                gradeView.setText(term.name);
                return;
            }
        }
    }

    /**
     * Rebuilds newDetailEntityList from the server comments, then calls setViewData. A type 5
     * entry yields one entry per invited teacher, each titled "Title(Name)" and carrying that
     * teacher's date, content and image. Type 1 joins the student's self-comments into one
     * content. Any other type is copied field by field.
     */
    private void sortCommentDetails(List<CommentDetailEntity> resultList) {
        newDetailEntityList.clear();
        for (int i = 0; i < resultList.size(); i++) {
            CommentDetailEntity httpEntity = resultList.get(i);
            if (httpEntity.getType() == 5) {// 邀请教师评语，每位教师一条
                List<TeacherEntity> invitedTeacher = httpEntity.getInvites();
                if (invitedTeacher == null || invitedTeacher.size() == 0) {
                    // With no invitees a single entry carries only the title and type; its id,
                    // date, content and image stay unset.
                    CommentDetailEntity commentEntity = new CommentDetailEntity();
                    commentEntity.setTitle(httpEntity.getTitle());
                    commentEntity.setType(httpEntity.getType());
                    newDetailEntityList.add(commentEntity);
                } else {
                    for (int j = 0; j < invitedTeacher.size(); j++) {
                        CommentDetailEntity commentEntity = new CommentDetailEntity();
                        TeacherEntity teacherEntity = invitedTeacher.get(j);
                        commentEntity.setTitle(httpEntity.getTitle() + "("
                                + teacherEntity.getName() + ")");
                        commentEntity.setType(httpEntity.getType());
                        // Every teacher's entry shares the id of the server comment it came from.
                        commentEntity.setId(httpEntity.getId());
                        commentEntity.setDates(teacherEntity.getDates());
                        commentEntity.setContent(teacherEntity.getContent());
                        commentEntity.setImage(teacherEntity.getImage());
                        newDetailEntityList.add(commentEntity);
                    }
                }
            } else if (httpEntity.getType() == 1) {// 学生自评类型
                CommentDetailEntity commentEntity = new CommentDetailEntity();
                List<StudentSelfCommentEntity> stuSelfComments = httpEntity.getStudentComment();
                commentEntity.setTitle(httpEntity.getTitle());
                commentEntity.setType(httpEntity.getType());
                commentEntity.setImage(httpEntity.getImage());
                commentEntity.setDates(httpEntity.getDates());
                commentEntity.setId(httpEntity.getId());
                String contents = "";
                // Joins the items as "desc: content", one per line, so two items give "A: a\nB:
                // b". A null or empty list gives empty content.
                for (int j = 0; stuSelfComments != null && j < stuSelfComments.size(); j++) {
                    StudentSelfCommentEntity stuEntity = stuSelfComments.get(j);
                    if (j == 0) {
                        contents = stuEntity.getDesc() + ": " + stuEntity.getContent();
                    } else {
                        contents += "\n" + stuEntity.getDesc() + ": " + stuEntity.getContent();
                    }
                }
                commentEntity.setContent(contents);
                newDetailEntityList.add(commentEntity);
            } else {
                CommentDetailEntity commentEntity = new CommentDetailEntity();
                commentEntity.setId(httpEntity.getId());
                commentEntity.setTitle(httpEntity.getTitle());
                commentEntity.setDates(httpEntity.getDates());
                commentEntity.setContent(httpEntity.getContent());
                commentEntity.setType(httpEntity.getType());
                commentEntity.setImage(httpEntity.getImage());
                newDetailEntityList.add(commentEntity);
            }
        }
        // Reset so that setViewData claims the first matching entry of this new list.
        isFirst = false;
        setViewData();
    }

    /**
     * Splits newDetailEntityList. The first entry whose type text equals type becomes selfComment
     * and fills the date and content views; for example an entry of type 2 gives "2" and matches.
     * Every later entry of that type and every other entry goes to the adapter list. The content
     * view is not cleared here, which is why updateListByTerm clears it before fetching.
     */
    private void setViewData() {
        sortDetailEntityList.clear();
        selfComment = null;
        dateTextView.setText("");
        for (CommentDetailEntity detailEntity : newDetailEntityList) {
            if (type.equals(String.valueOf(detailEntity.getType()))) {
                if (isFirst) {
                    sortDetailEntityList.add(detailEntity);
                } else {
                    isFirst = true;
                    selfComment = detailEntity;
                    dateTextView.setText(DateTimeUtils.parseDateTimeString(
                            detailEntity.getDates(), "yyyy年MM月dd日"));
                    // Null-safe check that the shown term is the default one. There an empty
                    // comment shows a prompt hint. In other terms the content view is disabled and
                    // an empty comment shows no hint.
                    if (currentTermId == null ? defaultTerm == null : currentTermId.equals(defaultTerm)) {
                        if (detailEntity.getContent().trim().length() == 0) {
                            contentTextView.setHint("赶快给您的孩子进行评语吧");
                        } else {
                            contentTextView.setText(detailEntity.getContent());
                        }
                    } else {
                        if (detailEntity.getContent().trim().length() > 0) {
                            contentTextView.setText(detailEntity.getContent());
                        } else {
                            contentTextView.setHint("");
                        }
                    }

                }
            } else {
                sortDetailEntityList.add(detailEntity);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onFinish(int tag) {
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteBtn:
                // Deleting needs the default term, non-empty text in the content view and a loaded
                // selfComment whose id the request sends. Only then is the user asked to confirm.
                if (!defaultTerm.equals(currentTermId)) {
                    ToastUtils.showBottomToastMessage(this, "只有当前学期可以进行此操作");
                    return;
                }
                if (contentTextView.getText().toString().length() == 0) {
                    contentTextView.setText("");
                    ToastUtils.showBottomToastMessage(this, "请先录入评语");
                    return;
                }
                if (selfComment == null) {
                    contentTextView.setText("");
                    ToastUtils.showBottomToastMessage(this, "请先录入评语");
                    return;
                }
                showConfirm();
                break;
            case R.id.gradeView:
                // Opens the term picker only once terms have arrived. The list and the current id
                // go along, and the choice returns through onActivityResult under TERMFLAG.
                if (itemList.size() == 0) {
                    return;
                }
                Intent in = new Intent(this, SelectTermActivity.class);
                in.putExtra("terms", (Serializable) itemList);
                in.putExtra("termid", currentTermId);
                startActivityForResult(in, TERMFLAG);
                break;
            case R.id.saveBtn:
                // Saving needs the default term and non-empty text; the text in the content view
                // is sent as the comment.
                if (!defaultTerm.equals(currentTermId)) {
                    ToastUtils.showBottomToastMessage(this, "只有当前学期可以进行此操作");
                    return;
                }
                if (contentTextView.getText().toString().length() == 0) {
                    ToastUtils.showBottomToastMessage(this, "请先录入评语");
                    return;
                }
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("schoolCode", "" + schoolInfo.code);
                maps.put("schoolId", "" + schoolInfo.id);
                // The request carries schoolInfo.termId, not currentTermId; the check above has
                // already required the shown term to be the default one.
                maps.put("termId", "" + schoolInfo.termId);
                maps.put("userId", "" + userInfo.id);
                maps.put("userType", "" + userInfo.type);
                maps.put("type", type);
                maps.put("studentId", String.valueOf(Configuration.getChildId()));
                // An empty commentId is sent when no comment of this type was loaded; otherwise
                // the loaded comment's id goes with the new text.
                if (selfComment == null) {
                    maps.put("commentId", "");
                } else {
                    maps.put("commentId", "" + selfComment.getId());
                }
                maps.put("content", contentTextView.getText().toString());

                sendRequest(2,
                        "/term_comment/invite_teacher_save_comment",
                        maps, HttpString.class, TAG_COMMENT_SAVE, "v1");
                break;
        }

    }

    // 提示Dialog
    private void showConfirm() {
        // Button tag 1 sends the delete for selfComment and closes the dialog, and tag 2 only
        // closes it. The reply is handled under TAG_COMMENT_DELETE.
        ConfirmDialog.show(this, "确定删除当前已录入的评语？", new ConfirmDialog.OnAdapterInteractionListener() {
            @Override
            public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                if (1 == tag) {
                    mShowLoadingDialog = true;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("schoolCode", "" + schoolInfo.code);
                    map.put("schoolId", "" + schoolInfo.id);
                    map.put("termId", "" + schoolInfo.termId);
                    map.put("userId", "" + userInfo.id);
                    map.put("userType", "" + userInfo.type);
                    map.put("type", type);
                    map.put("studentId", String.valueOf(Configuration.getChildId()));
                    // selfComment was checked to be non-null in onClick before the dialog opened.
                    map.put("commentId", "" + selfComment.getId());
                    sendRequest(2,
                            "/term_comment/comment_delete", map, HttpString.class,
                            TAG_COMMENT_DELETE, "v1");
                    dialog.dismiss();
                } else if (2 == tag) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectTermActivity returns the picked StatusText under "term" with its LongIdName in
        // tag. Leaving the picker with the back button gives no RESULT_OK, so nothing changes.
        if (resultCode == RESULT_OK) {
            if (requestCode == TERMFLAG) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    StatusText item = (StatusText) bundle.getSerializable("term");
                    LongIdName term = (LongIdName) item.tag;
                    updateListByTerm(term.id, term.name);
                }
            }
        }
    }

    /**
     * Does nothing when the picked term is already shown. Otherwise it clears the content and
     * shows save and delete only in the default term and only if canSave. It enables editing only
     * in that term, then fetches that term's comments under TAG_COMMENT_TERM. The long and Long
     * comparisons unbox, so they compare values.
     */
    public void updateListByTerm(long termId, String termName) {
        if (termId != currentTermId) {
            contentTextView.setText("");
            if (defaultTerm == termId) {
                deleteBtn.setVisibility(canSave ? View.VISIBLE : View.GONE);
                saveBtn.setVisibility(canSave ? View.VISIBLE : View.GONE);
                contentTextView.setEnabled(true);
            } else {
                deleteBtn.setVisibility(View.GONE);
                saveBtn.setVisibility(View.GONE);
                contentTextView.setEnabled(false);
            }
            currentTermId = termId;
            gradeView.setText(termName);
            mShowLoadingDialog = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("schoolCode", "" + schoolInfo.code);
            map.put("schoolId", "" + schoolInfo.id);
            map.put("termId", "" + currentTermId);
            map.put("userId", "" + userInfo.id);
            map.put("userType", "" + userInfo.type);
            map.put("studentId", "" + Configuration.getChildId());
            map.put("type", type);
            sendRequest(1,
                    "/term_comment/first_student_comments", map,
                    HttpStuComment.class, TAG_COMMENT_TERM, "v1");
        }

    }

    /**
     * Decodes the drawable, passes it with the client width to BitmapHelper.repeatXBitmap and
     * shows the returned bitmap.
     */
    public void addHeaderImage(ImageView imageView, int imgResId) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                imgResId);
        int screenWidth = getClientWidth();
        bmp = BitmapHelper.repeatXBitmap(bmp, screenWidth);
        imageView.setImageBitmap(bmp);
    }

    /**
     * Screen width minus the margin on both sides, rounded to the nearest pixel and cached.
     * Example: a 1080 px screen with a 15.3 px margin gives (int)(30.6 + 0.5) = 31, so the width
     * is 1049.
     */
    public int getClientWidth() {
        if (mClientWidth <= 0) {
            int sPadding = (int) (getHorizontalMargin() * 2 + 0.5f);
            mClientWidth = ScreenUtils.getScreenSize(this).x - sPadding;
        }

        return mClientWidth;
    }

    /**
     * 获取控件和边框的距离
     */
    public float getHorizontalMargin() {
        return getResources().getDimension(R.dimen.list_text_v_margin);
    }


    /**
     * Reports the page start and resume to both analytics services; onPause sends the matching end
     * and pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);

    }
}
