/*
 * Shows a single text box for a user-written plan and turns its text into a plan entry on request.
 * The hosting screen calls getPlanTaget after onCreateView has run; before that the input field is
 * unset and the method returns null.
 */
package com.prividor.edu.plat.growthplan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prividor.edu.core.common.util.EditTextUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpFormulateList;

/**
 * 自定义计划 Fragment: 输入计划内容, 由标题栏"确定"取回并加入制定计划列表
 */
public class CustomPlanFragment extends HwStatusFragment<HwStatusFragment.OnFragmentStatusListener> {

    /** 计划内容输入框 */
    private EditText mTargetEditText;

    public static CustomPlanFragment newInstance() {
        return new CustomPlanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_growthplan_custom, container, false);
        mTargetEditText = (EditText) root.findViewById(R.id.target_edit);
        addHeaderImage(root, R.id.header_image);
        return root;
    }

    /**
     * 返回输入的自定义计划(选中、可删除, 尚无编号); 名称为去掉首尾空白的输入, 未输入时为""
     */
    public HttpFormulateList.FormulatePlan getPlanTaget() {
        // The input box is only found in onCreateView, so a call before the view exists yields
        // null rather than a plan.
        if (mTargetEditText == null) {
            return null;
        }
        HttpFormulateList.FormulatePlan plan = new HttpFormulateList.FormulatePlan();
        // Whitespace-only input ends up as an empty name rather than null, so callers can compare
        // the name with "" to detect that nothing was entered.
        plan.name = StringUtils.emptyString(StringUtils.trimToNull(EditTextUtils.getText(mTargetEditText)));
        plan.isSelf = 1;
        plan.isDelete = 1;
        plan.selected = true;
        return plan;
    }
}
