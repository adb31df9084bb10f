/*
 * Runs an article search screen. Typing in the filter box clears the shown results, and 800 ms
 * later a first-page request tagged FIRST is posted. Pulling up at the list end posts a load-more
 * request tagged LOADMORE, carrying the id of the last loaded article. onSuccess replaces or
 * appends to contentData, updates the result count, switches pull-up on or off and creates the
 * adapter bound to contentData when none exists. Tapping a result opens the detail screen, and
 * onActivityResult writes the returned collect state back onto that tapped article.
 */
package com.prividor.edu.plat.huiedu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.view.ClearEditText;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.huiedu.adapter.EducateSearchAdapter;
import com.prividor.edu.plat.huiedu.model.ArticlesEntity;
import com.prividor.edu.plat.huiedu.model.HttpSearchNewsEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EducateSearchActivity extends HttpResultActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private EducateSearchAdapter educateSearchAdapter;
    private PullToRefreshListView pullToRefreshListView;
    private ClearEditText filter_edit;
    /**
     * Request code for the detail screen; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REFRESHSEARCHLIST = 120;
    /**
     * Tags passed to sendRequest and matched in onSuccess; the REFRESH case does nothing there.
     */
    private static final int REFRESH = 1;
    private static final int LOADMORE = 2;
    private static final int FIRST = 3;
    /**
     * The article last tapped, kept until the detail screen returns so its collect flag can be
     * updated, then cleared.
     */
    private ArticlesEntity selectArticle;
    private ImageView  headerImage;
    private ImageView head_image;
    /**
     * Cached list width in pixels; zero or less means getClientWidth has not computed it yet.
     */
    private int mClientWidth = 0;
    private TextView backImage,title,tv_search_count;
    private UserInfo  userInfo  = null;

    //=============================================================================================

    private HttpSearchNewsEntity.SearchNewsEntity entity = new HttpSearchNewsEntity.SearchNewsEntity();
    /**
     * List the adapter shows: a FIRST response replaces this reference with the response list, a
     * LOADMORE response appends to it.
     */
    private List<ArticlesEntity> contentData = new ArrayList<>();

    //=============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_educate_search);
        // initView runs before initData, but userInfo is only read inside delayed runnables, so it
        // is set before any request is built.
        initView();
        initData();
    }

    private void initData() {
        userInfo = Configuration.getUserInfo();
    }

    private void initView() {
        backImage = (TextView) findViewById(R.id.tv_toolsbar_left);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.tv_toolsbar_title);
        title.setText("搜索");

        filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
        tv_search_count = (TextView) findViewById(R.id.tv_search_count);
        pullToRefreshListView =(PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.setOnRefreshListener(this);

        filter_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Deleting all text empties the results and shows a count of 0 at once, but only
                // after some response has created the adapter.
                if (s.toString().length() < 1){
                    if(educateSearchAdapter != null && contentData != null){
                        contentData.clear();
                        tv_search_count.setText("搜索结果("+contentData.size()+")");
                        educateSearchAdapter.setList(contentData);
                        educateSearchAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty edit clears the old results and schedules a new search; each
                // keystroke posts its own runnable, and each reads the text current when it runs.
                if (s.toString().length() >= 1) {
                    if(educateSearchAdapter != null && contentData != null){
                        contentData.clear();
                        educateSearchAdapter.setList(contentData);
                        educateSearchAdapter.notifyDataSetChanged();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The box may have been emptied during the 800 ms wait, in which case
                            // no request is sent.
                            if (filter_edit.getText().toString().length() < 1) return;
                            Map<String, String> map = new HashMap<>();
                            map.put("keyWords",filter_edit.getText().toString());
                            // Page size of 10, matching the "fewer than 10 means last page" checks
                            // in onSuccess.
                            map.put("requestCount", String.valueOf(10));
                            map.put("lastId", null);
                            // First-page requests send loadType "3" with no lastId; load-more
                            // requests send "2" with the last article id.
                            map.put("loadType", "3");
                            map.put("msType", "1");
                            map.put("userId",  userInfo.id+"");
                            sendRequest(1, "/huiedu/article/find", map, HttpSearchNewsEntity.class, FIRST,"v1");
                        }},800);
                     // Hides the soft keyboard 801 ms from now, just after the delayed search
                     // fires.
                     KeyBoard(filter_edit, "close");
                }
            }
        });

        //查询列表点击
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one relative to contentData, so a tap at position 1
                // opens contentData[0].
                selectArticle = contentData.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("educate_id", "" + selectArticle.getId());
                intent.putExtra("channel_id", "" + selectArticle.getChannelId());
                // Passes the article's current collect flag so the detail screen starts in that
                // state.
                intent.putExtra("status", selectArticle.getIsCollect());
                //标识为查询界面跳转到详情界面Educate_detail
                intent.putExtra("searchpage",1);
                intent.setClass(EducateSearchActivity.this, EducateDetailActivity.class);
                // Started for a result so onActivityResult can pick up a changed collect state.
                startActivityForResult(intent, REFRESHSEARCHLIST);
            }
        });

        headerImage = (ImageView) findViewById(R.id.header_image);
        // Both header images are stretched by tiling their resource horizontally across the list
        // width.
        addHeaderImage(headerImage, R.drawable.list_header_bg);
        head_image =(ImageView)findViewById(R.id.head_image);
        addHeaderImage(head_image, R.drawable.list_item_divider);
    }

    /**
     * 根据图片资源，向布局中添加此图片
     * @param resId 将图片资源id设置到指定的ImageView
     * @param imageView
     */
    public void addHeaderImage(ImageView imageView, int resId) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
        // Repeats the decoded bitmap along X until it spans getClientWidth pixels.
        bmp = BitmapHelper.repeatXBitmap(bmp, getClientWidth());
        imageView.setImageBitmap(bmp);
    }
    //--------------------------------------------------

    public int getClientWidth() {
        // Computed once: screen width minus both horizontal margins, rounded. With a 1080 px
        // screen and a 24.0 px margin: (int)(48 + 0.5) = 48, giving 1032.
        if (mClientWidth <= 0){
            int margin = (int) (getHorizontalMargin() * 2 + 0.5F);
            mClientWidth = ScreenUtils.getScreenSize(this).x - margin;
        }
        return mClientWidth;
    }

    public float getHorizontalMargin() {
        return getResources().getDimension(R.dimen.list_text_v_margin);
    }
    //--------------------------------------------------

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        switch (tag) {
            case REFRESH:
                break;
            case LOADMORE:
                // Completes the pull indicator first, so it resets even when the method returns
                // early below.
                pullToRefreshListView.onRefreshComplete();
                entity = (HttpSearchNewsEntity.SearchNewsEntity) getResultData(result,"获取数据失败");
                if (entity == null) return;
                List<ArticlesEntity> resultLists = entity.getArticles();
                // An empty page leaves the list, the count and the pull mode unchanged.
                if (resultLists == null || resultLists.size() == 0) {
                   return;
                } else{
                    contentData.addAll(resultLists);
                    // A short page means no more results. For example, 7 articles returned
                    // disables pull-up and shows the all-loaded toast; 10 keeps pull-up enabled.
                    if(resultLists.size()<10)
                    {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        ToastUtils.showBottomToastMessage(EducateSearchActivity.this,"全部文章加载完毕");
                    }
                    else
                    {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
               }
               tv_search_count.setText("搜索结果("+contentData.size()+")");
               // Covers a load-more response arriving when no FIRST response has yet created the
               // adapter.
               if (educateSearchAdapter == null) {
                   educateSearchAdapter = new EducateSearchAdapter(this,filter_edit.getText() + "");
                   educateSearchAdapter.setList(contentData);
                   pullToRefreshListView.setAdapter(educateSearchAdapter);
               }
               // Updates the adapter's keyword to the text currently in the box.
               educateSearchAdapter.setKeyWrold(filter_edit.getText()+"");
               educateSearchAdapter.notifyDataSetChanged();
               pullToRefreshListView.getRefreshableView().setTextFilterEnabled(true);
               break;
            case FIRST:
               entity = (HttpSearchNewsEntity.SearchNewsEntity) getResultData(result,"获取数据失败");
               if (entity == null) return;
               // contentData now points at the response's own list, so later LOADMORE pages append
               // to that list.
               contentData = entity.getArticles();
               if (contentData == null || contentData.size() < 0) {
                   pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                   return;
               }else if(contentData.size()<10){
                   pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
               }else{
                   pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
               }
               tv_search_count.setText("搜索结果("+contentData.size()+")");
               if (educateSearchAdapter == null) {
                   educateSearchAdapter = new EducateSearchAdapter(this,filter_edit.getText() + "");
                   educateSearchAdapter.setList(contentData);
                   pullToRefreshListView.setAdapter(educateSearchAdapter);
               } else {
                   // setList is needed because contentData now refers to a different list object
                   // than the adapter held.
                   educateSearchAdapter.setList(contentData);
                   educateSearchAdapter.notifyDataSetChanged();
               }
               break;
        }
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        mShowLoadingDialog = false;
    }

    /**
     * Left empty because the list mode is only ever PULL_FROM_END or DISABLED.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Waits 1000 ms before building the load-more request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // lastId is 0 when the list is empty. Otherwise it is the last article's id; if
                // that id is 523, "523" is sent.
                int orderno = 0;
                if ( contentData.size() > 0) {
                    orderno = contentData.get(contentData.size()-1).getId();
                }
                Map<String, String> map = new HashMap<>();
                map.put("keyWords",filter_edit.getText().toString());
                map.put("requestCount", String.valueOf(10));
                //这里以搜索关键字，肯定是知道最后一条的ID。
                map.put("lastId", orderno+"");
                map.put("loadType", "2");
                map.put("msType", "1");
                map.put("userId",  userInfo.id+"");
                sendRequest(1, "/huiedu/article/find", map, HttpSearchNewsEntity.class, LOADMORE,"v1");
            }
        },1000);
    }


    /**
     * 在本界面中当进行收藏的时候需要更新数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an OK result while the static EducateActivity.ISCOLLECT flag is set.
        if (resultCode == RESULT_OK && EducateActivity.ISCOLLECT) {
            if (requestCode == REFRESHSEARCHLIST) {
                // Defaults to 0 when the detail screen returned no collectresult extra.
                int result = data.getIntExtra("collectresult", 0);
                if (selectArticle != null) {
                    selectArticle.setIsCollect(result);
                    educateSearchAdapter.notifyDataSetChanged();
                    // Cleared so a later result cannot update an article the user did not just
                    // open.
                    selectArticle = null;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 弹出/隐藏软键盘
     */
    private void KeyBoard(final ClearEditText txtSearchKey, final String status) {
        // The task runs once on the Timer's background thread after 801 ms, then cancels its own
        // timer; any status other than "open" hides the keyboard.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) txtSearchKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (status.equals("open")) {
                    inputMethodManager.showSoftInput(txtSearchKey, InputMethodManager.SHOW_FORCED);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(txtSearchKey.getWindowToken(), 0);
                }
                timer.cancel();
            }
        }, 801);
    }


    //-----------------------友盟统计----------------------------------------

    public void onResume() {
        // Page start is recorded here and page end in onPause, both under the class's simple name,
        // so the two calls pair up.
        super.onResume();
        //百度
        StatService.onResume(this);
        //友盟统计
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 保证 onPageEnd 在onPause
        // 之前调用
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        //百度
        StatService.onPause(this);
        //友盟统计
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        // Session pause is reported after the page end, mirroring the order used in onResume.
        MobclickAgent.onPause(this);
    }

}
