/*
 * Shows the term's recommended works, fetched from the server, above a mini player bar that
 * mirrors the playback state shared through MainApplication and Tool.isPlaying. onCreate builds
 * the list, registers a receiver for player broadcasts and requests the works. onSuccess refills
 * mData and flags the row whose id matches the application's current music id as playing. Tapping
 * a row copies the fetched works into MainApplication as the play queue and opens
 * PlayChildVoiceActivity. The grade button opens SelectMonthActivity, and its result re-requests
 * the list for the chosen grade.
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
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.baseutil.MoreBaseAdapter;
import com.prividor.edu.plat.childvoice.bean.MusicList;
import com.prividor.edu.plat.childvoice.bean.SelectMonthBean;
import com.prividor.edu.plat.childvoice.bean.TermProductRecommendBean;
import com.prividor.edu.plat.childvoice.music.Tool;
import com.prividor.edu.plat.main.model.common.MainApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TermProductRecommendActivity extends HttpResultActivity{

    private ButtonTitleBarFragment mTitleFragment;
    private ImageView iv_music_list;
    private ImageView iv_control;
    private TextView tv_title;
    private TextView tv_name;
    private MoreBaseAdapter<TermProductRecommendBean.ListBean> adapter;
    private ListView lv;
    private ArrayList<MusicList> bean=new ArrayList<>();
    /**
     * Last parsed server response; it stays null until the first success, and both the grade
     * picker and the row click read from it.
     */
    private TermProductRecommendBean list;
    private Button bt_grade;
    private String month;
    /**
     * The adapter is built over this same list object, and the list is only ever cleared and
     * refilled in place.
     */
    private ArrayList<TermProductRecommendBean.ListBean> mData;
    /**
     * Null until the first response, so the first request carries no gradeId. After that it holds
     * the default grade, then the picked one, and it is also passed to the picker as "monthId" to
     * preselect it.
     */
    private String gradeId=null;
    /**
     * Lets the server's default grade fill the button and gradeId only once, so later responses
     * for a user-picked grade don't overwrite the choice.
     */
    private boolean isFirst=true;
    private LinearLayout ll_03;
    private View play;
    /**
     * Set true at the end of initPlayer; onResume refreshes the list and player bar only when it
     * is true.
     */
    private boolean isSecond=false;
    private ArrayList<MusicList> music_list = new ArrayList<>();
    private int current_pos = 0;

    /**
     * ISSTOP and ISPALY only swap the play/pause icon. PlayingChange reloads the queue and
     * position from MainApplication, relabels the bar and re-flags which row is playing.
     */
    private  BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ISSTOP".equals(intent.getAction())) {
                iv_control.setImageResource(R.mipmap.play);

            }else if ("ISPALY".equals(intent.getAction())){
                iv_control.setImageResource(R.mipmap.play_2);
            }
            else if ("PlayingChange".equals(intent.getAction())){
                music_list = ((MainApplication)getApplication()).getMusicLists();
                current_pos = ((MainApplication)getApplication()).getCurrent_pos();
                // Relies on the application's queue holding more than current_pos entries.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_product_recommend);
        // initData must run before initView because the adapter is built over mData. The request
        // goes last so lv, ll_03 and bt_grade exist by the time onSuccess runs.
        initData();
        initView();
        net_term_product();

    }

    @Override
    protected void onResume() {
        super.onResume();

        StatService.onResume(this);
        if (isSecond==false){
            return;
        }
        // Reloads the works with the current gradeId whenever the screen comes back to the front.
        net_term_product();
        // Same player-bar sync as in initPlayer, plus re-flagging the playing row, because
        // playback may have changed while another screen was in front.
        if (Tool.isPlaying){
            music_list = ((MainApplication)getApplication()).getMusicLists();
            current_pos = ((MainApplication)getApplication()).getCurrent_pos();
            play.setVisibility(View.VISIBLE);
            tv_title.setText(music_list.get(current_pos).getTitle());
            tv_name.setText(music_list.get(current_pos).getName());
            iv_control.setImageResource(R.mipmap.play_2);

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
        }else{
            play.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void initData() {
        mData=new ArrayList<>();
    }

    private void initView() {
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        mTitleFragment.setLeftBack();
        mTitleFragment.setTitle("学期作品推荐");

        mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
            @Override
            public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
                if (tag == 1) {    //左边的返回
                    finish();
                }
            }
        });
        // The receiver and the player views are set up before the list, so broadcasts can update
        // the bar.
        initPlayer();
        lv = (ListView) findViewById(R.id.lv);
        adapter=new MoreBaseAdapter<TermProductRecommendBean.ListBean>(mData, R.layout.item_child_voice_tea_lv, this) {
            @Override
            public void bindView(ViewHolder holder, TermProductRecommendBean.ListBean obj) {

                holder.setText(R.id.tv_title, obj.getZpName());
                holder.setText(R.id.tv_name, obj.getStuName());
                holder.setText(R.id.tv_date, obj.getUploadDateStr());
                holder.setText(R.id.tv_heart_num, String.valueOf(obj.getDzNum()));
                TextView tv = ((TextView) holder.getView(R.id.tv_class));
                tv.setVisibility(View.VISIBLE);
                // The class label is the grade name and class name joined with no separator.
                // iv_status is shown only for the row flagged as playing.
                tv.setText(obj.getGradeName() + obj.getClassName());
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
                // The queue is built from list.getList() in server order. mData was filled from
                // that same list, so the clicked position points at the same work in the queue.
                ArrayList<MusicList> bean=new ArrayList<>();
                for (int i = 0; i < list.getList().size(); i++) {
                    MusicList musicList = new MusicList();
                    musicList.setUrl(list.getList().get(i).getUploadAdd());
                    musicList.setId(list.getList().get(i).getTyId());
                    musicList.setName(list.getList().get(i).getStuName());
                    musicList.setTitle(list.getList().get(i).getZpName());
                    musicList.setNum(list.getList().get(i).getDzNum() + "");
                    musicList.setDate(list.getList().get(i).getUploadDateStr());
                    musicList.setMclass(list.getList().get(i).getGradeName() + list.getList().get(i).getClassName());
                    bean.add(musicList);
                }
                MainApplication application= (MainApplication) getApplication();
                application.setMusicLists(bean);
                application.setCurrent_pos(position);
                Intent intent=new Intent(TermProductRecommendActivity.this, PlayChildVoiceActivity.class);
                // Marks the queue as coming from term recommendations for PlayChildVoiceActivity.
                intent.putExtra("ProveType","TERM");
                startActivity(intent);

            }
        });
        bt_grade = (Button) findViewById(R.id.gradeView1);

        bt_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSelectMonth();
            }
        });
        ll_03 = (LinearLayout) findViewById(R.id.ll_03);
    }

    private void initPlayer() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PlayingChange");
        intentFilter.addAction("ISPALY");
        intentFilter.addAction("ISSTOP");

        // Registered once here per activity instance and unregistered in onDestroy.
        registerReceiver(mBroadcastReceiver, intentFilter);
        play = findViewById(R.id.player);
        tv_title = (TextView) play.findViewById(R.id.tv_title);
        tv_name = (TextView) play.findViewById(R.id.tv_name);
        iv_control = (ImageView) play.findViewById(R.id.iv_control);
        iv_music_list = (ImageView) play.findViewById(R.id.iv_music_list);

        if (Tool.isPlaying){
            music_list = ((MainApplication)getApplication()).getMusicLists();
            current_pos = ((MainApplication)getApplication()).getCurrent_pos();
            play.setVisibility(View.VISIBLE);
            tv_title.setText(music_list.get(current_pos).getTitle());
            tv_name.setText(music_list.get(current_pos).getName());
            iv_control.setImageResource(R.mipmap.play_2);
        }else{
            play.setVisibility(View.GONE);
        }

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        iv_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the player to toggle; the icon changes when the ISPALY or ISSTOP
                // broadcast comes back.
                Intent intent = new Intent("PLAYORPAUSE");
                sendBroadcast(intent);
            }
        });

        iv_music_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TermProductRecommendActivity.this, PlayChildVoiceActivity.class));
            }
        });
        isSecond = true;
    }

    private void gotoSelectMonth() {
        // Before the first response there are no grades to offer, so the button does nothing.
        if (list == null) {
            return;
        }
        ArrayList<SelectMonthBean> monthBeen = new ArrayList<>();
        for (int i = 0; i < list.getGradeList().size(); i++) {
            SelectMonthBean bean = new SelectMonthBean();
            // Grades are passed through the month picker's bean, with each grade id turned into a
            // string as the month id.
            bean.setMonthId(list.getGradeList().get(i).getId()+"");
            bean.setMonthStr(list.getGradeList().get(i).getName());
            monthBeen.add(bean);
        }
        Intent intent = new Intent(this, SelectMonthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MONTHBEAN", monthBeen);
        intent.putExtras(bundle);
        intent.putExtra("monthId", gradeId);
        // Request code 2 is the one onActivityResult handles.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // The picker returns the chosen grade's id and name under MONTH_ID and
                    // MONTH_NAME.
                    gradeId = data.getStringExtra("MONTH_ID");
                    bt_grade.setText(data.getStringExtra("MONTH_NAME"));
                    net_term_product();
                    break;
            }
        }
    }

    /**
     * 请求网络：获取学期作品推荐
     */
    private void net_term_product(){
        // School, term and user come from Configuration. gradeId is added only once it is known,
        // so the first call lets the server choose the default grade.
        Map<String,String> map=new HashMap<>();
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        map.put("schoolCode",String.valueOf(schoolInfo.code));
        map.put("schoolId",String.valueOf(schoolInfo.id));
        if (gradeId!=null){
            map.put("gradeId",String.valueOf(gradeId));
        }
        map.put("termId",String.valueOf(schoolInfo.termId));
        map.put("userId",String.valueOf(userInfo.id));

        sendRequest(1, "/mytongyin/queryTeaXqZpTj",map, TermProductRecommendBean.class,1,"v1");
    }



    @Override
    protected void onSuccess(int tag, HttpResult result) {
        // The list is cleared before parsing, so an empty response leaves no stale rows and shows
        // the ll_03 placeholder instead.
        mData.clear();
        list= (TermProductRecommendBean) getResultData(result,"网络数据异常");
        if (list.getList()!=null && list.getList().size()!=0){
            lv.setVisibility(View.VISIBLE);
            ll_03.setVisibility(View.GONE);
            mData.addAll(list.getList());
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getTyId() == ((MainApplication) getApplication()).getMusicId()) {
                    mData.get(i).setPlaying(true);
                } else {
                    mData.get(i).setPlaying(false);
                }
                adapter.notifyDataSetChanged();
            }

            adapter.notifyDataSetChanged();
        }else{
            lv.setVisibility(View.GONE);
            ll_03.setVisibility(View.VISIBLE);
        }
        if (isFirst){
            bt_grade.setText(list.getDefaultGradeName());
            gradeId=String.valueOf(list.getDefaultGradeId());
            isFirst=false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mBroadcastReceiver);
    }
}
