/*
 * Records a voice clip as an MP3 and lists the user's earlier uploads. A tap reported by
 * RecordFragment reaches onClickRecordButton, which starts a RecMicToMp3 writing a time-stamped
 * file and swaps in RecordingFragment. The recorder reports elapsed seconds through
 * onUpdateSeconds, which updates the timer through mSecondsHandler and stops recording once the
 * cap is passed. Stopping swaps RecordFragment back and opens UpdateVoiceActivity with the file
 * path and duration. The menu icon sends the upload-list request, and onSuccess fills the list
 * panel.
 */
package com.prividor.edu.plat.childvoice.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zeffectn.view.recordbutton.view.RecordButton;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.recorder.RecordFragment;
import com.prividor.edu.core.work.fragment.recorder.RecordingFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.baseutil.MoreBaseAdapter;
import com.prividor.edu.plat.childvoice.bean.MyUpdateVoiceList;
import com.prividor.edu.plat.childvoice.bean.UpdateBean;
import com.prividor.edu.plat.childvoice.fragment.VolumeFragmentNew;
import com.prividor.edu.plat.childvoice.music.Tool;
import com.prividor.edu.plat.growthrecord.model.entity.common.MediaAdjuncts;

import im.years.mp3recorder.RecMicToMp3;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StuEnteringVoiceActivity extends HttpResultActivity implements RecordButton.OnFinishedRecordListener, RecordFragment.OnRecordListener,RecordingFragment.OnRecordingListener,RecMicToMp3.Mp3RecorderListener
{
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
	 * destroying an older instance does not wipe a newer one.
	 */
	public static StuEnteringVoiceActivity activity;
	private ListView lv;
	private RecordButton recordButton;
	private ImageView iv_menu;
	private TextView tv_title,tv_date,tv_total,tv_has_update;
	private MoreBaseAdapter<MyUpdateVoiceList> adapter;
	private UpdateBean updateBean;
	private ArrayList<MyUpdateVoiceList> mData=new ArrayList<>();
	private ButtonTitleBarFragment mTitleFragment;
	private LinearLayout ll_music_list;
	private View view_shadow;
	private MediaPlayer mediaPlayer;
	private MediaAdjuncts media;
	private File recordFile;
	private String url;

	private TextView mSecondsTextView;
	private int mRecordSeconds = 0;
	/**
	 * Cap in seconds. A value of 0 disables it, since onUpdateSeconds checks mMaxRecordSeconds >
	 * 0.
	 */
	private int mMaxRecordSeconds = 300;
	private File mSaveDir;
	private RecMicToMp3 mMp3Recorder;
	private String mSaveFilePath;
	private Handler mVolumeHandler = new Handler();
	/**
	 * Shows elapsed time as minutes and seconds, padding the seconds to two digits. For example,
	 * 75 gives "0" + 1 + ":" + 15 = "01:15", and 65 gives "01:05".
	 */
	private Handler mSecondsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				// Nothing is shown until a recording has been started, because mMp3Recorder is
				// assigned only in onClickRecordButton.
				if(mMp3Recorder != null){
					if(mRecordSeconds%60<10){
						mSecondsTextView.setText("0" + mRecordSeconds / 60 + ":"+"0"+ mRecordSeconds % 60);
					}else{
						mSecondsTextView.setText("0" + mRecordSeconds / 60 + ":" + mRecordSeconds % 60);
					}
				}
			}
		}
	};
	private VolumeFragmentNew mVolumeFragment;
	private RecordFragment mRecordFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_entering_voice);
		activity=this;
		initData();
		initView();
		initializeComponent();
		
		initFragments();
		// When Tool.isPlaying is set at creation, the PLAYORPAUSE broadcast is sent once.
		if(Tool.isPlaying){
			play();
		}
		
		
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
	@Override
	protected void onDestroy() {
		// Stops an active recording so the recorder does not keep running after the screen is
		// gone.
		if (mMp3Recorder != null) {
			mMp3Recorder.stop();
		}
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}
	private void initData() {
		if(getIntent().hasExtra("BEAN")){
			updateBean=(UpdateBean) getIntent().getSerializableExtra("BEAN");
		}
	}
	private void play() {
		// The broadcast carries only the action and has no extras.
		Intent intent = new Intent("PLAYORPAUSE");
		Bundle b = new Bundle();
		sendBroadcast(intent);
	}
	private void initView() {
		mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		mTitleFragment.setLeftBack();
		mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
			@Override
			public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
				switch (tag) {
				case 1:
					finish();
					break;

				default:
					break;
				}
			}
		});
		mTitleFragment.setTitle("我的童音");
		recordButton = (RecordButton) findViewById(R.id.btn_record);
		recordButton.setOnFinishedRecordListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_date=(TextView) findViewById(R.id.tv_date);
		tv_total=(TextView) findViewById(R.id.tv_total);
		tv_has_update=(TextView) findViewById(R.id.tv_has_update);
		if(updateBean!=null){
			tv_title.setText(updateBean.getToolName());
			tv_date.setText(updateBean.getNowDate());
			tv_total.setText(""+updateBean.getScMaxNum());
			// Shows the maximum minus the balance; for example, a maximum of 10 and a balance of 4
			// shows 6. This block runs only when a "BEAN" extra was given.
			tv_has_update.setText(String.valueOf(updateBean.getScMaxNum()-updateBean.getScBalanceNum()));
		}
		iv_menu=(ImageView) findViewById(R.id.iv_menu);
		iv_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request is asynchronous: the panel appears at once and is filled when
				// onSuccess arrives.
				net_voice_list();
				ll_music_list.setVisibility(View.VISIBLE);
			}
		});
		lv =(ListView) findViewById(R.id.lv);
		// The adapter reads mData directly, so onSuccess refills that same list in place instead
		// of replacing it.
		adapter= new MoreBaseAdapter<MyUpdateVoiceList>(mData, R.layout.item_music_list_lv, this) {

			@Override
			public void bindView(MoreBaseAdapter.ViewHolder holder, MyUpdateVoiceList obj) {
				TextView tv_name=(TextView) holder.getView(R.id.tv_name);
				tv_name.setLines(2);
				tv_name.setText(obj.getZpMs());
				holder.setText(R.id.tv_title, obj.getZpName());
				holder.setText(R.id.tv_date, obj.getOprDate());
				holder.getView(R.id.iv_heart).setVisibility(View.GONE);
				holder.getView(R.id.tv_heart_num).setVisibility(View.GONE);
				
			}
		};
		lv.setAdapter(adapter);
		ll_music_list=(LinearLayout) findViewById(R.id.ll_music_list);
		view_shadow=findViewById(R.id.view_shadow);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Tapping an upload only closes the panel.
				ll_music_list.setVisibility(View.GONE);
			}
		});
		view_shadow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_music_list.setVisibility(View.GONE);
				
			}
		});
		
		
		
		
		
		
	}
	@Override
	public void onFinishedRecord(String audioPath) {
		// This path, reached through RecordButton, passes only the path and no "seconds" extra,
		// unlike onClickRecordStopButton.
		url=audioPath;
		Intent intent =new Intent(StuEnteringVoiceActivity.this,UpdateVoiceActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	private void initializeComponent() {
		mSecondsTextView = (TextView)findViewById(R.id.seconds_text);
		mSaveDir = new File(Environment.getExternalStorageDirectory(), "/AudioRecorder/");
		if(mSaveDir==null){
			showToastMessage1("获取外部存储失败");
		}else if (!mSaveDir.exists()) {
			// mkdir creates only the last directory level, under external storage.
			mSaveDir.mkdir();
		}
	}
	private void setMaxRecordSeconds(int seconds) {
		// Negative values clamp to 0, which disables the cap.
		mMaxRecordSeconds = seconds > 0 ? seconds : 0;
	}
	private void showToastMessage1(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}
	
	@TargetApi(11)
	private void initFragments() {
		mVolumeFragment = new VolumeFragmentNew();
		mRecordFragment = new RecordFragment();
		getFragmentManager().beginTransaction()
			.replace(R.id.main_layout, mVolumeFragment)
			.replace(R.id.manage_layout, mRecordFragment)
		.commit();
	}
	@Override
	@TargetApi(11)
	public void onClickRecordButton() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyMMddHHmmss");
		String formattedDate = sdf.format(new Date(System.currentTimeMillis()));
		// The name is a timestamp to the second, so two recordings started within the same second
		// share one file name.
		String fileName = formattedDate + ".mp3";
		mSaveFilePath = new File(mSaveDir, fileName).getAbsolutePath();
		mRecordSeconds = 0;

		mMp3Recorder = new RecMicToMp3(mSaveFilePath, 8000);
		// Quality is read from mRecordFragment, which initFragments has already created.
		mMp3Recorder.setDefaultLameMp3Quality(mRecordFragment.getQuality());
		mMp3Recorder.setMp3RecorderListener(this);
		mMp3Recorder.start();
		
		if (mVolumeFragment == null) {
			mVolumeFragment = new VolumeFragmentNew();
		}
		
		// mVolumeFragment is reused, but each recording gets a fresh RecordingFragment.
		getFragmentManager().beginTransaction()
			.replace(R.id.main_layout, mVolumeFragment)
			.replace(R.id.manage_layout, new RecordingFragment())
		.commit();
	}
	@Override
	public boolean onClickPauseRecordButton() {
		// Assumes a recording has been started; mMp3Recorder is null before the first one.
		mMp3Recorder.pause();
		return true;
	}
	@Override
	@TargetApi(11)
	public void onClickRecordStopButton() {
		// mRecordSeconds advances only through onUpdateSeconds. A stop before the first tick
		// therefore shows the toast and leaves the recorder running.
		if (mRecordSeconds <= 0) {
			showToastMessage1("录音时间至少 1 秒钟");
			return;
		}
		
		if (mRecordFragment == null) {
			mRecordFragment = new RecordFragment();
		}
		
		getFragmentManager().beginTransaction()
			.replace(R.id.manage_layout, mRecordFragment)
		.commit();
		
		// The recorder is stopped before UpdateVoiceActivity is opened with the saved path and the
		// duration as a string.
		mMp3Recorder.stop();
		Intent intent =new Intent(StuEnteringVoiceActivity.this,UpdateVoiceActivity.class);
		intent.putExtra("url", mSaveFilePath);
		intent.putExtra("seconds", String.valueOf(mRecordSeconds));
		startActivity(intent);
	}
	@Override
	public void onUpdateSeconds(int second) {
		if(mMp3Recorder != null){
			// With the default 300, a report of 301 stops the recording. mRecordSeconds stays at
			// 300, so "seconds" is sent as "300".
			if(mMaxRecordSeconds > 0 && second > mMaxRecordSeconds){
				 onClickRecordStopButton();
				 return;
			}
		    mRecordSeconds = second;
			// The timer text is updated through mSecondsHandler rather than by setting the view
			// here.
			mSecondsHandler.sendEmptyMessage(1000);
		}
	}
	@Override
	public void startVolumeThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls isRecording every 200 ms and ends once recording stops; it needs
				// mMp3Recorder to be non-null when it starts.
				while (mMp3Recorder.isRecording()) {
					SystemClock.sleep(200);
					mVolumeHandler.post(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
		}).start();
	}
	private void net_voice_list(){
		Map<String, String> params = new HashMap<String, String>();
		// The school, grade and class ids come from Configuration's school info, and the user id
		// from its user info. The request uses tag 1.
		params.put("schoolId",  String.valueOf(Configuration.getSchoolInfo().id));
		params.put("schoolCode",  String.valueOf(Configuration.getSchoolInfo().code));
		params.put("userId",  String.valueOf( Configuration.getUserInfo().id));
		params.put("gradeId", String.valueOf( Configuration.getSchoolInfo().gradeId));
		params.put("classId", String.valueOf( Configuration.getSchoolInfo().classId));
		sendRequest(1, "/mytongyin/upload_list", params, MyUpdateVoiceList.class, 1,
				"v1");
	}
	@Override
	protected void onSuccess(int tag, HttpResult result) {
		super.onSuccess(tag, result);
		ArrayList<MyUpdateVoiceList> lis = (ArrayList<MyUpdateVoiceList>) getResultData(result, "网络数据异常");
		// A null or empty result leaves the previously shown list untouched.
		if(lis==null||lis.size()==0){
			return;
		}
		mData.clear();
		mData.addAll(lis);
		adapter.notifyDataSetChanged();
	}
}
