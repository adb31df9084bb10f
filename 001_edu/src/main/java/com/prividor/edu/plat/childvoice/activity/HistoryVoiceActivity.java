/*
 * Shows a student's history items for one term, grouped by month in an expandable list whose
 * groups stay open, and hosts a mini player bar. The flow runs from onCreate through initView
 * (which registers the receiver) to net_history; onSuccess then fills mGroup and the term list
 * and, on the first response only, takes the default term. Tapping a row copies that month's items
 * into a MusicList playlist. The playlist and start index go into MainApplication, then
 * PlayChildVoiceActivity opens. The player bar and the row "playing" flags follow the shared
 * playlist state in MainApplication, refreshed in onResume and on the PlayingChange, ISPALY and
 * ISSTOP broadcasts.
 */
package com.prividor.edu.plat.childvoice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.childvoice.adapter.HistoryVoiceAdapter;
import com.prividor.edu.plat.childvoice.bean.ChildHistoryBean;
import com.prividor.edu.plat.childvoice.bean.MusicList;
import com.prividor.edu.plat.childvoice.music.Tool;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.prividor.edu.plat.myproduction.activity.SelectTermExhiActivity;
import com.prividor.edu.plat.myproduction.bean.TermList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistoryVoiceActivity extends HttpResultActivity {
    private ExpandableListView lv;

    /**
     * Rebuilt from every response's term list and passed serialized to the term picker.
     */
    private TermList termList;               //学期列表和选中的学期
    private LinearLayout ll_empty;

    //顶栏
    private ButtonTitleBarFragment mTitleFragment;

    private Button bt_manth;
    /**
     * Sent as the month parameter only when non-null.
     */
    private String month;
    /**
     * True until the first successful response applies the default term; later responses leave the
     * user's chosen term and button text alone.
     */
    private boolean isMonthFirst = true;
    /**
     * Held as a decimal string, null until the first response arrives; a picker result without
     * TERM_ID makes it "-1".
     */
    private String termId;

    /**
     * Last parsed response; child clicks build playlists from its months, which are the same
     * objects copied into mGroup.
     */
    private ChildHistoryBean list;

    private HistoryVoiceAdapter adapter;
    //播放控件
    private TextView tv_title, tv_name;
    private ImageView iv_control, iv_music_list;
    private View play;

    private  ArrayList<MusicList> bean = new ArrayList<>();
    /**
     * Local copies of the shared playlist and index from MainApplication, re-read before each use.
     */
    private  ArrayList<MusicList> music_list = new ArrayList<>();
    private int current_pos = 0;
    /**
     * Set at the end of initPlayer, so onResume only touches the player views once they have been
     * found.
     */
    private boolean isSecond = false;
    private ArrayList<ChildHistoryBean.TermOfMonthsBean> mGroup;
    /**
     * Group whose rows get the playing flag; set by a child click and reset to 0 when the term
     * changes, since month groups differ between terms.
     */
    private int mGroupPos = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_voice);
        // Views must exist before the request, because onSuccess writes to lv, ll_empty and
        // bt_manth.
        initData();
        initView();
        net_history();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call so the analytics StatService sees each visit to this screen.
        StatService.onResume(this);
        if (!isSecond){
            return;
        }
        // Returning from the player: refresh the bar from the shared playlist and mark the row in
        // group mGroupPos whose tyId equals MainApplication's current music id.
        if (Tool.isPlaying){
            music_list = MainApplication.getInstance().getMusicLists();
            current_pos = MainApplication.getInstance().getCurrent_pos();
            play.setVisibility(View.VISIBLE);
            music_list = MainApplication.getInstance().getMusicLists();
            current_pos = MainApplication.getInstance().getCurrent_pos();
            tv_title.setText(music_list.get(current_pos).getTitle());
            tv_name.setText(music_list.get(current_pos).getName());
            iv_control.setImageResource(R.mipmap.play_2);
            // Guards an empty group list, which occurs before the first response or for a term
            // with no months, so that indexing mGroupPos cannot run past the end.
            if (mGroup!=null&&mGroup.size()>0&&mGroup.get(mGroupPos).getHistoryTongyin()!=null&&mGroup.get(mGroupPos).getHistoryTongyin().size()>0){
                for (int i = 0; i <mGroup.get(mGroupPos).getHistoryTongyin().size() ; i++) {
                    if (mGroup.get(mGroupPos).getHistoryTongyin().get(i).getTyId()==((MainApplication)getApplication()).getMusicId()){
                        mGroup.get(mGroupPos).getHistoryTongyin().get(i).setPlaying(true);
                    }else{
                        mGroup.get(mGroupPos).getHistoryTongyin().get(i).setPlaying(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }else{
           // Nothing is playing, so the bar is hidden.
           play.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void initData() {
        mGroup = new ArrayList<>();
        termList = new TermList();
    }

    private void initView() {
        // 初始化顶栏
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        mTitleFragment.setLeftBack();
        mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
            @Override
            public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
                // Tag 1 is treated as the back button and closes the screen.
                if (tag == 1) {
                    finish();
                }
            }
        });
        mTitleFragment.setTitle("历史童音");
        lv = (ExpandableListView) findViewById(R.id.lv);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

        bt_manth = (Button) findViewById(R.id.gradeView1);
        bt_manth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (termId == null) return; // 学期列表尚未返回
                Intent intent = new Intent(HistoryVoiceActivity.this, SelectTermExhiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("TERMBEAN", termList);
                intent.putExtras(bundle);
                // The string termId is parsed back to an Integer; the picker's answer returns to
                // onActivityResult under request code 1.
                intent.putExtra("termId", Integer.valueOf(termId));
                startActivityForResult(intent, 1);
            }
        });

        initPlayer();
    }

    private void initPlayer() {
        // The receiver is registered here and unregistered in onDestroy; these action names must
        // match the sender's spelling exactly, including "ISPALY".
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( "PlayingChange");
        intentFilter.addAction( "ISPALY");
        intentFilter.addAction( "ISSTOP");
        registerReceiver(mBroadcastReceiver, intentFilter);
        play  = findViewById(R.id.player);

        tv_title = (TextView) play.findViewById(R.id.tv_title);
        tv_name = (TextView) play.findViewById(R.id.tv_name);
        iv_control = (ImageView) play.findViewById(R.id.iv_control);
        iv_music_list = (ImageView) play.findViewById(R.id.iv_music_list);
        // Initial bar state on creation, the same logic onResume repeats later.
        if (Tool.isPlaying){
            play.setVisibility(View.VISIBLE);
            music_list = MainApplication.getInstance().getMusicLists();
            current_pos = MainApplication.getInstance().getCurrent_pos();
            tv_title.setText(music_list.get(current_pos).getTitle());
            tv_name.setText(music_list.get(current_pos).getName());
            iv_control.setImageResource(R.mipmap.play_2);
        }else{
            play.setVisibility(View.GONE);
        }
        // The empty listener still makes the bar clickable, so taps on it are consumed and do
        // nothing.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        iv_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play and pause are toggled only by broadcast; the icon changes when ISPALY or
                // ISSTOP comes back, not here.
                Intent intent = new Intent( "PLAYORPAUSE");
                sendBroadcast(intent);
            }
        });
        iv_music_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HistoryVoiceActivity.this,PlayChildVoiceActivity.class));
            }
        });
        isSecond = true;
    }


    // 网络请求作品列表
    private void net_history() {
        // The first call has neither month nor termId; the default term in its response then
        // supplies termId for later calls.
        Map<String, String> map = new HashMap<>();
        final UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        if (month != null) {
            map.put("month", String.valueOf(month));
        }
        if (termId != null) {
            map.put("termId", String.valueOf(termId));
        }
        // 入参
        switch (Configuration.getUserInfo().type) {
            case 4:
                map.put("stuId", Configuration.getUserId()+"");
                break;
            case 5:
                map.put("stuId", Configuration.getChildInfo().id+"");
                break;

        }

        map.put("userId", String.valueOf(userInfo.id));
        // 请求
        sendRequest(1, "/mytongyin/queryHistoryTongyin", map, ChildHistoryBean.class, 1, "v1");
    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        // mGroup is cleared and refilled on every response, so the adapter rebuilt in setExpand
        // always holds the current term's months.
        list = (ChildHistoryBean) getResultData(result, "网络数据异常");
        mGroup.clear();
        if (list.getTermOfMonths() != null && list.getTermOfMonths().size() != 0) {
            lv.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
            // Playing flags are set only in group mGroupPos; the player screen changes which item
            // is playing through MainApplication's music id.
            mGroup.addAll(list.getTermOfMonths());
            // mGroupPos is the group of the last child click in this term (0 after a term change).
            for (int i = 0; i <mGroup.get(mGroupPos).getHistoryTongyin().size() ; i++) {
                if (mGroup.get(mGroupPos).getHistoryTongyin().get(i).getTyId()==((MainApplication)getApplication()).getMusicId()){
                    mGroup.get(mGroupPos).getHistoryTongyin().get(i).setPlaying(true);
                }else{
                    mGroup.get(mGroupPos).getHistoryTongyin().get(i).setPlaying(false);
                }
            }
            setExpand();
        } else {
            lv.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }
        //处理学期下拉列表
        ArrayList<TermList.ListBean> mlis = new ArrayList<>();
        // Term entries are copied into TermList.ListBean objects each time, replacing the picker's
        // list rather than appending to it.
        for (int i = 0;i<list.getTermList().size();i++){
            TermList.ListBean listBean = new TermList.ListBean();
            listBean.setId(list.getTermList().get(i).getId());
            listBean.setName(list.getTermList().get(i).getName());
            mlis.add(listBean);
        }
        termList.setList(mlis);
        if (isMonthFirst) {
            //默认学期赋值
            bt_manth.setText(list.getDefaultTerm().getTermName());
            termId = list.getDefaultTerm().getTermId() + "";
            isMonthFirst = false;
        }
    }
    //展开所有组
    private void setExpand() {
        // A new adapter is created per response; onResume and the receiver call
        // notifyDataSetChanged on this latest instance.
        adapter = new HistoryVoiceAdapter(this, mGroup);
        lv.setAdapter(adapter);
        // Read before any group is expanded, when the row count equals the group count; for
        // example, 3 months gives 3 and all three are expanded.
        int groupCount = lv.getCount();
        for (int i = 0; i < groupCount; i++) {
            Log.e("1221","size"+groupCount);
            lv.expandGroup(i);
        }

        // 拦截分组点击，分组保持展开
        lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Remembered so later playing-flag updates target the month the playlist came
                // from.
                mGroupPos = groupPosition;
                ArrayList<MusicList> bean = new ArrayList<>();
                // The playlist holds the whole month, not just the tapped row; tapping the third
                // of five items gives a list of 5 with start index 2.
                for (int j = 0; j <list.getTermOfMonths().get(groupPosition).getHistoryTongyin().size(); j++) {
                    MusicList musicList = new MusicList();
                    musicList.setUrl(list.getTermOfMonths().get(groupPosition).getHistoryTongyin().get(j).getUploadAdd());
                    musicList.setId(list.getTermOfMonths().get(groupPosition).getHistoryTongyin().get(j).getTyId());
                    musicList.setName(list.getTermOfMonths().get(groupPosition).getHistoryTongyin().get(j).getStuName());
                    musicList.setTitle(list.getTermOfMonths().get(groupPosition).getHistoryTongyin().get(j).getZpName());
                    musicList.setNum(list.getTermOfMonths().get(groupPosition).getHistoryTongyin().get(j).getDzNum()+"");
                    musicList.setDate(list.getTermOfMonths().get(groupPosition).getHistoryTongyin().get(j).getUploadDateStr());
                    musicList.setExhibition(false);
                    musicList.setZpType(list.getTermOfMonths().get(groupPosition).getHistoryTongyin().get(j).getZpType());
                    bean.add(musicList);

                }



                // Shared state is set before the player starts, because the player screen and this
                // screen's onResume and receiver all read it from MainApplication.
                MainApplication.getInstance().setMusicLists(bean);
                MainApplication.getInstance().setCurrent_pos(childPosition);
                Intent intent = new Intent(HistoryVoiceActivity.this, PlayChildVoiceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                // The same list and index also travel as extras, together with the month id of the
                // tapped group.
                intent.putExtra("POS",childPosition);
                intent.putExtra("monthId",list.getTermOfMonths().get(groupPosition).getMonthId());
                startActivity(intent);
                // Sent after startActivity; any component listening for "PLAYING" is notified that
                // a new playlist was chosen.
                Intent intent1 = new Intent("PLAYING");
                sendBroadcast(intent1);
                return true;
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker keeps the current term and makes no request.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //回调
                case 1:
                    // Refetches the history for the chosen term; the button shows the picker's
                    // TERM_NAME.
                    termId = data.getIntExtra("TERM_ID",-1)+"";
                    mGroupPos = 0; // 新学期的月份分组与原来的不同
                    bt_manth.setText(data.getStringExtra("TERM_NAME"));
                    net_history();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initPlayer; without it the receiver would outlive
        // the activity.
        unregisterReceiver(mBroadcastReceiver);
    }
    // 播放状态变化时同步播放控件与列表
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ISSTOP shows the play icon and ISPALY shows play_2, mirroring the initial state set
            // for a playing track.
            if ("ISSTOP".equals(intent.getAction())) {
                iv_control.setImageResource(R.mipmap.play);
            } else if ("ISPALY".equals(intent.getAction())) {
                iv_control.setImageResource(R.mipmap.play_2);

            } else if ("PlayingChange".equals(intent.getAction())) {
                // The track changed: the bar shows the new title and name, and the row flags in
                // group mGroupPos are recomputed the same way onResume does.
                music_list = MainApplication.getInstance().getMusicLists();
                current_pos = MainApplication.getInstance().getCurrent_pos();
                tv_title.setText( music_list.get(current_pos).getTitle());
                tv_name.setText( music_list.get(current_pos).getName());
                if (mGroup!=null&&mGroup.size()>0&&mGroup.get(mGroupPos).getHistoryTongyin()!=null&&mGroup.get(mGroupPos).getHistoryTongyin().size()>0){
                    for (int i = 0; i <mGroup.get(mGroupPos).getHistoryTongyin().size() ; i++) {
                        if (mGroup.get(mGroupPos).getHistoryTongyin().get(i).getTyId()==((MainApplication)getApplication()).getMusicId()){
                            mGroup.get(mGroupPos).getHistoryTongyin().get(i).setPlaying(true);
                        }else{
                            mGroup.get(mGroupPos).getHistoryTongyin().get(i).setPlaying(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    };

}
