/*
 * Shows the current user's growth-archive messages in a list and handles a tap on one. On creation
 * it reads the user and school from Configuration, builds the views, binds the adapter to a shared
 * list and requests the messages; the REFRESH reply replaces that list's contents. Tapping an item
 * stores it in entity and sends a delete request tagged TASK_TAG_DELETE_MSG. When that reply
 * contains "success", the item is removed and, by its operation type, one of three archive screens
 * is opened. The end of each request passes through onFinish, which clears the loading flag and
 * closes the dialog.
 */
package com.prividor.edu.plat.growtharchives.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.adapter.MyMsgAdapter;
import com.prividor.edu.plat.growtharchives.model.ArchivesMsgEntity;
import com.prividor.edu.plat.growtharchives.model.http.HttpArchivesMsg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMsgActivity extends HttpResultActivity {

    /**
     * Cached usable width in pixels; 0 means not yet computed, and getClientWidth fills it on
     * first use.
     */
    private int mClientWidth = 0;

    private ImageView backImage;
    private TextView title;

    private PullToRefreshListView listView;
    private MyMsgAdapter mAdapter;
    /**
     * Backing list handed to mAdapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter keeps seeing this same instance.
     */
    private List<ArchivesMsgEntity> myAchievementEntityList = new ArrayList<>();

    /**
     * Tags route replies in onSuccess by value; LOADMORE and ACTION_GROW_ARCHIVES_MSG are both 2,
     * so a reply tagged 2 is handled as LOADMORE.
     */
    private final static int REFRESH = 1;
    private final static int LOADMORE = 2;
    private static final int ACTION_GROW_ARCHIVES_MSG = 2;
    private static final int TASK_TAG_DELETE_MSG = 3;

    private ImageView headerImage;
    private UserInfo userInfo;
    private SchoolInfo schoolInfo;
 /**
  * Item last tapped, read when the delete reply arrives; a second tap before that reply changes
  * which item gets removed and which screen opens.
  */
 private ArchivesMsgEntity entity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg);
       
        enterSystem(savedInstanceState);
    }

    private void enterSystem(Bundle savedInstanceState) {
        HttpCommon.addFuncStat(this, 10);
        // Both must be set before initData and before any item click, since every request map is
        // built from them.
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();
        initializeComponent();
       
        initData();
    }

    private void initializeComponent() {
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // Pull gestures are off, so the user cannot start a refresh or load-more from the list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        backImage = (ImageView) findViewById(R.id.core_left_text);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.infoTitleTextView);
        title.setText("我的消息");

        headerImage = (ImageView) findViewById(R.id.headerImgView);
        addHeaderImage(headerImage, R.drawable.list_header_bg);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ArchivesMsgEntity info = (ArchivesMsgEntity)adapterView.getAdapter().getItem(position);
                // Saved so onSuccess can remove this exact object and switch on its operation type
                // once the server confirms.
                entity=info;
                 mShowLoadingDialog = true;
                Map<String, String> map = new HashMap<>();
                map.put("schoolCode", String.valueOf(schoolInfo.code));
                map.put("schoolId", String.valueOf(schoolInfo.id));
                map.put("userType", String.valueOf(userInfo.type));
                map.put("userId", String.valueOf(userInfo.id));
                // For user type 5 the student id is the configured child id; for any other type
                // the user's own id is sent.
                if (userInfo.type == 5) {
                    map.put("studentId", String.valueOf(Configuration.getChildId()));
               
                } else {
                    map.put("studentId", String.valueOf(userInfo.id));
                }
                map.put("termId", String.valueOf(schoolInfo.termId));
                // The same operation type onSuccess switches on to pick the screen opened after
                // deletion.
                map.put("type", String.valueOf(info.getOprType()));
            
                sendRequest(2, "/growth_archives/del_messages", map, HttpString.class, TASK_TAG_DELETE_MSG, "v1");
            }
        });
    }

    private void initData() {
      
        // The adapter is bound before the request so the reply only has to fill
        // myAchievementEntityList.
        mAdapter = new MyMsgAdapter(this, myAchievementEntityList);
        listView.setAdapter(mAdapter);

        // Set before sendRequest so the loading dialog is shown; onFinish resets it.
        mShowLoadingDialog = true;
        Map<String, String> map = new HashMap<>();
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId", String.valueOf(userInfo.id));
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("termId", String.valueOf(schoolInfo.termId));
        if (userInfo.type == 5) {
            map.put("studentId", String.valueOf(Configuration.getChildId()));
       
        } else {
            map.put("studentId", String.valueOf(userInfo.id));
        }
        sendRequest(1, "/growth_archives/messages", map, HttpArchivesMsg.class, REFRESH, "v1");
    }

    @Override
    protected void onSuccess(int taskTag, HttpResult result) {
        switch (taskTag) {
            case REFRESH:
                List<ArchivesMsgEntity> list = getResultData(result, "网络数据异常");
                // An empty or missing reply shows a toast and leaves the current list untouched.
                if (list == null || list.size() == 0) {
                    showToastMessage("无最新消息");
                    return;
                }
                // Clear then addAll replaces the contents without swapping the list the adapter
                // holds.
                myAchievementEntityList.clear();
                myAchievementEntityList.addAll(list);
                mAdapter.notifyDataSetChanged();
                break;
            case LOADMORE:
                // Called before any data check so the pull indicator stops even when nothing more
                // arrives.
                listView.onRefreshComplete();
                List<ArchivesMsgEntity> listMore = getResultData(result, "网络数据异常");
                if (listMore == null || listMore.size() == 0) {
                    break;
                }
                myAchievementEntityList.addAll(listMore);
                mAdapter.notifyDataSetChanged();
                break;
            case TASK_TAG_DELETE_MSG:
                String info = getResultData(result, "网络数据异常");
                // A null result returns without changing the list or opening any screen.
                if (info == null) {
                    return;
                }
                // indexOf accepts "success" anywhere in the reply text; entity must also be set by
                // an earlier item click.
                if(info.indexOf("success")>-1&&entity!=null){
                    // remove uses equals; if entity is no longer in the list, nothing is removed
                    // but the screen switch still runs.
                    myAchievementEntityList.remove(entity);
                    mAdapter.notifyDataSetChanged();
                    // Types 1, 2 and 3 open the care, collection and chat screens; any other type
                    // only removes the item.
                    switch (entity.getOprType()) {
                        case 1:
                            startActivity(new Intent(this, ArchivesCareActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(this, ArchivesCollectionActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(this, ArchivesChatActivity.class));
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onFinish(int taskTag) {
        // Runs for whichever tag ended, resetting the flag and dialog for refresh and delete
        // alike.
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    // 在listview的顶端增加一个header
    public void addHeaderImage(ImageView imageView, int drawable) {
        // Decodes the drawable and tiles it horizontally to the client width before showing it.
        Bitmap src = BitmapFactory.decodeResource(this.getResources(), drawable);
        Bitmap bmp = BitmapHelper.repeatXBitmap(src, getClientWidth());
        imageView.setImageBitmap(bmp);
    }

    public int getClientWidth() {
        // Computed once while the cache is 0 or less; e.g. a 16.3px margin gives (int)(32.6 + 0.5)
        // = 33, so on a 1080px screen the width is 1047.
        if (mClientWidth <= 0) {
            int width = (int) (getHorizontalMargin() * 2.0f + .5f);
            mClientWidth = ScreenUtils.getScreenSize(this).x - width;
        }
        return mClientWidth;
    }

    public float getHorizontalMargin() {
        // getDimension returns the dimension already converted to pixels for this screen.
        return getResources().getDimension(R.dimen.list_text_h_lmargin);
    }

    /**
     * 百度统计
     */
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
}
