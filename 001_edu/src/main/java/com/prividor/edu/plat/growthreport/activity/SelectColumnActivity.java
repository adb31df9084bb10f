/*
 * Shows a list of terms handed over by the calling screen and returns the one the user taps.
 * onCreate records a function statistic, finds the views, then reads the "terms" list and the
 * "termid" extra, wraps each entry in a StatusText that marks the current term, and gives these
 * rows to a TitleSelectAdapter. Tapping a row returns that row's StatusText under "column" and its
 * position under "index" with RESULT_OK. The back text closes without setting a result, so the
 * caller receives a cancel.
 */
package com.prividor.edu.plat.growthreport.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.TitleSelectAdapter;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthreport.model.ReportColumnEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectColumnActivity  extends HttpResultActivity implements AdapterView.OnItemClickListener{

	
	private ImageView headerImage;
	/**
	 * Zero means the width has not been computed yet; getClientWidth fills it on first use.
	 */
	private int mClientWidth = 0;
	private ListView mListView;
	private Bundle bundle;
	private TitleSelectAdapter mAdapter;
	private TextView backImage,title;
	
	private List<ReportColumnEntity> mTermList =  new ArrayList<ReportColumnEntity>();
	/**
	 * These rows are added in the same order as mTermList, so a ListView position indexes both
	 * lists.
	 */
	private List<StatusText> mTermLists = new ArrayList<StatusText>();
	private long mTermId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_select_column);
         enterSystem();
	}
    private void enterSystem(){
    	HttpCommon.addFuncStat(this, 8);
    	initializeComponent();
    	// Views must be found first, because initData sets the adapter on mListView.
    	initData();
    }
    
    private void initData(){
    	bundle = this.getIntent().getExtras();
    	// With no extras, no adapter is set and the list stays empty.
    	if(bundle!=null){
    	// The cast is unchecked, so the caller must put a serializable list of ReportColumnEntity
    	// under "terms"; the loop below treats each entry as a LongIdName.
    	mTermList = (List<ReportColumnEntity>) bundle.getSerializable("terms");
    	mTermId = bundle.getLong("termid");
    	// status 1 marks the currently selected term, 2 the others
    	for(LongIdName ss: mTermList){
    		// For example, with termid 7 and entries with ids 5 and 7, the statuses are 2 and 1.
    		mTermLists.add(new StatusText(ss.id==mTermId?1:2, ss.name, ss));
    	}
    	
    	mAdapter = new TitleSelectAdapter(this, mTermLists);
    	mListView.setAdapter(mAdapter);
    	}
    }
    private void initializeComponent(){
    	
		findViewById(R.id.core_right_image).setVisibility(View.GONE);
		mListView = (ListView) findViewById(android.R.id.list);
		
		mListView.setOnItemClickListener(this);
		backImage = (TextView) findViewById(R.id.core_left_text);
		backImage.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		title = (TextView) findViewById(R.id.infoTitleTextView);
		title.setText("选择栏目");
		
		headerImage = (ImageView) findViewById(R.id.headerImgView);
		
		addHeaderImage(headerImage, R.drawable.list_header_bg);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent in = new Intent();
		// The wrapped row is returned rather than the raw entity, together with its position.
		in.putExtra("column", mTermLists.get(position));
		in.putExtra("index", position);
        setResult(RESULT_OK,in);
        finish();
	}
	
	public void addHeaderImage(ImageView imageView, int resid) {

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), resid);
		// The decoded bitmap is passed with the client width to BitmapHelper.repeatXBitmap, and
		// the bitmap it returns is the one displayed.
		bmp = BitmapHelper.repeatXBitmap(bmp, getClientWidth());

		imageView.setImageBitmap(bmp);
	}
    public int getClientWidth() {
		
		// Computed once and then cached; it is recomputed only while the stored value is zero or
		// below.
		if (mClientWidth <= 0) {

			int screenWidth = 0;

			// Both margins are rounded to the nearest pixel: a 12.3px margin gives 24.6 + 0.5 =
			// 25.1, so 25, and a 1080px screen yields 1055.
			int hMargin = (int) (getHorizontalMargin() * 2 + 0.5f);

			Point point = ScreenUtils.getScreenSize(this);

			screenWidth = point.x;

			mClientWidth = screenWidth - hMargin;
		}

		return mClientWidth;
	}
    /**
	 * 获取左右边距
	 */
	public float getHorizontalMargin() {

		// getDimension converts the dimen resource to pixels as a float.
		return getResources().getDimension(R.dimen.list_text_v_margin);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Baidu page statistics are started here and ended in onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	 
	 
}
