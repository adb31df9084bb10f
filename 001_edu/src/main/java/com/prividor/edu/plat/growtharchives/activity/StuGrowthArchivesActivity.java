/*
 * Shows a student's growth archive: a header with the student's name, signature, portrait and
 * follower counts, a term picker, a bar that steps through report columns, and a web page for the
 * chosen term and column. onCreate loads data through initData, whose reply (tag TASK_TAG_FIRST)
 * fills the header, sets currentTermId, currentColumnId and columnIndex and calls loadHtml.
 * Picking a term returns through onActivityResult to updateListByTerm, which asks for that term's
 * columns (tag TASK_TAG_SECOND). The arrow buttons change columnIndex and reload the page.
 * onSuccess routes every reply by its tag, and the web page calls back into three named bridge
 * handlers.
 */
package com.prividor.edu.plat.growtharchives.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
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
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.coder.Base64Encoder;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.MenuAdapter;
import com.prividor.edu.core.work.app.ActivityHelper;
import com.prividor.edu.core.work.bean.AppParams;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.core.work.window.ListViewPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.model.ArchivesDetailEntity;
import com.prividor.edu.plat.growtharchives.model.ArchivesTermEntity;
import com.prividor.edu.plat.growtharchives.model.UpdateCareEntity;
import com.prividor.edu.plat.growtharchives.model.http.HttpArchivesDetail;
import com.prividor.edu.plat.growtharchives.model.http.HttpUpdateCare;
import com.prividor.edu.plat.growthreport.activity.ReportPreviewActivity;
import com.prividor.edu.plat.growthreport.model.ReportColumnEntity;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.prividor.edu.plat.termcomment.activity.SelectTermActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：学生成长档案
 */
public class StuGrowthArchivesActivity extends HttpResultActivity implements View.OnClickListener {

    private LinearLayout leftButton;
    private TextView left_text;
    private LinearLayout rightButton;
    /**
     * Measured height of the column bar in pixels, set by the first layout pass. It stays 0 until
     * then and is subtracted from the screen height when the web view is sized.
     */
    private int columnHeight;
    private TextView title;
    private ImageView headerImage;

    /**
     * Cached width for the repeated header bitmap; 0 means not yet computed (see getClientWidth).
     */
    private int mClientWidth = 0;
    private ImageView core_right_image;
    private RelativeLayout columnRelative;


    /**
     * Request tags passed to sendRequest and switched on in onSuccess: first load, term change,
     * and follower-count refresh.
     */
    private final int TASK_TAG_FIRST  = 1;
    private final int TASK_TAG_SECOND = 2;
    private final int TASK_TAG_CARE   = 3;

    private SchoolInfo schoolInfo;
    private UserInfo userInfo;

    private Button gradeView;
    private List<ArchivesTermEntity> itemList   = new ArrayList<ArchivesTermEntity>();

    private TextView right_text;
    private TextView class_button;

    /**
     * Request code for the term picker; onActivityResult acts only on this code.
     */
    private final int TERMFLAG = 100;

    private List<ReportColumnEntity> columnList = new  ArrayList<ReportColumnEntity>();
    private ArchivesDetailEntity detailEntity;

    /**
     * Zero-based position of the shown column in columnList. The arrow handlers keep it within 0
     * to size-1.
     */
    private int columnIndex=0;
    /**
     * Set only when an arrow step reads it from the new column, so it stays 0 until the first
     * step; passed on as the "iscollect" extra.
     */
    private int isCollect;  //收藏和未收藏

    /**
     * Boxed ids compared with == 0 and != by value through unboxing. A term id of 0 from the
     * server is replaced by the first term's id in setDefaultItem.
     */
    private Long   currentTermId;
    private Long   currentColumnId;

    private BridgeWebView webView;
    private TextView messageTextView;
    private TextView browserTextView;
    /**
     * 1 when the menu, message, rank and browse views are shown, 0 when hidden; the message click
     * does nothing while it is 0.
     */
    private int isCurTerm;
    private LinearLayout linearlayout;
    private ImageView upImage;
    private ImageView downImage;
    private TextView rankTextView;
    private ImageView protrait;
    private TextView name;
    private TextView content;
    private TextView careMeTextView;
    private TextView myCareTextView;

    private TextView backImage;


    private FilterImageLoader mImageLoader;

    private MenuAdapter mMenuAdapter;
    private ListViewPopupWindow   mPopupWindow;
    /**
     * Menu labels; their order must match the positions in the popup's click switch.
     */
    private List<String> mMenuItems   = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_stu_growth_archives);
        enterSystem(savedInstanceState);
    }


    private void enterSystem(Bundle savedInstanceState){
        // Records a use of this function with HttpCommon before anything else runs.
        HttpCommon.addFuncStat(this, 8);

        AppParams appParams = ActivityHelper.getAppParams(this);
        // Depending on the launch action in the app parameters, another screen is started first.
        // This activity still builds its views and loads its data underneath.
        if(appParams.action == 1){
            Intent in = new Intent(this ,StuReviewedActivity.class);
            startActivity(in);
        }else if(appParams.action == 2){
            Intent in = new Intent(this ,MyMsgActivity.class);

            startActivity(in);
        }


        initializeComponent();
        initData();
    }


    private void initializeComponent(){


        columnRelative = (RelativeLayout) findViewById(R.id.reasonLayout);
        ViewTreeObserver vto2 = columnRelative.getViewTreeObserver();
        // The web view's height depends on the measured height of the column bar, so initWebView
        // runs from the first global layout pass. The listener removes itself first, so it sizes the
        // web view once.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                columnRelative.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                columnHeight = columnRelative.getHeight();
                initWebView();
            }

        });

        // The left and right containers get this activity as click listener; onClick tells them
        // apart by view id.
        right_text = (TextView) findViewById(R.id.right_text);
        left_text = (TextView) findViewById(R.id.left_text);
        class_button = (TextView) findViewById(R.id.class_button);
        leftButton = (LinearLayout) findViewById(R.id.left_button);
        rightButton = (LinearLayout) findViewById(R.id.right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);


        gradeView = (Button)findViewById(R.id.gradeView);
        gradeView.setOnClickListener(this);

        upImage = (ImageView)findViewById(R.id.upImage);
        downImage = (ImageView)findViewById(R.id.downImage);
        upImage.setOnClickListener(this);
        downImage.setOnClickListener(this);

        linearlayout = (LinearLayout)findViewById(R.id.linearlayout);
        messageTextView = (TextView)findViewById(R.id.messageTextView);
        browserTextView = (TextView)findViewById(R.id.browserTextView);
        browserTextView.setOnClickListener(this);
        messageTextView.setOnClickListener(this);

        rankTextView = (TextView)findViewById(R.id.rankTextView);
        rankTextView.setOnClickListener(this);

        protrait = (ImageView)findViewById(R.id.protrait);
        name = (TextView)findViewById(R.id.name);
        content = (TextView)findViewById(R.id.contentTextView);

        careMeTextView = (TextView)findViewById(R.id.careMeTextView);
        myCareTextView = (TextView)findViewById(R.id.myCareTextView);

        backImage = (TextView) findViewById(R.id.core_left_text);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StuGrowthArchivesActivity.this.finish();
            }
        });

        title = (TextView) findViewById(R.id.infoTitleTextView);
        title.setText("成长档案");

        headerImage = (ImageView)findViewById(R.id.headerImgView);
        // Tiles the header background across the client width (see addHeaderImage).
        addHeaderImage(headerImage, R.drawable.list_header_bg);


        core_right_image = (ImageView) findViewById(R.id.core_right_image);
        core_right_image.setBackgroundResource(R.drawable.bar_menu);
        core_right_image.setOnClickListener(this);

        // Seven labels. initPopupMenuItems later sizes the popup to 50dp per label.
        mMenuItems.add("筛选记录");
            mMenuItems.add("我的成就");
            mMenuItems.add("审核情况");
            mMenuItems.add("关注");
            mMenuItems.add("收藏");
            mMenuItems.add("私信");
        mMenuItems.add("访客");


        // The popup must exist before initPopupMenuItems, which changes its height.
        initPopupWindow();
        initPopupMenuItems();
    }

    private void initData() {

        // Portrait loader at 48 by 48 with a frame drawable, used for each reply that carries the
        // student's image.
        mImageLoader = FilterImageLoader.newInstance(this, true, 48, 48, R.drawable.list_item_frame);

        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();

        // Set before the first request and cleared in onFinish after each request ends.
        mShowLoadingDialog = true;

        Map<String, String> map = new HashMap<String, String>();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId",String.valueOf(schoolInfo.id));
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId",String.valueOf(userInfo.id));

        // When the user type is 5, the child id from Configuration goes out as both studentId and
        // childId; otherwise the user's own id is the studentId.
        if (userInfo.type == 5) {
            map.put("studentId", String.valueOf(Configuration.getChildId()));
            map.put("childId", String.valueOf(Configuration.getChildId()));
        } else {
            map.put("studentId", String.valueOf(userInfo.id));
        }

        // No termId is sent, so the server picks the term and column; the reply is handled under
        // TASK_TAG_FIRST.
        sendRequest(1, "/growth_archives/student_terms_columns", map, HttpArchivesDetail.class, TASK_TAG_FIRST,"v1");

    }

    @Override
    protected void onRestart() {
        // On returning to this screen, only the follower counts are fetched again for the current
        // term; the reply updates just the two count labels.
        super.onRestart();

        Map<String, String> map = new HashMap<String, String>();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId",String.valueOf(schoolInfo.id));
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId",String.valueOf(userInfo.id));

        if (userInfo.type == 5) {
            map.put("studentId", String.valueOf(Configuration.getChildId()));
        } else {
            map.put("studentId", String.valueOf(userInfo.id));
        }
        map.put("termId",String.valueOf(currentTermId));

        sendRequest(1, "/growth_archives/student_attention", map, HttpUpdateCare.class, TASK_TAG_CARE,"v1");

    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {

        switch (tag) {
            case TASK_TAG_FIRST:
                // A null result (already reported with the given message) ends the handling, and
                // the previous screen state stays.
                detailEntity = (ArchivesDetailEntity) getResultData(result, "网络数据异常");
                if (detailEntity == null) {
                    return;
                }
                careMeTextView.setText("关注我的:"+detailEntity.getAttentionToMe());
                myCareTextView.setText("我关注的:"+detailEntity.getAttentionFromMe());

                name.setText(detailEntity.getStuName());
                content.setText(detailEntity.getSignature());
                mImageLoader.displayImage(detailEntity.getImage(), protrait);


                currentTermId = detailEntity.getTermId();

                // A term id of 0 hides the menu icon and the message, rank and browse views. If
                // setDefaultItem then switches to the first term, these views stay as set here.
                if(currentTermId == 0){
                    isCurTerm =0;
                    core_right_image.setVisibility(View.GONE);
                    messageTextView.setVisibility(View.GONE);
                    rankTextView.setVisibility(View.GONE);
                    browserTextView.setVisibility(View.GONE);

                }else{
                    isCurTerm = 1;
                    core_right_image.setVisibility(View.VISIBLE);
                    messageTextView.setVisibility(View.VISIBLE);
                    rankTextView.setVisibility(View.VISIBLE);
                    browserTextView.setVisibility(View.VISIBLE);
                }

                // With no terms, a toast is shown and nothing further loads: no term label, no
                // columns, no page.
                if (detailEntity.getTerms() == null || detailEntity.getTerms().size() == 0) {
                    showToastMessage("暂无成长档案数据，先看看其他活动吧。");
                    return;
                } else {
                    itemList.clear();
                    itemList.addAll(detailEntity.getTerms());
                    // Must run after itemList is refilled, since it reads the terms and may
                    // replace currentTermId.
                    setDefaultItem();
                    currentColumnId = detailEntity.getColumnId();
                    // A null column list stops here, so no page loads for this reply.
                    if (detailEntity.getColumns() == null) {
                        return;
                    }
                    columnList = detailEntity.getColumns();

                    // If no column id matches currentColumnId, columnIndex and the label keep
                    // their earlier values.
                    if (columnList != null && columnList.size() > 0) {
                        for (ReportColumnEntity entity : columnList) {
                            if (entity.id.equals(currentColumnId)) {
                                // The label format is name(position/total), e.g. "X(2/4)"; the
                                // arrows step from that position.
                                columnIndex = columnList.indexOf(entity);
                                class_button.setText(entity.name + "(" + (columnIndex + 1) + "/" + columnList.size() + ")");
                                break;
                            }
                        }
                    }else{


                        rightButton.setBackgroundResource(R.drawable.button_gray_bg);
                        right_text.setBackgroundResource(R.drawable.archives_right);
                        leftButton.setBackgroundResource(R.drawable.button_gray_bg);
                        left_text.setBackgroundResource(R.drawable.archives_left);
                    }

                    // With exactly one column, both arrows are drawn gray, as neither direction
                    // can move.
                    if(detailEntity.getColumns().size() == 1){
                        rightButton.setBackgroundResource(R.drawable.button_gray_bg);
                        right_text.setBackgroundResource(R.drawable.archives_right);
                        leftButton.setBackgroundResource(R.drawable.button_gray_bg);
                        left_text.setBackgroundResource(R.drawable.archives_left);

                    }

                    // Loads the page with the term and column ids set above.
                    loadHtml();


                }


                    break;
            case TASK_TAG_SECOND:
                // Reply to a term change. It refills the header and columns in the same way as the
                // first load, but does not touch the term list or term id, which updateListByTerm
                // has already set.
                detailEntity = (ArchivesDetailEntity) getResultData(result, "网络数据异常");
                if (detailEntity == null) {
                    return;
                }
                careMeTextView.setText("关注我的:"+detailEntity.getAttentionToMe());
                myCareTextView.setText("我关注的:"+detailEntity.getAttentionFromMe());

                name.setText(detailEntity.getStuName());
                content.setText(detailEntity.getSignature());
                mImageLoader.displayImage(detailEntity.getImage(), protrait);

                currentColumnId = detailEntity.getColumnId();
                if (detailEntity.getColumns() == null) {
                    return;
                }

                columnList = detailEntity.getColumns();

                if (columnList != null && columnList.size() > 0) {
                    // The arrows are drawn with left gray and right green before the matching
                    // column is searched for, whatever index that search then finds.
                    rightButton.setBackgroundResource(R.drawable.button_green_bg);
                    right_text.setBackgroundResource(R.drawable.right_arrow);
                    leftButton.setBackgroundResource(R.drawable.button_gray_bg);
                    left_text.setBackgroundResource(R.drawable.archives_left);

                    for (ReportColumnEntity entity : columnList) {
                        if (entity.id.equals(currentColumnId)) {
                            columnIndex = columnList.indexOf(entity);
                            class_button.setText(entity.name + "(" + (columnIndex + 1) + "/" + columnList.size() + ")");
                            break;
                        }
                    }
                }else{

                    rightButton.setBackgroundResource(R.drawable.button_gray_bg);
                    right_text.setBackgroundResource(R.drawable.archives_right);
                    leftButton.setBackgroundResource(R.drawable.button_gray_bg);
                    left_text.setBackgroundResource(R.drawable.archives_left);

                }



                if(detailEntity.getColumns().size() == 1){
                    rightButton.setBackgroundResource(R.drawable.button_gray_bg);
                    right_text.setBackgroundResource(R.drawable.archives_right);
                    leftButton.setBackgroundResource(R.drawable.button_gray_bg);
                    left_text.setBackgroundResource(R.drawable.archives_left);

                }


                loadHtml();

                break;

            case TASK_TAG_CARE:
                // An empty message is passed, so a failed count refresh only stops here.
                UpdateCareEntity careEntity = (UpdateCareEntity) getResultData(result, "");
                if(careEntity == null){
                    return;
                }else{
                    careMeTextView.setText("关注我的:"+careEntity.getAttentionToMe());
                    myCareTextView.setText("我关注的:"+careEntity.getAttentionFromMe());

                }
                break;
            default:

                break;
        }

    }

    /**
     * Fills the term button. If the server gave term id 0, the first term becomes current and its
     * curFlag sets isCurTerm. For example, terms [A(id 7), B(id 9)] with id 0 make A current with
     * id 7. Otherwise the term whose id equals currentTermId is looked up by value and its name
     * shown; with no match the button keeps its text.
     */
    private void setDefaultItem()
    {
        if(currentTermId == 0)
        {
            // itemList is known not to be empty here, because onSuccess returns earlier on an
            // empty term list.
            gradeView.setText(itemList.get(0).name);
            currentTermId = itemList.get(0).id;
            isCurTerm =   itemList.get(0).getCurFlag();

        }else{
            for(int i=0; i< itemList.size(); i++){
                ArchivesTermEntity gradeClasses = itemList.get(i);

                if(gradeClasses.id.equals(currentTermId)){
                    gradeView.setText(gradeClasses.name);
                    break;
                }
            }
        }


    }


    @Override
    protected void onFinish(int tag) {
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    private void initPopupWindow() {

        float density = ScreenUtils.getDensity(this);

        // The width of 150dp is final. The 105dp height is replaced at once by initPopupMenuItems.
        int width = ScreenUtils.dpToPx(density, 150);
        int height = ScreenUtils.dpToPx(density, 105);

        mMenuAdapter = new MenuAdapter(this, mMenuItems);
        mPopupWindow = ListViewPopupWindow.newInstance(this, R.layout.pop_win_menu, width, height, false,
                mMenuAdapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        Intent intent = new Intent();
                        switch (position) {
                            case 0:
                                intent.setClass(StuGrowthArchivesActivity.this ,StuArchivesSortActivity.class);
                                break;
                            case 1:
                                intent.setClass(StuGrowthArchivesActivity.this ,MyAchievementActivity.class);
                                break;
                            case 2:
                                intent.setClass(StuGrowthArchivesActivity.this ,StuReviewedActivity.class);
                                break;

                            case 3:
                                intent.setClass(StuGrowthArchivesActivity.this ,ArchivesCareActivity.class);
                                break;
                            case 4:
                                intent.setClass(StuGrowthArchivesActivity.this ,ArchivesCollectionActivity.class);
                                break;
                            case 5:
                                // Private messages open one of two chat screens, chosen by whether
                                // the user type is 4.
                                if(userInfo.type == 4){
                                    intent.setClass(StuGrowthArchivesActivity.this ,ArchivesChatActivity.class);
                                }else{
                                    intent.setClass(StuGrowthArchivesActivity.this ,ArchivesParentChatActivity.class);

                                }
                                break;
                            case 6:
                                intent.setClass(StuGrowthArchivesActivity.this ,ArchivesVisitorActivity.class);
                                break;

                        }
                        startActivity(intent);
                        mPopupWindow.dismiss();

                    }

                });
    }

    /**
     * Sets the popup height to 50dp per menu item, so 7 items give 350dp converted to pixels. It
     * must be called again if items are added or removed.
     */
    private void initPopupMenuItems() {
        mMenuAdapter.notifyDataSetChanged();
        float height = mMenuItems.size() * 50;
        mPopupWindow.setHeight(ScreenUtils.dpToPx(this,height));

    }

    /**
     * Decodes the drawable and repeats it along x to the client width, so a narrow tile fills the
     * header.
     */
    public void addHeaderImage(ImageView imageView, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        Bitmap bmp = BitmapHelper.repeatXBitmap(bitmap, getClientWidth());
        imageView.setImageBitmap(bmp);
    }

    /**
     * Computed once and cached: screen width minus twice the horizontal margin, rounded to the
     * nearest pixel. For example, 1080px with a 24px margin gives 1080 - 48 = 1032. It is computed
     * again only while the cache is 0 or less.
     */
    public int getClientWidth() {
        if (mClientWidth <= 0) {
            int margin = (int) (getHorizontalMargin() * 2 + 0.5f);
            mClientWidth = ScreenUtils.getScreenSize(this).x - margin;
        }
        return mClientWidth;
    }

    public float getHorizontalMargin() {
        Resources resources = getResources();
        return resources.getDimension(R.dimen.list_text_h_lmargin);
    }

    @Override
    public void onClick(View view) {



        switch (view.getId() ){
            case R.id.browserTextView:
                // Passes the collect state of the last column reached with an arrow.
                Intent browserIntent = new Intent(this ,StuSelectStuActivity.class);
                browserIntent.putExtra("iscollect",isCollect);
                startActivity(browserIntent);
                break;
            case R.id.core_right_image:

                // Opens the menu anchored at the icon with no offset.
                if (mPopupWindow != null) {
                    mPopupWindow.show(core_right_image, 0, 0, false);
                }
                break;
            // The up and down images swap visibility and show or hide the info block, so exactly
            // one of the two is visible after either click.
            case R.id.downImage:
                upImage.setVisibility(View.VISIBLE);
                downImage.setVisibility(View.GONE);
                linearlayout.setVisibility(View.GONE);
                break;
            case R.id.gradeView:
                //学期
                if ((itemList.size() == 0))
                {
                    return;

                }else{
                    Intent in = new Intent(this, SelectTermActivity.class);
                    in.putExtra("terms", (Serializable) itemList);
                    in.putExtra("termid",currentTermId);
                    startActivityForResult(in, TERMFLAG);
                }


                break;
            case R.id.left_button:
                if(columnList.size() == 0)
                {
                    return;
                }
                // Steps back one column. At index 0 the step goes to -1, is put back to 0 and
                // returns without reloading. Reaching index 0 grays the left arrow; any step back
                // leaves a column to the right, so the right arrow turns green.
                columnIndex--;

                if(columnIndex<0) {
                    columnIndex = 0;
                    return;

                }else{
                    currentColumnId= columnList.get(columnIndex).id;
                    class_button.setText(columnList.get(columnIndex).name + "(" + (columnIndex + 1) + "/" + columnList.size() + ")");
                    isCollect =  columnList.get(columnIndex).getIsCollect();
                    if(columnIndex == 0){
                        leftButton.setBackgroundResource(R.drawable.button_gray_bg);
                        left_text.setBackgroundResource(R.drawable.archives_left);

                    }else{
                        leftButton.setBackgroundResource(R.drawable.button_green_bg);
                        left_text.setBackgroundResource(R.drawable.left_arrow);

                    }

                    rightButton.setBackgroundResource(R.drawable.button_green_bg);
                    right_text.setBackgroundResource(R.drawable.right_arrow);

                    loadHtml();

                }


                break;
            case R.id.messageTextView:
                // Does nothing for a term that is not current, even though the view is hidden
                // then.
                if(isCurTerm == 0){
                    return;
                }

                Intent intents = new Intent(this ,MyMsgActivity.class);
                startActivity(intents);

                break;
            case R.id.rankTextView:
                Intent intent = new Intent(this, RankingActivity.class);
                startActivity(intent);
                break;
            case R.id.right_button:
                if(columnList.size() == 0)
                {
                    return;
                }
                // Steps forward one column. With 4 columns at index 3 the step goes to 4, is put
                // back to 3 and returns. From index 2 it moves to 3, and since 3 + 1 >= 4 the
                // right arrow turns gray. A forward step always leaves a column to the left, so
                // the left arrow turns green.
                columnIndex++;
                if( columnIndex >= columnList.size() ){
                    columnIndex = columnList.size() - 1;
                    return;
                }else{
                    currentColumnId= columnList.get(columnIndex).id;
                    class_button.setText(columnList.get(columnIndex).name+"("+(columnIndex+1)+"/" + columnList.size() + ")");
                    isCollect =  columnList.get(columnIndex).getIsCollect();

                    if((columnIndex + 1) >= columnList.size()){
                        rightButton.setBackgroundResource(R.drawable.button_gray_bg);
                        right_text.setBackgroundResource(R.drawable.archives_right);

                    }else{
                        rightButton.setBackgroundResource(R.drawable.button_green_bg);
                        right_text.setBackgroundResource(R.drawable.right_arrow);

                    }
                    leftButton.setBackgroundResource(R.drawable.button_green_bg);
                    left_text.setBackgroundResource(R.drawable.left_arrow);
                    loadHtml();
                }
                break;
            case R.id.upImage:
                linearlayout.setVisibility(View.VISIBLE);
                downImage.setVisibility(View.VISIBLE);
                upImage.setVisibility(View.GONE);
                break;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed result from the term picker counts. The chosen item comes back as a
        // StatusText whose tag holds the ArchivesTermEntity.
        if (resultCode == RESULT_OK && requestCode == TERMFLAG) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                StatusText item = (StatusText) bundle.getSerializable("term");
                ArchivesTermEntity term = (ArchivesTermEntity) item.tag;
                updateListByTerm(term.id,term.name,term.curFlag);
            }
        }
    }


    /**
     * Switching to a different term resets the column position to 0, shows or hides the term-only
     * views by curFlag, updates the term label at once and requests that term's columns under
     * TASK_TAG_SECOND. Picking the same term again changes nothing.
     */
    public void updateListByTerm(long termId ,String termName,int curFlag) {
        if(termId != currentTermId){
            columnIndex = 0;

            if(curFlag != 0){
                isCurTerm = 1;
                core_right_image.setVisibility(View.VISIBLE);
                messageTextView.setVisibility(View.VISIBLE);
                rankTextView.setVisibility(View.VISIBLE);
                browserTextView.setVisibility(View.VISIBLE);
            }else{
                isCurTerm = 0;
                core_right_image.setVisibility(View.GONE);
                messageTextView.setVisibility(View.GONE);
                rankTextView.setVisibility(View.GONE);
                browserTextView.setVisibility(View.GONE);
            }

            currentTermId = termId;
            gradeView.setText(termName);

            mShowLoadingDialog = true;

            Map<String, String> map = new HashMap<String, String>();
            map.put("schoolCode", schoolInfo.code + "");
            map.put("schoolId", schoolInfo.id + "");
            map.put("termId", currentTermId + "");
            map.put("userId", userInfo.id + "");
            map.put("userType", userInfo.type + "");
            // When the user type is 4 the user's own id is the studentId; any other type sends the
            // child id.
            if (userInfo.type == 4) {
                map.put("studentId", userInfo.id + "");
            }else {
                map.put("studentId", Configuration.getChildId()+"");
            }
            sendRequest(1, "/growth_archives/student_info_columns", map, HttpArchivesDetail.class, TASK_TAG_SECOND,"v1");

        }





    }

    /**
     * Rebuilds the page address from the user, school, current term and current column, then loads
     * it.
     */
    private void loadHtml() {
        // A reply can arrive before the first layout pass has set up the web view.
        if (webView == null) {
            initWebView();
        }

        StringBuilder builder = new StringBuilder();
        builder.append("userId=" + userInfo.id);
        builder.append("&userType=" + userInfo.type);
        builder.append("&schoolId=" + schoolInfo.id);
        builder.append("&schoolType=" + schoolInfo.type);
        builder.append("&schoolCode=" + schoolInfo.code);
        builder.append("&termId="+currentTermId);
        builder.append("&columnId="+currentColumnId);
        builder.append("&classId="+ schoolInfo.classId);
        builder.append("&gradeId="+ schoolInfo.gradeId);
        // studentId is added only for user types 4 and 5; other types send none.
        if(userInfo.type == 4){
            builder.append("&studentId="+ userInfo.id);
        }
        if(userInfo.type == 5){
            builder.append("&studentId="+ Configuration.getChildId());
        }
        // The mobile service address travels Base64-encoded in the inad parameter.
        String enCode = Base64Encoder.encode(Configuration.getMobileServiceUrl());
        builder.append("&inad=" + enCode);
        Log.w("LVTAG", MainApplication.getInstance().getHtmlUrl() + "/html/archives/growthArchives.html?" + builder.toString());

        webView.loadUrl(MainApplication.getInstance().getHtmlUrl() + "/html/archives/growthArchives.html?" + builder.toString());
    }

    /**
     * Sizes the web view to the display height minus the column bar and 116dp. For example, 1920px
     * minus 150px minus 348px (116dp at density 3) gives 1422px. If loadHtml calls this before
     * layout, columnHeight is still 0, and the layout listener later sizes the view again and
     * registers the handlers again.
     */
    private void initWebView() {
        webView = (BridgeWebView) findViewById(R.id.webView);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
        linearParams.height = height - columnHeight - ScreenUtils.dpToPx(this, 116);
        webView.setLayoutParams(linearParams);
        webView.setWebViewClient(new MyWebViewClient(webView));

        // The page calls these handlers by name through the bridge. Each one opens a screen with
        // the current term, student and school ids, and passes on the page's data where it is
        // given.
        webView.registerHandler("showDetailRecordInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent in = new Intent(StuGrowthArchivesActivity.this, ArchivesGrowthRecordActivity.class);
                in.putExtra("data", data);
                in.putExtra("termid",currentTermId);
                // The stuid extra is added only for user types 4 and 5, as in loadHtml.
                if(userInfo.type == 4){
                    in.putExtra("stuid",userInfo.id);
                }
                if(userInfo.type == 5){
                    in.putExtra("stuid",Configuration.getChildId());
                }
                in.putExtra("classid",schoolInfo.classId);
                startActivity(in);
            }
        });
        webView.registerHandler("showGrowPlanChart", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent in = new Intent(StuGrowthArchivesActivity.this, ArchivesChartActivity.class);
                in.putExtra("termid",currentTermId);
                if(userInfo.type == 4){
                    in.putExtra("stuid",userInfo.id);
                }
                if(userInfo.type == 5){
                    in.putExtra("stuid",Configuration.getChildId());
                }
                in.putExtra("columnid",currentColumnId);

                in.putExtra("classid",schoolInfo.classId);
                in.putExtra("gradeid",schoolInfo.gradeId);
                startActivity(in);
            }
        });
        webView.registerHandler("showImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent in = new Intent(StuGrowthArchivesActivity.this, ReportPreviewActivity.class);
                in.putExtra("data",data);
                startActivity(in);
            }
        });
    }

    /**
     * Adds nothing to the bridge client; it is created with the web view so that the bridge's page
     * hooks stay in place and the registered handlers keep receiving calls.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }


    }

    @Override
    public void onResume() {
        // Pairs with onPause: both statistics services are told that this page, named by its
        // simple class name, starts and ends.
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
