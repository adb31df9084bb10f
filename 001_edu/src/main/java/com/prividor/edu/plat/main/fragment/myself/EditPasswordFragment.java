/*
 * Password-change form with old, new and confirm fields, plus a checkbox that shows or masks all
 * three at once. isValid reads the fields and, at the first problem, shows a toast and returns
 * null. Otherwise it returns the old and new passwords as a TwoString. Nothing in this fragment
 * sends them, so the caller decides what to do with the pair. onResume and onPause mark the page
 * for analytics.
 */
package com.prividor.edu.plat.main.fragment.myself;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.TwoString;
import com.prividor.edu.core.common.util.EditTextUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;

/**
 * 修改密码 Fragment
 */
public class EditPasswordFragment extends HttpResultStatusFragment<HwStatusFragment.OnFragmentStatusListener>
        implements View.OnClickListener
{
    private EditText mOldPwdEditText;
    private EditText mNewPwdEditText;
    private EditText mConfirmPwdEditText;
    private CheckBox mShowPwdCheckBox;

    public static EditPasswordFragment newInstance()
    {
        EditPasswordFragment fragment = new EditPasswordFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_edit_password, container, false);

        initializeComponent(rootView);

        return rootView;
    }

    private void initializeComponent(View view)
    {
        mOldPwdEditText = (EditText)view.findViewById(R.id.old_pwd_edit);
        mNewPwdEditText = (EditText)view.findViewById(R.id.new_pwd_edit);
        mConfirmPwdEditText = (EditText)view.findViewById(R.id.confirm_pwd_edit);
        mShowPwdCheckBox = (CheckBox)view.findViewById(R.id.show_pwd_chk);
        mShowPwdCheckBox.setChecked(false);
        mShowPwdCheckBox.setOnClickListener(this);

        addHeaderImage(view, R.id.header_image);
    }

    @Override
    public void onClick(View view)
    {
        // Only the checkbox registers this listener, so the cast always holds.
        CheckBox checkBox = (CheckBox)view;
        TransformationMethod method;

        // When checked, HideReturnsTransformationMethod shows the text in plain form; when
        // unchecked, PasswordTransformationMethod masks each character.
        if(checkBox.isChecked())
        {
            method = HideReturnsTransformationMethod.getInstance();
        }
        else
        {
            method = PasswordTransformationMethod.getInstance();
        }

        mOldPwdEditText.setTransformationMethod(method);
        mNewPwdEditText.setTransformationMethod(method);
        mConfirmPwdEditText.setTransformationMethod(method);

        // Asks each field to redraw so the new transformation becomes visible.
        mOldPwdEditText.postInvalidate();
        mNewPwdEditText.postInvalidate();
        mConfirmPwdEditText.postInvalidate();
    }

    /**
     * The checks run in order and stop at the first failure, so each call shows at most one toast.
     */
    public TwoString isValid()
    {
        String oldPwd = EditTextUtils.getText(mOldPwdEditText);
        if(StringUtils.isEmpty(oldPwd))
        {
            showToastMessage("请输入旧密码");
            return null;
        }

        String newPwd = EditTextUtils.getText(mNewPwdEditText);
        if(StringUtils.isEmpty(newPwd))
        {
            showToastMessage("请输入新密码");
            return null;
        }

        int len = newPwd.length();
        // The length bounds are inclusive: 6 and 16 characters pass, while 5 or 17 fail.
        if(len < 6 || len > 16)
        {
            showToastMessage("新密码长度必须介于6-16之间");
            return null;
        }

        String confirmPwd = EditTextUtils.getText(mConfirmPwdEditText);
        if(StringUtils.isEmpty(confirmPwd))
        {
            showToastMessage("请输入确认密码");
            return null;
        }

        // Only the new and confirm passwords are compared; the old password is checked only for
        // being non-empty.
        if(!StringUtils.equals(newPwd, confirmPwd))
        {
            showToastMessage("新密码与确认密码不一致");
            return null;
        }

        return new TwoString(oldPwd, newPwd);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with onPageEnd in onPause under the same label.
        StatService.onPageStart(getActivity(), "修改密码");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatService.onPageEnd(getActivity(), "修改密码");
    }
}
