/*
 * Shows a pickable list of columns passed in by the launching activity and returns the one the
 * user taps. onCreate runs initializeComponent, which builds the views, and then initData.
 * initData reads the "terms" list and the "termid" string from the intent extras and wraps each
 * entry in a StatusText for TitleSelectAdapter. A tap puts the chosen StatusText and its position
 * into the result intent with RESULT_OK and closes the screen.
 */
package com.prividor.edu.plat.growtharchives.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.TitleSelectAdapter;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.model.ArchivesColumnEntity;

import java.util.ArrayList;
import java.util.List;

public class ArchivesColumnActivity extends HttpResultActivity implements AdapterView.OnItemClickListener {

	/**
	 * Cached result of getClientWidth; a value of 0 or less means it has not been computed yet.
	 */
	private int mClientWidth = 0;

	private ListView		mListView;
	private ImageView		headerImage;
	private TextView		backImage;
	private Bundle			bundle;
	private TextView		title;
	private TitleSelectAdapter mAdapter;
	private List<ArchivesColumnEntity> mTermList = new ArrayList<>();
	/**
	 * Built in the same order as mTermList, so an adapter position is also an index into this list
	 * in onItemClick.
	 */
	private List<StatusText> mTermLists = new ArrayList<>();
	private String mTermId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_column);
		enterSystem();
	}

	/**
	 * 进入系统
	 *
	 */
	private void enterSystem() {

		// 添加功能点统计
		HttpCommon.addFuncStat(this, 8);

		// The views must be set up first, because initData hands its adapter to mListView.
		initializeComponent();
		initData();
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

	private void initData(){
		bundle = this.getIntent().getExtras();
		if(bundle != null){
			mTermList = (List<ArchivesColumnEntity>)bundle.getSerializable("terms");
			mTermId = bundle.getString("termid");
			for (ArchivesColumnEntity en : mTermList) {
				// Status 1 marks the entry whose id equals the passed "termid" and 2 marks every
				// other entry; for ids "3","5" and termid "5" the statuses are 2,1.
				int status = 2;
				if(en.getId().equals(mTermId))
					status = 1;
				mTermLists.add(new StatusText(status,en.getName(),en));
			}
			mAdapter = new TitleSelectAdapter(this,mTermLists);
			mListView.setAdapter(mAdapter);
		}
	}

	private void initializeComponent() {
		findViewById(R.id.core_right_image).setVisibility(View.GONE);
		mListView = (ListView)findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
		backImage = (TextView) findViewById(R.id.core_left_text);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView)findViewById(R.id.infoTitleTextView);
		title.setText("选择栏目");
		headerImage = (ImageView)findViewById(R.id.headerImgView);
		addHeaderImage(headerImage, R.drawable.list_header_bg);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent in = new Intent();
		// The caller reads the chosen StatusText under "column" and its list position under
		// "index".
		in.putExtra("column",mTermLists.get(position));
		in.putExtra("index",position);
		setResult(Activity.RESULT_OK,in);
		finish();
	}

	public void addHeaderImage(ImageView imageView, int resId) {
		Bitmap headerImage = BitmapFactory.decodeResource(this.getResources(), resId);
		// Tiles the header bitmap horizontally to fill the client width.
		Bitmap bmp = BitmapHelper.repeatXBitmap(headerImage, getClientWidth());
		imageView.setImageBitmap(bmp);
	}

	public int getClientWidth() {
		if (mClientWidth <= 0) {
			// The width is the screen width minus both side margins, rounded; for a 1080 px screen
			// and a 15.3 px margin, hmd is (int)(30.6 + 0.5) = 31, so the width is 1049.
			int hmd = (int)(getHorizontalMargin() * 2 + 0.5f);
			mClientWidth = ScreenUtils.getScreenSize(this).x - hmd;
		}
		return mClientWidth;
	}

	public float getHorizontalMargin() {
		return this.getResources().getDimension(R.dimen.list_text_v_margin);
	}
}
