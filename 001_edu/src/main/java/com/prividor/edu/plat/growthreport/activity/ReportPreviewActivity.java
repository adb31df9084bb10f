/*
 * Pages through images handed over by a web page as JSON: an "images" array of strings and a
 * starting "index". setData inflates one preview view per image and hands the views and strings to
 * ReportPreviewAdapter. A counter text then follows the selected page as "position/total". Back
 * finishes the screen, and StatService tracks resume and pause.
 */
package com.prividor.edu.plat.growthreport.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthreport.adapter.ReportPreviewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportPreviewActivity extends HttpResultActivity {
	private ViewPager viewPager;
	private LayoutInflater inflater;
	private List<View> viewList;
	private ReportPreviewAdapter adapter;
	private TextView indexTextView;
	private List<String> arr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_preview);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		TextView title = (TextView) findViewById(R.id.infoTitleTextView);
		indexTextView = (TextView) findViewById(R.id.indexTextView);
		title.setText("图片预览");
		findViewById(R.id.core_right_image).setVisibility(View.GONE);
		findViewById(R.id.core_left_text).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReportPreviewActivity.this.finish();
			}
		});

		setData();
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

	/**
	 * The strings are collected before any views are built, because the view count and the counter
	 * both use arr.size(). A JSONException is caught and printed, leaving the pager without an
	 * adapter.
	 */
	private void setData() {
		String data = getIntent().getStringExtra("data");
		try {
			arr = new ArrayList<String>();
			JSONObject obj = new JSONObject(data);
			int index = obj.getInt("index");
			JSONArray array = obj.getJSONArray("images");
			for (int i = 0; i < array.length(); i++) {
				arr.add(array.getString(i));
			}
			viewList = new ArrayList<View>();
			inflater = LayoutInflater.from(ReportPreviewActivity.this);
			for (int i = 0; i < arr.size(); i++) {
				// One view per image, inflated with no parent; the adapter receives the views
				// together with the image strings.
				viewList.add(inflater.inflate(R.layout.item_report_preview, null));
			}
			adapter = new ReportPreviewAdapter(ReportPreviewActivity.this, viewList, arr);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(index);
			// The counter shows position plus one. For example, index 0 with three images shows
			// "1/3", because the numeric addition runs before the string concatenation.
			indexTextView.setText(index + 1 + "/" + arr.size());
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// The same formula runs on each page change, so a swipe to position 2 of 3
					// shows "3/3".
					indexTextView.setText(position + 1 + "/" + arr.size());
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
