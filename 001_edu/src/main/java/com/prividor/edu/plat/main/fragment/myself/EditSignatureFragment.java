/*
 * Shows an editable personal signature, seeded from the value given to newInstance. The edited
 * text goes back through getSignature, which overrides a base-class method and reads the live
 * field.
 */
package com.prividor.edu.plat.main.fragment.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.EditTextUtils;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;

public class EditSignatureFragment extends HwStatusFragment<HwStatusFragment.OnFragmentStatusListener> {

    private EditText mSignatureEditView;
    private String mSignatureText;

    /**
     * The signature is held in a plain field and is only copied into the EditText when the view is
     * built.
     */
    public static EditSignatureFragment newInstance(String signature) {
        EditSignatureFragment fragment = new EditSignatureFragment();
        fragment.mSignatureText = signature;
        return fragment;
    }

    public EditSignatureFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_signature, container, false);

        initializeComponent(root);

        return root;

    }

    private void initializeComponent(View view) {
        mSignatureEditView = (EditText)view.findViewById(R.id.signature_edit);
        mSignatureEditView.setText(mSignatureText);

        addHeaderImage(view, R.id.header_image);
    }

    /**
     * Reads the EditText rather than mSignatureText, so it returns what the user has typed, not
     * the starting value; it needs onCreateView to have run first.
     */
    @Override
    public String getSignature() {
        return EditTextUtils.getText(mSignatureEditView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the analytics page under a fixed name that onPause ends with the same string.
        StatService.onPageStart(getActivity(), "小学修改个人签名");
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "小学修改个人签名");
    }

}
