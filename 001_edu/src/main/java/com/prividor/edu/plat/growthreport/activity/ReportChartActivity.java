/*
 * Shows growth-plan statistics as two horizontal bar charts. onCreate sets up the views and both
 * charts, then initData builds the request. The request parameters come from the user and school
 * Configuration plus the intent extras, and it is sent to "/growth_report/record_chart". When it
 * succeeds, onSuccess takes the stuChart and parChart lists. For each list, the distinct edName
 * values become x-axis categories, and the entries are sorted by columnValue into three coloured
 * datasets. Those datasets feed mChart and mChart2 respectively. onFinish clears the loading flag.
 * Resume and pause report the page to two analytics services.
 */
package com.prividor.edu.plat.growthreport.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthreport.model.ChartEntity;
import com.prividor.edu.plat.growthreport.model.StuChartDetailEntity;
import com.prividor.edu.plat.growthreport.model.http.HttpChart;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportChartActivity extends HttpResultActivity implements
OnChartValueSelectedListener {

	private ImageView backImage;
	private TextView title;
	private ImageView headerImage;
	private UserInfo userInfo;
	private SchoolInfo schoolInfo;
	private Typeface tf;
	
	/**
	 * 0 means not yet computed; getClientWidth fills it in on first use.
	 */
	private int mClientWidth = 0;
	
	protected HorizontalBarChart mChart;
	protected HorizontalBarChart mChart2;
	/**
	 * Identifies the chart request both when sending and in onSuccess.
	 */
	private final int TASK_TAG_CHART = 1;
	/**
	 * Response entries are appended to these lists; stuChartList feeds mChart and parChartList
	 * feeds mChart2.
	 */
	private List<StuChartDetailEntity> stuChartList = new ArrayList<StuChartDetailEntity>();
	private List<StuChartDetailEntity> parChartList = new ArrayList<StuChartDetailEntity>();
	/**
	 * Distinct edName values in first-seen order; each position is the x index of a bar group.
	 * Entries are truncated for display after the bars are built.
	 */
	private ArrayList<String> xAxis = new ArrayList<String>();
	private ArrayList<String> xAxisPar = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_chart);
		enterSystem(savedInstanceState);
	}
	
	private void enterSystem(Bundle savedInstanceState) {
		HttpCommon.addFuncStat(this, 8);
		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();
		initializeComponent();
		initData();
	}
	
	private void initializeComponent() {
		backImage = (ImageView) findViewById(R.id.core_left_text);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReportChartActivity.this.finish();
			}
		});

		title = (TextView) findViewById(R.id.infoTitleTextView);
		title.setText("成长计划统计图");

		headerImage = (ImageView) findViewById(R.id.headerImgView);
		addHeaderImage(headerImage, R.drawable.list_header_bg);
		
		mChart = (HorizontalBarChart) findViewById(R.id.chart1);
		mChart2 = (HorizontalBarChart) findViewById(R.id.chart2);
		
		// Both charts get the same configuration, because the flag's two branches set the same
		// empty description.
		this.initChart(mChart, 1);
		this.initChart(mChart2, 2);
	}
	
	private void initChart(HorizontalBarChart mChart, int flag) {
		mChart.setOnChartValueSelectedListener(this);
		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);
		
		if (flag == 1) {
			mChart.setDescription("");
		} else {
			mChart.setDescription("");
		}

		// MPAndroidChart stops drawing value labels once more than 60 values are visible.
		mChart.setMaxVisibleValueCount(60);

		mChart.setPinchZoom(false);
		mChart.setDrawGridBackground(false);

		// The font is loaded on each call, so tf ends up holding the instance from the second
		// chart's setup; setStuData and setParData use it for value text.
		tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

		XAxis xl = mChart.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		xl.setTypeface(tf);
		xl.setDrawAxisLine(true);
		xl.setDrawGridLines(true);
		xl.setGridLineWidth(0.4f);

		YAxis yl = mChart.getAxisLeft();
		yl.setTypeface(tf);
		yl.setDrawAxisLine(true);
		yl.setDrawGridLines(true);
		yl.setGridLineWidth(0.4f);
		// Counts are whole numbers, so the value axis starts at 0 and never steps between
		// integers.
		yl.setAxisMinValue(0f);
		yl.setGranularity(1f);

		YAxis yr = mChart.getAxisRight();
		yr.setTypeface(tf);
		yr.setDrawAxisLine(true);
		yr.setDrawGridLines(true);
		yr.setAxisMinValue(0f);
		yr.setGranularity(1f);

		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setFormSize(8f);
		l.setXEntrySpace(4f);
	}
	
	/**
	 * For each x index, every entry with a matching edName is sorted by columnValue: 3 goes to
	 * yVals1, 2 to yVals2, anything else to yVals3. Example: xAxis ["A","B"] with entries (B, 3,
	 * num 5) and (A, 1, num 2) gives yVals1 = [(5, x 1)] and yVals3 = [(2, x 0)].
	 */
	private void setStuData() {
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();

		for (int i = 0; i < xAxis.size(); i++) {
			String name = xAxis.get(i);
			for (int j = 0; j < stuChartList.size(); j++) {
				StuChartDetailEntity entity = stuChartList
						.get(j);
				if (name.equals(entity.getEdName())) {
					if (entity.getColumnValue() == 3) {
						// BarEntry takes the value first and the x index second, tying the bar to
						// the label at position i.
						yVals1.add(new BarEntry(entity.getNum(), i));
					} else if (entity.getColumnValue() == 2) {
						yVals2.add(new BarEntry(entity.getNum(), i));
					} else {
						yVals3.add(new BarEntry(entity.getNum(), i));
					}
				}
			}
		}
		// Labels are shortened only after matching, because matching compares full names; for
		// example "ABCDEF" becomes "ABCD...".
		for (int i = 0; i < xAxis.size(); i++) {
			String name = xAxis.get(i);
			if (name.length() > 4) {
				xAxis.set(i, name.substring(0, 4) + "...");
			}
		}
		BarDataSet set1, set2, set3;
		set1 = new BarDataSet(yVals1, "待完成");
		set1.setColor(Color.parseColor("#ff6f52"));
		set2 = new BarDataSet(yVals2, "基本完成");
		set2.setColor(Color.parseColor("#39b8f7"));
		set3 = new BarDataSet(yVals3, "完成");
		set3.setColor(Color.parseColor("#02c559"));
		
		// Casting to int drops the fraction, so a value of 3.0 is drawn as "3".
		set1.setValueFormatter(new ValueFormatter() {
			
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex,
					ViewPortHandler viewPortHandler) {
				int n = (int) value;
				return "" + n;
			}
		});
		set2.setValueFormatter(new ValueFormatter() {
			
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex,
					ViewPortHandler viewPortHandler) {
				int n = (int) value;
				return "" + n;
			}
		});
		set3.setValueFormatter(new ValueFormatter() {
			
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex,
					ViewPortHandler viewPortHandler) {
				int n = (int) value;
				return "" + n;
			}
		});

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);
		dataSets.add(set2);
		dataSets.add(set3);

		// The labels in xAxis line up with the x indices given to the BarEntry objects above.
		BarData data = new BarData(xAxis, dataSets);
		data.setValueTextSize(10f);
		data.setValueTypeface(tf);

		mChart.setData(data);
		// Bars grow along the value axis over 2500 ms.
		mChart.animateY(2500);
	}

	/**
	 * Each edName is added only once, so repeated names map to one x index.
	 */
	private void getStuXAxisValues() {
		for (int i = 0; i < stuChartList.size(); i++) {
			if (!xAxis.contains(stuChartList
					.get(i).getEdName())) {
				xAxis.add(stuChartList
						.get(i).getEdName());
			}
		}
	}
	
	private void initData() {
		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();
		// Set before sending and cleared again in onFinish.
		mShowLoadingDialog = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("schoolCode", String.valueOf(schoolInfo.code));
		map.put("schoolId", String.valueOf(schoolInfo.id));
		map.put("userId", String.valueOf(userInfo.id));
		map.put("userType", String.valueOf(userInfo.type));
		// A missing intent extra becomes "0" in the request.
		map.put("columnId", getIntent().getLongExtra("columnid", 0)+"");
		map.put("termId", getIntent().getLongExtra("termid", 0)+"");
		map.put("studentId", String.valueOf(getIntent().getLongExtra("stuid", 0)));
		map.put("classId", String.valueOf(getIntent().getLongExtra("classid", 0)));
		map.put("gradeId", String.valueOf(getIntent().getLongExtra("gradeid", 0)));
		
		sendRequest(1, "/growth_report/record_chart", map,
				HttpChart.class, TASK_TAG_CHART,
				"v1");
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onSuccess(int tag, HttpResult result) {
		if (tag == TASK_TAG_CHART) {
			// A null result ends handling without drawing either chart.
			ChartEntity chartEntity = (ChartEntity) getResultData(
					result, "网络数据异常");
			if (chartEntity == null) {
				return;
			}else{
				// Each chart is filled only when its own list is non-empty; otherwise it keeps no
				// data.
				if (chartEntity.getStuChart() != null && chartEntity.getStuChart().size() > 0) {
					stuChartList.addAll(chartEntity.getStuChart());
					getStuXAxisValues();
					setStuData();
				}
				
				if (chartEntity.getParChart() != null && chartEntity.getParChart().size() > 0) {
					parChartList.addAll(chartEntity.getParChart());
					getParXAxisValues();
					setParData();
				}
			}
			

		}
	}
	
	/**
	 * Same grouping, truncation and formatting as setStuData, but built from xAxisPar and
	 * parChartList and drawn on mChart2.
	 */
	private void setParData() {

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();

		for (int i = 0; i < xAxisPar.size(); i++) {
			String name = xAxisPar.get(i);
			for (int j = 0; j < parChartList.size(); j++) {
				StuChartDetailEntity entity = parChartList.get(j);
				if (name.equals(entity.getEdName())) {
					if (entity.getColumnValue() == 3) {
						yVals1.add(new BarEntry(entity.getNum(), i));
					} else if (entity.getColumnValue() == 2) {
						yVals2.add(new BarEntry(entity.getNum(), i));
					} else {
						yVals3.add(new BarEntry(entity.getNum(), i));
					}
				}
			}
		}
		for (int i = 0; i < xAxisPar.size(); i++) {
			String name = xAxisPar.get(i);
			if (name.length() > 4) {
				xAxisPar.set(i, name.substring(0, 4) + "...");
			}
		}
		BarDataSet set1, set2, set3;
		set1 = new BarDataSet(yVals1, "待完成");
		set1.setColor(Color.parseColor("#ff6f52"));
		set2 = new BarDataSet(yVals2, "基本完成");
		set2.setColor(Color.parseColor("#39b8f7"));
		set3 = new BarDataSet(yVals3, "完成");
		set3.setColor(Color.parseColor("#02c559"));

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);
		dataSets.add(set2);
		dataSets.add(set3);

		BarData data = new BarData(xAxisPar, dataSets);
		data.setValueTextSize(10f);
		set1.setValueFormatter(new ValueFormatter() {
			
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex,
					ViewPortHandler viewPortHandler) {
				int n = (int) value;
				return "" + n;
			}
		});
		set2.setValueFormatter(new ValueFormatter() {
			
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex,
					ViewPortHandler viewPortHandler) {
				int n = (int) value;
				return "" + n;
			}
		});
		set3.setValueFormatter(new ValueFormatter() {
			
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex,
					ViewPortHandler viewPortHandler) {
				int n = (int) value;
				return "" + n;
			}
		});
		data.setValueTypeface(tf);

		mChart2.setData(data);
		mChart2.animateY(2500);
		
		// Repeats the legend settings already applied to this chart in initChart.
		Legend l = mChart2.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setFormSize(8f);
		l.setXEntrySpace(4f);
	}

	private void getParXAxisValues() {
		for (int i = 0; i < parChartList.size(); i++) {
			if (!xAxisPar.contains(parChartList
					.get(i).getEdName())) {
				xAxisPar.add(parChartList
						.get(i).getEdName());
			}
		}
	}

	@Override
	protected void onFinish(int tag) {
		mShowLoadingDialog = false;
		LoadingFragment.closeDialog();
	}
	
	/**
	 * Decodes the drawable and passes it to BitmapHelper.repeatXBitmap along with the client
	 * width.
	 */
	public void addHeaderImage(ImageView imageView, int resId) {
		Bitmap bmp = BitmapHelper.repeatXBitmap(
				BitmapFactory.decodeResource(getResources(), resId),
				getClientWidth());
		imageView.setImageBitmap(bmp);
	}

	public int getClientWidth() {
		if (mClientWidth <= 0) {
			// Computed once: screen width minus both horizontal margins, rounded. For example, a
			// 1080 px screen with a 16.3 px margin gives 32.6 + 0.5 = 33.1, which becomes 33, for
			// a width of 1047.
			int hMargin = (int) (getHorizontalMargin() * 2 + 0.5f);
			mClientWidth = ScreenUtils.getScreenSize(this).x - hMargin;
		}
		return mClientWidth;
	}
	
	public float getHorizontalMargin() {
		return getResources().getDimension(R.dimen.list_text_h_lmargin);
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		if (e == null)
			return;
	}

	@Override
	public void onNothingSelected() {
	}
	
	@Override
	public void onResume() {
		// The page is reported under the class's simple name and paired with the matching calls in
		// onPause.
		super.onResume();
		StatService.onResume(this);
		
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
