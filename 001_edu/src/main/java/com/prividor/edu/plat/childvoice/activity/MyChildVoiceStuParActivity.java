/*
 * Shows the signed-in student's voice works for a term month, fetched from the server, and hands a
 * tapped work to PlayChildVoiceActivity for playback. The playlist, its current position and the
 * playing work's id live in MainApplication, so this screen, the player screens and the broadcast
 * receiver all read the same state and mark the playing row from it. onCreate builds data before
 * views, registers the receiver through initPlayer, starts PlayService and then requests the list;
 * onDestroy stops the service and unregisters. Server replies arrive in onSuccess, keyed by tag 1
 * for the list and tag 2 for the upload quota check.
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
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.MenuAdapter;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.OkDialog;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.window.ListViewPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.baseutil.MoreBaseAdapter;
import com.prividor.edu.plat.childvoice.bean.ChildVoiceStuBean;
import com.prividor.edu.plat.childvoice.bean.MusicList;
import com.prividor.edu.plat.childvoice.bean.UpdateBean;
import com.prividor.edu.plat.childvoice.music.PlayService;
import com.prividor.edu.plat.childvoice.music.Tool;
import com.prividor.edu.plat.main.model.common.MainApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyChildVoiceStuParActivity extends HttpResultActivity {
    private LinearLayout ll_01, ll_02;
    private ImageView iv_03;
    private Button bt_manth;
    /**
     * Renders mData; rows are rebuilt through bindView each time notifyDataSetChanged follows a
     * change to mData.
     */
    private MoreBaseAdapter<ChildVoiceStuBean.MySoundListBean> adapter;
    /**
     * Rows shown in the list; filled only in onSuccess after a clear, so it never keeps rows from
     * an earlier request.
     */
    private ArrayList<ChildVoiceStuBean.MySoundListBean> mData;
    /**
     * Added to the list request only when non-null.
     */
    private String month;
    private String gradeId;
    private UpdateBean updateBean;
    /**
     * Latest list reply; the row click reads its sound list and month id, so a click depends on a
     * successful load first.
     */
    private ChildVoiceStuBean list;
    private ListView lv;
    private String classId;
    private ImageView iv_toast, iv_build;
    private TextView tv_toast;


    private ArrayList<MusicList> bean = new ArrayList<>();
    /**
     * Set at the end of initPlayer; onResume skips its player refresh until then.
     */
    private boolean isSecond = false;
    /**
     * Static flag read by onResume: when true the list is requested again, and a successful list
     * reply resets it to false.
     */
    public static boolean isChange = false;

    private ButtonTitleBarFragment mTitleFragment;
    private ListViewPopupWindow mPopupWindow;
    private MenuAdapter mMenuAdapter;
    private List<String> mMenuItems;

    /**
     * initData must run before initView because the adapter and popup menu are built over mData
     * and mMenuItems. PlayService is started here and stopped in onDestroy, so its life follows
     * this screen.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_child_voice_stu_par);
        initData();
        initView();
        Intent intent = new Intent(MyChildVoiceStuParActivity.this, PlayService.class);
        startService(intent);

        net_main_stu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Refetches only when isChange was raised; otherwise the list from the last reply stays.
        if (isChange) {
            net_main_stu();

        }

        if (!isSecond)
            return;
        // Rebuilds the mini player from the shared playlist while something plays. Assumes
        // MainApplication's list holds an entry at current_pos; an out-of-range index would throw.
        if (Tool.isPlaying) {
            music_list = MainApplication.getInstance().getMusicLists();
            current_pos = MainApplication.getInstance().getCurrent_pos();
            play.setVisibility(View.VISIBLE);
            music_list = MainApplication.getInstance().getMusicLists();
            current_pos = MainApplication.getInstance().getCurrent_pos();
            tv_title.setText(music_list.get(current_pos).getTitle());
            tv_name.setText(music_list.get(current_pos).getName());
            iv_control.setImageResource(R.mipmap.play_2);
            // Marks only rows whose TyId equals the application's music id, so bindView shows
            // iv_status on those rows alone and hides it on the rest.
            if (mData != null && mData.size() > 0) {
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

    /**
     * Menu entries by index: position 0 opens the works exhibition and 1 the history screen in
     * initPopUpWindow, so the order here must match those cases.
     */
    private void initData() {
        mMenuItems = new ArrayList<>();
        mMenuItems.add("作品展查看");
        mMenuItems.add("历史童音");

        mData = new ArrayList<>();
    }


    private void initView() {
        // Title bar tag 1 closes the screen and tag 2 opens the popup menu anchored at the
        // right-hand icon.
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        mTitleFragment.setLeftBack();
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
                    default:
                        break;
                }
            }
        });
        mTitleFragment.setRightImageResource(R.mipmap.list);
        mTitleFragment.setTitle("我的童音");


        initPlayer();
        lv = (ListView) findViewById(R.id.lv);
        adapter = new MoreBaseAdapter<ChildVoiceStuBean.MySoundListBean>(mData, R.layout.item_voice_stu_lv, this) {

            @Override
            public void bindView(ViewHolder holder, ChildVoiceStuBean.MySoundListBean obj) {
                holder.setText(R.id.tv_title, obj.getZpName());
                holder.setText(R.id.tv_date, obj.getUploadDateStr());
                holder.setText(R.id.tv_heart_num, String.valueOf(obj.getDzNum()));
                holder.setText(R.id.tv_des, obj.getZpMs());
                holder.setText(R.id.tv_star_num, "" + obj.getSumdx());
                // 0 hides the like count row and 1 shows it; any other value leaves the row's
                // visibility as it was.
                if (obj.getIsShowDz() == 0) {
                    holder.getView(R.id.ll_heart).setVisibility(View.GONE);
                } else if (obj.getIsShowDz() == 1) {
                    holder.getView(R.id.ll_heart).setVisibility(View.VISIBLE);
                }
                // zpType sets how many prize icons show: 0 shows one, 1 two, 2 three, 3 all four,
                // and any other value hides every one. For example zpType 2 shows iv_prize_01 to
                // 03 and hides 04.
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
                // Follows the playing flag set from the application's music id in onSuccess,
                // onResume and the receiver.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies every work of the last reply into MusicList entries, not only the clicked
                // one, so the player gets the whole list. mData was filled from the same list in
                // the same order, so row index i points at the matching entry.
                ArrayList<MusicList> bean = new ArrayList<MusicList>();
                bean.clear();
                for (int j = 0; j < list.getMySoundList().size(); j++) {
                    MusicList musicList = new MusicList();
                    musicList.setUrl(list.getMySoundList().get(j).getUploadAdd());
                    musicList.setId(list.getMySoundList().get(j).getTyId());
                    musicList.setName(list.getMySoundList().get(j).getStuName());
                    musicList.setTitle(list.getMySoundList().get(j).getZpName());
                    musicList.setNum("" + list.getMySoundList().get(j).getDzNum());
                    musicList.setDate(list.getMySoundList().get(j).getUploadDateStr());
                    musicList.setExhibition(false);
                    musicList.setZpType(list.getMySoundList().get(j).getZpType());
                    bean.add(musicList);
                }
                // Stores the playlist and start position in MainApplication, where onResume and
                // the receiver read them back for the mini player.
                MainApplication.getInstance().setMusicLists(bean);
                MainApplication.getInstance().setCurrent_pos(i);

                Intent intent = new Intent(MyChildVoiceStuParActivity.this, PlayChildVoiceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("POS", i);
                // Reads the month from the last reply; a null default month object would throw
                // here.
                intent.putExtra("monthId", list.getDefaultTermOfMonths().getMonthId());
                intent.putExtra("ProveType", "CLASS");
                startActivity(intent);
                // PLAYING is broadcast only after the player screen has been started.
                Intent playingIntent = new Intent("PLAYING");
                sendBroadcast(playingIntent);
            }
        });
        bt_manth = (Button) findViewById(R.id.gradeView1);
        bt_manth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        initPopUpWindow();
        ll_01 = (LinearLayout) findViewById(R.id.ll_01);
        iv_03 = (ImageView) findViewById(R.id.iv_03);
        ll_02 = (LinearLayout) findViewById(R.id.ll_02);
        iv_toast = (ImageView) findViewById(R.id.iv_toast);
        tv_toast = (TextView) findViewById(R.id.tv_toast);
        iv_build = (ImageView) findViewById(R.id.iv_build);
        setDragButton(iv_build, findViewById(R.id.pView));
        // User type 4 sees the add button and type 5 does not; other types keep the layout's own
        // visibility.
        switch (Configuration.getUserInfo().type) {
            case 4:
                iv_build.setVisibility(View.VISIBLE);
                break;
            case 5:
                iv_build.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Does not open the recorder directly: it first asks the server for the upload quota, and
        // onSuccess tag 2 chooses between a dialog and StuEnteringVoiceActivity.
        iv_build.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                net_update_num();
            }
        });

    }

    //播放器
    private View play;
    private TextView tv_title, tv_name;
    private ImageView iv_control, iv_music_list;

    /**
     * Registers for three broadcasts: ISSTOP and ISPALY only swap the control icon, while
     * PlayingChange reloads title, name and row marks. The registration is paired with
     * unregisterReceiver in onDestroy, so it has to run once per create.
     */
    private void initPlayer() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PlayingChange");
        intentFilter.addAction("ISPALY");
        intentFilter.addAction("ISSTOP");
        registerReceiver(mBroadcastReceiver, intentFilter);
        play = findViewById(R.id.player);
        tv_title = (TextView) play.findViewById(R.id.tv_title);
        tv_name = (TextView) play.findViewById(R.id.tv_name);
        iv_control = (ImageView) play.findViewById(R.id.iv_control);
        iv_music_list = (ImageView) play.findViewById(R.id.iv_music_list);
        // Same setup as the playing branch of onResume; the bar stays hidden when nothing plays.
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
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        iv_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The control icon is not changed here; it changes only when ISSTOP or ISPALY
                // reaches mBroadcastReceiver.
                Intent intent = new Intent("PLAYORPAUSE");
                sendBroadcast(intent);
            }
        });
        iv_music_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the player screen without extras, unlike the row click, which passes the
                // list, position and month.
                startActivity(new Intent(MyChildVoiceStuParActivity.this, PlayChildVoiceActivity.class));
            }
        });
        isSecond = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service started in onCreate, drops the receiver and resets the shared music id
        // to 0.
        Intent intent = new Intent(MyChildVoiceStuParActivity.this, PlayService.class);
        stopService(intent);
        unregisterReceiver(mBroadcastReceiver);
        ((MainApplication) MyChildVoiceStuParActivity.this.getApplication()).setMusicId(0);

    }

    /**
     * Local copies of the shared playlist and position, reloaded from MainApplication before each
     * use.
     */
    private ArrayList<MusicList> music_list = new ArrayList<>();
    private int current_pos = 0;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stop and play events only swap the control icon between the play and pause images.
            if ("ISSTOP".equals(intent.getAction())) {//正在停止
                iv_control.setImageResource(R.mipmap.play);
            } else if ("ISPALY".equals(intent.getAction())) {//正在播放
                iv_control.setImageResource(R.mipmap.play_2);
            } else if ("PlayingChange".equals(intent.getAction())) {//音乐播放切换了
                // A track change rereads the shared list and position, updates the bar text and
                // re-marks the playing row in the list.
                music_list = MainApplication.getInstance().getMusicLists();
                current_pos = MainApplication.getInstance().getCurrent_pos();
                tv_title.setText(music_list.get(current_pos).getTitle());
                tv_name.setText(music_list.get(current_pos).getName());
                if (mData != null && mData.size() > 0) {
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

    private void initPopUpWindow() {
        // Popup size is 150 by 105 density-independent units, converted to pixels with the screen
        // density.
        float scale = ScreenUtils.getDensity(MyChildVoiceStuParActivity.this);
        int width = ScreenUtils.dpToPx(scale, 150);
        int height = ScreenUtils.dpToPx(scale, 105);

        mMenuAdapter = new MenuAdapter(this, mMenuItems);
        mPopupWindow = ListViewPopupWindow.newInstance(this, R.layout.pop_win_menu, width, height,
                false, mMenuAdapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Each choice opens its screen and then dismisses the popup; other indexes
                        // do nothing.
                        switch (i) {
                            case 0:
                                Intent intent = new Intent(MyChildVoiceStuParActivity.this, VoiceProductionExhibitionActivity.class);
                                startActivity(intent);
                                mPopupWindow.dismiss();
                                break;
                            case 1:
                                Intent intent1 = new Intent(MyChildVoiceStuParActivity.this, HistoryVoiceActivity.class);
                                startActivity(intent1);
                                mPopupWindow.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }


    /**
     * Builds the list request from school info and sends it with tag 1. Map.put keeps the last
     * value for a key, so gradeId and classId end up as schoolInfo's values.
     */
    private void net_main_stu() {
        Map<String, String> map = new HashMap<>();
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        if (gradeId != null) {
            map.put("gradeId", String.valueOf(gradeId));
        }
        map.put("gradeId", String.valueOf(schoolInfo.gradeId));
        if (classId != null) {
            map.put("classId", String.valueOf(classId));
        }
        map.put("classId", String.valueOf(schoolInfo.classId));
        if (month != null) {
            map.put("month", String.valueOf(month));
        }
        map.put("termId", String.valueOf(schoolInfo.termId));

        // Type 4 sends the user's own id as stuId and type 5 the child id from the configuration;
        // for other types stuId is left out.
        switch (Configuration.getUserInfo().type) {
            case 4:
                map.put("stuId", "" + Configuration.getUserId());
                break;
            case 5:
                map.put("stuId", "" + Configuration.getChildInfo().id);
                break;
        }

        // The reply is handled in onSuccess case 1 as a ChildVoiceStuBean.
        sendRequest(1, "/mytongyin/mySoundList", map, ChildVoiceStuBean.class, 1, "v1");
    }

    //编辑图标，判断作品数量
    private void net_update_num() {
        // Asks for the current upload quota of this user; the UpdateBean reply is handled in
        // onSuccess case 2.
        Map<String, String> map = new HashMap<>();
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("userId", String.valueOf(userInfo.id));
        sendRequest(1, "/mytongyin/create_page_info", map, UpdateBean.class, 2, "v1");
    }


    @Override
    protected void onSuccess(int tag, HttpResult result) {
        switch (tag) {
            case 1:
                // Clears isChange and mData first so a reload replaces rows rather than appending
                // them.
                isChange = false;
                mData.clear();
                list = (ChildVoiceStuBean) getResultData(result, "网络数据异常");
                // A missing or empty list hides the list areas and shows ll_02 with a prompt image
                // and text chosen by user type 4 or 5.
                if (list.getMySoundList() == null || list.getMySoundList().size() == 0) {
                    ll_01.setVisibility(View.GONE);
                    iv_03.setVisibility(View.GONE);
                    lv.setVisibility(View.GONE);
                    ll_02.setVisibility(View.VISIBLE);
                    if (Configuration.getUserInfo().type == 4) {
                        iv_toast.setImageResource(R.mipmap.prompt1);
                        tv_toast.setText("本月你还没有上传我的童音，\n快点击右下角加号录制吧！");
                    } else if (Configuration.getUserInfo().type == 5) {
                        iv_toast.setImageResource(R.mipmap.prompt2);
                        tv_toast.setText("本月你的孩子\n还没有上传童音！");
                    }
                } else {
                    ll_01.setVisibility(View.VISIBLE);
                    iv_03.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.VISIBLE);
                    ll_02.setVisibility(View.GONE);
                }
                // Marks the playing row by comparing each TyId with the application's music id,
                // then refreshes the adapter once.
                if (list.getMySoundList() != null) {
                    mData.addAll(list.getMySoundList());
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).getTyId() == ((MainApplication) getApplication()).getMusicId()) {
                            mData.get(i).setPlaying(true);
                        } else {
                            mData.get(i).setPlaying(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // Shows the reply's default month on the month button.
                bt_manth.setText(list.getDefaultTermOfMonths().getMonthStr());

                break;
            case 2:
                updateBean = (UpdateBean) getResultData(result, "网络数据异常");
                // A balance of zero or less blocks uploads. The uploaded count is max minus
                // balance: max 3 and balance 0 shows 3 uploaded.
                if (updateBean.getScBalanceNum() <= 0) {
                    String str = "本月可上传作品数：" + String.valueOf(updateBean.getScMaxNum())
                            + "\n已上传作品数：" + String.valueOf(updateBean.getScMaxNum() - updateBean.getScBalanceNum()) + "\n不可再进行上传";
                    OkDialog.show(this, str, new OkDialog.OnAdapterInteractionListener() {
                        @Override
                        public void onButtonClick(OkDialog dialog, Button button) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // With quota left, the whole UpdateBean is passed on under the key BEAN.
                    Intent intent = new Intent(MyChildVoiceStuParActivity.this, StuEnteringVoiceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BEAN", updateBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }


}
