/*
 * Shows the term works returned by the server for the school, term and optional grade passed in
 * the intent, and plays them through a shared player. onCreate reads the intent extras, builds the
 * list and the mini-player bar, then sends the request. onSuccess fills mData and marks the row
 * whose id matches the application's current music id. Tapping a row turns the whole response into
 * MusicList entries, stores them with the position in MainApplication, opens
 * PlayChildVoiceActivity and broadcasts "PLAYING". A receiver registered in initPlayer and
 * unregistered in onDestroy keeps the bar and the row marks in step with player broadcasts.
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
import com.prividor.edu.plat.childvoice.bean.VoiceTermBean;
import com.prividor.edu.plat.childvoice.music.Tool;
import com.prividor.edu.plat.main.model.common.MainApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 学期作品展
 */
public class VoiceTermExhiActivity extends HttpResultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initData must run first so the
        // adapter wraps a non-null mData.
        setContentView(R.layout.activity_voice_term_product);
        initData();
        initView();
        // The request goes out only after the adapter exists, because onSuccess calls
        // adapter.notifyDataSetChanged.
        net_term_product();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // isSecond becomes true only at the end of initPlayer, so this refresh runs only once the
        // player views are bound.
        if (!isSecond) {
            return;
        }
        if (Tool.isPlaying) {
            music_list = MainApplication.getInstance().getMusicLists();
            current_pos = MainApplication.getInstance().getCurrent_pos();
            play.setVisibility(View.VISIBLE);
            music_list = MainApplication.getInstance().getMusicLists();
            current_pos = MainApplication.getInstance().getCurrent_pos();
            // Relies on the shared list holding an entry at current_pos whenever Tool.isPlaying is
            // true.
            tv_title.setText(music_list.get(current_pos).getTitle());
            tv_name.setText(music_list.get(current_pos).getName());
            iv_control.setImageResource(R.mipmap.play_2);
            // Only rows whose tyId equals the application's music id are flagged. With music id 7
            // and row ids 3, 7, 9, only the second row shows iv_status.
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

    private ButtonTitleBarFragment mTitleFragment;
    private ArrayList<MusicList> bean = new ArrayList<>();
    private ArrayList<VoiceTermBean.ListBean> mData;
    /**
     * Stays null when no gradeId extra is given, and then net_term_product sends no gradeId
     * parameter.
     */
    private String gradeId = null;
    private String termId;
    private String month;
    private View play;
    private TextView tv_title;
    private TextView tv_name;
    private ImageView iv_control;
    private ImageView iv_music_list;
    private boolean isFirst = true;
    private boolean isSecond = false;
    /**
     * Holds the shared play list read from MainApplication, so the bar text can come from it.
     */
    private ArrayList<MusicList> music_list = new ArrayList<>();
    private int current_pos = 0;
    private LinearLayout ll_empty;

    private void initData() {
        mData = new ArrayList<>();
        if (getIntent().hasExtra("termId")) {
            // The hasExtra guards leave each field unset when its extra is absent.
            termId = String.valueOf(getIntent().getStringExtra("termId"));
        }
        if (getIntent().hasExtra("gradeId")) {
            // gradeId arrives as an int extra and is kept as decimal text. The -1 default applies
            // only when the extra exists but cannot be read as an int.
            gradeId = String.valueOf(getIntent().getIntExtra("gradeId", -1));
        }
        if (getIntent().hasExtra("termName")) {
            termName = getIntent().getStringExtra("termName");
        }
    }

    private ListView lv;
    private MoreBaseAdapter<VoiceTermBean.ListBean> adapter;

    private void initView() {
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
        // The title bar reports tag 1 for its back button, which closes the activity.
        mTitleFragment.setLeftBack();
        mTitleFragment.setTitle("学期作品展");
        mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {

            @Override
            public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
                if (tag == 1) {
                    finish();
                }
            }
        });
        initPlayer();
        lv = (ListView) findViewById(R.id.lv);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        // The adapter shows mData directly, so changes to mData appear only after
        // notifyDataSetChanged.
        adapter = new MoreBaseAdapter<VoiceTermBean.ListBean>(mData, R.layout.item_voice_term_lv,
                this) {

            @Override
            public void bindView(ViewHolder holder, VoiceTermBean.ListBean obj) {
                // The class label joins the grade and class names with no separator.
                holder.setText(R.id.tv_class, obj.getGradeName() + obj.getClassName());
                holder.setText(R.id.tv_title, obj.getZpName());
                holder.setText(R.id.tv_name, obj.getStuName());
                holder.setText(R.id.tv_date, obj.getUploadDateStr());
                holder.setText(R.id.tv_heart_num, String.valueOf(obj.getDzNum()));
                // The isPlaying flag is set in onResume, in the receiver and in onSuccess.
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
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Builds from the last response rather than from mData. Rows exist only after
                // onSuccess has copied that response into mData in the same order, so position
                // picks the same work in both lists.
                ArrayList<MusicList> bean = new ArrayList<>();
                for (int i = 0; i < list.getList().size(); i++) {
                    MusicList ml = new MusicList();
                    ml.setUrl(list.getList().get(i).getUploadAdd());
                    ml.setId(list.getList().get(i).getTyId());
                    ml.setName(list.getList().get(i).getStuName());
                    ml.setTitle(list.getList().get(i).getZpName());
                    ml.setNum("" + list.getList().get(i).getDzNum());
                    ml.setDate(list.getList().get(i).getUploadDateStr());
                    ml.setExhibition(true);
                    ml.setMclass(list.getList().get(i).getGradeName() + list.getList().get(i).getClassName());
                    bean.add(ml);
                }
                // The list and position are stored before the player starts, so
                // PlayChildVoiceActivity can read them from MainApplication.
                MainApplication.getInstance().setMusicLists(bean);
                MainApplication.getInstance().setCurrent_pos(position);
                Intent intent = new Intent(VoiceTermExhiActivity.this, PlayChildVoiceActivity.class);
                startActivity(intent);

                // The broadcast carries the same list as a serializable extra under "bean" and the
                // tapped index under "POS".
                Intent intent2 = new Intent("PLAYING");
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent2.putExtras(bundle);
                intent2.putExtra("POS", position);
                sendBroadcast(intent2);
            }
        });
        // termName was read from the intent in initData, which runs before initView.
        bt_grade = (Button) findViewById(R.id.gradeView1);
        //设置名称
        bt_grade.setText(termName);
    }

    private String termName;
    private Button bt_grade;

    private VoiceTermBean list;

    private void initPlayer() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PlayingChange");
        filter.addAction("ISPALY");
        filter.addAction("ISSTOP");
        // Registered once per onCreate and matched by the unregister call in onDestroy.
        registerReceiver(mBroadcastReceiver, filter);
        play = findViewById(R.id.player);
        tv_title = (TextView) play.findViewById(R.id.tv_title);
        tv_name = (TextView) play.findViewById(R.id.tv_name);
        iv_control = (ImageView) play.findViewById(R.id.iv_control);
        iv_music_list = (ImageView) play.findViewById(R.id.iv_music_list);
        // Same bar refresh as onResume. Rows are not marked here because mData is still empty
        // until the response arrives.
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
        // The empty listener takes taps on the bar without acting on them.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        iv_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the player to toggle. The icon changes only when an "ISSTOP" or "ISPALY"
                // broadcast comes back.
                Intent intent = new Intent("PLAYORPAUSE");
                sendBroadcast(intent);
            }
        });
        iv_music_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VoiceTermExhiActivity.this, PlayChildVoiceActivity.class));
            }
        });
        isSecond = true;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each state action swaps the control icon between the two mipmaps.
            if ("ISSTOP".equals(intent.getAction())) {
                iv_control.setImageResource(R.mipmap.play);
            } else if ("ISPALY".equals(intent.getAction())) {
                iv_control.setImageResource(R.mipmap.play_2);
            } else if ("PlayingChange".equals(intent.getAction())) {
                // On "PlayingChange" the bar text and the row marks are rebuilt from
                // MainApplication's current list, position and music id.
                music_list = MainApplication.getInstance().getMusicLists();
                current_pos = MainApplication.getInstance().getCurrent_pos();
                tv_title.setText(music_list.get(current_pos).getTitle());
                tv_name.setText(music_list.get(current_pos).getName());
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

    private void net_term_product() {
        Map<String, String> map = new HashMap<>();
        SchoolInfo school = Configuration.getSchoolInfo();
        // School code and id come from Configuration and are sent as text.
        map.put("schoolCode", String.valueOf(school.code));
        map.put("schoolId", String.valueOf(school.id));
        if (gradeId != null) {
            map.put("gradeId", String.valueOf(gradeId));
        }
        // termId is always sent, even when no termId extra was given.
        map.put("termId", String.valueOf(termId));
        // The request uses tag 1, and onSuccess handles every tag the same way.
        sendRequest(1, "/mytongyin/queryXqZpzData", map,
                VoiceTermBean.class, 1, "v1");
    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        // Clearing first means a repeated response replaces the rows instead of adding to them.
        mData.clear();
        list = (VoiceTermBean) getResultData(result, "网络数据异常");
        // A null or empty work list hides the list and shows the empty view instead.
        if (list.getList() == null || list.getList().size() == 0) {
            lv.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            lv.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);

            mData.addAll(list.getList());
            for (int i = 0; i < mData.size(); i++) {
                // Marks the currently playing work so that a track started elsewhere is flagged as
                // soon as the data loads.
                if (mData.get(i).getTyId() == ((MainApplication) getApplication()).getMusicId()) {
                    mData.get(i).setPlaying(true);
                } else {
                    mData.get(i).setPlaying(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initPlayer, so the receiver does not outlive the activity.
        unregisterReceiver(mBroadcastReceiver);
    }


}
