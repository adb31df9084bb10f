/*
 * Shows a term's recommended class works in a list and lets the user narrow it by grade. onCreate
 * builds the list over mData and then requests the queryBjZpzData endpoint. onSuccess refills
 * mData from the response, and on the first response only it takes the button text and gradeId
 * from the response's default grade. The grade button opens SelectMonthActivity with the
 * response's grade list, and a confirmed pick returns through onActivityResult, which stores
 * gradeId and requests again. Tapping a row turns every shown row into a MusicList playlist,
 * stores it in MainApplication, opens the player and broadcasts the playlist.
 */
package com.prividor.edu.plat.childvoice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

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
import com.prividor.edu.plat.main.model.common.MainApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VoiceClassExhiActivity extends HttpResultActivity {
    private Button bt_grade;
    /**
     * Built once in initView over mData; onSuccess clears and refills that same list and then
     * notifies this adapter.
     */
    private MoreBaseAdapter<TermProductRecommendBean.ListBean> adapter;
    private ArrayList<TermProductRecommendBean.ListBean> mData;


    /**
     * Null until the first response or a pick; while null the request carries no gradeId.
     */
    private String gradeId = null;
    /**
     * Lets only the first successful response apply the default grade, so a response after a user
     * pick keeps the user's grade and button text.
     */
    private boolean isFirst = true;

    private ListView lv;

    private ButtonTitleBarFragment mTitleFragment;
    private Serializable bean;
    private String month;
    /**
     * Last parsed response; gotoSelectMonth does nothing while it is still null.
     */
    private TermProductRecommendBean list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_class_exhi);
        // initData must run before initView, because the adapter is constructed over mData.
        initData();
        initView();
        //查询班级作品推荐
        net_class_product();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        StatService.onPause(this);
    }


    private void initData() {
        mData = new ArrayList<>();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        mTitleFragment.setLeftBack();
        mTitleFragment.setTitle("学期作品推荐");
        mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
            @Override
            public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
                if (tag == 1) {
                    finish();
                }
            }
        });


        lv = (ListView) findViewById(R.id.lv);

        adapter = new MoreBaseAdapter<TermProductRecommendBean.ListBean>(mData, R.layout.item_child_voice_tea_lv, this) {
            @Override
            public void bindView(ViewHolder holder, TermProductRecommendBean.ListBean obj) {
                holder.setText(R.id.tv_title, obj.getZpName());
                holder.setText(R.id.tv_name, obj.getStuName());
                holder.setText(R.id.tv_date, obj.getUploadDateStr());
                holder.setText(R.id.tv_heart_num, String.valueOf(obj.getDzNum()));
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The player and PlayService read the playlist and position from MainApplication,
                // built from the rows in their order, as the term exhibition does.
                ArrayList<MusicList> playlist = new ArrayList<MusicList>();
                // Walks mData in display order, so the tapped position indexes the same work in
                // the playlist: tapping the third row stores current position 2, and
                // playlist.get(2) is that row.
                for (TermProductRecommendBean.ListBean item : mData) {
                    MusicList music = new MusicList();
                    music.setUrl(item.getUploadAdd());
                    music.setId(item.getTyId());
                    music.setName(item.getStuName());
                    music.setTitle(item.getZpName());
                    music.setNum(item.getDzNum() + "");
                    music.setDate(item.getUploadDateStr());
                    // Grade and class names are joined with no separator.
                    music.setMclass(item.getGradeName() + item.getClassName());
                    playlist.add(music);
                }
                MainApplication application = (MainApplication) getApplication();
                application.setMusicLists(playlist);
                application.setCurrent_pos(position);
                Intent intent = new Intent(VoiceClassExhiActivity.this, PlayChildVoiceActivity.class);
                startActivity(intent);

                // The player screen is started first, then the PLAYING broadcast carries the
                // playlist as bean and the tapped row index under "POS".
                Intent broadcast1 = new Intent("PLAYING");
                // The playlist is also kept in the bean field before it goes into the bundle.
                bean = playlist;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                broadcast1.putExtras(bundle);
                broadcast1.putExtra("POS", position);
                sendBroadcast(broadcast1);

            }
        });

        bt_grade = (Button) findViewById(R.id.gradeView1);
        bt_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotoSelectMonth();
            }
        });


    }

    private void gotoSelectMonth() {
        // Before the first response there is no grade list, so taps on the grade button are
        // ignored.
        if (list == null) {
            return;
        }
        ArrayList<SelectMonthBean> beans = new ArrayList<SelectMonthBean>();
        for (int i = 0; i < list.getGradeList().size(); i++) {
            SelectMonthBean bean = new SelectMonthBean();
            // Numeric grade ids become text here, e.g. id 5 becomes "5", because SelectMonthBean
            // holds string ids.
            bean.setMonthId("" + list.getGradeList().get(i).getId());
            bean.setMonthStr(list.getGradeList().get(i).getName());
            beans.add(bean);
        }
        Intent intent1 = new Intent(VoiceClassExhiActivity.this, SelectMonthActivity.class);
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("MONTHBEAN", beans);
        intent1.putExtras(bundle1);
        // Sends the id of the grade now shown under the key "monthId".
        intent1.putExtra("monthId", gradeId);
        // Request code 2 is the one onActivityResult checks before reloading.
        startActivityForResult(intent1, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the grade picker reloads; a cancel leaves the grade, button
        // text and rows as they are.
        if (Activity.RESULT_OK == resultCode && requestCode == 2) {
            gradeId = data.getStringExtra("MONTH_ID");
            bt_grade.setText(data.getStringExtra("MONTH_NAME"));
            //查询班级作品推荐
            net_class_product();

        }
    }

    /**
     * 查询班级作品推荐
     */
    private void net_class_product() {
        Map<String, String> map = new HashMap<String, String>();
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        map.put("schoolCode", String.valueOf(schoolInfo.code));//学校代码
        map.put("schoolId", String.valueOf(schoolInfo.id));//学校Id
        // The first request has no gradeId; onSuccess then adopts the response's default grade.
        if (gradeId != null) {
            map.put("gradeId", String.valueOf(gradeId));
        }

        map.put("termId", String.valueOf(schoolInfo.termId));//所选学期Id
        map.put("userId", String.valueOf(userInfo.id));//用户Id

        // Tag 1 is the only request this screen sends, so onSuccess does not check the tag.
        sendRequest(1, "/mytongyin/queryBjZpzData", map, TermProductRecommendBean.class, 1, "v1");
    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        // Old rows are dropped before the new response is read, so the list never mixes two
        // grades.
        mData.clear();
        list = (TermProductRecommendBean) getResultData(result, "网络数据异常");
        mData.addAll(list.getList());
        adapter.notifyDataSetChanged();

        if (isFirst) {
            // The button shows the server's default grade name until the user picks another.
            bt_grade.setText(list.getDefaultGradeName());
            gradeId = String.valueOf(list.getDefaultGradeId());
            isFirst = false;
        }


    }


}
