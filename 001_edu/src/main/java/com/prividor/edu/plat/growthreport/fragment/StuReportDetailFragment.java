/*
 * Shows a growth report page in a BridgeWebView and lets the user change the term and the report
 * column. newInstance packs the report entity, the term list and the starting term id; onCreate
 * unpacks them, and onCreateView labels the buttons and loads the page when an entity is present.
 * Arrow buttons and the column selector update filterIndex, currentFilterId and the column label,
 * then rebuild the URL in visitHtml and reload. A term change only updates its label, resets
 * filterIndex and notifies the host listener; the public updateData takes a new entity and
 * reloads. Three JavaScript bridge handlers open native screens using the current term and column.
 */
package com.prividor.edu.plat.growthreport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.coder.Base64Encoder;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthreport.activity.ReportChartActivity;
import com.prividor.edu.plat.growthreport.activity.ReportGrowthRecordActivity;
import com.prividor.edu.plat.growthreport.activity.ReportPreviewActivity;
import com.prividor.edu.plat.growthreport.activity.SelectColumnActivity;
import com.prividor.edu.plat.growthreport.model.ReportColumnEntity;
import com.prividor.edu.plat.growthreport.model.StuReportMainEntity;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.prividor.edu.plat.termcomment.activity.SelectTermActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

/**
 * 成长报告,报告详情
 * 
 */
public class StuReportDetailFragment extends HttpResultStatusFragment<StuReportDetailFragment.OnUpdateTermListener> implements View.OnClickListener {
	/**
	 * Bundle keys, written in newInstance and read in onCreate; both sides must use the same key.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";
	/**
	 * Request codes that onActivityResult uses to tell the term selector's result from the column
	 * selector's.
	 */
	private static final int TERMFLAG = 101;//选择学期标志
	private static final int FILTERFLAG= 102;//选择筛选栏目标志

	
	/**
	 * Raw arguments, used only while initializeComponent sets up the view.
	 */
	private StuReportMainEntity mParam1;
	private List<LongIdName> mParam2;
	private Long mParam3;
	
	private UserInfo userInfo;
	private SchoolInfo schoolInfo;
	private View view;
	
	/** 选择学期(下拉框) */
	private Button termBtn;
	/** 选择筛选*/
	private Button typeBtn;
	/** 学期列表 */
	private List<LongIdName> termList;//选择学期
	/**
	 * Report columns of the current entity; filterIndex points into this list.
	 */
	private List<ReportColumnEntity> filters;//筛选栏目
	private LinearLayout leftButton,rightButton;
	private BridgeWebView mWebView;
	/** 当前学期、学年 */
	private Long currentTermId;
	private Long currentFilterId;
	/**
	 * Zero-based position of currentFilterId in filters, used by the arrow buttons and the
	 * position/count label.
	 */
	private int filterIndex;

	public StuReportDetailFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment StuReportDetailFragment.
	 */
	public static StuReportDetailFragment newInstance(StuReportMainEntity param1, List<LongIdName> param2, Long termId) {
		// termId must be non-null, because putLong takes a primitive and the Long is unboxed.
		StuReportDetailFragment fragment = new StuReportDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, param1);
		args.putSerializable(ARG_PARAM2, (Serializable) param2);
		args.putLong(ARG_PARAM3, termId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = (StuReportMainEntity) getArguments().getSerializable(ARG_PARAM1);
			mParam2 = (List<LongIdName>) getArguments().getSerializable(ARG_PARAM2);
			// A missing term argument reads back as 0.
			mParam3 = getArguments().getLong(ARG_PARAM3,0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_stu_report_detail, container, false);

		initializeComponent();
		
		return view;
	}
	
	/**
	 * 初始化各组建
	 */
	private void initializeComponent(){
		
		mWebView = (BridgeWebView)view.findViewById(R.id.webView);
		// The bridge handlers are registered before the page is loaded later in this method.
		initWebView();
		
		// userInfo and schoolInfo must be set before visitHtml runs, because it reads both for the
		// query string.
		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();
		
		leftButton = (LinearLayout)view.findViewById(R.id.left_button);
		rightButton = (LinearLayout)view.findViewById(R.id.right_button);
		termBtn = (Button) view.findViewById(R.id.week_button);
		typeBtn = (Button)view.findViewById(R.id.class_button);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		termBtn.setOnClickListener(this);
		typeBtn.setOnClickListener(this);
		
		addHeaderImage(view, R.id.headerImgView);
		// currentTermId is taken from the arguments only when a term list was passed; otherwise it
		// stays null.
		if(mParam2!=null){
			currentTermId=mParam3;
			termList=mParam2;
			if(termList!=null){
				setDefaultItem();
			}
		}
		if(mParam1!=null){
			currentFilterId=mParam1.getColumnId();
	        filters=mParam1.getColumns();
	        //设置默认值
	        if(filters!=null){
		        // If no column id matches, filterIndex keeps its previous value (0 at first) and
		        // the button keeps its layout text.
		        for(LongIdName entity:filters){
		           if(entity.id.equals(currentFilterId)){
		        	   // The label format is name(position/count), for example "Reading(1/4)" for
		        	   // the first of four columns; the arrows step from that position.
		        	   filterIndex=filters.indexOf(entity);
		        	   typeBtn.setText(entity.name+"("+(filterIndex+1)+"/"+filters.size()+")");
		        	   break;
		           }
		        }
	        }
	        // The page is loaded only when a report entity was passed; without one the web view
	        // stays empty.
	        visitHtml();
		}
	}
	
		/**
		 * Builds the query string from the user, the school, the current term and the current
		 * column, then loads growthReport.html under the application's HTML base URL.
		 */
		private void visitHtml(){
		StringBuilder sb=new StringBuilder();
		sb.append("userId="+userInfo.id);
		sb.append("&userType="+userInfo.type);
		sb.append("&schoolId="+schoolInfo.id);
		sb.append("&schoolType="+schoolInfo.type);
		sb.append("&schoolCode="+schoolInfo.code);
		// 4: 学生, 5: 家长
		if(userInfo.type==4){
			sb.append("&studentId="+userInfo.id);
		}
		// Users of any other type get no studentId parameter.
		if(userInfo.type == 5){
			sb.append("&studentId="+Configuration.getChildId());
		}
		// A null term or column id is appended as the text null, since string concatenation turns
		// null into "null".
		sb.append("&termId="+currentTermId);
		sb.append("&columnId="+currentFilterId);
		sb.append("&classId="+schoolInfo.classId);
		sb.append("&gradeId="+schoolInfo.gradeId);
		// The mobile service URL is passed Base64-encoded in the inad parameter.
		sb.append("&inad="+Base64Encoder.encode(Configuration.getMobileServiceUrl()));
		Log.w("LVTAG",MainApplication.getInstance().getHtmlUrl()+"/html/report/growthReport.html?"+sb.toString());
		mWebView.loadUrl(MainApplication.getInstance().getHtmlUrl()+"/html/report/growthReport.html?"+sb.toString());
	}
	
	private void initWebView() {
		mWebView.setWebViewClient(new MyWebViewClient(mWebView));
		// The cache is cleared so each load fetches the page again.
		mWebView.clearCache(true);

		// Each handler name must match what the page calls through the bridge. The handlers read
		// currentTermId and currentFilterId when they run, so they always use the latest
		// selection.
		mWebView.registerHandler("showDetailRecordInfo", new BridgeHandler(){
			@Override
			public void handler(String data, CallBackFunction function) {
				Intent in = new Intent(getActivity(), ReportGrowthRecordActivity.class);
				in.putExtra("data",data);
				in.putExtra("termid", currentTermId);
				if(userInfo.type==4){
					in.putExtra("stuid", userInfo.id);
				}
				if(userInfo.type == 5){
					in.putExtra("stuid", Configuration.getChildId());
				}
				in.putExtra("classid", schoolInfo.classId);
				startActivity(in);
			}
		});
		
		// Opens the chart screen for the current term and column, with the grade and class ids.
		mWebView.registerHandler("showGrowPlanChart", new BridgeHandler(){
			@Override
			public void handler(String data, CallBackFunction function) {
				Intent in = new Intent(getActivity(), ReportChartActivity.class);
				in.putExtra("termid", currentTermId);
				if(userInfo.type==4){
					in.putExtra("stuid", userInfo.id);
				}
				if(userInfo.type == 5){
					in.putExtra("stuid", Configuration.getChildId());
				}
				in.putExtra("columnid", currentFilterId);
				in.putExtra("gradeid", schoolInfo.gradeId);
				in.putExtra("classid", schoolInfo.classId);
				startActivity(in);				
			}
		});
		
		// Passes the page's data string on to the preview screen unchanged.
		mWebView.registerHandler("showImages", new BridgeHandler(){
			@Override
			public void handler(String data, CallBackFunction function) {
				Intent in = new Intent(getActivity(), ReportPreviewActivity.class);
				in.putExtra("data",data);
				startActivity(in);				
			}
		});
	}
	
	
	
	/**
	 * Swaps in a new entity's columns and column id, finds the matching position for the label,
	 * and reloads the page. Unlike updateListByTerm, this method reloads.
	 */
	public void updateData(StuReportMainEntity data){
		filters=data.getColumns();
		currentFilterId=data.getColumnId();
		if(filters!=null){
		 for(LongIdName entity:filters){
	           if(entity.id.equals(currentFilterId)){
	        	   filterIndex=filters.indexOf(entity);
	        	   typeBtn.setText(entity.name+"("+(filterIndex+1)+"/"+filters.size()+")");
	        	   break;
	           }
	        }
		}
		visitHtml();
	}
	
	/**
	 * Sets the term button to the name whose id equals currentTermId; with no match the button
	 * keeps its text.
	 */
	private void setDefaultItem() {
		for (int i = 0; i < termList.size(); i++) {
			LongIdName gradeClasses = termList.get(i);
			if (gradeClasses.id.equals(currentTermId)) {
				termBtn.setText(gradeClasses.name);
				break;
			}
		}
	}
	
	/**
	 * Does not look up the position: filterIndex must already be set, as onActivityResult does
	 * from the index extra before calling. The name passed in becomes the label; an unchanged id
	 * does nothing.
	 */
	public void updateListByFilter(long filterId,String termName){
		if(filterId!=currentFilterId){
			 typeBtn.setText(termName+"("+(filterIndex+1)+"/"+filters.size()+")");
	         currentFilterId=filterId;
	         visitHtml();
			
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed selections change nothing.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {

		case TERMFLAG:// 选择学期

			Bundle bundle = data.getExtras();
			if (bundle != null) {

				StatusText entity = (StatusText) bundle.getSerializable("term");

				// The chosen term is the LongIdName held in the StatusText's tag.
				LongIdName item = (LongIdName) entity.tag;

				updateListByTerm(item.id, item.name);

			}

			break;
		case FILTERFLAG://选择筛选栏目
			Bundle bundles = data.getExtras();
			if (bundles != null) {

				StatusText entity = (StatusText) bundles.getSerializable("column");
				// The index is stored first, because updateListByFilter uses it to build the
				// label.
				filterIndex=bundles.getInt("index");
				LongIdName item = (LongIdName) entity.tag;

				updateListByFilter(item.id, item.name);

			}

			
			break;
		default:
			break;
		}

	}
	
	/**
	 * 更新列表
	 * 
	 * @param termId
	 *            学期id
	 */
	public void updateListByTerm(long termId, String termName) {
		// The label is updated and the host notified only when the term actually differs from the
		// current one.
		if (termId != currentTermId) {
			termBtn.setText(termName);
			currentTermId = termId;
			// The column position is reset to 0 for the new term. The page is not reloaded here;
			// it reloads only when visitHtml runs again, for example through updateData.
			filterIndex=0;
			if(mListener != null){
				mListener.onUpdateTerm(termId);
				
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.left_button:

			// An empty or missing column list leaves the arrow buttons with nothing to do.
			if (filters == null || filters.size() == 0) {
				return;
			}
			// Stepping below the first column resets filterIndex to 0 and returns without a
			// reload. For example, with four columns at index 0, pressing left stays on column
			// 1/4.
			filterIndex--;
			if (filterIndex < 0) {
				filterIndex=0;
				return;
			}
			currentFilterId=filters.get(filterIndex).id;
			typeBtn.setText(filters.get(filterIndex).name+"("+(filterIndex+1)+"/"+filters.size()+")");
	        visitHtml();

			break;
		case R.id.right_button:
			if (filters == null || filters.size() == 0) {
				return;
			}
			// Stepping past the last column clamps filterIndex to size-1 and returns without a
			// reload. With four columns at index 3, pressing right stays on 4/4.
			filterIndex++;
			if (filterIndex >= filters.size()) {
				filterIndex=filters.size()-1;
				return;
			}
			
			currentFilterId=filters.get(filterIndex).id;
			typeBtn.setText(filters.get(filterIndex).name+"("+(filterIndex+1)+"/"+filters.size()+")");
	        visitHtml();


			break;
		case R.id.week_button:

			if (termList != null && termList.size() > 0) {
				
				// The term selector gets the full list and the current id; its answer returns
				// through onActivityResult with TERMFLAG.
				Intent in = new Intent(getActivity(), SelectTermActivity.class);
				in.putExtra("terms", (Serializable) termList);
				in.putExtra("termid", currentTermId);
				startActivityForResult(in, TERMFLAG);

			}

			break;
		case R.id.class_button://选择筛选

			if (filters == null||filters.size()==0) {
				return;
			}

			// The columns and current column id are sent under the keys terms and termid; the
			// answer returns with FILTERFLAG.
			Intent ins = new Intent(getActivity(), SelectColumnActivity.class);
			ins.putExtra("terms", (Serializable) filters);
			ins.putExtra("termid", currentFilterId);
			startActivityForResult(ins, FILTERFLAG);


			break;
		default:
			break;

		}

	}
	
	
	
	
	/**
	 * Adds nothing to BridgeWebViewClient; it is set in initWebView.
	 */
	class MyWebViewClient extends BridgeWebViewClient {

		public MyWebViewClient(BridgeWebView webView) {
			super(webView);
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for StatService and MobclickAgent starts here and ends in onPause; the
		// page names must match in both places.
		StatService.onPageStart(getActivity(),"成长报告，报告详情");
		MobclickAgent.onPageStart(getClass().getSimpleName());
		
		// The Handler is tied to the thread calling onResume, so the focus change runs on that
		// thread about 100 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	mWebView.setFocusable(true);
		    }
		  }, 100);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "成长报告，报告详情");
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	
	
	/**
	 * The host receives term changes through this interface, held in the base class's mListener.
	 */
	public interface OnUpdateTermListener extends HwStatusFragment.OnFragmentStatusListener{
		
		void onUpdateTerm(long termId);
	}
	

}
