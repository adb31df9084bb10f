/*
 * Shows a teacher one student's growth archive, in native header controls above a bridged web
 * page. On create it requests the student's terms, signature, columns and recommend state; the
 * reply fills the term label and the column list, then builds a query string that the web view
 * loads. Choosing a term triggers a second request whose reply refreshes the same views. Choosing
 * or stepping through columns only reloads the page. The shared fields defaultTerm,
 * currentColumnId and columnIndex hold the current selection, and every reload and bridge handler
 * reads them. A recommend button sends a third request after a confirm dialog, and its reply
 * restyles the button.
 */
package com.prividor.edu.plat.growtharchives.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.coder.Base64Encoder;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.model.ArchivesDetailEntity;
import com.prividor.edu.plat.growtharchives.model.ArchivesTermEntity;
import com.prividor.edu.plat.growtharchives.model.http.HttpArchivesDetail;
import com.prividor.edu.plat.growthreport.activity.ReportPreviewActivity;
import com.prividor.edu.plat.growthreport.activity.SelectColumnActivity;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.prividor.edu.plat.termcomment.activity.SelectTermActivity;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 教师浏览成长档案
 **/
public class TeaArchivesBrowseActivity extends HttpResultActivity implements View.OnClickListener {
    private TextView backImage, title;
    private TextView name, content;
    private ImageView protrait, headerImage;
    private ImageView upImage, downImage;
    private Button gradeView;
    private BridgeWebView mWebView;
    private TextView recommendTextView;
    private RelativeLayout columnRelative;
    /**
     * Cached drawable width from getClientWidth; 0 means not yet computed, so the first call fills
     * it.
     */
    private int mClientWidth = 0;
    /**
     * This and the other TAG_ constants are request tags; onSuccess switches on them to route each
     * reply.
     */
    private final int TAG_FIRST_DETAIL = 1;
    private StudentEntity entity;
    private UserInfo userInfo;
    private FilterImageLoader mImageLoader;
    private SchoolInfo schoolInfo;
    private ArchivesDetailEntity detailEntity;
    /**
     * defaultTerm is the id of the selected term, not only the server's default, since
     * updateListByTerm overwrites it. currentColumnId is the id of the column shown in the web
     * page.
     */
    private Long defaultTerm = 0L, currentColumnId = 0L;
    private List<ArchivesTermEntity> itemList = new ArrayList<>();
    private List<LongIdName> columnList = new ArrayList<>();
    /**
     * Request codes for startActivityForResult; onActivityResult tells the term picker from the
     * column picker by these values.
     */
    private final int TERMFLAG = 201, COLUMNFLAG = 202;
    private Button class_button;
    /**
     * Zero-based position of the current column in columnList; the "(i/n)" label and the arrow
     * colours are derived from it.
     */
    private int columnIndex = 0;
    private LinearLayout linearlayout,leftButton, rightButton;
    private Long classId;
    /**
     * Measured height of columnRelative, set once in the layout callback and subtracted when
     * sizing the web view.
     */
    private int columnHeight;
    private Long gradeId = 0L;
    private final int TAG_ARCHIVES_UPDATE_TERM = 2, TAG_RECOMMEND = 3;
    private TextView right_text, left_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives_browse);
        enterSystem(savedInstanceState);
    }

    /**
     * Order matters: views must be bound before initData, because a reply can touch them as soon
     * as it arrives.
     */
    private void enterSystem(Bundle savedInstanceState) {
        HttpCommon.addFuncStat(this, 8);
        initializeComponent();
        initData();
    }

    private void initializeComponent() {
        columnRelative = (RelativeLayout) findViewById(R.id.reasonLayout);
        ViewTreeObserver vto = columnRelative.getViewTreeObserver();
        // The web view is sized from columnRelative's height, which is only known after a layout
        // pass, so initWebView runs from this callback rather than directly.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so later layout passes do not re-measure or
                // re-register the bridge handlers.
                columnRelative.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                columnHeight = columnRelative.getHeight();
                initWebView();
            }
        });
        linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
        upImage = (ImageView) findViewById(R.id.upImage);
        downImage = (ImageView) findViewById(R.id.downImage);
        upImage.setOnClickListener(this);
        downImage.setOnClickListener(this);
        right_text = (TextView) findViewById(R.id.right_text);
        left_text = (TextView) findViewById(R.id.left_text);
        class_button = (Button) findViewById(R.id.class_button);
        leftButton = (LinearLayout) findViewById(R.id.left_button);
        rightButton = (LinearLayout) findViewById(R.id.right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        class_button.setOnClickListener(this);
        gradeView = (Button) findViewById(R.id.gradeView);
        gradeView.setOnClickListener(this);
        protrait = (ImageView) findViewById(R.id.protrait);
        recommendTextView = (TextView) findViewById(R.id.recommendTextView);
        recommendTextView.setOnClickListener(this);
        name = (TextView) findViewById(R.id.name);
        content = (TextView) findViewById(R.id.contentTextView);
        findViewById(R.id.core_right_image).setVisibility(View.GONE);
        backImage = (TextView) findViewById(R.id.core_left_text);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.infoTitleTextView);
        title.setText("浏览档案");
        headerImage = (ImageView) findViewById(R.id.headerImgView);
        addHeaderImage(headerImage, R.drawable.list_header_bg);
    }

    /**
     * Reads the student, class and grade from the intent and sends the first request; its reply
     * arrives in onSuccess under TAG_FIRST_DETAIL.
     */
    private void initData() {
        mImageLoader = FilterImageLoader
                .newInstance(this, true, 48, 48, R.drawable.list_item_frame);
        entity = (StudentEntity) getIntent().getSerializableExtra("student");
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();
        // Without a student extra nothing is requested, so the page stays empty and no later path
        // reaches loadHtml.
        if (entity == null) {
            return;
        }
        // A missing class or grade extra becomes 0, and that 0 is sent to the server and the page
        // as is.
        classId = getIntent().getLongExtra("classid", 0);
        gradeId = getIntent().getLongExtra("gradeid", 0);
        // Flag read by the base class when a request starts; onFinish clears it again.
        mShowLoadingDialog = true;
        Map<String, String> map = new HashMap<>();
        map.put("schoolCode", "" + schoolInfo.code);
        map.put("schoolId", "" + schoolInfo.id);
        map.put("userId", "" + userInfo.id);
        map.put("userType", "" + userInfo.type);
        map.put("studentId", "" + entity.getId());
        map.put("gradeId", "" + gradeId);
        sendRequest(
                1,
                "growth_archives/teacher_get_terms_signature_columns_isrecommend",
                map, HttpArchivesDetail.class, TAG_FIRST_DETAIL, "v1");
    }

    /**
     * 网络请求返回
     *
     * @param tag
     * @param result
     */
    @Override
    protected void onSuccess(int tag, HttpResult result) {
        switch (tag) {
            // First load: the reply's term id becomes the selection, the term list is replaced,
            // and the label and curTerm are set before updateInfo, which reads curTerm.
            case TAG_FIRST_DETAIL:
                detailEntity = (ArchivesDetailEntity) getResultData(result,
                        "网络数据异常");
                if (detailEntity == null)
                    return;
                defaultTerm = detailEntity.getTermId();
                if (null != detailEntity.getTerms() && detailEntity.getTerms().size() > 0) {
                    itemList.clear();
                    itemList.addAll(detailEntity.getTerms());
                    setDefaultItem();
                    updateInfo();
                } else {
                    showToastMessage("暂无成长档案数据，先看看其他活动吧。");
                }
                break;
            // Reply to a term change; the term list is kept, and only the detail fields, columns
            // and page are refreshed.
            case TAG_ARCHIVES_UPDATE_TERM:
                detailEntity = (ArchivesDetailEntity) getResultData(result,
                        "网络数据异常");
                if (null != detailEntity) {
                    updateInfo();
                }
                break;
            case TAG_RECOMMEND:
                String recommendStr = (String) getResultData(result,
                        "网络数据异常");
                if (recommendStr == null)
                    return;
                // Any reply text containing "success" restyles the button as recommended. Any
                // other text leaves the button as it was, with no message.
                if (recommendStr.indexOf("success") > -1) {
                    recommendTextView.setBackgroundResource(R.drawable.button_gray_lbg);
                    recommendTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
                    recommendTextView.setText("已推荐");
                }
                break;
        }
    }

    /**
     * Flag from the selected term entity; only the value 1 lets the teacher recommend. It stays 0
     * until setDefaultItem or updateListByTerm sets it.
     */
    private int curTerm;

    /**
     * Applies the current detailEntity to the views, resets the column selection to the first
     * column, and ends by reloading the web page.
     */
    private void updateInfo() {

        // Three styles: the intent allows recommending and the term flag is 1, giving an orange
        // "推荐" or a grey "已推荐"; the intent allows it on another term, giving a disabled grey "未推荐"
        // or "已推荐"; the intent forbids it, giving a disabled grey "推荐".
        if (getIntent().getStringExtra("canrecommend").equals("1")) {
            if (curTerm == 1) {
                if (detailEntity.getIsRecommend() == 0) {
                    recommendTextView.setEnabled(true);
                    recommendTextView.setBackgroundResource(R.drawable.button_orange_lbg);
                    recommendTextView.setTextColor(ContextCompat.getColor(this, R.color.tip_title_color));
                    recommendTextView.setText("推荐");
                } else {
                    // Stays enabled even when already recommended, so a tap reaches onClick, which
                    // finds the text "已推荐" and shows a toast instead of the dialog.
                    recommendTextView.setEnabled(true);
                    recommendTextView.setBackgroundResource(R.drawable.button_gray_lbg);
                    recommendTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
                    recommendTextView.setText("已推荐");
                }
            } else {
                recommendTextView.setEnabled(false);
                recommendTextView.setBackgroundResource(R.drawable.button_gray_lbg);
                recommendTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
                if (detailEntity.getIsRecommend() == 0) {
                    recommendTextView.setText("未推荐");
                } else {
                    recommendTextView.setText("已推荐");
                }
            }
        } else {
            recommendTextView.setEnabled(false);
            recommendTextView.setBackgroundResource(R.drawable.button_gray_bg);
            recommendTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
            recommendTextView.setText("推荐");
        }
        name.setText(detailEntity.getStuName());
        content.setText(detailEntity.getSignature());
        mImageLoader.displayImage(detailEntity.getImage(), protrait);
        if (null != detailEntity.getColumns() && detailEntity.getColumns().size() > 0) {
            columnList.clear();
            columnList.addAll(detailEntity.getColumns());
            // The loop body runs only for the first element and then breaks, so the label reads
            // e.g. "Reading(1/4)" for four columns and the first id is selected.
            for (LongIdName entity : columnList) {
                class_button.setText(entity.name + "(1/" + columnList.size() + ")");
                currentColumnId = entity.id;
                break;
            }
            rightButton.setBackgroundResource(R.drawable.button_green_bg);
            right_text.setBackgroundResource(R.drawable.right_arrow);
            leftButton.setBackgroundResource(R.drawable.button_gray_bg);
            left_text.setBackgroundResource(R.drawable.archives_left);
        } else {
            rightButton.setBackgroundResource(R.drawable.button_gray_bg);
            right_text.setBackgroundResource(R.drawable.archives_right);
            leftButton.setBackgroundResource(R.drawable.button_gray_bg);
            left_text.setBackgroundResource(R.drawable.archives_left);
        }
        // With a single column there is nowhere to step, so both arrows are greyed as for an empty
        // list. With more columns the arrows show the first position: left grey, right green.
        if(null != detailEntity.getColumns() && detailEntity.getColumns().size() == 1){
            rightButton.setBackgroundResource(R.drawable.button_gray_bg);
            right_text.setBackgroundResource(R.drawable.archives_right);
            leftButton.setBackgroundResource(R.drawable.button_gray_bg);
            left_text.setBackgroundResource(R.drawable.archives_left);
        }
        loadHtml();
    }

    /**
     * Linear search for the term whose id equals defaultTerm, using Long.equals. If none matches,
     * the label text and curTerm keep their earlier values.
     */
    private void setDefaultItem() {
        for (int i = 0; i < itemList.size(); i++) {
            ArchivesTermEntity gradeClasses = (ArchivesTermEntity) itemList
                    .get(i);
            if (gradeClasses.id.equals(defaultTerm)) {
                gradeView.setText(gradeClasses.name);
                curTerm = gradeClasses.getCurFlag();
                break;
            }
        }
    }

    /**
     * 网络请求结束
     *
     * @param tag
     */
    @Override
    protected void onFinish(int tag) {
        // Runs for every tag, success or not, so the loading dialog never outlives a request.
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the selection and the page untouched.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == TERMFLAG) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                StatusText item = (StatusText) bundle.getSerializable("term");
                // The picker returns the chosen entity inside the StatusText tag field, which is
                // cast back to ArchivesTermEntity.
                ArchivesTermEntity term = (ArchivesTermEntity) item.tag;
                updateListByTerm(term.id, term.name, term.curFlag);
            }
        } else if (requestCode == COLUMNFLAG) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                StatusText item = (StatusText) bundle.getSerializable("column");
                // columnIndex is set before updateListByColumn, because that method builds the
                // "(i/n)" label from it.
                columnIndex = bundle.getInt("index");
                // Arrow colours follow the new index: the first index greys left, the last greys
                // right, and any middle one greens both. With five columns, index 4 takes the
                // second branch.
                if(columnIndex == 0){
                    rightButton.setBackgroundResource(R.drawable.button_green_bg);
                    right_text.setBackgroundResource(R.drawable.right_arrow);
                    leftButton.setBackgroundResource(R.drawable.button_gray_bg);
                    left_text.setBackgroundResource(R.drawable.archives_left);
                }else if(columnIndex == columnList.size()-1){
                    rightButton.setBackgroundResource(R.drawable.button_gray_bg);
                    right_text.setBackgroundResource(R.drawable.archives_right);
                    leftButton.setBackgroundResource(R.drawable.button_green_bg);
                    left_text.setBackgroundResource(R.drawable.left_arrow);
                }else{
                    rightButton.setBackgroundResource(R.drawable.button_green_bg);
                    right_text.setBackgroundResource(R.drawable.right_arrow);
                    leftButton.setBackgroundResource(R.drawable.button_green_bg);
                    left_text.setBackgroundResource(R.drawable.left_arrow);
                }
                LongIdName term = (LongIdName) item.tag;
                updateListByColumn(term.id, term.name);
            }
        }
    }

    /**
     * 选择学期后刷新列表
     *
     * @param termId
     * @param termName
     */
    public void updateListByTerm(long termId, String termName, int curFlag) {
        // The long parameter is compared with the boxed defaultTerm by value, so picking the
        // current term again sends no request.
        if (termId != defaultTerm) {
            curTerm = curFlag;
            // A new term starts at its first column; updateInfo, run from the reply, also selects
            // the first column.
            columnIndex = 0;
            defaultTerm = termId;
            gradeView.setText(termName);
            mShowLoadingDialog = true;
            Map<String, String> map = new HashMap<>();
            map.put("userId", String.valueOf(userInfo.id));
            map.put("userType", String.valueOf(userInfo.type));
            map.put("schoolCode", String.valueOf(schoolInfo.code));
            map.put("schoolId", String.valueOf(schoolInfo.id));
            map.put("termId", String.valueOf(defaultTerm));
            map.put("studentId", String.valueOf(entity.getId()));
            map.put("gradeId", String.valueOf(gradeId));
            // The reply arrives under TAG_ARCHIVES_UPDATE_TERM, whose updateInfo call reloads the
            // page for the new term.
            sendRequest(1,
                    "/growth_archives/teacher_detail_columns_isrecommend", map,
                    HttpArchivesDetail.class, TAG_ARCHIVES_UPDATE_TERM, "v1");
        }
    }

    /**
     * 选择栏目后刷新列表
     *
     * @param termId
     * @param termName
     */
    public void updateListByColumn(long termId, String termName) {
        // termId here carries the chosen column's id. Re-picking the current column skips the
        // reload. Otherwise, with columnIndex 2 of 5, the label becomes "name(3/5)".
        if (termId != currentColumnId) {
            class_button.setText(columnList.get(columnIndex).name + "(" + (columnIndex + 1) + "/" + columnList.size() + ")");
            currentColumnId = termId;
            loadHtml();
        }
    }

    /**
     * 添加、设置列表标题图片。 *
     *
     * @param imageView *
     * @param resourceId
     */
    public void addHeaderImage(ImageView imageView, int resourceId) {
        // The decoded drawable is tiled horizontally to the client width, so the header spans the
        // row on any screen.
        Bitmap bmp = BitmapHelper.repeatXBitmap(
                BitmapFactory.decodeResource(getResources(), resourceId),
                getClientWidth());
        imageView.setImageBitmap(bmp);
    }

    /**
     * 客户区宽度。 *
     *
     * @return
     */
    public int getClientWidth() {
        // Computed once: the screen width minus both horizontal margins, rounded. With a 1080 px
        // screen and a 16.0 px margin, 16*2+0.5 truncates to 32, giving 1048.
        if (mClientWidth <= 0) {
            int paddingLR = (int) (getHorizontalMargin() * 2f + 0.5f);
            mClientWidth = ScreenUtils.getScreenSize(this).x - paddingLR;
        }
        return mClientWidth;
    }

    public float getHorizontalMargin() {
        return getResources().getDimension(R.dimen.list_text_h_lmargin);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gradeView:
                // The picker opens only after the first reply has filled the term list; it
                // receives the list and the selected id, and the result returns under TERMFLAG.
                if (itemList.size() == 0)
                    return;
                Intent in = new Intent(this, SelectTermActivity.class);
                in.putExtra("terms", (Serializable) itemList);
                in.putExtra("termid", defaultTerm);
                startActivityForResult(in, TERMFLAG);
                break;
            case R.id.class_button:
                // Reuses the "terms"/"termid" extra keys for the column list and the current
                // column id; the result returns under COLUMNFLAG.
                if (columnList == null || columnList.size() == 0)
                    return;
                Intent ins = new Intent(this, SelectColumnActivity.class);
                ins.putExtra("terms", (Serializable) columnList);
                ins.putExtra("termid", currentColumnId);
                startActivityForResult(ins, COLUMNFLAG);
                break;
            case R.id.left_button:
                if (columnList.size() == 0)
                    return;
                // Step back one column, clamping at 0 with an early return so the first column
                // gives no reload. With three columns, moving from index 1 to 0 shows "(1/3)" and
                // greys the left arrow.
                columnIndex--;
                if (columnIndex < 0) {
                    columnIndex = 0;
                    return;
                }
                currentColumnId = columnList.get(columnIndex).id;
                class_button.setText(columnList.get(columnIndex).name + "(" + (columnIndex + 1) + "/" + columnList.size() + ")");
                if (columnIndex == 0) {
                    leftButton.setBackgroundResource(R.drawable.button_gray_bg);
                    left_text.setBackgroundResource(R.drawable.archives_left);
                } else {
                    leftButton.setBackgroundResource(R.drawable.button_green_bg);
                    left_text.setBackgroundResource(R.drawable.left_arrow);
                }
                // After a step back there is always a later column, so the right arrow turns
                // green.
                rightButton.setBackgroundResource(R.drawable.button_green_bg);
                right_text.setBackgroundResource(R.drawable.right_arrow);
                loadHtml();
                break;
            case R.id.right_button:
                if (columnList.size() == 0)
                    return;
                // Step forward, clamping at the last index without a reload. With three columns,
                // index 1 to 2 makes 2+1 >= 3, so the right arrow greys.
                columnIndex++;
                if (columnIndex >= columnList.size()) {
                    columnIndex = columnList.size() - 1;
                    return;
                }
                currentColumnId = columnList.get(columnIndex).id;
                class_button.setText(columnList.get(columnIndex).name + "(" + (columnIndex + 1) + "/" + columnList.size() + ")");
                if (columnIndex + 1 >= columnList.size()) {
                    rightButton.setBackgroundResource(R.drawable.button_gray_bg);
                    right_text.setBackgroundResource(R.drawable.archives_right);
                } else {
                    rightButton.setBackgroundResource(R.drawable.button_green_bg);
                    right_text.setBackgroundResource(R.drawable.right_arrow);
                }
                // After a step forward there is always an earlier column, so the left arrow turns
                // green.
                leftButton.setBackgroundResource(R.drawable.button_green_bg);
                left_text.setBackgroundResource(R.drawable.left_arrow);
                loadHtml();
                break;
            // The up and down images are a pair: each click shows or hides linearlayout and swaps
            // which of the two images is visible.
            case R.id.upImage:
                linearlayout.setVisibility(View.VISIBLE);
                downImage.setVisibility(View.VISIBLE);
                upImage.setVisibility(View.GONE);
                break;
            case R.id.downImage:
                upImage.setVisibility(View.VISIBLE);
                downImage.setVisibility(View.GONE);
                linearlayout.setVisibility(View.GONE);
                break;
            case R.id.recommendTextView:
                // The decision rests on the button text set by updateInfo or the recommend reply.
                // A button disabled by updateInfo gets no clicks at all.
                if (recommendTextView.getText().toString().equals("已推荐")) {
                    showToastMessage("已经推荐,不可重复推荐");
                } else {
                    showConfirm();
                }
                break;
        }
    }

    /**
     * Builds the page's query string from the current user, school, term, column, class, grade and
     * student ids, and loads the archive HTML with it.
     */
    private void loadHtml() {
        // A reply can arrive before the first layout pass has set up the web view.
        if (mWebView == null) {
            initWebView();
        }
        StringBuilder builder = new StringBuilder();
        builder.append("userId=" + userInfo.id);
        builder.append("&userType=" + userInfo.type);
        builder.append("&schoolId=" + schoolInfo.id);
        builder.append("&schoolType=" + schoolInfo.type);
        builder.append("&schoolCode=" + schoolInfo.code);

        builder.append("&termId=" + defaultTerm);
        builder.append("&columnId=" + currentColumnId);
        builder.append("&classId=" + classId);
        builder.append("&gradeId=" + gradeId);
        builder.append("&studentId=" + entity.getId());
        // The mobile service URL is passed Base64-encoded in the inad parameter. The other values
        // are appended as raw text.
        builder.append("&inad=" + Base64Encoder.encode(Configuration.getMobileServiceUrl()));

        // Logs the full URL, with its ids, under the tag "LVTAG" before loading it.
        Log.w("LVTAG", MainApplication.getInstance().getHtmlUrl() + "/html/archives/growthArchives.html?" + builder.toString());
        mWebView.loadUrl(MainApplication.getInstance().getHtmlUrl() + "/html/archives/growthArchives.html?" + builder.toString());
    }

    /**
     * Adds nothing to BridgeWebViewClient; the library client delivers the page's bridge calls to
     * the handlers registered in initWebView.
     */
    class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }
    }
    /**
     * Sizes the web view and registers the three bridge handlers; it runs from the layout callback
     * and again from loadHtml if the view is still null.
     */
    private void initWebView() {
        mWebView = (BridgeWebView) findViewById(R.id.webView);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
        // The web view takes the screen height left after the column bar and a fixed 116 dp. At
        // 1920 px, a 300 px bar and density 3 (348 px), it gets 1272 px.
        linearParams.height = height - columnHeight - ScreenUtils.dpToPx(this,116);
        mWebView.setLayoutParams(linearParams);
        mWebView.setWebViewClient(new MyWebViewClient(mWebView));
        // Each handler is named as the page calls it and reads the selection fields when called,
        // so it sees the current term and column. The callback function is never invoked, so the
        // page gets no reply.
        mWebView.registerHandler("showDetailRecordInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent in = new Intent(TeaArchivesBrowseActivity.this, ArchivesGrowthRecordActivity.class);
                in.putExtra("data", data);
                in.putExtra("termid", defaultTerm);
                in.putExtra("stuid", entity.getId());
                in.putExtra("classid", classId);
                startActivity(in);
            }
        });
        mWebView.registerHandler("showGrowPlanChart", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent in = new Intent(TeaArchivesBrowseActivity.this, ArchivesChartActivity.class);
                in.putExtra("termid", defaultTerm);
                in.putExtra("stuid", entity.getId());
                in.putExtra("columnid", currentColumnId);
                in.putExtra("classid", classId);
                in.putExtra("gradeid", gradeId);
                startActivity(in);
            }
        });
        // The data string from the page is passed unchanged to the preview screen.
        mWebView.registerHandler("showImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent in = new Intent(TeaArchivesBrowseActivity.this, ReportPreviewActivity.class);
                in.putExtra("data", data);
                startActivity(in);
            }
        });
    }
    private void showConfirm() {
        ConfirmDialog.show(this, "确定推荐吗？", new ConfirmDialog.OnAdapterInteractionListener() {
            @Override
            public void onButtonClick(ConfirmDialog dialog, Button button, int
                    tag) {
                // Tag 1 sends the recommend request for the student and the selected term, and its
                // reply is handled under TAG_RECOMMEND. Tag 2 only dismisses; any other tag leaves
                // the dialog open.
                if (1 == tag) {
                    mShowLoadingDialog = true;
                    Map<String, String> map = new HashMap<>();
                    map.put("schoolCode", "" + schoolInfo.code);
                    map.put("schoolId", "" + schoolInfo.id);
                    map.put("userId", "" + userInfo.id);
                    map.put("userType", "" + userInfo.type);
                    map.put("studentId", "" + entity.getId());
                    map.put("termId", "" + String.valueOf(defaultTerm));
                    sendRequest(2,
                            "/growth_archives/recommend_student",
                            map, HttpString.class, TAG_RECOMMEND, "v1");
                    dialog.dismiss();
                } else if (2 == tag) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each analytics resume call here has a matching pause call in onPause, and the class's
        // simple name serves as the page name.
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
