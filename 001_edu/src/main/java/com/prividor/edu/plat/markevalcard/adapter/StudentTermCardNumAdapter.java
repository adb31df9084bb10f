/*
 * Shows per-month card totals for one student. Each row gives a month label plus separate
 * teacher-card and parent-card counts in two CardNumView widgets. The row flagged as current is
 * highlighted with its own text colour and an orange background, while other months get a bordered
 * style. Both colours are resolved once in the constructor and reused for every row.
 */
package com.prividor.edu.plat.markevalcard.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prividor.edu.core.common.bean.YearMonth;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStudentTermCardNumList;
import com.prividor.edu.plat.markevalcard.view.CardNumView;

import java.util.List;

public class StudentTermCardNumAdapter extends HwBaseAdapter<HttpStudentTermCardNumList.CardNum> {

	/**
	 * -1 is only an initial value; the constructor always overwrites both colours.
	 */
	private int mCurrentMonthTextColor = -1;
	private int mOtherMonthTextColor = -1;

	public StudentTermCardNumAdapter(Context context, List<HttpStudentTermCardNumList.CardNum> objs) {
		super(context, objs);
		Resources res = context.getResources();
		mCurrentMonthTextColor = res.getColor(R.color.deep_bg_title_color);
		mOtherMonthTextColor = res.getColor(R.color.list_item_title_color);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			view = createViewFromResource(R.layout.list_item_markevalcard_studenttermcardnum);
			holder = new ViewHolder();
			holder.mMonthTextView = (TextView) view.findViewById(R.id.month_text);
			holder.mTeacherCardView = (CardNumView) view.findViewById(R.id.teacher_card_layout);
			holder.mParentCardView = (CardNumView) view.findViewById(R.id.parent_card_layout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		HttpStudentTermCardNumList.CardNum cardNumStatics = getItem(position);
		// oprDate is parsed into a year and month. If parsing returns null, the label falls back
		// to the bare month suffix. Otherwise a parsed month of 9 shows as "9月".
		YearMonth yearMonth = DateTimeUtils.parseFromYearMonthString(cardNumStatics.oprDate);
		if (yearMonth == null) {
			holder.mMonthTextView.setText("月");
		} else {
			holder.mMonthTextView.setText(yearMonth.month + "月");
		}
		// Colour and background are both set in each branch, so a recycled row cannot carry the
		// current-month highlight onto another month.
		if (cardNumStatics.current) {
			holder.mMonthTextView.setTextColor(mCurrentMonthTextColor);
			holder.mMonthTextView.setBackgroundResource(R.drawable.text_orange_bg);
		} else {
			holder.mMonthTextView.setTextColor(mOtherMonthTextColor);
			holder.mMonthTextView.setBackgroundResource(R.drawable.yellow_border_bg);
		}

		holder.mTeacherCardView.setTitle("教师卡");
		holder.mTeacherCardView.setNumber(cardNumStatics.teacherCardNum);
		holder.mParentCardView.setTitle("家长卡");
		holder.mParentCardView.setNumber(cardNumStatics.parentCardNum);

		return view;
	}

	public class ViewHolder {
		TextView mMonthTextView;
		CardNumView mTeacherCardView;
		CardNumView mParentCardView;
	}
}
