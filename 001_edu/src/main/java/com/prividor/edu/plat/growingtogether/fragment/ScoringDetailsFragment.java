/*
 * Shows one scoring record's details and lets type 3 users delete it. The scoring id comes through
 * the fragment arguments, and once the views exist, updateList sends the detail request. onSuccess
 * fills the date, score, indicator, remarks, class, student grid, message and the embedded voice
 * and picture fragment. Deletion passes through a confirm dialog to a delete request, whose
 * success is reported to the host through onDeleteScoring. Both requests share onSuccess and are
 * told apart by their tags.
 */
package com.prividor.edu.plat.growingtogether.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.YearMonthDay;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.VoicePicturesFragment;
import com.prividor.edu.core.work.view.FixedGridView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growingtogether.adapter.StudentGridAdapter;
import com.prividor.edu.plat.growingtogether.model.entity.http.HttpDetailsHistory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoringDetailsFragment extends HttpResultStatusFragment<ScoringDetailsFragment.OnFragmentInteractionListener> {
	/**
	 * Tags returned with each reply to onSuccess.
	 */
	public static final int TASK_TAG_DETAILS_TEACHER = 1;// 老师获取记分详情
	public static final int TASK_TAG_DELETE_SCORING = 2;// 删除成长评分记录

	private StudentGridAdapter mAdapter;

	private TextView mDateText;
	private TextView mScoreText;
	private TextView mScoringText;
	private ViewGroup mRelative;
	private TextView mIndicatorText;
	private TextView mRemarksText;
	private TextView mClaText;
	private TextView mStudents;
	private TextView mMessageText;
	private Button mDeleterButton;
	private FixedGridView studentGrid;
	private VoicePicturesFragment mVoicePicturesFragment;

	/**
	 * Names shown in the student grid; the adapter is built over this list in onCreate, and
	 * getStudArr refills it in place.
	 */
	private List<String> studList = new ArrayList<String>();
	/**
	 * Boxed, so it can hold null; newInstance leaves the argument key out in exactly that case.
	 */
	private Long mScoringId;

	/**
	 * The id is also kept in the arguments, so a system-recreated instance keeps its scoringId.
	 */
	public static ScoringDetailsFragment newInstance(Long scoringId) {
		ScoringDetailsFragment fragment = new ScoringDetailsFragment();
		fragment.mScoringId = scoringId;
		Bundle args = new Bundle();
		if (scoringId != null) {
			args.putLong("scoringId", scoringId);
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the id when the system recreates the fragment without going through
		// newInstance; when the key is absent, the field keeps whatever newInstance set.
		if (getArguments() != null && getArguments().containsKey("scoringId")) {
			mScoringId = getArguments().getLong("scoringId");
		}

		mAdapter = new StudentGridAdapter(getActivity(), studList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_growingtogether_details_history, container, false);

		initializeComponent(view);

		// The detail request is sent each time the view is created, after the views exist for
		// onSuccess to fill.
		updateList();

		return view;
	}
	
	private void initializeComponent(View root) {

		mDateText = (TextView) root.findViewById(R.id.date_text);
		mScoreText = (TextView) root.findViewById(R.id.score_text);
		mScoringText = (TextView) root.findViewById(R.id.scoring_text);
		mRelative = (ViewGroup) root.findViewById(R.id.relative);
		mIndicatorText = (TextView) root.findViewById(R.id.indicator_text);
		mRemarksText = (TextView) root.findViewById(R.id.remarks_text);
		mClaText = (TextView) root.findViewById(R.id.cla_text);
		mStudents = (TextView) root.findViewById(R.id.student_text);
		studentGrid = (FixedGridView) root.findViewById(R.id.student_grid);
		mMessageText = (TextView) root.findViewById(R.id.message_text);
		mDeleterButton = (Button) root.findViewById(R.id.delete_button);
		//非教师，不能看到删除按钮
		UserInfo userInfo = Configuration.getUserInfo();
		if (userInfo.type == 3) {
			mDeleterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ConfirmDialog.show(getActivity(), "是否删除该条记录？", new ConfirmDialog.OnAdapterInteractionListener() {
						@Override
						public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
							// Tag 1 from the dialog sends the delete and then closes the dialog;
							// tag 2 only closes it.
							if ( 1 == tag ) {
								Deletescoring();
								dialog.dismiss();
							} else if ( 2 == tag ) {
								dialog.dismiss();
							}
						}
					});

				}
			});
		} else {
			mDeleterButton.setVisibility(View.GONE);
		}

		// The voice and picture area is a child fragment declared in the layout, fetched here so
		// onSuccess can hand it images and voice.
		mVoicePicturesFragment = (VoicePicturesFragment) findChildFragmentById(R.id.voicepics_fragment);

		studentGrid.setAdapter(mAdapter);

		addHeaderImage(root, R.id.header_image);

	}

	private void updateList() {
		SchoolInfo schoolInfo = Configuration.getSchoolInfo();
		UserInfo userInfo = Configuration.getUserInfo();

		Map<String, String> params = new HashMap<String, String>();
		params.put("teacherId", String.valueOf(userInfo.id));
		params.put("schoolCode", String.valueOf(schoolInfo.code));
		params.put("schoolId", String.valueOf(schoolInfo.id));
		params.put("scoringId", String.valueOf(mScoringId));

		sendRequest(1, "/grth_tgth/scoring_detail", params, HttpDetailsHistory.class, TASK_TAG_DETAILS_TEACHER, "v1");
	}

	/**
	 * Sends only the school code and scoring id; onSuccess expects a string result for this tag.
	 */
	private void Deletescoring() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("schoolCode", String.valueOf(Configuration.getSchoolInfo().code));
		params.put("scoringId", String.valueOf(mScoringId));

		sendRequest(2, "/grth_tgth/delete_scoring", params, HttpString.class, TASK_TAG_DELETE_SCORING, "v1");
	}

	@Override
	protected void onSuccess(int tag, HttpResult result) {
		if (TASK_TAG_DETAILS_TEACHER == tag) {
			HttpDetailsHistory.DetailsHistory detailsHistory = (HttpDetailsHistory.DetailsHistory) getResultData(result, "获取记录详情失败");
			if ( detailsHistory == null ) {
				return;
			}

			// A reply without scoringId or scoringType is reported with a toast and leaves every
			// view unfilled.
			if (detailsHistory.scoringId == null) {
				showToastMessage("记录不存在");
				return;
			}

			if (detailsHistory.scoringType == null) {
				showToastMessage("无效的记录");
				return;
			}

			// Joins the formatted date, the weekday name and the section with slashes; getTime
			// gives an empty date part when parsing fails.
			mDateText.setText(getTime(detailsHistory.scoringDate) + "/" + DateTimeUtils.getWeekName(detailsHistory.scoringDate) + "/" + detailsHistory.section);
			// Type 1 shows the score with a plus sign, and types 2 and 3 show it with a minus
			// sign, each with its own backgrounds. Any other type leaves these three views as laid
			// out. E.g. type 2 with score 3 shows “-3”.
			if (detailsHistory.scoringType.intValue() == 1) {
				mRelative.setBackgroundResource(R.drawable.growingtogether_details_add);
				mScoreText.setText("   “+" + detailsHistory.score + "”");
				mScoringText.setBackgroundResource(R.drawable.growingtogether_transparent_bg);
			} else if (detailsHistory.scoringType.intValue() == 2) {
				mRelative.setBackgroundResource(R.drawable.growingtogether_details_minus);
				mScoreText.setText("   “-" + detailsHistory.score + "”");
				mScoringText.setBackgroundResource(R.drawable.growingtogether_gray_bg);
			} else if (detailsHistory.scoringType.intValue() == 3) {
				mRelative.setBackgroundResource(R.drawable.growingtogether_details_malignant);
				mScoreText.setText("   “-" + detailsHistory.score + "”");
				mScoringText.setBackgroundResource(R.drawable.growingtogether_orange_bg);
			}
			mIndicatorText.setText(detailsHistory.indicatorName);
			mRemarksText.setText(StringUtils.emptyString(detailsHistory.remark));
			mClaText.setText(detailsHistory.className);
			// A blank student string hides the grid instead of filling it.
			if (StringUtils.isEmptyOrWhitespace(detailsHistory.students)) {
				studentGrid.setVisibility(View.GONE);
			} else {
				getStudArr(detailsHistory.students);
			}
			mMessageText.setText(detailsHistory.words);

			mVoicePicturesFragment.setImages(detailsHistory.images);
			// A missing duration is passed on as 0 seconds.
			mVoicePicturesFragment.setVoice(detailsHistory.voice, detailsHistory.seconds == null ? 0 : detailsHistory.seconds.intValue());

		} else if (TASK_TAG_DELETE_SCORING == tag) {
			// A null result means the delete is not reported to the host.
			String str = (String) getResultData(result, "删除记分详情失败");
			if ( str == null ) {
				return;
			}

			mListener.onDeleteScoring();
		}

	}

	/**
	 * 把学生名单按逗号分割
	 */
	private void getStudArr(String suds) {
		// Clears first so a reload doesn't append to old names. String.split drops trailing empty
		// pieces but keeps inner ones and any spaces, so "a,b," gives two names while "a,,b" gives
		// three, one of them empty.
		studList.clear();
		if (!StringUtils.isEmpty(suds)) {
			if ( suds.contains(",") ) {
				String[] studArr = suds.split(",");
				for (String s : studArr) {
					studList.add(s);
				}
			} else {
				studList.add(suds);
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	public String getTime(String time) {
		// Year is padded to four digits and month and day to two, so month 3 shows as 03; an
		// unparsable string gives an empty string.
		YearMonthDay ymd = DateTimeUtils.parseFromDateString(time);
		if (ymd == null) {
			return "";
		}

		return String.format("%04d年%02d月%02d日", ymd.year, ymd.month, ymd.day);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for Baidu Mobile Stats and Umeng, ended in onPause under the same names.
		StatService.onPageStart(getActivity(), "共同成长，教师记分详情");
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "共同成长，教师记分详情");
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	/**
	 * Called by onSuccess after the delete request returns a non-null result.
	 */
	public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
		void onDeleteScoring();
	}
}
