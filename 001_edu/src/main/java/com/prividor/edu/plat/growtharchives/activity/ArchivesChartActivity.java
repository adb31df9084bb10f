/*
 * Shows two horizontal bar charts of growth-archive progress, one from the student records and one
 * from the parent records of a single chart request. onCreate loads the layout, reports a usage
 * stat and sets up both charts the same way, then sends the request with ids taken from the
 * launching intent. When the response arrives, onSuccess copies each non-empty record list into
 * its field and collects the distinct item names as category labels. It then turns the records
 * into three colored status data sets per chart. The loading flag is raised before the request and
 * cleared in onFinish, and analytics page tracking brackets onResume and onPause.
 */
package com.prividor.edu.plat.growtharchives.activity;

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

public class ArchivesChartActivity extends HttpResultActivity  implements OnChartValueSelectedListener {
 private UserInfo userInfo;//用户
 private SchoolInfo schoolInfo;//学校
 private TextView title;
 private ImageView backImage;
 private ImageView headerImage;
 private int mClientWidth = 0;
 /**
  * Request tag passed to sendRequest and checked in onSuccess, so only the chart response is
  * parsed there.
  */
 private final int TASK_TAG_CHART = 1;
 /**
  * Records from the response. Each carries an item name, a status code in columnValue and a count;
  * student records feed mChart and parent records feed mChart2.
  */
 private List<StuChartDetailEntity> stuChartList=new ArrayList<>();
 private List<StuChartDetailEntity> parChartList=new ArrayList<>();
    protected HorizontalBarChart mChart;
    protected HorizontalBarChart mChart2;
    private Typeface tf;
    /**
     * Category labels for the student chart: distinct item names in first-seen order, where a
     * bar's x index is its position in this list. The labels are shortened in place after the bars
     * are built.
     */
    private ArrayList<String> xAxis=new ArrayList<String>();
    /**
     * Same role for the parent chart, kept separate so the two charts can list different items.
     */
    private ArrayList<String> xAxisPar=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_chart);
        enterSystem(savedInstanceState);
    }

    /**
     * 启动应用
     *
     * @param savedInstanceState
     */
    private void enterSystem(Bundle savedInstanceState) {
        // Reports function usage with the fixed code 8 each time this screen is entered.
        HttpCommon.addFuncStat(this, 8);
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();
        // Both charts must exist before initData runs, because the response handler writes into
        // mChart and mChart2.
        initializeComponent();
        initData();
    }

    /**
     * 初始界面组态
     */
    private void initializeComponent() {
        backImage = (ImageView) findViewById(R.id.core_left_text);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.infoTitleTextView);
        title.setText("成长计划统计图");
        headerImage = (ImageView) findViewById(R.id.headerImgView);
        addHeaderImage(headerImage, R.drawable.list_header_bg);
        mChart = (HorizontalBarChart)findViewById(R.id.chart1);
        // The flag only chooses between two identical empty descriptions, so both charts end up
        // with the same setup.
        initChart(mChart,1);
        mChart2=(HorizontalBarChart)findViewById(R.id.chart2);
        initChart(mChart2,2);

    }

    /**
     * Applies one shared look to a chart and registers this activity as its selection listener.
     * Bars have no shadow and show their values at the bar end, pinch zoom is off, both value axes
     * start at zero with whole-number steps, and the legend sits below on the left.
     */
    private void initChart(HorizontalBarChart chart,int flag){
        chart.setOnChartValueSelectedListener(this);
        // 是否绘制柱子阴影
        chart.setDrawBarShadow(false);
        // 是否绘制数值在柱子上
        chart.setDrawValueAboveBar(true);
        // 设置描述文本,为空不显示
        if (flag==1){
            chart.setDescription("");
        }else {
            chart.setDescription("");
        }
        // 设置最多显示数值的条目数
        chart.setMaxVisibleValueCount(60);
        // 是否可以缩放
        chart.setPinchZoom(false);
        //是否绘制背景
        chart.setDrawGridBackground(false);
        // Loads the asset font on every call and keeps it in the shared field tf, which setStuData
        // and setParData later use for value text.
        tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        // 设置x轴
        XAxis xl = chart.getXAxis();
        // x轴位于底部
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setTypeface(tf);
        // 坐标轴是否绘制
        xl.setDrawAxisLine(true);
        // 网格是否绘制
        xl.setDrawGridLines(true);
        xl.setGridLineWidth(0.4f);

        YAxis yl = chart.getAxisLeft();
        yl.setTypeface(tf);
        yl.setDrawAxisLine(true);
        yl.setDrawGridLines(true);
        yl.setGridLineWidth(0.4f);
        // Counts are never negative, so the value axis is pinned at zero. Granularity 1 keeps the
        // label steps whole, such as 0, 1, 2 rather than 0.5.
        yl.setAxisMinValue(0f);
        yl.setGranularity(1f);//设置间隔

        // The right axis gets the same zero floor and step so both value scales line up. Unlike
        // the left axis, it keeps the default grid width.
        YAxis yl2 = chart.getAxisRight();
        yl2.setTypeface(tf);
        yl2.setDrawAxisLine(true);
        yl2.setDrawGridLines(true);
        yl2.setAxisMinValue(0f);
        yl2.setGranularity(1f);//设置间隔
        // 设置图例样式
        Legend l = chart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setFormSize(8f);
        l.setXEntrySpace(4f);
    }

    /**
     * 学生成长档案
     */
    private void setStuData() {
        // One list per status: yVals1 for columnValue 3, yVals2 for 2, and yVals3 for every other
        // value, including codes outside 1 to 3.
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
        // For each label index i, every record with exactly that item name becomes a bar at x
        // index i. Two records sharing a name and status therefore both land at the same index.
        for (int i=0;i<xAxis.size();i++){
            String value = xAxis.get(i);
            for (int j=0;j<stuChartList.size();j++){
                StuChartDetailEntity entity = stuChartList.get(j);
                    if (value.equals(entity.getEdName())){
                        if (entity.getColumnValue()==3){
                            // The record count is the bar length and i is the category slot it
                            // belongs to.
                            yVals1.add(new BarEntry(entity.getNum(),i));
                        }else if (entity.getColumnValue()==2){
                            yVals2.add(new BarEntry(entity.getNum(),i));
                        }else {
                            yVals3.add(new BarEntry(entity.getNum(),i));
                        }
                    }
            }
        }
        // Shortening must come after the matching loop above, which compares against the full
        // names; shortened earlier, no long name would match. A six-character name keeps its first
        // four characters plus "...", while names of four or fewer characters stay unchanged.
        for (int i=0;i<xAxis.size();i++){
            String value = xAxis.get(i);
            if (value.length()>4){
                 xAxis.set(i,value.substring(0,4)+"...");
            }
        }

        BarDataSet set1;
        BarDataSet set2;
        BarDataSet set3;
            // Dataset order fixes the legend and color order: pending in red-orange, basically
            // done in blue, done in green.
            set1 = new BarDataSet(yVals1,"待完成");
            set1.setColor(Color.parseColor("#ff6f52"));
            set2 = new BarDataSet(yVals2,"基本完成");
            set2.setColor(Color.parseColor("#39b8f7"));
            set3 = new BarDataSet(yVals3,"完成");
            set3.setColor(Color.parseColor("#02c559"));
            // Counts are printed as whole numbers; the cast drops any fraction, so 2.7 prints as
            // 2.
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    int valueInt = (int)value;
                    return valueInt+"";
                }
            });
        set2.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                int valueInt = (int)value;
                return valueInt+"";
            }
        });
        set3.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                int valueInt = (int)value;
                return valueInt+"";
            }
        });
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            dataSets.add(set2);
            dataSets.add(set3);
            // The label list becomes the chart's x values. Every entry index comes from a loop
            // over this same list, so each index is within its size.
            BarData data = new BarData(xAxis, dataSets);
            data.setValueTextSize(10f);
            data.setValueTypeface(tf);
            mChart.setData(data);
            // The bars grow along the value axis over 2.5 seconds when the data is shown.
            mChart.animateY(2500);

    }

    /**
     *学生成长档案统计
     */
    private void getStuXAxisValues(){
        // Adds each record's item name once, keeping the order of first appearance. The contains
        // check scans the list for every record.
        for (int i=0;i<stuChartList.size();i++){
            //xAxis为模块集合
            if (!xAxis.contains(stuChartList.get(i).getEdName())){
                xAxis.add(stuChartList.get(i).getEdName());
            }
        }

    }
    /**
     * 初始化数据
     */
    private void initData() {
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();
        // Set before sendRequest so the request shows a loading dialog; onFinish resets it.
        mShowLoadingDialog = true;
        Map<String, String> params = new HashMap<>();
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type)); //用户类型
        //columnID
        params.put("columnId", getIntent().getLongExtra("columnid",0)+"");
        //termID
        params.put("termId",getIntent().getLongExtra("termid",0)+"");
        //studentID
        params.put("studentId",String.valueOf(getIntent().getLongExtra("stuid", 0)));
        //classID
        params.put("classId", String.valueOf(getIntent().getLongExtra("classid", 0)));
        //gradeID
        params.put("gradeId",String.valueOf(getIntent().getLongExtra("gradeid",0)));
        // The response is parsed as HttpChart and routed back to onSuccess under TASK_TAG_CHART.
        sendRequest(1, "/growth_archives/record_chart",
                params, HttpChart.class, TASK_TAG_CHART, "v1");
    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        if (tag == TASK_TAG_CHART) {
            ChartEntity chart = (ChartEntity) getResultData(
                    result, "网络数据异常");
            // A null result ends the handler without touching either chart.
            if (chart == null)
                return;
            // Each chart is filled only when its list is non-null and non-empty, so one chart can
            // stay blank while the other shows data.
            if (!(chart.getStuChart()==null)&&chart.getStuChart().size()>0){
                stuChartList.addAll(chart.getStuChart());
                getStuXAxisValues();
                setStuData();
            }
            if (!(chart.getParChart()==null)&&chart.getParChart().size()>0){
                parChartList.addAll(chart.getParChart());
                getParXAxisValues();
                setParData();
            }

        }
    }

    /**
     * 家长成长档案
     */
    private void setParData() {
        // Mirrors setStuData for the parent records and the second chart, with the same status
        // mapping, colors, integer labels and label shortening.
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
        for (int i=0;i<xAxisPar.size();i++){
            String value = xAxisPar.get(i);
            for (int j=0;j<parChartList.size();j++){
                StuChartDetailEntity entity = parChartList.get(j);
                if (value.equals(entity.getEdName())){
                    if (entity.getColumnValue()==3){
                        yVals1.add(new BarEntry(entity.getNum(),i));
                    }else if (entity.getColumnValue()==2){
                        yVals2.add(new BarEntry(entity.getNum(),i));
                    }else {
                        yVals3.add(new BarEntry(entity.getNum(),i));
                    }
                }
            }
        }
        for (int i=0;i<xAxisPar.size();i++){
            String value = xAxisPar.get(i);
            if (value.length()>4){
                xAxisPar.set(i,value.substring(0,4)+"...");
            }
        }
        BarDataSet set1;
        BarDataSet set2;
        BarDataSet set3;
            set1 = new BarDataSet(yVals1,"待完成");
            set1.setColor(Color.parseColor("#ff6f52"));
            set2 = new BarDataSet(yVals2,"基本完成");
            set2.setColor(Color.parseColor("#39b8f7"));
            set3 = new BarDataSet(yVals3,"完成");
            set3.setColor(Color.parseColor("#02c559"));
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            dataSets.add(set2);
            dataSets.add(set3);
            BarData data = new BarData(xAxisPar, dataSets);
            data.setValueTextSize(10f);
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                int valueInt = (int)value;
                return valueInt+"";
            }
        });
        set2.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                int valueInt = (int)value;
                return valueInt+"";
            }
        });
        set3.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                int valueInt = (int)value;
                return valueInt+"";
            }
        });
            data.setValueTypeface(tf);
            mChart2.setData(data);
            mChart2.animateY(2500);
            // Re-applies the legend settings that initChart already gave mChart2.
            Legend l = mChart2.getLegend();
            l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
            l.setFormSize(8f);
            l.setXEntrySpace(4f);

    }
    /**
     * 家长成长档案统计
     */
    private void getParXAxisValues() {
        // Same distinct-name collection as getStuXAxisValues, applied to the parent records.
        for (int i=0;i<parChartList.size();i++){
            if (!xAxisPar.contains(parChartList.get(i).getEdName())){
                xAxisPar.add(parChartList.get(i).getEdName());
            }
        }
    }

    /**
     * 所有结果访问结束。
     *
     * @param tag 任务标识号
     */
    @Override
    protected void onFinish(int tag) {
        // Clears the flag raised in initData and closes the shared loading dialog.
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    /**
     * Decodes the header background and repeats it horizontally to the client width so it spans
     * the content area.
     */
    public void addHeaderImage(ImageView imageView, int resID) {
        Bitmap image = BitmapFactory.decodeResource(this.getResources(), resID);
        image = BitmapHelper.repeatXBitmap(image, getClientWidth());
        imageView.setImageBitmap(image);
    }

    /**
     * Computed once and cached in mClientWidth as the screen width minus twice the horizontal
     * margin, rounded to the nearest pixel. With a 1080-pixel screen and a 15.3-pixel margin, 30.6
     * + 0.5 truncates to 31, giving a width of 1049.
     */
    public int getClientWidth() {
        if (mClientWidth <= 0) {
            int margin = (int) (getHorizontalMargin() * 2 + 0.5f);
            mClientWidth = ScreenUtils.getScreenSize(this).x - margin;
        }
        return mClientWidth;
    }

    /**
     * Returns the margin dimension resource in pixels for the current display.
     */
    public float getHorizontalMargin() {
        return this.getResources().getDimension(R.dimen.list_text_h_lmargin);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        if (e == null)
            return;
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Starts Baidu and Umeng tracking, using the class's simple name as the page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);     // 百度移动统计
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }


    /**
     * 百度统计用户界面跳转
     */
    @Override
    public void onPause() {
        // Ends the tracking begun in onResume under the same page name, so each start has a
        // matching end.
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
