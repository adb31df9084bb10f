/*
 * Shows one voice recording from the play list kept in MainApplication, fetches its details from
 * the server and lets the user control playback, rate it, like it, recommend it or delete it.
 * Playback is run through broadcasts. This screen sends actions such as "PLAYING", "PLAYORPAUSE",
 * "next", "last" and "Delete", and a registered receiver updates the progress bar, the play icon
 * and the current index when the player reports back. Every server call reads the item id from
 * bean at pos, so initData must fill both before the list or any request is used. Each request
 * carries a tag, and onSuccess switches on that tag to redraw the screen, show the server message
 * and, after a user action, load the details again.
 */
package com.prividor.edu.plat.childvoice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.baseutil.MoreBaseAdapter;
import com.prividor.edu.plat.childvoice.bean.MusicList;
import com.prividor.edu.plat.childvoice.bean.PlayDetailBean;
import com.prividor.edu.plat.childvoice.music.PlayService;
import com.prividor.edu.plat.childvoice.music.Tool;
import com.prividor.edu.plat.main.model.common.MainApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests go out through the inherited sendRequest, and each reply comes back to onSuccess with
 * the tag given to that call; tags 0 to 6 match net_delete, net_detail, net_set_star, net_prise,
 * net_prove_grade, net_prove_term and net_par_prove_class.
 */
public class PlayChildVoiceActivity extends HttpResultActivity implements View.OnClickListener {

    private TextView tv_title, tv_name, tv_des, tv_date, tv_total_star, tv_praise, tv_ratingbar;
    private TextView iv_tuijian;
    private LinearLayout ll_praise;
    private TextView current_play;
    private TextView duration_play;
    private RatingBar ratingBar;
    private ListView lv;
    private SeekBar time_play;
    private ImageView iv_delete, iv_music_list;
    private LinearLayout ll_music_list;
    private View view_shadow;
    private TextView tv_xqnum;
    /**
     * Row adapter over bean, built in initView; it is redrawn whenever the playing marker or the
     * list contents change.
     */
    private MoreBaseAdapter<MusicList> adapter;
    private ImageView iv_pre, iv_control, iv_next;
    /**
     * Taken from PlayService.getMyself() in initData and used only to seek when the user releases
     * the progress bar.
     */
    private PlayService mPlayService;
    private PlayDetailBean detail_bean;
    /**
     * Index into bean of the item on screen; a list tap or a "PlayingChange" broadcast sets it.
     * Every net_* call reads bean.get(pos), so it must stay between 0 and bean.size() - 1.
     */
    private int pos;
    private LinearLayout ll_01;
    /**
     * Play list obtained from MainApplication in initData; the adapter shows it, play() sends it
     * to the player, and a successful delete removes the entry at pos from it.
     */
    private ArrayList<MusicList> bean;
    private ButtonTitleBarFragment mTitleFragment;
    /**
     * Display switches copied from each detail reply; per the comments in onSuccess, 0 hides the
     * matching control and 1 shows it.
     */
    private int enablePx = 0;
    private int enableRxnj = 0;
    private int enableDelete = 0;
    private boolean isFirstStar = true;

    private static com.prividor.edu.plat.childvoice.activity.PlayChildVoiceActivity activity;

    /**
     * Returns the instance in the static field and constructs one only on the first call; onCreate
     * never assigns that field.
     */
    public static PlayChildVoiceActivity newInstance() {

        if(activity==null){
            activity = new PlayChildVoiceActivity();
        }

        return activity;
    }

    /**
     * Created in onCreate before the receiver is registered, because onReceive posts messages to
     * it; onDestroy clears and nulls it.
     */
    private Handler mHandler;
    /**
     * Optional "ProveType" extra. It selects which recommendation the recommend button sends
     * ("CLASS", "GRADE" or "TERM") and, for user type 3, whether the term-selection labels are
     * shown.
     */
    private String ProveType;
    /**
     * Optional "monthId" extra; it is added to the class recommendation request only when it was
     * present.
     */
    private String month = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_child_voice);

        Log.e("wyt","2222222");

        // Announces this screen to whatever listens for "PLAYING"; a list tap sends the same
        // action again.
        Intent intent1 = new Intent("PLAYING");
        sendBroadcast(intent1);
        // Must run before initView and net_detail: the adapter is built over bean, and net_detail
        // reads bean.get(pos).
        initData();

        //进度条是handler处理，别的都是recevier里面处理
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        setSeekBar(msg.arg1);
                        break;
                }
            }
        };
        // A receiver registered this way is called on the main thread, so no broadcast is handled
        // until onCreate has returned and initView has assigned the views that onReceive touches.
        registerTheReceiver();
        initView();
        // Loads the details of the item at the current pos; the header, buttons and history rows
        // are filled only when the reply arrives in onSuccess.
        net_detail();

    }

    /**
     * Maps player broadcasts onto the screen. "current_time" sets the bar maximum and total label
     * directly, then posts the position as what 2 for the handler. "PlayingChange" moves pos and
     * reloads the details. "ISPALY" and "ISSTOP" switch the control icon to the stop and play
     * images.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String action = arg1.getAction();

            if ("play_or_pause".equals(action)) {
                mHandler.sendEmptyMessage(1);
            } else if ("information".equals(action)) {
                int duration = arg1.getIntExtra("duration", 0);

                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = duration;
                mHandler.sendMessage(msg);
            } else if ("current_time".equals(action)) {
                // Example: current_time 60000 with duration 185000 sets the bar maximum to 185000
                // and posts progress 60000, so the thumb sits at about a third of the track; both
                // labels are formatted with Tool.formatTime.
                int time = arg1.getIntExtra("current_time", 0);
                time_play.setMax(arg1.getIntExtra("duration", 0));
                duration_play.setText(Tool.formatTime(arg1.getIntExtra("duration", 0)));
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = time;
                mHandler.sendMessage(msg);
            } else if ("PlayingChange".equals(action)) {
                // A "PlayingChange" without a "POS" extra falls back to index 0, the first item in
                // bean.
                pos = arg1.getIntExtra("POS", 0);
                net_detail();
            } else if ("ISPALY".equals(action)) {
                iv_control.setImageResource(R.mipmap.stop);
            } else if ("ISSTOP".equals(action)) {
                iv_control.setImageResource(R.mipmap.play_a);
            }
        }

    };

    /**
     * Registered once in onCreate and unregistered in onDestroy; only actions added to this filter
     * reach mBroadcastReceiver.
     */
    private void registerTheReceiver() {
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("play_or_pause");
        itFilter.addAction("information");
        itFilter.addAction("current_time");
        itFilter.addAction("changed_mode");
        itFilter.addAction("PlayingChange");
        itFilter.addAction("ISPALY");
        itFilter.addAction("ISSTOP");
        registerReceiver(mBroadcastReceiver, itFilter);
    }

    /**
     * The progress value uses the same unit as the "duration" extra that set the bar maximum, so
     * thumb position and label agree.
     */
    private void setSeekBar(int progress) {
        //设置进度条的进度
        time_play.setProgress(progress);
        //设置当前的播放时间
        current_play.setText(Tool.formatTime(progress));
    }


    /**
     * Binds the views, wires clicks, the rating bar, the title bar, the seek bar and the play
     * list. It runs after initData because the adapter needs bean.
     */
    private void initView() {
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        tv_ratingbar = (TextView) findViewById(R.id.tv_ratingbar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_des = (TextView) findViewById(R.id.tv_des);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_total_star = (TextView) findViewById(R.id.tv_total_star);
        iv_tuijian = (TextView) findViewById(R.id.iv_tuijian);
        ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
        tv_praise = (TextView) findViewById(R.id.tv_praise);
        lv = (ListView) findViewById(R.id.lv);
        ll_music_list = (LinearLayout) findViewById(R.id.ll_music_list);
        view_shadow = findViewById(R.id.view_shadow);
        tv_xqnum = (TextView) findViewById(R.id.tv_xqnum);

        iv_pre = (ImageView) findViewById(R.id.iv_pre);
        iv_control = (ImageView) findViewById(R.id.iv_control);
        iv_next = (ImageView) findViewById(R.id.iv_next);
        iv_music_list = (ImageView) findViewById(R.id.iv_music_list);
        time_play = (SeekBar) findViewById(R.id.sb_progress);
        current_play = (TextView) findViewById(R.id.tv_current_time);
        duration_play = (TextView) findViewById(R.id.tv_total_time);
        time_play.setProgress(0);


        iv_pre.setOnClickListener(this);
        iv_control.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        iv_music_list.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        ll_praise.setOnClickListener(this);
        iv_tuijian.setOnClickListener(this);

        view_shadow.setOnClickListener(this);

        // Only changes made by the user (fromUser true) send a rating, so the setRating call in
        // onSuccess does not post the loaded value back. The float is truncated, so 3.5 stars
        // sends 3.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                int num = (int) v;
                if (b) {
                    net_set_star(num);
                }

            }
        });


        // Tool.isPlaying decides the first icon, before any "ISPALY" or "ISSTOP" broadcast
        // arrives: the stop image while playing, the play image otherwise.
        if (!Tool.isPlaying) {
            iv_control.setImageResource(R.mipmap.play_a);
        } else {
            iv_control.setImageResource(R.mipmap.stop);
        }


        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        mTitleFragment.setLeftBack();
        mTitleFragment.setTitle("我的童音");
        // Title bar button id 1 is the back button set by setLeftBack, and it closes the screen.
        mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
            @Override
            public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int id) {
                if (id == 1) {
                    finish();
                }
            }
        });

        ll_01 = (LinearLayout) findViewById(R.id.linearLayout_01);


        // Seeking happens only when the finger is lifted, using the bar's final progress, so
        // dragging does not send a seek for every step.
        time_play.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                mPlayService.seekTo(arg0.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

            }
        });

        // The heart count is shown when the user type is 3 or the item is an exhibition item;
        // otherwise the heart is hidden and zpType 0 to 3 shows one to four prize icons, and any
        // other value shows none. Each branch sets all four icons, so a row view reused for
        // another item keeps no stale icons.
        adapter = new MoreBaseAdapter<MusicList>(bean, R.layout.item_music_list_lv, this) {
            @Override
            public void bindView(MoreBaseAdapter.ViewHolder holder, MusicList obj) {
                holder.setText(R.id.tv_title, obj.getTitle());
                holder.setText(R.id.tv_name, obj.getMclass());
                holder.setText(R.id.tv_class, obj.getName());
                holder.setText(R.id.tv_heart_num, obj.getNum() + "");
                holder.setText(R.id.tv_date, obj.getDate());
                if ((Configuration.getUserInfo().type != 3) && !obj.isExhibition()) {
                    holder.getView(R.id.iv_heart).setVisibility(View.GONE);
                    holder.getView(R.id.tv_heart_num).setVisibility(View.GONE);

                    switch (obj.getZpType()) {
                        case 0:
                            holder.getView(R.id.iv_prize_01).setVisibility(View.VISIBLE);
                            holder.getView(R.id.iv_prize_02).setVisibility(View.GONE);
                            holder.getView(R.id.iv_prize_03).setVisibility(View.GONE);
                            holder.getView(R.id.iv_prize_04).setVisibility(View.GONE);
                            break;
                        case 1:
                            holder.getView(R.id.iv_prize_01).setVisibility(View.VISIBLE);
                            holder.getView(R.id.iv_prize_02).setVisibility(View.VISIBLE);
                            holder.getView(R.id.iv_prize_03).setVisibility(View.GONE);
                            holder.getView(R.id.iv_prize_04).setVisibility(View.GONE);
                            break;
                        case 2:
                            holder.getView(R.id.iv_prize_01).setVisibility(View.VISIBLE);
                            holder.getView(R.id.iv_prize_02).setVisibility(View.VISIBLE);
                            holder.getView(R.id.iv_prize_03).setVisibility(View.VISIBLE);
                            holder.getView(R.id.iv_prize_04).setVisibility(View.GONE);
                            break;
                        case 3:
                            holder.getView(R.id.iv_prize_01).setVisibility(View.VISIBLE);
                            holder.getView(R.id.iv_prize_02).setVisibility(View.VISIBLE);
                            holder.getView(R.id.iv_prize_03).setVisibility(View.VISIBLE);
                            holder.getView(R.id.iv_prize_04).setVisibility(View.VISIBLE);
                            break;

                        default:
                            holder.getView(R.id.iv_prize_01).setVisibility(View.GONE);
                            holder.getView(R.id.iv_prize_02).setVisibility(View.GONE);
                            holder.getView(R.id.iv_prize_03).setVisibility(View.GONE);
                            holder.getView(R.id.iv_prize_04).setVisibility(View.GONE);
                            break;
                    }
                } else {
                    holder.getView(R.id.iv_heart).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_heart_num).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_prize_01).setVisibility(View.GONE);
                    holder.getView(R.id.iv_prize_02).setVisibility(View.GONE);
                    holder.getView(R.id.iv_prize_03).setVisibility(View.GONE);
                    holder.getView(R.id.iv_prize_04).setVisibility(View.GONE);
                }


                // Marks the item whose playing flag initData or the detail reply set from
                // MainApplication's music id.
                if (obj.isPlaying()) {
                    holder.getView(R.id.iv_status).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_status).setVisibility(View.GONE);
                }

            }
        };
        lv.setAdapter(adapter);
        // A tap stores the index in MainApplication, announces "PLAYING", closes the list panel
        // and reloads the details. pos is updated before net_detail because that call reads
        // bean.get(pos).
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MainApplication.getInstance().setCurrent_pos(i);
                Intent intent1 = new Intent("PLAYING");
                pos = i;
                sendBroadcast(intent1);
                ll_music_list.setVisibility(View.GONE);
                net_detail();
            }
        });
    }

    /**
     * Reads the shared index and list from MainApplication plus the optional intent extras, then
     * flags each item whose id equals MainApplication's music id as playing and clears the flag on
     * all other items.
     */
    private void initData() {
        pos = MainApplication.getInstance().getCurrent_pos();
        bean = MainApplication.getInstance().getMusicLists();

        if(getIntent().hasExtra("ProveType")){
            ProveType = getIntent().getStringExtra("ProveType");
        }

        if(getIntent().hasExtra("monthId")){
            month = getIntent().getStringExtra("monthId");
        }
        mPlayService = PlayService.getMyself();

        for(int i=0;i<bean.size();i++){

            if(bean.get(i).getId()==((MainApplication)getApplication()).getMusicId()){
                bean.get(i).setPlaying(true);
            }else{
                bean.get(i).setPlaying(false);
            }
        }

    }

    /**
     * setIntent is not called here, so getIntent() still returns the intent that started the
     * activity and the logged "POS" comes from it; the new intent changes nothing on screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.i("1221", "itent过来的值" + getIntent().getIntExtra("POS", -1));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService is told of every resume and pause so that it can track time spent on this
        // screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Dispatches taps by view id. Playback buttons only broadcast, and the praise, recommend and
     * delete buttons lead to server requests whose replies are handled in onSuccess.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pre:
                // net_detail runs at once with the pos this screen already holds; pos changes only
                // when a later "PlayingChange" broadcast or a list tap sets it, and
                // "PlayingChange" reloads the details again.
                last();
                net_detail();
                break;
            case R.id.iv_control:
                play();
                break;
            case R.id.iv_next:
                next();
                net_detail();
                break;

            case R.id.iv_music_list:
                ll_music_list.setVisibility(View.VISIBLE);
                break;
            case R.id.view_shadow:
                ll_music_list.setVisibility(View.GONE);
                break;
            case R.id.ll_praise:
                net_prise();
                break;
            // The request depends on ProveType. "CLASS" asks for confirmation first, "GRADE" and
            // "TERM" send at once, and a null or other value does nothing. The detail reply may
            // have made this view unclickable.
            case R.id.iv_tuijian:

                if("CLASS".equals(ProveType)){
                    final String str = "是否推荐此作品为班级作品中的作品，推荐后不可修改";
                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
                    builder.setTitle(str).setLeftButtonText("确定").setLeftButtonColorResource(R.color.deep_bg_title_color)
                            .setLeftButtonBackgroundResource(R.drawable.button_red_bg).setRightButtonText("取消")
                            .setRightButtonColorResource(R.color.green_bg_title_color).setRightButtonBackgroundResource(R.drawable.button_green_bg)
                            .setListener(new ConfirmDialog.OnAdapterInteractionListener() {
                                // Tag 1 sends the class recommendation and dismisses the dialog;
                                // tag 2 only cancels it.
                                @Override
                                public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                                    switch (tag) {
                                        case 1:
                                            net_par_prove_class();
                                            dialog.dismiss();
                                            break;

                                        case 2:
                                            dialog.cancel();
                                            break;
                                    }
                                }
                            }).create().show();
                }else if("GRADE".equals(ProveType)){
                    net_prove_grade();
                }else if("TERM".equals(ProveType)){
                    net_prove_term();
                }


                break;
            // pos is read when the confirm button is pressed, not when the dialog opens, so a
            // track change while the dialog is up deletes the item then at pos.
            case R.id.iv_delete:
                final String str = "是否永久删除此作品";
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
                builder.setTitle(str).setLeftButtonText("确定").setLeftButtonColorResource(R.color.deep_bg_title_color)
                        .setLeftButtonBackgroundResource(R.drawable.button_red_bg).setRightButtonText("取消")
                        .setRightButtonColorResource(R.color.green_bg_title_color).setRightButtonBackgroundResource(R.drawable.button_green_bg)
                        .setListener(new ConfirmDialog.OnAdapterInteractionListener() {
                            @Override
                            public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                                switch (tag) {
                                    case 1:
                                        net_delete(pos);
                                        dialog.dismiss();
                                        break;

                                    case 2:
                                        dialog.cancel();
                                        break;
                                }
                            }
                        }).create().show();
                break;
        }
    }

    //播放暂停
    private void play() {
        Intent intent1 = new Intent("PLAYORPAUSE");
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent1.putExtras(bundle);
        intent1.putExtra("POS", pos);
        sendBroadcast(intent1);
    }

    //下一首
    private void next() {
        Intent intent2 = new Intent("next");
        sendBroadcast(intent2);
    }

    //上一首
    private void last() {
        Intent intent1 = new Intent("last");
        sendBroadcast(intent1);
    }

    /**
     * The receiver is unregistered and pending handler messages are dropped, so no queued what 2
     * message calls setSeekBar after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        //清空handler
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Deletes the item at the given index using its id and the school code and id; the reply is
     * handled as tag 0.
     */
    private void net_delete(int pos) {
        Map<String, String> map = new HashMap<>();
        Configuration.getUserInfo();
        SchoolInfo schoolinfo = Configuration.getSchoolInfo();
        map.put("schoolCode", String.valueOf(schoolinfo.code));
        map.put("schoolId", String.valueOf(schoolinfo.id));
        map.put("tyId", String.valueOf(bean.get(pos).getId()));
        sendRequest(2, "/mytongyin/deleteMySound", map, HttpString.class, 0, "v1");
    }

    /**
     * Queries the details of the item at pos for the current user id and type; the reply is parsed
     * as PlayDetailBean and handled as tag 1.
     */
    private void net_detail() {
        Map<String, String> map = new HashMap<>();
        UserInfo info = Configuration.getUserInfo();
        SchoolInfo schoolinfo = Configuration.getSchoolInfo();
        map.put("schoolCode", String.valueOf(schoolinfo.code));
        map.put("schoolId", String.valueOf(schoolinfo.id));
        map.put("tyId", String.valueOf(bean.get(pos).getId()));
        map.put("userId", String.valueOf(info.id));
        map.put("userType", String.valueOf(info.type));
        sendRequest(1, "/mytongyin/queryZpPxDetail", map, PlayDetailBean.class, 1, "v1");
    }

    /**
     * Sends the star count picked on the rating bar as dxNum for the item at pos; handled as tag
     * 2.
     */
    private void net_set_star(int num) {
        Map<String, String> map = new HashMap<>();
        UserInfo info = Configuration.getUserInfo();
        SchoolInfo schoolinfo = Configuration.getSchoolInfo();
        map.put("schoolCode", String.valueOf(schoolinfo.code));
        map.put("schoolId", String.valueOf(schoolinfo.id));
        map.put("tyId", String.valueOf(bean.get(pos).getId()));
        map.put("userId", String.valueOf(info.id));
        map.put("dxNum", String.valueOf(num));
        sendRequest(2, "/mytongyin/updateZpPx", map, HttpString.class, 2, "v1");
    }

    /**
     * Sends a like for the item at pos with the user id and type; handled as tag 3.
     */
    private void net_prise() {
        Map<String, String> map = new HashMap<>();
        UserInfo info = Configuration.getUserInfo();
        SchoolInfo schoolinfo = Configuration.getSchoolInfo();
        map.put("schoolCode", String.valueOf(schoolinfo.code));
        map.put("schoolId", String.valueOf(schoolinfo.id));
        map.put("tyId", String.valueOf(bean.get(pos).getId()));
        map.put("userId", String.valueOf(info.id));
        map.put("userType", String.valueOf(info.type));
        sendRequest(2, "/mytongyin/updateZpDz", map, HttpString.class, 3, "v1");

    }

    /**
     * Grade-level recommendation of the item at pos, sent with only the school and item ids;
     * handled as tag 4.
     */
    private void net_prove_grade() {
        Map<String, String> map = new HashMap<>();
        Configuration.getUserInfo();
        SchoolInfo schoolinfo = Configuration.getSchoolInfo();
        map.put("schoolCode", String.valueOf(schoolinfo.code));
        map.put("schoolId", String.valueOf(schoolinfo.id));
        map.put("tyId", String.valueOf(bean.get(pos).getId()));
        sendRequest(2, "/mytongyin/teaTjNjZp", map, HttpString.class, 4, "v1");
    }

    /**
     * Term-level counterpart of net_prove_grade, handled as tag 5.
     */
    private void net_prove_term() {
        Map<String, String> map = new HashMap<>();
        Configuration.getUserInfo();
        SchoolInfo schoolinfo = Configuration.getSchoolInfo();
        map.put("schoolCode", String.valueOf(schoolinfo.code));
        map.put("schoolId", String.valueOf(schoolinfo.id));
        map.put("tyId", String.valueOf(bean.get(pos).getId()));
        sendRequest(2, "/mytongyin/teaTjXqZp", map, HttpString.class, 5, "v1");
    }


    /**
     * Class recommendation with user, child, grade and class ids, plus month when the screen was
     * opened with "monthId"; handled as tag 6.
     */
    private void net_par_prove_class() {
        Map<String, String> map = new HashMap<>();
        UserInfo info = Configuration.getUserInfo();
        SchoolInfo schoolinfo = Configuration.getSchoolInfo();
        map.put("schoolCode", String.valueOf(schoolinfo.code));
        map.put("schoolId", String.valueOf(schoolinfo.id));
        map.put("tyId", String.valueOf(bean.get(pos).getId()));
        map.put("userId", String.valueOf(info.id));
        if(month != null){
            map.put("month", String.valueOf(month));
        }
        map.put("stuId", String.valueOf(Configuration.getChildInfo().id));
        map.put("gradeId", String.valueOf(schoolinfo.gradeId));
        map.put("classId", String.valueOf(schoolinfo.classId));

        sendRequest(2, "/mytongyin/mySoundParentRecommendation", map, HttpString.class, 6, "v1");
    }


    /**
     * Handles each reply by its tag. Tag 1 redraws the whole screen from the details; the action
     * tags show the server message, and all of them except the star rating (tag 2) then load the
     * details again.
     */
    @Override
    protected void onSuccess(int tag, HttpResult result) {
        super.onSuccess(tag, result);
        if (tag != 1) {//除详情查询外的操作都会影响作品列表，需要刷新
            // Static flags on the two list screens; they are set for every reply except the detail
            // query, including ratings and likes.
            MyChildVoiceStuParActivity.isChange = true;
            MyChildVoiceTeaActivity.isChange = true;

        }
        switch (tag) {
            case 0:
                // pos is not changed, so it now indexes the item that followed the deleted one.
                // Example: with three items and pos 1, the item at index 1 is removed, two remain,
                // and "Delete" carries POS 0.
                bean.remove(pos);
                adapter.notifyDataSetChanged();
                //同步删除后的列表，删完则通知停止播放
                ArrayList<MusicList> bean1 = new ArrayList<>();
                bean1.addAll(bean);
                MainApplication.getInstance().setMusicLists(bean1);
                if (bean1.size() > 0) {
                    // The service is given pos - 1 as the index after the deletion. When the list
                    // is now empty, "PLAYORPAUSE" is sent with no list or position extras and the
                    // screen closes.
                    Intent intent1 = new Intent("Delete");
                    intent1.putExtra("POS", pos - 1);
                    sendBroadcast(intent1);
                } else {
                    Intent intent1 = new Intent("PLAYORPAUSE");
                    sendBroadcast(intent1);
                    finish();
                }


                // The server message is shown even on the branch that just called finish(), so the
                // toast still appears as the screen closes.
                String message0 = (String) getResultData(result, "网络数据异常");
                if (message0 != null) {
                    Toast.makeText(this, message0, Toast.LENGTH_SHORT).show();
                }

                break;
            case 1:
                // A null result stops here and leaves the previous details, buttons and history
                // rows on screen.
                detail_bean = (PlayDetailBean) getResultData(result, "网络数据异常");
                if (detail_bean == null) {
                    break;
                }

                tv_title.setText(detail_bean.getZpName());
                // Builds a line such as "name (gradeclass)", with the grade and class names joined
                // with no space between them.
                tv_name.setText(detail_bean.getStuName() + " (" + detail_bean.getGradeName() + detail_bean.getClassName() + ")");
                tv_date.setText(detail_bean.getUploadDateStr());
                tv_des.setText(detail_bean.getZpMs());
                tv_total_star.setText(detail_bean.getSumdx() + "");
                isFirstStar = true;
                // This is not a user change, so the rating listener does not send it back.
                ratingBar.setRating(detail_bean.getDxNum());
                tv_praise.setText(detail_bean.getDzNum() + "");

                //判断按钮

        //-----按钮判断开始
                /**
                 * 是否显示删除
                 0-不显示 1-显示
                 */

                enablePx = detail_bean.getEnablePx();
                // Values other than 0 or 1 leave the visibility the view already had.
                enableRxnj = detail_bean.getEnalbeRxnj();
                enableDelete = detail_bean.getEnableDelete();


                if (enableDelete == 0) {
                    iv_delete.setVisibility(View.GONE);
                } else if (enableDelete == 1) {
                    iv_delete.setVisibility(View.VISIBLE);
                }

                /**
                 是否启用评星
                 0-不启用 1-启用
                 */
                if (enablePx == 0) {

                    ratingBar.setVisibility(View.GONE);
                    tv_ratingbar.setVisibility(View.GONE);

                } else if (enablePx == 1) {

                    tv_ratingbar.setVisibility(View.VISIBLE);
                    ratingBar.setVisibility(View.VISIBLE);

                }

                /**
                 * 推荐按钮是否置灰 0-可推荐 1-置灰不可点
                 */
                if (Configuration.getUserInfo().type == 5 && detail_bean.getIsTjGray() == 0) {

                    iv_tuijian.setVisibility(View.VISIBLE);
                    iv_tuijian.setBackgroundResource(R.drawable.button_green_bg);
                    iv_tuijian.setText("推荐");
                    iv_tuijian.setClickable(true);

                } else if (Configuration.getUserInfo().type == 5 && detail_bean.getIsTjGray() == 1) {

                    iv_tuijian.setVisibility(View.VISIBLE);
                    iv_tuijian.setBackgroundResource(R.drawable.login_step_gray_bg);
                    iv_tuijian.setText("推荐");
                    iv_tuijian.setClickable(false);
                }


                /**
                 * 是否启用入选年级作品
                 0-不启用 1-启用
                 */

                if (Configuration.getUserInfo().type == 3) {
                    if ("TERM".equals(ProveType)) {
                        iv_tuijian.setVisibility(View.VISIBLE);
                        tv_xqnum.setText("已入选作品数：" + detail_bean.getXqNum());
                        if (detail_bean.getIsEnterXqzp() == 0) {
                            iv_tuijian.setText("取消入选");
                        } else if (detail_bean.getIsEnterXqzp() == 1) {
                            iv_tuijian.setText("入选学期作品");
                        }


                    } else {
                        tv_xqnum.setText("");
                        if (enableRxnj == 0) {
                            iv_tuijian.setVisibility(View.INVISIBLE);
                        } else if (enableRxnj == 1) {
                            iv_tuijian.setVisibility(View.VISIBLE);

                            if (detail_bean.getIsEnterNjzp() == 0) {
                                iv_tuijian.setText("取消入选");
                            } else if (detail_bean.getIsEnterNjzp() == 1) {
                                iv_tuijian.setText("入选年级作品");
                            }


                        }
                    }


                }

                /**
                 * 是否显示点赞
                 */
                if (detail_bean.getIsShowDz() == 0) {

                    ll_praise.setVisibility(View.GONE);

                } else if (detail_bean.getIsShowDz() == 1) {

                    ll_praise.setVisibility(View.VISIBLE);
                }

                /**
                 * 是否可以点赞
                 */
                if (detail_bean.getIsEnableDz() == 0) {

                    ll_praise.setClickable(false);

                } else if (detail_bean.getIsEnableDz() == 1) {

                    ll_praise.setClickable(true);

                }


                //---------按钮判断结束


                ll_01.removeAllViews();

                for (int i = 0; i < detail_bean.getZpJjGcList().size(); i++) {
                    // Inflated with no parent, so the row's root layout parameters are not applied
                    // and addView gives it the container's default ones.
                    View view = LayoutInflater.from(this).inflate(R.layout.item_play_voice, null);

                    ImageView iv_prize = (ImageView) view.findViewById(R.id.iv_prize_01);
                    // These locals hide the header fields of the same names, so the lines below
                    // change only the row just inflated.
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
                    TextView tv_star = (TextView) view.findViewById(R.id.tv_star_num);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);


                    ll_01.addView(view);

                    // ZpTypeFlag 0 to 3 picks the row text and the home, class, grade or school
                    // prize image; only flag 1 also sets the name label to the rating-date
                    // caption. Any other value hides the icon but keeps its space.
                    switch (detail_bean.getZpJjGcList().get(i).getZpTypeFlag()) {

                        case 0:
                            tv_title.setText("该作品被家长推荐为班级作品");
                            iv_prize.setImageResource(R.mipmap.prize_home);
                            break;
                        case 1:
                            tv_title.setText("该作品为班级作品展中作品，已被教师评价");
                            tv_name.setText("评价日期：");
                            iv_prize.setImageResource(R.mipmap.prize_class);
                            break;
                        case 2:
                            tv_title.setText("该作品被推荐为年级作品展中的作品");
                            iv_prize.setImageResource(R.mipmap.prize_grade);
                            break;
                        case 3:
                            tv_title.setText("该作品被推荐为学期作品展中的作品");
                            iv_prize.setImageResource(R.mipmap.prize_school);
                            break;

                        default:
                            iv_prize.setVisibility(View.INVISIBLE);
                            break;
                    }


                    tv_date.setText(detail_bean.getZpJjGcList().get(i).getPxDate());
                    tv_star.setText(detail_bean.getZpJjGcList().get(i).getJzTjDx() + "");

                }

                // Sets the playing flags again, because a track change reaches this point through
                // "PlayingChange" and net_detail, and the list must move its marker to
                // MainApplication's current music id.
                for(int i = 0;i<bean.size();i++){
                    if(bean.get(i).getId() == ((MainApplication)getApplication()).getMusicId()){
                        bean.get(i).setPlaying(true);
                    }else{
                        bean.get(i).setPlaying(false);
                    }
                    adapter.notifyDataSetChanged();
                }

                break;
            case 2:
                // A rating reply only shows the message; the total star count is not reloaded, so
                // the old sum stays until the next detail query.
                String message2 = (String) getResultData(result, "网络数据异常");
                if (message2 != null) {
                    Toast.makeText(this, message2, Toast.LENGTH_SHORT).show();
                }

                break;

            case 3:
                // A like changes the like count and can change whether liking is allowed, so the
                // details are loaded again after the message is shown.
                String message3 = (String) getResultData(result, "网络数据异常");
                if (message3 != null) {
                    Toast.makeText(this, message3, Toast.LENGTH_SHORT).show();
                }
                net_detail();

                break;

            case 4:
                // Recommendation replies reload the details so the recommend button's label,
                // colour and clickability follow the new server state.
                String message4 = (String) getResultData(result, "网络数据异常");
                if (message4 != null) {
                    Toast.makeText(this, message4, Toast.LENGTH_SHORT).show();
                }
                net_detail();
                break;

            case 5:
                String message5 = (String) getResultData(result, "网络数据异常");
                if (message5 != null) {
                    Toast.makeText(this, message5, Toast.LENGTH_SHORT).show();
                }
                net_detail();
                break;
            case 6:
                String message6 = (String) getResultData(result, "网络数据异常");
                if (message6 != null) {
                    Toast.makeText(this, message6, Toast.LENGTH_SHORT).show();
                }
                net_detail();
                break;


        }

    }
}
