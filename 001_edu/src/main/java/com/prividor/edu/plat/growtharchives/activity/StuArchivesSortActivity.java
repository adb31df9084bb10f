/*
 * Lets a student's growth-archive records be browsed one filter column at a time inside an
 * embedded bridge web page. initData requests the column list; on reply the first column becomes
 * current, its label shows the name with "(1/N)", and loadHtml opens the filter page with user,
 * school and column parameters. The left and right buttons move columnIndex through the list,
 * relabel, recolor both buttons and reload the page. The page calls back through four registered
 * bridge handlers that open record, chart and image screens or show a toast, all reading the same
 * user, school and current-column state.
 */
package com.prividor.edu.plat.growtharchives.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.prividor.edu.core.common.coder.Base64Encoder;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.model.ArchivesColumnEntity;
import com.prividor.edu.plat.growtharchives.model.http.HttpArchivesColumn;
import com.prividor.edu.plat.growthreport.activity.ReportPreviewActivity;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StuArchivesSortActivity extends HttpResultActivity implements View.OnClickListener {
    private ImageView backImage;
    private ImageView headerImage;
    private LinearLayout leftButton;
    private LinearLayout rightButton;
    private TextView infoTitleTextView;
    private TextView class_button;
    private TextView left_text;
    private TextView right_text;

    /**
     * Cached usable width in pixels; 0 means not yet computed.
     */
    private int mClientWidth = 0;

    private UserInfo userInfo;
    private SchoolInfo schoolInfo;
    private BridgeWebView webView;
    private final int TASK_TAG_FIRST = 1;
    /**
     * Id of the column shown; stays "0" until columns arrive and must parse as a long for the
     * chart handler.
     */
    private String currentColumnId = "0";
    /**
     * Columns from the server in order; its size is the N in the label and the upper bound for
     * columnIndex.
     */
    private List<ArchivesColumnEntity> columnList = new ArrayList<>();
    /**
     * Position in columnList, kept in step with currentColumnId by onClick and held in 0..size-1.
     */
    private int columnIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_archives_sort);
        enterSystem(savedInstanceState);
    }

    private void enterSystem(Bundle savedInstanceState) {
        HttpCommon.addFuncStat(this, 8);
        // Components first so the web view and its handlers exist before initData's reply triggers
        // loadHtml.
        initializeComponent();
        initData();
    }

    private void initializeComponent() {
        right_text = (TextView) findViewById(R.id.right_text);
        left_text = (TextView) findViewById(R.id.left_text);

        class_button = (TextView) findViewById(R.id.class_button);
        leftButton = (LinearLayout) findViewById(R.id.left_button);
        rightButton = (LinearLayout) findViewById(R.id.right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        backImage = (ImageView) findViewById(R.id.core_left_text);
        backImage.setOnClickListener(this);
        infoTitleTextView = (TextView) findViewById(R.id.infoTitleTextView);
        infoTitleTextView.setText("筛选记录");
        findViewById(R.id.core_right_text).setOnClickListener(this);
        headerImage = (ImageView) findViewById(R.id.headerImgView);
        addHeaderImage(headerImage, R.drawable.list_header_bg);
        initWebView();
    }

    private void initData() {
        // userInfo and schoolInfo are first set here; loadHtml and the bridge handlers read them,
        // so they must not run before this.
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();
        mShowLoadingDialog = true;
        Map<String, String> map = new HashMap<>();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId", String.valueOf(userInfo.id));
        // For user type 5 the student id is the configured child id; for any other type the user's
        // own id is sent.
        if (userInfo.type == 5) {
            map.put("studentId", String.valueOf(Configuration.getChildId()));

        } else {
            map.put("studentId", String.valueOf(userInfo.id));
        }
        map.put("termId", String.valueOf(schoolInfo.termId));
        sendRequest(1, "/growth_archives/student_filter_columns", map, HttpArchivesColumn.class, TASK_TAG_FIRST, "v1");
    }

    @Override
    protected void onSuccess(int taskTag, HttpResult result) {
        switch (taskTag) {
            case TASK_TAG_FIRST:
                List<ArchivesColumnEntity> list = getResultData(result, "网络数据异常");
                // With no columns a toast is shown and no page is loaded; onClick then ignores
                // both arrows because columnList stays empty.
                if (list == null || list.size() == 0) {
                    showToastMessage("无需要筛选的记录");
                    return;
                }
                // Replaces the contents; columnIndex itself is not touched here.
                columnList.clear();
                columnList.addAll(list);
                if (columnList != null && columnList.size() > 0) {
                    // The loop stops after the first element, so column 0 becomes current; with 4
                    // columns the label reads the name followed by "(1/4)".
                    for (ArchivesColumnEntity entity : columnList) {
                        class_button.setText(entity.getName() + "(1" + "/" + columnList.size() + ")");
                        currentColumnId = entity.getId();
                        break;
                    }
                } else {
                    rightButton.setBackgroundResource(R.drawable.button_gray_bg);
                    right_text.setBackgroundResource(R.drawable.archives_right);
                    leftButton.setBackgroundResource(R.drawable.button_gray_bg);
                    left_text.setBackgroundResource(R.drawable.archives_left);
                }

                // With one column neither move is possible, so both arrows are shown grey.
                if (columnList.size() == 1) {
                    rightButton.setBackgroundResource(R.drawable.button_gray_bg);
                    right_text.setBackgroundResource(R.drawable.archives_right);
                    leftButton.setBackgroundResource(R.drawable.button_gray_bg);
                    left_text.setBackgroundResource(R.drawable.archives_left);
                }

                // Loads the page for the column just chosen, now that userInfo, schoolInfo and
                // currentColumnId are set.
                loadHtml();
                break;
        }
    }

    @Override
    protected void onFinish(int taskTag) {
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.core_left_text) {
            finish();
        } else if (id == R.id.left_button) {
            // Guards the list access below when no columns have loaded.
            if (columnList.size() == 0) {
                return;
            }
            // E.g. at index 0 the step gives -1, which is clamped back to 0 and returns without
            // relabeling or reloading.
            columnIndex -= 1;
            if (columnIndex < 0) {
                columnIndex = 0;
                return;
            } else {
                currentColumnId = columnList.get(columnIndex).getId();
                class_button.setText(columnList.get(columnIndex).getName() + "(" + (columnIndex + 1) + "/" + columnList.size() + ")");
                // At the first column the left arrow turns grey; the right arrow turns green
                // because a later column now exists.
                if (columnIndex == 0) {
                    leftButton.setBackgroundResource(R.drawable.button_gray_bg);
                    left_text.setBackgroundResource(R.drawable.archives_left);
                } else {
                    leftButton.setBackgroundResource(R.drawable.button_green_bg);
                    left_text.setBackgroundResource(R.drawable.left_arrow);
                }
                rightButton.setBackgroundResource(R.drawable.button_green_bg);
                right_text.setBackgroundResource(R.drawable.right_arrow);

            }
         
            loadHtml();
        } else if (id == R.id.right_button) {
            if (columnList.size() == 0) {
                return;
            }
            // E.g. with 3 columns, index 1 becomes 2 and the label reads "(3/3)"; pressing again
            // gives 3, which is clamped to 2 and returns without reloading.
            columnIndex += 1;
            if (columnIndex >= columnList.size()) {
                columnIndex = columnList.size() - 1;
                return;
            } else {
                currentColumnId = columnList.get(columnIndex).getId();
                class_button.setText(columnList.get(columnIndex).getName() + "(" + (columnIndex + 1) + "/" + columnList.size() + ")");
                // The right arrow greys once the new index is the last one; the left arrow turns
                // green since an earlier column exists.
                if (columnIndex + 1 >= columnList.size()) {
                    rightButton.setBackgroundResource(R.drawable.button_gray_bg);
                    right_text.setBackgroundResource(R.drawable.archives_right);
                } else {
                    rightButton.setBackgroundResource(R.drawable.button_green_bg);
                    right_text.setBackgroundResource(R.drawable.right_arrow);
                }
                leftButton.setBackgroundResource(R.drawable.button_green_bg);
                left_text.setBackgroundResource(R.drawable.left_arrow);
            }
         
            loadHtml();
        }
    }


    // 在listview的顶端增加一个header
    public void addHeaderImage(ImageView imageView, int drawable) {
        Bitmap src = BitmapFactory.decodeResource(this.getResources(), drawable);
        Bitmap bmp = BitmapHelper.repeatXBitmap(src, getClientWidth());
        imageView.setImageBitmap(bmp);
    }

    public int getClientWidth() {
        if (mClientWidth <= 0) {
            int width = (int) (getHorizontalMargin() * 2.0f + .5f);
            mClientWidth = ScreenUtils.getScreenSize(this).x - width;
        }
        return mClientWidth;
    }

    public float getHorizontalMargin() {
        return getResources().getDimension(R.dimen.list_text_v_lmargin);
    }

    private void loadHtml() {
        StringBuilder params = new StringBuilder();
        // Builds the query string by appending each value as it stands; the page sees the current
        // column through id.
        params.append("userId=" + userInfo.id);
        params.append("&userType=" + userInfo.type);
        params.append("&schoolId=" + schoolInfo.id);

        params.append("&schoolType=" + schoolInfo.type);
        params.append("&schoolCode=" + schoolInfo.code);
        params.append("&termId=" + schoolInfo.termId);
        params.append("&id=" + currentColumnId);
        params.append("&classId=" + schoolInfo.classId);
        params.append("&gradeId=" + schoolInfo.gradeId);
        // studentId is added only for user types 4 and 5; other user types get a URL without it.
        if (userInfo.type == 4) {
            params.append("&studentId=" + userInfo.id);
        }
        if (userInfo.type == 5) {
            params.append("&studentId=" + Configuration.getChildId());
        }

        // The mobile service URL is passed Base64-encoded as inad.
        params.append("&inad=" + Base64Encoder.encode(Configuration.getMobileServiceUrl()));
        Log.w("LVTAG", MainApplication.getInstance().getHtmlUrl() + "/html/archives/filter.html?" + params.toString());
        webView.loadUrl(MainApplication.getInstance().getHtmlUrl() + "/html/archives/filter.html?" + params.toString());
    }

    private void initWebView() {
        webView = (BridgeWebView) findViewById(R.id.webView);
        // The bridge client must be installed on this web view for the handlers registered below
        // to receive calls from the page.
        webView.setWebViewClient(new MyWebViewClient(webView));
        // Opens the growth-record screen with the page's raw data string plus term, student and
        // class ids.
        webView.registerHandler("showfilterRecordInfo", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {

                Intent in = new Intent(StuArchivesSortActivity.this, ArchivesGrowthRecordActivity.class);
                in.putExtra("data", data);
                in.putExtra("termid", schoolInfo.termId);
                // stuid is set only for user types 4 and 5; other user types open the screen
                // without it.
                if (userInfo.type == 4) {
                    in.putExtra("stuid", userInfo.id);
                }
                if (userInfo.type == 5) {
                    in.putExtra("stuid", Configuration.getChildId());
                }
                in.putExtra("classid", schoolInfo.classId);

                startActivity(in);
            }
        });
        webView.registerHandler("showGrowPlanChart", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {


                // Opens the chart screen for the current column, using the same term, student,
                // class and grade values as the page.
                Intent in = new Intent(StuArchivesSortActivity.this, ArchivesChartActivity.class);
                in.putExtra("termid", schoolInfo.termId);
                if (userInfo.type == 4) {
                    in.putExtra("stuid", userInfo.id);
                }
                if (userInfo.type == 5) {
                    in.putExtra("stuid", Configuration.getChildId());
                }
                // Long.valueOf throws NumberFormatException if currentColumnId is not a plain
                // number; the default "0" parses as 0.
                in.putExtra("columnid", Long.valueOf(currentColumnId));
                in.putExtra("classid", schoolInfo.classId);
                in.putExtra("gradeid", schoolInfo.gradeId);
                startActivity(in);
            }
        });
        webView.registerHandler("showImages", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                // Forwards the page's data string unchanged to the preview screen.
                Intent in = new Intent(StuArchivesSortActivity.this, ReportPreviewActivity.class);
                in.putExtra("data", data);
                startActivity(in);
            }
        });

        webView.registerHandler("tipAlert", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                // Shows whatever text the page sends as a toast.
                showToastMessage(data);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each start call here is paired with the matching end call in onPause for both analytics
        // agents.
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

    /**
     * Has no overrides, so it behaves exactly as BridgeWebViewClient bound to the given web view.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }


    }

}
