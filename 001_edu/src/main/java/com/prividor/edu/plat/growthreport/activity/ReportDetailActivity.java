/*
 * Shows a student's growth report in a bridged WebView, with a term button, a column button and
 * left/right arrows that step through columns. On start it reads student, class and grade ids from
 * the launching intent and sends one report-detail request. The response fills the term and column
 * lists and picks the current term and column, and loadHtml then builds the page URL from those
 * ids plus the stored user and school info. Picking another term resends the request under a
 * second tag that only refreshes the columns. Picking or stepping to another column only reloads
 * the page.
 */
package com.prividor.edu.plat.growthreport.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.coder.Base64Encoder;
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
import com.prividor.edu.plat.growthreport.model.ReportColumnEntity;
import com.prividor.edu.plat.growthreport.model.TeaReportDetailEntity;
import com.prividor.edu.plat.growthreport.model.http.HttpReportDetail;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.prividor.edu.plat.termcomment.activity.SelectTermActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportDetailActivity extends HttpResultActivity implements View.OnClickListener{

	/**
	 * Request code for the term picker; onActivityResult routes on it.
	 */
	private static final int TERMFLAG = 100;

	private static final int COLUMNFLAG = 101;

	private SchoolInfo schoolInfo;
	private UserInfo userInfo;
	private int mClientWidth = 0;
	private ImageView headerImage;
	private TextView infoTitleTextView;
	private BridgeWebView mWebView;
	/**
	 * Set from server responses and from the user's picks; the page URL and every intent the
	 * bridge handlers build read the value current at that moment.
	 */
	private Long currentTermId;
	private Long currentColumnId;

	/**
	 * Terms from the first detail response; while it is empty the term button opens nothing.
	 */
	private List<LongIdName> itemList=new ArrayList<LongIdName>() ;

	//传入的学生ID
	private Long studentId=0l;
	/**
	 * Both ids default to 0 when the launching intent lacks the extra, and are then sent to the
	 * server as "0".
	 */
	private Long classId=0l;
	private Long gradeId=0l;


	// 请求标签
	private static final int TASK_TAG_RECORD_DETAIL  = 1;
	/**
	 * Tag for the resend after a term change; onSuccess handles it without touching the term list
	 * or currentTermId.
	 */
	private static final int TASK_TAG_RECORD_UPDATE_TERM	 = 2;
	private Button week_button;
	private Button class_button;
	private LinearLayout left_button;
	private LinearLayout right_button;

	/**
	 * The label on class_button is "name(columnIndex+1/size)", so columnIndex must stay the
	 * position of currentColumnId in this list. For example, the third of five columns shows
	 * "name(3/5)".
	 */
	private List<ReportColumnEntity> columnList=new ArrayList<ReportColumnEntity>() ;
	private int columnIndex=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_detail);

		enterSystem(savedInstanceState);
	}

	/**
	 * Views are looked up before initData runs because initData and its response write the title
	 * and button labels.
	 */
	private void enterSystem(Bundle savedInstanceState) {

		HttpCommon.addFuncStat(this, 8);

		initializeComponent();
		initData();
	}

	private void initializeComponent() {

		infoTitleTextView  = (TextView)findViewById(R.id.infoTitleTextView);

		this.findViewById(R.id.core_left_text).setOnClickListener(this);
		//隐藏右侧组件
		this.findViewById(R.id.core_right_image).setVisibility(View.GONE);

		week_button=(Button)findViewById(R.id.week_button);
		class_button=(Button)findViewById(R.id.class_button);

		left_button=(LinearLayout)findViewById(R.id.left_button);
		right_button=(LinearLayout)findViewById(R.id.right_button);

		week_button.setOnClickListener(this);
		class_button.setOnClickListener(this);
		left_button.setOnClickListener(this);
		right_button.setOnClickListener(this);

		headerImage = (ImageView) findViewById(R.id.headerImgView);

		addHeaderImage(headerImage, R.drawable.list_header_bg);
		mWebView = (BridgeWebView) findViewById(R.id.webView);

		initWebView();
	}

	/**
	 * The page calls these handlers by name, and each one opens another screen. Ids are read when
	 * the handler runs, so they follow the term and column the user has picked by then.
	 */
	private void initWebView() {
		mWebView.setWebViewClient(new MyWebViewClient(mWebView));

		mWebView.registerHandler("showDetailRecordInfo", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// The raw bridge string is passed on as is; ReportGrowthRecordActivity parses it
				// as JSON and reads its "url" key.
				Intent in=new Intent(ReportDetailActivity.this,ReportGrowthRecordActivity.class);
				in.putExtra("data",data);
				in.putExtra("termid",currentTermId);
				in.putExtra("stuid",studentId);
				in.putExtra("classid",classId);
				startActivity(in);

			}
		});
		mWebView.registerHandler("showGrowPlanChart", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {

				Intent in=new Intent(ReportDetailActivity.this,ReportChartActivity.class);
				in.putExtra("termid",currentTermId);
				in.putExtra("stuid",studentId);
				in.putExtra("columnid",currentColumnId);
				in.putExtra("classid",classId);
				in.putExtra("gradeid",gradeId);
				startActivity(in);

			}
		});
		mWebView.registerHandler("showImages", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// ReportPreviewActivity parses this string as JSON with an "index" and an "images"
				// array.
				Intent in=new Intent(ReportDetailActivity.this,ReportPreviewActivity.class);
				in.putExtra("data",data);
				startActivity(in);
			}
		});
	}

	/**
	 * Loads the user and school from Configuration, builds the first request and sets the title.
	 * No termId is sent here, unlike updateListByTerm; the term arrives in the response.
	 */
	private void initData() {

		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();

		studentId=getIntent().getLongExtra("studentid",0);
		classId=getIntent().getLongExtra("classid",0);
		gradeId=getIntent().getLongExtra("gradeid",0);

		Log.i("1221","studentid"+studentId+"classId"+classId+"gradeId"+gradeId);

		// The title is built from the intent only when the user type is 3; otherwise the layout's
		// own text stays.
		if(userInfo.type==3){
			//根据传入的班级名和学生姓名生成标题
			infoTitleTextView.setText(getIntent().getStringExtra("classname")
					+getIntent().getStringExtra("studentname")
					+"成长报告");
		}

		// Set before sending and cleared again in onFinish, which also closes the LoadingFragment
		// dialog.
		mShowLoadingDialog = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("schoolCode",	String.valueOf(schoolInfo.code));
		map.put("schoolId",	String.valueOf(schoolInfo.id));
		map.put("userId", 		String.valueOf(userInfo.id));
		map.put("userType", 	String.valueOf(userInfo.type));
		map.put("classId", 	String.valueOf(classId));
		map.put("gradeId", 	String.valueOf(gradeId));
		map.put("studentId", 	String.valueOf(studentId));
		sendRequest(1, "/growth_report/first_report_detail", map,
				HttpReportDetail.class, TASK_TAG_RECORD_DETAIL, "v1");
	}

	/**
	 * Both tags parse into TeaReportDetailEntity. Each early return leaves the earlier state and
	 * loads no page.
	 */
	@Override
	protected void onSuccess(int tag, HttpResult result) {
		
		switch (tag) {
		case TASK_TAG_RECORD_DETAIL:{
			TeaReportDetailEntity info = (TeaReportDetailEntity)getResultData(result, "网络数据异常");
			if(info==null){
				return;
			}
			// The ids are stored before the list checks, so they are kept even when the terms or
			// columns come back null.
			currentTermId=info.getTermId();
			currentColumnId=info.getColumnId();

			if (info.getTerms() == null) {
				return;
			}

			// setDefaultItem reads both itemList and currentTermId, so both must be assigned
			// before the call.
			itemList=info.getTerms();
			//默认选中当前周次
			setDefaultItem();

			if (info.getColumns() == null) {
				return;
			}
			// If no column matches currentColumnId, columnIndex keeps its old value (0 at first)
			// and the label is not rewritten.
			columnList=info.getColumns();
			//默认选中当前栏目
			for (ReportColumnEntity entity:columnList) {
				if(entity.id.equals(currentColumnId)){
					// The arrows step from the matching column's position.
					columnIndex=columnList.indexOf(entity);
					class_button.setText(entity.name+"("+(columnIndex+1)+"/"+columnList.size()+")");
					break;
				}

			}
			//没有选中栏目时不加载页面
			if(currentColumnId.equals(0L)){
				return;
			}
			loadHtml();
		}
			break;
		// updateListByTerm has already set currentTermId, the term label and columnIndex to 0.
		// This branch replaces only the column list and the current column id.
		case TASK_TAG_RECORD_UPDATE_TERM:{
			TeaReportDetailEntity info = (TeaReportDetailEntity)getResultData(result, "网络数据异常");
			if(info==null){
				return;
			}
			currentColumnId=info.getColumnId();

			if (info.getColumns() == null) {
				return;
			}
			columnList=info.getColumns();
			//默认选中当前栏目
			for (ReportColumnEntity entity:columnList) {
				// This comparison also treats two null ids as a match.
				if(entity.id==null ? currentColumnId==null : entity.id.equals(currentColumnId)){
					columnIndex=columnList.indexOf(entity);
					class_button.setText(entity.name+"("+(columnIndex+1)+"/"+columnList.size()+")");
					break;
				}
			}

			// Unlike the first branch, the page loads here even when the column id is 0.
			loadHtml();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs for each tag, so the loading flag and the dialog are reset after either request.
	 */
	@Override
	protected void onFinish(int tag) {
		mShowLoadingDialog = false;
		LoadingFragment.closeDialog();

	}

	/**
	 * The query string is built by concatenation. For example, user 5 of type 3 gives
	 * "userId=5&userType=3&…". Each call sends the current term and column ids along with the
	 * fixed ids from the intent.
	 */
	private void loadHtml() {
		StringBuilder builder = new StringBuilder();
		builder.append("userId=" + userInfo.id);
		builder.append("&userType=" + userInfo.type);
		builder.append("&schoolId=" + schoolInfo.id);
		builder.append("&schoolType=" + schoolInfo.type);
		builder.append("&schoolCode=" + schoolInfo.code);
		builder.append("&termId=" + currentTermId);
		builder.append("&columnId=" + currentColumnId);
		builder.append("&classId=" + classId);
		builder.append("&gradeId=" + gradeId);
		builder.append("&studentId=" + studentId);
		// The mobile service URL goes into the "inad" parameter Base64-encoded through
		// Base64Encoder.
		builder.append("&inad=" + Base64Encoder.encode(Configuration.getMobileServiceUrl()));
		Log.w("LVTAG",MainApplication.getInstance().getHtmlUrl() + "/html/report/growthReport.html?" + builder.toString());
		mWebView.loadUrl(MainApplication.getInstance().getHtmlUrl() + "/html/report/growthReport.html?" + builder.toString());
	}

	/**
	 * 默认选中当前周次
	 */
	private void setDefaultItem(){
		// The first term whose id equals currentTermId labels the week button. With no match, the
		// button keeps its text.
		for (int i = 0; i < itemList.size(); i++) {
			LongIdName grade_classes=itemList.get(i);
			if(grade_classes.id.equals(currentTermId)){
				week_button.setText(grade_classes.name);
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.core_left_text:
			this.finish();
			break;

		case R.id.week_button:{
			// The picker opens only once terms have arrived. Its reply comes back under TERMFLAG.
			if(itemList.size()==0){
				return;
			}
			Intent in=new Intent(ReportDetailActivity.this,SelectTermActivity.class);
			in.putExtra("terms", (Serializable) itemList);
			in.putExtra("termid", currentTermId);
			startActivityForResult(in, TERMFLAG);
		}
			break;
		case R.id.class_button:{
			if(columnList==null||columnList.size()==0){
				return;
			}
			Intent in=new Intent(ReportDetailActivity.this,SelectColumnActivity.class);
			// The column list and the current column id go out under the keys "terms" and
			// "termid", the same names the term picker uses.
			in.putExtra("terms", (Serializable) columnList);
			in.putExtra("termid", currentColumnId);
			startActivityForResult(in, COLUMNFLAG);
		}
			break;
		// Stepping left from index 0 gives -1, which is reset to 0, and nothing reloads. From
		// index 2 of 5 it moves to 1, the label becomes "name(2/5)" and the page reloads.
		case R.id.left_button:{
			if(columnList.size()==0){
				return;
			}

			columnIndex--;

			if(columnIndex<0){
				columnIndex=0;
				return;
			}

			currentColumnId=columnList.get(columnIndex).id;

			class_button.setText(columnList.get(columnIndex).name+"("+(columnIndex+1)+"/"+columnList.size()+")");

			loadHtml();
		}
			break;
		case R.id.right_button:{
			if(columnList.size()==0){
				return;
			}
			
			// Stepping right past the end is undone: at index 4 of 5 the index becomes 5, is set
			// back to 4, and nothing reloads.
			columnIndex++;
			
			if(columnIndex>=columnList.size()){
				columnIndex=columnList.size()-1;
				return;
			}

			currentColumnId=columnList.get(columnIndex).id;

			class_button.setText(columnList.get(columnIndex).name+"("+(columnIndex+1)+"/"+columnList.size()+")");

			loadHtml();
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Cancelled pickers are ignored. Each picker returns a StatusText whose tag holds a LongIdName
	 * with the chosen id and name.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode!=RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case TERMFLAG:{
				Bundle bundle = data.getExtras();
				if(bundle != null){
					StatusText item = (StatusText) bundle.getSerializable("term");
					LongIdName term = (LongIdName)item.tag;
					//	设置当前顶部text为选中text
					updateListByTerm(term.id,term.name);
				}
			}
			break;
			case COLUMNFLAG:{
				Bundle bundle = data.getExtras();
				if(bundle != null){
					StatusText item = (StatusText) bundle.getSerializable("column");
					// This must be set before updateListByColumn, which reads columnIndex to build
					// the button label.
					columnIndex=bundle.getInt("index");
					LongIdName term = (LongIdName)item.tag;
					//	设置当前顶部text为选中text
					updateListByColumn(term.id,term.name);
				}
			}
			break;
		}
	}

	/**
	 * Acts only when the term really changes. It resets the column position to 0 and asks for that
	 * term's columns under the update tag. The week label changes before the reply arrives.
	 */
	public void updateListByTerm(long termId,String title) {
		if(termId != currentTermId){
			//更改周次，栏目恢复默认
			columnIndex=0;

			currentTermId = termId;

			week_button.setText(title);
			
			mShowLoadingDialog = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("schoolCode",String.valueOf(schoolInfo.code));
			map.put("schoolId",String.valueOf(schoolInfo.id));
			map.put("userId", String.valueOf(userInfo.id));
			map.put("userType", String.valueOf(userInfo.type));
			map.put("termId", String.valueOf(currentTermId));
			map.put("studentId", String.valueOf(studentId));
			map.put("gradeId", String.valueOf(gradeId));
			map.put("classId", String.valueOf(classId));
			sendRequest(1, "/growth_report/first_report_detail", map,
					HttpReportDetail.class, TASK_TAG_RECORD_UPDATE_TERM, "v1");
		}
	}

	/**
	 * The parameter holds a column id. The label is built from columnList at columnIndex, which
	 * onActivityResult has just set from the picker's "index".
	 */
	public void updateListByColumn(long termId,String title) {
		if(termId != currentColumnId){

			class_button.setText(columnList.get(columnIndex).name+"("+(columnIndex+1)+"/"+columnList.size()+")");

			currentColumnId = termId;

			loadHtml();
		}
	}
	
	class MyWebViewClient extends BridgeWebViewClient {

		public MyWebViewClient(BridgeWebView webView) {
			super(webView);
		}

	}
	/**
	 * Decodes the drawable and repeats it horizontally to the client width before showing it.
	 */
	public void addHeaderImage(ImageView imageView, int resId) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);		
		bm = BitmapHelper.repeatXBitmap(bm, getClientWidth());
		imageView.setImageBitmap(bm);

	}
	/**
	 * Computed once and cached while positive: screen width minus twice the side margin, rounded.
	 * For example, a 1080 px screen with a 15.0 px margin gives (int)(30.5) = 30, so 1050.
	 */
	public int getClientWidth() {
		if (mClientWidth <= 0) {
			int width = (int) (getHorizontalMargin() * 2.0f + 0.5f);
			mClientWidth = (ScreenUtils.getScreenSize(this).x - width);
		}
		return mClientWidth;
	}
	/**
	 * 获取左右两侧的边距
	 * 
	 * @return 单位是px
	 */
	public float getHorizontalMargin() {
		return getResources().getDimension(R.dimen.list_text_v_lmargin);
	}

	/**
	 * StatService and MobclickAgent page tracking starts here and is ended with the same class
	 * name in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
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
