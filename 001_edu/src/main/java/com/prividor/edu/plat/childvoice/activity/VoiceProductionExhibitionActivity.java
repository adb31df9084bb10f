/*
 * Shows a work exhibition screen. It requests exhibition data for the current school and user,
 * adding a term id once one is known, and fills an expandable list whose groups are entries and
 * whose children are grade/class items; if there are no entries it shows an empty view instead.
 * The same response supplies the term list handed to a term picker, and the first response also
 * sets the default term. Picking a term sends the request again. A mini player bar follows global
 * playback state from Tool and MainApplication, updated on resume and by broadcasts that are
 * registered in initPlayer and unregistered in onDestroy.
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
import com.prividor.edu.plat.childvoice.adapter.ExhibitionExpandableAdapter;
import com.prividor.edu.plat.childvoice.bean.MusicList;
import com.prividor.edu.plat.childvoice.bean.SeeExhibitionBean;
import com.prividor.edu.plat.childvoice.music.Tool;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.prividor.edu.plat.myproduction.activity.SelectTermExhiActivity;
import com.prividor.edu.plat.myproduction.bean.TermList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 作品展界面
 */
public class VoiceProductionExhibitionActivity extends HttpResultActivity {

    private LinearLayout ll_empty;
    private TextView tv_title;
    private TextView tv_name;
    private ButtonTitleBarFragment mTitleFragment;
    private ExhibitionExpandableAdapter adapter;
    private Button bt_manth;
    private TermList termList;
    /**
     * Holds the int term id as a string. It stays null until the first response sets the default
     * term, and the term button ignores clicks while it is null.
     */
    private String termId = null;
    /**
     * True only until the first successful response, so the server's default term is applied once
     * and does not overwrite a term the user picks later.
     */
    private boolean isMonthFirst = true;
    /**
     * Last parsed response. The click listeners index its list and default term, so it must stay
     * in step with mGroup.
     */
    private SeeExhibitionBean list;
    private ArrayList<SeeExhibitionBean.ListBean> mGroup;
    private ArrayList<ArrayList<SeeExhibitionBean.ListBean.GradeClassListBean>> mChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_exhibition);
        // The request is sent last because onSuccess uses lv, ll_empty and bt_manth, which
        // initView looks up.
        initData();
        initView();
        net_see_exhibiton();
    }

    private ExpandableListView lv;

    private void initData() {
        mGroup = new ArrayList<>();
        mChild = new ArrayList<>();
        termList = new TermList();
    }


    private void initView() {
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        mTitleFragment.setLeftBack();
        mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
            @Override
            public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
                // Only tag 1 closes the screen; any other tag is ignored.
                if (tag == 1) {
                    finish();
                }
            }
        });
        mTitleFragment.setTitle("作品展");

        lv = (ExpandableListView) findViewById(R.id.lv);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

        initPlayer();
        bt_manth = (Button) findViewById(R.id.gradeView1);
        bt_manth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (termId == null) return; // 学期列表尚未返回
                Intent intent = new Intent(VoiceProductionExhibitionActivity.this, SelectTermExhiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("TERMBEAN", termList);
                intent.putExtras(bundle);
                // The picker receives the current id as an Integer, parsed back from termId,
                // together with the whole termList.
                intent.putExtra("termId", Integer.valueOf(termId));
                // Request code 1 is the only case onActivityResult handles.
                startActivityForResult(intent, 1);

            }
        });
    }

    private View play;
    private ImageView iv_control;
    private ImageView iv_music_list;
    /**
     * Set at the end of initPlayer. onResume checks it so it never touches the player views before
     * they are looked up.
     */
    private boolean isSecond = false;
    /**
     * Local copies of the global playlist and index, reloaded on resume and on each PlayingChange
     * broadcast.
     */
    private ArrayList<MusicList> music_list = new ArrayList<>();
    private int current_pos = 0;

    private void initPlayer() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PlayingChange");
        intentFilter.addAction("ISPALY");
        intentFilter.addAction("ISSTOP");
        // This registration is paired with the unregister call in onDestroy, so initPlayer must
        // run once per instance.
        registerReceiver(mBroadcastReceiver, intentFilter);

        play = findViewById(R.id.player);
        tv_title = (TextView) play.findViewById(R.id.tv_title);
        tv_name = (TextView) play.findViewById(R.id.tv_name);
        iv_control = (ImageView) play.findViewById(R.id.iv_control);
        iv_music_list = (ImageView) play.findViewById(R.id.iv_music_list);

        // While Tool.isPlaying is set, the bar shows the current track from MainApplication with
        // the play_2 icon, the same icon the ISPALY broadcast sets; otherwise the bar is hidden.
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
        // An empty listener still makes the bar clickable, so taps on it are consumed instead of
        // reaching views beneath.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        iv_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is not changed here; it changes when an ISPALY or ISSTOP broadcast
                // arrives.
                Intent intent1 = new Intent("PLAYORPAUSE");
                sendBroadcast(intent1);
            }
        });

        iv_music_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VoiceProductionExhibitionActivity.this, PlayChildVoiceActivity.class));
            }
        });

        isSecond = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Skips the refresh until initPlayer has run.
        if (!isSecond) {
            return;
        }
        // Syncs again because playback may have changed while another screen, such as
        // PlayChildVoiceActivity, was in front.
        if (Tool.isPlaying) {
            music_list = MainApplication.getInstance().getMusicLists();
            current_pos = MainApplication.getInstance().getCurrent_pos();
            play.setVisibility(View.VISIBLE);
            music_list = MainApplication.getInstance().getMusicLists();
            current_pos = MainApplication.getInstance().getCurrent_pos();
            tv_title.setText(music_list.get(current_pos).getTitle());
            tv_name.setText(music_list.get(current_pos).getName());
            iv_control.setImageResource(R.mipmap.play_2);
        } else {
            play.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void net_see_exhibiton() {
        Map<String, String> map = new HashMap<String, String>();

        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        // schoolCode, schoolId, userId and userType are always sent. termId is sent only once
        // known. stuId is the user's own id for type 4, the child's id for type 5, and is left out
        // for other types.
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));

        if (termId != null) {
            map.put("termId", String.valueOf(termId));
        }
        switch (Configuration.getUserInfo().type) {
            case 4:// 学生
                map.put("stuId", "" + Configuration.getUserId());
                break;
            case 5:// 家长
                map.put("stuId", "" + Configuration.getChildInfo().id);
                break;
            default:
                break;
        }

        map.put("userId", String.valueOf(userInfo.id));
        map.put("userType", String.valueOf(userInfo.type));

        // Tag 1. The reply is parsed as SeeExhibitionBean and delivered to onSuccess.
        sendRequest(1, "/mytongyin/queryChaKanZpz", map, SeeExhibitionBean.class, 1, "v1");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onSuccess(int tag, HttpResult result) {
        list = (SeeExhibitionBean) getResultData(result, "网络数据异常");

        // Cleared first so that a newly chosen term replaces the old groups. On an empty result
        // only the visibility changes and the adapter is not rebuilt.
        mGroup.clear();

        if (list.getList() == null || list.getList().size() == 0) {
            lv.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            lv.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
            mGroup.addAll(list.getList());
            setData();
        }

        // Copies each term into a TermList.ListBean for the picker, replacing the previous list on
        // every response.
        ArrayList<TermList.ListBean> mlis = new ArrayList<>();
        for (int i = 0; i < list.getTermList().size(); i++) {
            TermList.ListBean bean = new TermList.ListBean();
            bean.setId(list.getTermList().get(i).getId());
            bean.setName(list.getTermList().get(i).getName());
            mlis.add(bean);
        }

        termList.setList(mlis);

        // First response only. For example, a default term with id 12 puts its name on the button
        // and sets termId to "12"; later responses keep the user's choice.
        if (isMonthFirst) {
            bt_manth.setText(list.getDefaultTerm().getTermName());
            termId = "" + list.getDefaultTerm().getTermId();
            isMonthFirst = false;
        }
    }

    private void setData() {
        Log.e("zj", mGroup.toString());
        // A new adapter is built on each response, then every group is expanded.
        adapter = new ExhibitionExpandableAdapter(this, mGroup);
        lv.setAdapter(adapter);
        // All groups are still collapsed at this point, so getCount, which counts visible rows,
        // equals the number of groups.
        int groupCount = lv.getCount();
        for (int i = 0; i < groupCount; i++)
            lv.expandGroup(i);
        lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // groupPosition indexes list.getList() directly because mGroup was filled from it
                // in the same order. Type 2 opens the grade screen and type 3 the term screen.
                switch (list.getList().get(groupPosition).getZpType()) {
                    case 2:
                        Intent intent = new Intent(VoiceProductionExhibitionActivity.this, VoiceGradeExhiActivity.class); //年级列表
                        intent.putExtra("termName", list.getList().get(groupPosition).getMonth());
                        intent.putExtra("termId", termId);
                        intent.putExtra("month", list.getList().get(groupPosition).getMonth());
                        startActivity(intent);
                        break;
                    case 3:
                        Intent intent1 = new Intent(VoiceProductionExhibitionActivity.this, VoiceTermExhiActivity.class); //班级列表
                        intent1.putExtra("termId", termId);
                        intent1.putExtra("termName", list.getDefaultTerm().getTermName());
                        startActivity(intent1);
                        break;
                }
                // Returning true consumes the tap, so groups never collapse when clicked. Types
                // other than 2 and 3 do nothing.
                return true;
            }
        });

        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // i is the group position and i1 the child position within that group's
                // gradeClassList.
                switch (list.getList().get(i).getZpType()) {
                    case 2:
                        Intent intent = new Intent(VoiceProductionExhibitionActivity.this, VoiceGradeExhiActivity.class); //年级列表
                        int classId = list.getList().get(i).getGradeClassList().get(i1).getClassId();
                        int gradeId = list.getList().get(i).getGradeClassList().get(i1).getGradeId();
                        intent.putExtra("termId", termId);
                        intent.putExtra("gradeId", gradeId);
                        intent.putExtra("classId", classId);
                        intent.putExtra("month", list.getList().get(i).getMonth());
                        // The title is built as month, a space, then grade name and class name run
                        // together.
                        intent.putExtra("termName", list.getList().get(i).getMonth() + " " + list.getList().get(i).getGradeClassList().get(i1).getGradeName()
                                + list.getList().get(i).getGradeClassList().get(i1).getClassName());
                        startActivity(intent);
                        break;
                    case 3:
                        Intent intent1 = new Intent(VoiceProductionExhibitionActivity.this, VoiceTermExhiActivity.class); //班级列表
                        // Only gradeId is passed here; no classId or month is sent.
                        int gradeId1 = list.getList().get(i).getGradeClassList().get(i1).getGradeId();
                        intent1.putExtra("termId", termId);
                        intent1.putExtra("gradeId", gradeId1);
                        intent1.putExtra("termName", list.getDefaultTerm().getTermName() + " ");
                        startActivity(intent1);
                        break;
                }
                return true;
            }
        });
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ISSTOP sets the play icon, ISPALY sets play_2, and PlayingChange reloads title and
            // name from the global playlist at the global index.
            if ("ISSTOP".equals(intent.getAction())) {
                iv_control.setImageResource(R.mipmap.play);
            } else if ("ISPALY".equals(intent.getAction())) {
                iv_control.setImageResource(R.mipmap.play_2);
            } else if ("PlayingChange".equals(intent.getAction())) {
                music_list = MainApplication.getInstance().getMusicLists();
                current_pos = MainApplication.getInstance().getCurrent_pos();
                tv_title.setText(music_list.get(current_pos).getTitle());
                tv_name.setText(music_list.get(current_pos).getName());
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, leaves the term unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        // If TERM_ID is missing, the default -1 gives termId "-1".
                        termId = "" + data.getIntExtra("TERM_ID", -1);
                        bt_manth.setText(data.getStringExtra("TERM_NAME"));
                        // Requests again with the new term. isMonthFirst is already false, so the
                        // name set from the picker stays on the button.
                        net_see_exhibiton();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initPlayer.
        unregisterReceiver(mBroadcastReceiver);
    }
}
