/*
 * Shown when there is no report for the chosen term. It displays the report date from the entity
 * and a term button that opens the term selector. newInstance packs the entity, the term list and
 * the starting term; onCreate unpacks them, and onCreateView sets the labels and, only when an
 * entity is present, the button's click listener. A chosen term updates the label and is passed to
 * the host listener; updateData replaces the date text.
 */
package com.prividor.edu.plat.growthreport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthreport.model.StuReportMainEntity;
import com.prividor.edu.plat.termcomment.activity.SelectTermActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 成长报告,无报告数据
 * 
 */
public class StuReportNoDataFragment extends HttpResultStatusFragment<StuReportNoDataFragment.OnUpdateTermListener> {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";
	/**
	 * Request code that onActivityResult matches against the term selector's result.
	 */
	private static final int TERMFLAG = 101;

	private StuReportMainEntity mParam1;
	private List<LongIdName> mParam2;
	private Long mParam3;
	
	private View view;
	/** 选择学期(下拉框) */
	private Button termBtn;
	/** 学期列表 */
	private List<LongIdName> termList;
	/** 当前学期、学年 */
	private Long currentTermId;
	private TextView reportDateTextView;

	public StuReportNoDataFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment StuReportNoDataFragment.
	 */
	public static StuReportNoDataFragment newInstance(StuReportMainEntity param1, List<LongIdName> param2, Long termId) {
		// termId must be non-null, because putLong takes a primitive.
		StuReportNoDataFragment fragment = new StuReportNoDataFragment();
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
			mParam3 = getArguments().getLong(ARG_PARAM3,0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_stu_report_no_data, container, false);

		initializeComponent();
		
		return view;
	}
	
	
	/**
	 * Sets up the views; the term label is set only when a term list was passed.
	 */
	private void initializeComponent(){
		
		termBtn = (Button) view.findViewById(R.id.gradeView);
		reportDateTextView = (TextView)view.findViewById(R.id.reportDateTextView);
		addHeaderImage(view, R.id.headerImgView);
		if(mParam2!=null){
			currentTermId=mParam3;
			termList=mParam2;
			if(termList!=null){
				setDefaultItem();
			}
		}
		// Without an entity, neither the date text nor the click listener is set, so the term
		// button does nothing.
		if(mParam1!=null){
			// The text is the entity's date formatted with the pattern MM月dd日, followed by fixed
			// text.
			reportDateTextView.setText(DateTimeUtils.parseDateTimeString(mParam1.getDates(), "MM月dd日")+"生成报告,先看看其他活动吧!");
			
			termBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty or missing term list leaves the button without effect.
					if (termList != null && termList.size() > 0) {
						
						Intent in = new Intent(getActivity(), SelectTermActivity.class);
						in.putExtra("terms", (Serializable) termList);
						in.putExtra("termid", currentTermId);
						startActivityForResult(in, TERMFLAG);

					}
					
				}
			});
			
		}
		
	}
	
	/**
	 * Replaces only the date text; the term label and currentTermId stay as they are.
	 */
	public void updateData(String date){
		reportDateTextView.setText(DateTimeUtils.parseDateTimeString(date, "MM月dd日")+"生成报告,先看看其他活动吧!");
	}
	
	/**
	 * Sets the button to the term name whose id equals currentTermId; with no match the button
	 * keeps its layout text.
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled selections are ignored. A successful one gives a StatusText whose tag holds
		// the chosen LongIdName.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {

		case TERMFLAG:// 选择学期

			Bundle bundle = data.getExtras();
			if (bundle != null) {

				StatusText entity = (StatusText) bundle.getSerializable("term");

				LongIdName item = (LongIdName) entity.tag;

				updateListByTerm(item.id, item.name);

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
		// The label changes and the host is notified only for a different term; the date text is
		// left for the host to change through updateData.
		if (termId != currentTermId) {
			termBtn.setText(termName);
			currentTermId = termId;
			if(mListener != null){
				mListener.onUpdateTerm(termId);
				
			}
		}
	}

	
	/**
	 * The host receives term changes through this interface, held in mListener.
	 */
	public interface OnUpdateTermListener extends HwStatusFragment.OnFragmentStatusListener{
		
		void onUpdateTerm(long termId);
	}
	
}
