/*
 * Shows a teacher's list of children's voice recordings, filtered by grade, class and month, and
 * lets the teacher open one in the player. net_main_tea asks the server for the list, and
 * onSuccess loads it into mData, which the MoreBaseAdapter draws. The first response also picks a
 * default grade, class and month, so later requests carry those filters. The grade/class and month
 * pickers are started for a result with request codes 1 and 2; their answers update the filters
 * and refetch. A mini player bar follows the playback state shared through MainApplication and
 * Tool.isPlaying, and broadcasts keep it in sync.
 */
package com.prividor.edu.plat.childvoice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.MenuAdapter;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.window.ListViewPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.baseutil.MoreBaseAdapter;
import com.prividor.edu.plat.childvoice.bean.ChildVoiceTeaBean;
import com.prividor.edu.plat.childvoice.bean.MusicList;
import com.prividor.edu.plat.childvoice.bean.PermissionBean;
import com.prividor.edu.plat.childvoice.bean.SelectClassBean;
import com.prividor.edu.plat.childvoice.bean.SelectMonthBean;
import com.prividor.edu.plat.childvoice.music.PlayService;
import com.prividor.edu.plat.childvoice.music.Tool;
import com.prividor.edu.plat.main.model.common.MainApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests made with sendRequest come back through onSuccess, where the integer tag tells the list
 * request (1) from the permission request (2).
 */
public class MyChildVoiceTeaActivity extends HttpResultActivity {
    private ButtonTitleBarFragment mTitleFragment;
    private LinearLayout ll_03;
    private ListView lv;
    private MoreBaseAdapter<ChildVoiceTeaBean.ListBean> adapter;
    private ArrayList<ChildVoiceTeaBean.ListBean> mData;
    private Button bt_grade;
    private Button bt_manth;
    /**
     * Last list response from the server; it is null until the first tag 1 success, and both
     * pickers and the item click read grades, months and recordings from it.
     */
    private ChildVoiceTeaBean list;
    private PlayService mPlayService;
    private TextView tv_name, tv_title;
    private ImageView iv_control, iv_music_list;
    private ArrayList<MusicList> bean;
    /**
     * Points at the play queue held by MainApplication whenever the player bar is refreshed;
     * current_pos indexes into it.
     */
    private ArrayList<MusicList> musicList;
    private int current_pos;
    private View play;
    /**
     * Numeric ids of the selected grade and class; they stay 0 until the first response or a
     * picker result sets them.
     */
    private int mGradeId, mClassId;
    private ListViewPopupWindow mPopupWindow;
    /**
     * Popup menu entries; the list stays empty until the tag 2 response adds items, so the popup
     * has nothing to show before that.
     */
    private List<String> mMenuItems = new ArrayList<String>();
    private MenuAdapter mMenuAdapter;
    /**
     * String filters for the list request; a null value leaves that key out of the request map.
     */
    private String month = null, gradeId = null, classId = null;
    /**
     * Make sure the default grade/class and the default month from the server are applied only
     * once, so they never overwrite a later user choice.
     */
    private boolean isFirst = true, isMonthFirst = true;
    //是否为再播放回调这个页面
    private boolean isSecond = false;
    /**
     * Static, so other screens can set it to make onResume reload the list; onSuccess clears it
     * after each tag 1 response.
     */
    public static boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_child_voice_tea);
        mPlayService = PlayService.getMyself();
        // initData must run before initView because the adapter is built over mData.
        initData();
        initView();
        Intent intent = new Intent(this, PlayService.class);
        startService(intent);
        // Both requests go out at once; their responses can arrive in any order and are told apart
        // by tag.
        net_main_tea();
        net_permission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Refetch with the current filters when another screen has flagged a change.
        if (isChange) {
            net_main_tea();
        }
        if (!isSecond) {
            return;
        }
        if (MainApplication.getInstance().getMusicLists() != null && MainApplication.getInstance().getMusicLists().size() > 0) {
            Log.e("1221", "MusicLIset" + MainApplication.getInstance().getMusicLists().get(0).getTitle());
        }

        // Rebuild the player bar from shared state; current_pos must be a valid index into the
        // shared music list.
        if (Tool.isPlaying) {
            play.setVisibility(View.VISIBLE);
            musicList = MainApplication.getInstance().getMusicLists();
            current_pos = MainApplication.getInstance().getCurrent_pos();
            tv_title.setText(musicList.get(current_pos).getTitle());
            tv_name.setText(musicList.get(current_pos).getName());
            iv_control.setImageResource(R.mipmap.play_2);
            // Marks as playing only the rows whose tyId equals the application's music id; for
            // example, if the music id is 7, only rows with tyId 7 show the playing icon.
            if (mData != null && mData.size() != 0) {
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getTyId() == ((MainApplication) getApplication()).getMusicId()) {
                        mData.get(i).setPlaying(true);
                    } else {
                        mData.get(i).setPlaying(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            play.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * onSuccess refills mData in place with clear and addAll and never assigns a new list to it.
     */
    private void initData() {
        mData = new ArrayList<ChildVoiceTeaBean.ListBean>();
        musicList = new ArrayList<MusicList>();

    }

    private void initView() {
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        mTitleFragment.setLeftBack();
        // Tag 1 is the back button and tag 2 the right-hand list icon. mPopupWindow is created at
        // the end of initView, before any tap can happen.
        mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
            @Override
            public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
                switch (tag) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        mPopupWindow.show(mTitleFragment.getRightImageView(), 0, 0, false);
                        break;
                }
            }
        });
        mTitleFragment.setRightImageResource(R.mipmap.list);
        mTitleFragment.setTitle("我的童音");
        initPlayer();
        ll_03 = (LinearLayout) findViewById(R.id.ll_03);
        lv = (ListView) findViewById(R.id.lv);
        adapter = new MoreBaseAdapter<ChildVoiceTeaBean.ListBean>(mData, R.layout.item_child_voice_tea_lv, this) {
            @Override
            public void bindView(ViewHolder holder, ChildVoiceTeaBean.ListBean obj) {
                holder.setText(R.id.tv_title, obj.getZpName());
                holder.setText(R.id.tv_name, obj.getStuName());
                holder.setText(R.id.tv_date, obj.getUploadDateStr());
                holder.setText(R.id.tv_heart_num, String.valueOf(obj.getDzNum()));
                if (obj.isPlaying()) {
                    holder.getView(R.id.iv_status).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_status).setVisibility(View.GONE);
                }

            }
        };

        lv.setAdapter(adapter);
        //条目点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The play queue is built from the whole server list rather than mData. Since
                // mData is filled from the same list, the clicked position i points at the same
                // recording. The local bean and musicList hide the fields of the same names, so
                // the fields are left unchanged here.
                ArrayList<MusicList> bean = new ArrayList<MusicList>();
                for (int j = 0; j < list.getList().size(); j++) {
                    MusicList musicList = new MusicList();
                    musicList.setUrl(list.getList().get(j).getUploadAdd());
                    musicList.setId(list.getList().get(j).getTyId());
                    musicList.setName(list.getList().get(j).getStuName());
                    musicList.setTitle(list.getList().get(j).getZpName());
                    musicList.setNum(list.getList().get(j).getDzNum() + "");
                    musicList.setDate(list.getList().get(j).getUploadDateStr() + "");
                    // The class label is the grade name followed straight away by the class name,
                    // with no separator.
                    musicList.setMclass(list.getList().get(j).getGradeName() + list.getList().get(j).getClassName());
                    bean.add(musicList);
                }
                // The queue and start position are stored in MainApplication before the player
                // screen starts, so that screen and the player bar read the same data.
                MainApplication.getInstance().setMusicLists(bean);
                MainApplication.getInstance().setCurrent_pos(i);
                Intent intent = new Intent(MyChildVoiceTeaActivity.this, PlayChildVoiceActivity.class);
                intent.putExtra("POS", i);
                intent.putExtra("ProveType","GRADE");
                startActivity(intent);
                // Tells listeners of the "PLAYING" action that playback is starting from this
                // screen.
                Intent intent11 = new Intent("PLAYING");
                sendBroadcast(intent11);
            }
        });


        bt_grade = (Button) findViewById(R.id.gradeView1);
        bt_manth = (Button) findViewById(R.id.gradeView2);
        //选择班级
        bt_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToSelectClass();
            }
        });
        //选择月份
        bt_manth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSelectMonth();
            }
        });
        // Built last so the menu adapter exists before the permission response fills mMenuItems.
        initPopUpWindow();
    }


    /**
     * Registers for the player's state broadcasts; the receiver stays registered until onDestroy,
     * so the bar also updates while this screen is in the background.
     */
    private void initPlayer() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PlayingChange");
        intentFilter.addAction("ISPALY");
        intentFilter.addAction("ISSTOP");
        registerReceiver(mBroadcastReceiver, intentFilter);
        play = findViewById(R.id.player);
        tv_title = (TextView) play
                .findViewById(R.id.tv_title);
        tv_name = (TextView) play
                .findViewById(R.id.tv_name);
        iv_control = (ImageView) play
                .findViewById(R.id.iv_control);
        iv_music_list = (ImageView) play
                .findViewById(R.id.iv_music_list);
        // If something is already playing when the screen opens, the bar shows the current item's
        // title and name at once, without waiting for a broadcast.
        if (Tool.isPlaying) {
            musicList = MainApplication.getInstance().getMusicLists();
            current_pos = MainApplication.getInstance().getCurrent_pos();
            play.setVisibility(View.VISIBLE);
            tv_title.setText(musicList.get(current_pos).getTitle());
            tv_name.setText(musicList.get(current_pos).getName());
            iv_control.setImageResource(R.mipmap.play_2);
        } else {
            play.setVisibility(View.GONE);
        }

        // Setting a listener, even an empty one, makes the bar clickable, so taps on it are taken
        // by the bar.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        iv_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only asks the player to toggle; the icon changes when the "ISPALY" or "ISSTOP"
                // broadcast comes back.
                Intent intent = new Intent("PLAYORPAUSE");
                sendBroadcast(intent);
            }
        });
        iv_music_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyChildVoiceTeaActivity.this, PlayChildVoiceActivity.class));
            }
        });
        // initPlayer runs during onCreate, so this flag is already true by the first onResume.
        isSecond = true;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "ISSTOP" shows the play icon and "ISPALY" shows play_2. "PlayingChange" reloads the
            // title, name and row highlight from MainApplication.
            if ("ISSTOP".equals(intent.getAction())) {
                iv_control.setImageResource(R.mipmap.play);
            } else if ("ISPALY".equals(intent.getAction())) {
                iv_control.setImageResource(R.mipmap.play_2);
            } else if ("PlayingChange".equals(intent.getAction())) {
                musicList = MainApplication.getInstance().getMusicLists();
                current_pos = MainApplication.getInstance().getCurrent_pos();
                tv_title.setText(musicList.get(current_pos).getTitle());
                tv_name.setText(musicList.get(current_pos).getName());
                if (mData != null && mData.size() != 0) {
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).getTyId() == ((MainApplication) getApplication()).getMusicId()) {
                            mData.get(i).setPlaying(true);
                        } else {
                            mData.get(i).setPlaying(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * MenuAdapter - 填充框出的menu内容
     * ListViewPopupWindow - menu弹出为一个框
     */

    private void initPopUpWindow() {

        // The popup size is given as 150 by 105 dp and turned into pixels for this screen's
        // density.
        float density = ScreenUtils.getDensity(this);
        int width = ScreenUtils.dpToPx(density, 150);
        int height = ScreenUtils.dpToPx(density, 105);

        mMenuAdapter = new MenuAdapter(this, mMenuItems);
        mPopupWindow = ListViewPopupWindow.newInstance(this, R.layout.pop_win_menu, width, height, false, mMenuAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dispatches on the item's text, so these labels must match exactly the strings
                // added in onSuccess.
                String menu = mMenuItems.get(i);
                switch (menu) {
                    case "学期作品推荐":
                        Intent intent1 = new Intent(MyChildVoiceTeaActivity.this, TermProductRecommendActivity.class);
                        // gradeId is null if no list response has set a grade yet.
                        intent1.putExtra("gradeId", gradeId);
                        startActivity(intent1);
                        mPopupWindow.dismiss();
                        break;
                    case "作品展查看":
                        Intent intent = new Intent(MyChildVoiceTeaActivity.this, VoiceProductionExhibitionActivity.class);
                        startActivity(intent);
                        mPopupWindow.dismiss();
                        break;
                }
            }
        });
    }

    //选择班级   SelectClassVoiceActivity
    private void goToSelectClass() {
        // Until the first list response arrives there is nothing to choose from, so the tap is
        // ignored.
        if (list == null) {
            return;
        }
        Intent intent = new Intent(MyChildVoiceTeaActivity.this, SelectClassVoiceActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<SelectClassBean> mData = new ArrayList<>();
        for (int i = 0; i < list.getGradeClassList().size(); i++) {
            SelectClassBean bean = new SelectClassBean();
            // Only the first grade starts expanded. The grade whose id equals mGradeId is marked
            // chosen; for example, with mGradeId 5 only the grade with id 5 is chosen, and with
            // mGradeId 0 none may be.
            if (i == 0) {
                bean.setExpand(true);
            } else {
                bean.setExpand(false);
            }
            if (mGradeId == list.getGradeClassList().get(i).getId()) {
                bean.setChoose(true);
            } else {
                bean.setChoose(false);
            }
            bean.setGrades(list.getGradeClassList().get(i).getName());
            bean.setGradeId(list.getGradeClassList().get(i).getId());
            ArrayList<SelectClassBean.ClassBean> listbean = new ArrayList<>();
            for (int j = 0; j < list.getGradeClassList().get(i).getClasses().size(); j++) {
                SelectClassBean.ClassBean classBean = new SelectClassBean.ClassBean();
                classBean.setMclass(list.getGradeClassList().get(i).getClasses().get(j).getName());
                classBean.setClassId(list.getGradeClassList().get(i).getClasses().get(j).getId());
                listbean.add(classBean);
            }
            bean.setListbean(listbean);
            mData.add(bean);
        }

        // The picker gets the whole grade/class tree plus the current ids, and its result comes
        // back in onActivityResult under request code 1.
        bundle.putSerializable("BEAN", mData);
        intent.putExtras(bundle);
        intent.putExtra("mGradeId", mGradeId);
        intent.putExtra("mClassId", mClassId);
        startActivityForResult(intent, 1);
    }

    //选择月份
    private void gotoSelectMonth() {
        // Same guard as the class picker: months come from the first list response.
        if (list == null) {
            return;
        }
        ArrayList<SelectMonthBean> monthBeen = new ArrayList<>();
        for (int i = 0; i < list.getTermOfMonths().size(); i++) {
            SelectMonthBean bean = new SelectMonthBean();
            bean.setMonthId(list.getTermOfMonths().get(i).getMonthId());
            bean.setMonthStr(list.getTermOfMonths().get(i).getMonthStr());
            monthBeen.add(bean);
        }
        Intent intent = new Intent(MyChildVoiceTeaActivity.this, SelectMonthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MONTHBEAN", monthBeen);
        intent.putExtras(bundle);
        // The current month id lets the picker show the selection, and the result returns under
        // request code 2.
        intent.putExtra("monthId", month);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The picker returns positions, not ids, and they are turned into ids through
                    // the same gradeClassList. For example, Gpos 1 and Cpos 0 select the first
                    // class of the second grade.
                    int Gpos = data.getIntExtra("Gpos", -1);
                    int Cpos = data.getIntExtra("Cpos", -1);
                    mGradeId = list.getGradeClassList().get(Gpos).getId();
                    mClassId = list.getGradeClassList().get(Gpos).getClasses().get(Cpos).getId();
                    classId = String.valueOf(mClassId);
                    gradeId = String.valueOf(mGradeId);
                    bt_grade.setText(list.getGradeClassList().get(Gpos).getName() + list.getGradeClassList().get(Gpos).getClasses().get(Cpos).getName());
                    net_main_tea();
                    break;
                case 2:
                    // The id goes into the next request and the name onto the button; both come
                    // from the month picker.
                    month = data.getStringExtra("MONTH_ID");
                    bt_manth.setText(data.getStringExtra("MONTH_NAME"));
                    net_main_tea();
                    break;
            }
        }

    }

    //老师主页面
    private void net_main_tea() {
        // Any filter that is still null is left out, so the very first request sends no grade,
        // class or month.
        Map<String, String> map = new HashMap<>();
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        if (gradeId != null)
            map.put("gradeId", String.valueOf(gradeId));
        if (classId != null)
            map.put("classId", String.valueOf(classId));
        if (month != null)
            map.put("month", String.valueOf(month));
        map.put("termId", String.valueOf(schoolInfo.termId));
        map.put("userId", String.valueOf(userInfo.id));
        // The response is parsed as ChildVoiceTeaBean and handled in onSuccess under tag 1.
        sendRequest(1, "/mytongyin/queryZpPx_HP", map, ChildVoiceTeaBean.class, 1, "v1");
    }

    //学期作品推荐
    private  void net_permission(){
        Map<String, String> map = new HashMap<>();
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("userId", String.valueOf(userInfo.id));
        // The response is parsed as PermissionBean and handled in onSuccess under tag 2.
        sendRequest(1, "/mytongyin/getXqZpPxTeaInfo", map, PermissionBean.class, 2, "v1");
    }
    @Override
    protected void onSuccess(int tag, HttpResult result) {
        switch (tag) {
            case 1:
                isChange = false;
                // Old rows are removed before the new result is read, so an empty response leaves
                // the list empty.
                mData.clear();
                list = (ChildVoiceTeaBean) getResultData(result, "网络数据异常");
                // With no recordings, the list is hidden and the ll_03 placeholder is shown.
                if (list.getList() == null || list.getList().size() == 0) {
                    lv.setVisibility(View.GONE);
                    ll_03.setVisibility(View.VISIBLE);
                } else {
                    if (list.getList() != null) {
                        lv.setVisibility(View.VISIBLE);
                        ll_03.setVisibility(View.GONE);
                        mData.addAll(list.getList());
                        // Re-applies the playing highlight to the fresh rows, since new beans
                        // carry no playing flag of their own.
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).getTyId() == ((MainApplication) getApplication()).getMusicId()) {
                                mData.get(i).setPlaying(true);
                            } else {
                                mData.get(i).setPlaying(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // 仅在第一次请求时使用默认的年级班级
                if (list.getGradeClassList().size() > 0 && list.getGradeClassList().get(0).getClasses().size() > 0 && isFirst) {
                    bt_grade.setText(list.getGradeClassList().get(0).getName() + list.getGradeClassList().get(0).getClasses().get(0).getName());
                    mGradeId = list.getGradeClassList().get(0).getId();
                    mClassId = list.getGradeClassList().get(0).getClasses().get(0).getId();
                    gradeId = String.valueOf(mGradeId);
                    classId = String.valueOf(mClassId);
                    isFirst = false;
                }
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getTyId() == ((MainApplication) getApplication()).getMusicId()) {
                        mData.get(i).setPlaying(true);
                    } else {
                        mData.get(i).setPlaying(false);
                    }
                    adapter.notifyDataSetChanged();
                }

                // The server's default month is adopted once. Later requests send it as the month
                // filter, and the button shows its display string.
                if (isMonthFirst) {
                    bt_manth.setText(list.getDefaultMonthStr());
                    month = list.getDefaultMonthId();
                    isMonthFirst = false;
                }
                break;
            case 2:
                PermissionBean bean1 = (PermissionBean) getResultData(result,"网络数据异常");
                // A flag of 0 adds only the exhibition entry, and 1 adds both entries; any other
                // value adds nothing. Items are appended, and net_permission is called only from
                // onCreate.
                if (bean1.getIsHaveXqZpTjPrivilege()==0){
                    mMenuItems.add("作品展查看");
                }else if (bean1.getIsHaveXqZpTjPrivilege()==1){

                    mMenuItems.add("学期作品推荐");
                    mMenuItems.add("作品展查看");
                }
                break;
        }

    }




    /**
     * Stops the player service, drops the broadcast receiver registered in initPlayer, and resets
     * the shared music id to 0.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(this, PlayService.class);
        stopService(intent);
        unregisterReceiver(mBroadcastReceiver);
        ((MainApplication) getApplication()).setMusicId(0);
    }
}
