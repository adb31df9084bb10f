/*
 * Shows the grade works for the term, grade, class and month passed in the Intent, loaded from the
 * queryNjZpzData endpoint, with a small player bar above or below the list. initPlayer registers a
 * receiver for PlayingChange, ISPALY and ISSTOP that refreshes the bar's title, name and play
 * icon, and marks the playing row by matching each row's tyId against MainApplication's music id.
 * Tapping a row builds a playlist from the last response, stores it with the tapped position in
 * MainApplication and opens PlayChildVoiceActivity. onResume repeats the bar refresh from
 * MainApplication when Tool.isPlaying is set, and onDestroy unregisters the receiver.
 */
package com.prividor.edu.plat.childvoice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.baseutil.MoreBaseAdapter;
import com.prividor.edu.plat.childvoice.bean.MusicList;
import com.prividor.edu.plat.childvoice.bean.VoiceGradeBean;
import com.prividor.edu.plat.childvoice.music.Tool;
import com.prividor.edu.plat.main.model.common.MainApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VoiceGradeExhiActivity extends HttpResultActivity {
    private Button bt_grade;

    private MoreBaseAdapter<VoiceGradeBean> adapter;
    private ArrayList<VoiceGradeBean> mData;


    private ListView lv;

    private ArrayList<MusicList> bean = new ArrayList<MusicList>();

    private ButtonTitleBarFragment mTitleFragment;
    private LinearLayout ll_empty;
    private String month;

    /**
     * gradeId and classId are read as int extras and kept as text, e.g. 3 becomes "3"; each stays
     * null when its extra is absent, and the request then leaves it out.
     */
    private String gradeId = null;
    private String classId = null;
    /**
     * If the termId extra is absent, termId stays null and net_grade_exhi sends the text "null"
     * for it; month behaves the same way.
     */
    private String termId;
    private String termName;
    private boolean isFirst = true;
    private ArrayList<VoiceGradeBean> list;

    private View play;
    private TextView tv_title;
    private TextView tv_name;
    private ImageView iv_control;
    private ImageView iv_music_list;

    /**
     * Set at the end of initPlayer, so onResume refreshes the bar only once the player views have
     * been looked up.
     */
    private boolean isSecond = false;
    /**
     * Local copy of MainApplication's playlist and position, reread each time the bar is
     * refreshed.
     */
    private ArrayList<MusicList> music_list = new ArrayList<MusicList>();
    private int current_pos = 0;//当前停留的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_grade_exhi);
        initData();

        initView();

        net_grade_exhi();

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        if (!isSecond) {
            return;
        }

        // Tool.isPlaying decides whether the bar is shown; when nothing is playing it is hidden
        // and the rows' playing flags are left as they are.
        if (Tool.isPlaying) {
            music_list = MainApplication.getInstance().getMusicLists();
            current_pos = MainApplication.getInstance().getCurrent_pos();
            play.setVisibility(View.VISIBLE);

            music_list = MainApplication.getInstance().getMusicLists();
            current_pos = MainApplication.getInstance().getCurrent_pos();
            // current_pos indexes music_list, so the playlist stored in MainApplication must
            // contain that position.
            tv_title.setText(music_list.get(current_pos).getTitle());
            tv_name.setText(music_list.get(current_pos).getName());
            iv_control.setImageResource(R.mipmap.play_2);
            if (mData == null || mData.size() == 0) {
            } else {
                for (int j = 0; j < mData.size(); j++) {

                    // Each row whose tyId equals the application's current music id is flagged and
                    // every other row is cleared, so iv_status shows only on the work being
                    // played.
                    if (mData.get(j).getTyId() == ((MainApplication) getApplication()).getMusicId()) {
                        mData.get(j).setPlaying(true);
                    } else {
                        mData.get(j).setPlaying(false);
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

    private void initData() {
        mData = new ArrayList<>();
        // Each extra is read only when present, so a missing one leaves its field null.
        if (getIntent().hasExtra("termId")) {
            termId = String.valueOf(getIntent().getStringExtra("termId"));//所选学期
        }

        if (getIntent().hasExtra("gradeId")) {
            gradeId = String.valueOf(getIntent().getIntExtra("gradeId", -1));//所选年级

        }
        if (getIntent().hasExtra("classId")) {
            classId = String.valueOf(getIntent().getIntExtra("classId", -1));//所选班级


        }

        if (getIntent().hasExtra("termName")) {
            termName = getIntent().getStringExtra("termName");//学期的名称
        }

        if (getIntent().hasExtra("month")) {
            month = getIntent().getStringExtra("month");//月份
        }

    }


    /**
     * 初始化View
     */
    private void initView() {
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        mTitleFragment.setLeftBack();
        mTitleFragment.setTitle("年级作品展");
        mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
            @Override
            public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
                if (tag == 1) {
                    finish();
                }
            }
        });

        //播放器View
        initPlayer();

        lv = (ListView) findViewById(R.id.lv);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        // iv_status visibility follows the isPlaying flag that onSuccess, onResume and the
        // receiver set on each row.
        adapter = new MoreBaseAdapter<VoiceGradeBean>(mData, R.layout.item_voice_term_lv, this) {
            @Override
            public void bindView(ViewHolder holder, VoiceGradeBean obj) {
                holder.setText(R.id.tv_class, obj.getGradeName() + obj.getClassName());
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
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<MusicList> bean = new ArrayList<MusicList>();
                // Iterates list, not mData; onSuccess adds all of list to mData in order, so
                // position picks the same work in both. With an empty response the list view is
                // hidden, so no tap reaches here.
                for (int i = 0; i < list.size(); i++) {
                    MusicList musicList = new MusicList();
                    musicList.setUrl(list.get(i).getUploadAdd());
                    musicList.setId(list.get(i).getTyId());
                    musicList.setName(list.get(i).getStuName());
                    musicList.setTitle(list.get(i).getZpName());
                    musicList.setNum(list.get(i).getDzNum() + "");
                    musicList.setDate(list.get(i).getUploadDateStr());
                    // Every entry is flagged as an exhibition item, which the class screen's
                    // playlist does not do.
                    musicList.setExhibition(true);
                    musicList.setMclass(list.get(i).getGradeName() + list.get(i).getClassName());


                    bean.add(musicList);
                }

                // Unlike the class screen, no PLAYING broadcast is sent here; the player gets the
                // playlist and position only from MainApplication.
                MainApplication.getInstance().setMusicLists(bean);
                MainApplication.getInstance().setCurrent_pos(position);
                Intent intent = new Intent(VoiceGradeExhiActivity.this, PlayChildVoiceActivity.class);
                startActivity(intent);
            }
        });

        bt_grade = (Button) findViewById(R.id.gradeView1);
        bt_grade.setText(termName);
    }

    /**
     * 播放器View
     */
    private void initPlayer() {
        // Registered in onCreate and unregistered in onDestroy, so the bar keeps updating while
        // the screen is paused.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PlayingChange");
        // These action strings must match the broadcasts' actions exactly, as spelled.
        intentFilter.addAction("ISPALY");
        intentFilter.addAction("ISSTOP");
        registerReceiver(mBroadcastReceiver, intentFilter);

        play = findViewById(R.id.player);
        tv_title = (TextView) play.findViewById(R.id.tv_title);
        tv_name = (TextView) play.findViewById(R.id.tv_name);
        iv_control = (ImageView) play.findViewById(R.id.iv_control);
        iv_music_list = (ImageView) play.findViewById(R.id.iv_music_list);

        // At creation the bar appears only when something is already playing, filled from
        // MainApplication's current entry.
        if (Tool.isPlaying) {
            music_list = MainApplication.getInstance().getMusicLists();
            current_pos = MainApplication.getInstance().getCurrent_pos();
            play.setVisibility(View.VISIBLE);
            tv_title.setText(music_list.get(current_pos).getTitle());
            tv_name.setText(music_list.get(current_pos).getName());
            iv_control.setImageResource(R.mipmap.play_2);
        } else {
            play.setVisibility(View.GONE);
        }

        // Setting a listener makes the bar clickable, so taps on its empty area are consumed by
        // the bar.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        iv_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks for play or pause; the icon changes later, when the ISPALY or ISSTOP
                // broadcast reaches the receiver.
                Intent broadcast1 = new Intent("PLAYORPAUSE");

                sendBroadcast(broadcast1);
            }
        });

        iv_music_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VoiceGradeExhiActivity.this, PlayChildVoiceActivity.class));
            }
        });
        isSecond = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 查询年级展品
     */
    private void net_grade_exhi() {
        Map<String, String> map = new HashMap<String, String>();
        Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        map.put("schoolCode", String.valueOf(schoolInfo.code));//学校代码
        map.put("schoolId", String.valueOf(schoolInfo.id));//学校Id
        if (gradeId != null) {
            map.put("gradeId", String.valueOf(gradeId));
        }

        if (classId != null) {
            map.put("classId", String.valueOf(classId));
        }

        // String.valueOf turns a null termId or month into the text "null".
        map.put("termId", String.valueOf(termId));//所选学期Id
        map.put("month", String.valueOf(month));//月份


        // Tag 1 is the only request here; onSuccess handles it without checking the tag.
        sendRequest(1, "/mytongyin/queryNjZpzData", map, VoiceGradeBean.class, 1, "v1");
    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        mData.clear();
        // The response is cast to a list of VoiceGradeBean; a null or empty list shows ll_empty
        // instead of the rows.
        list = (ArrayList<VoiceGradeBean>) getResultData(result, "网络数据异常");

        if (list == null || list.size() == 0) {
            lv.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            lv.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
            mData.addAll(list);
            for (int j = 0; j < mData.size(); j++) {

                // Marks the row already playing, so reopening the screen during playback shows the
                // indicator at once.
                if (mData.get(j).getTyId() == ((MainApplication) getApplication()).getMusicId()) {
                    mData.get(j).setPlaying(true);
                } else {
                    mData.get(j).setPlaying(false);
                }

            }
            adapter.notifyDataSetChanged();
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // ISSTOP shows the play icon and ISPALY shows play_2, the same icon the bar uses while
            // playing.
            if ("ISSTOP".equals(intent.getAction())) {
                iv_control.setImageResource(R.mipmap.play);
            } else if ("ISPALY".equals(intent.getAction())) {
                iv_control.setImageResource(R.mipmap.play_2);

            } else if ("PlayingChange".equals(intent.getAction())) {

                // PlayingChange means the track moved, so title, name and row flags are reread
                // from MainApplication instead of taken from the broadcast.
                music_list = MainApplication.getInstance().getMusicLists();
                current_pos = MainApplication.getInstance().getCurrent_pos();
                tv_title.setText(music_list.get(current_pos).getTitle());
                tv_name.setText(music_list.get(current_pos).getName());
                if (mData == null || mData.size() == 0) {
                } else {
                    for (int j = 0; j < mData.size(); j++) {

                        if (mData.get(j).getTyId() == ((MainApplication) getApplication()).getMusicId()) {
                            mData.get(j).setPlaying(true);
                        } else {
                            mData.get(j).setPlaying(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

            }

        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initPlayer; otherwise the receiver would outlive the
        // activity and touch its views.
        unregisterReceiver(mBroadcastReceiver);
    }
}
