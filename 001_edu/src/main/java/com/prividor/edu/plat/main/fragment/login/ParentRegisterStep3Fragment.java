/*
 * Runs the third step of parent registration, which links a phone number and new password from
 * earlier steps to an existing parent account's children. In the first mode the user enters that
 * parent's username and password, and the button sends /parent/info_children. A successful reply
 * fills mItems, records the parent's id and bind flag, and switches to ok mode. In ok mode the
 * button sends either /parent/register (bind flag 1) or /auth/bind_phone (any other flag). Both
 * requests need the lookup to have succeeded first. Replies come back through onSuccess and
 * onFailed, keyed by task tag, and a successful final step calls the listener's onRegisterSuccess
 * with the phone number.
 */
package com.prividor.edu.plat.main.fragment.login;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.EditTextUtils;
import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.dialog.OkDialog;
import com.prividor.edu.core.work.fragment.HttpResultFragment;
import com.prividor.edu.core.work.http.HttpClient;
import com.prividor.edu.core.work.intf.AddChildItem;
import com.prividor.edu.core.work.view.HwListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.adapter.login.MyChildAdapter;
import com.prividor.edu.plat.main.model.entity.http.HttpParentChild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentRegisterStep3Fragment extends HttpResultFragment implements View.OnClickListener
{
    /**
     * Task tags are passed to sendRequest and come back in onSuccess and onFailed to tell the
     * three requests apart.
     */
    public final static int TASK_TAG_CHILDREN = 1;
    public final static int TASK_TAG_REGPARENT = 2;
    public final static int TASK_TAG_BIND_PHONE = 3;
    
    private String mPhoneNo;
    private String mNewPwd;
    private View mContentView;
    private View mLeftView;
    private OnFragmentInteractionListener mListener;
    private HwListView mListView;
    /**
     * The same list instance is handed to MyChildAdapter, so it is only ever changed in place
     * (clear, add, addAll) and then followed by notifyDataSetChanged.
     */
    private List<HttpParentChild.ParentChild> mItems;
    private BaseAdapter mAdapter;
    private EditText mUserEdit;
    private EditText mPwdEdit;
    private Button mOpButton;
    /**
     * False while credentials are being entered, true once a children lookup has succeeded and the
     * button submits the registration.
     */
    private boolean mOkMode;
    private String mUser;
    private String mParentUserName;
    private String mParentPassword;
    /**
     * Parent id from the lookup reply, sent as userId to /auth/bind_phone; reset to null before
     * each new lookup.
     */
    private Long mParentUserId;
    /**
     * True only when the lookup reply's bindPhone equals 1; it picks the register or bind-phone
     * request and gates item selection.
     */
    private boolean mParentBindPhone;
    private int mGrayBgTextColor;
    private int mGreenBgTextColor;
    
    public ParentRegisterStep3Fragment()
    {
        mOkMode = false;
        // Created in the constructor so the adapter built in initializeComponent already has a
        // list to share.
        mItems = new ArrayList<HttpParentChild.ParentChild>();
        mParentUserName = null;
        mParentPassword = null;
        mParentUserId = null;
        mParentBindPhone = false;
    }
    
    /**
     * Phone and password are set on the fields and kept in the arguments, so they survive
     * recreation. If either is empty, the operation button does nothing (see onClick).
     */
    public static ParentRegisterStep3Fragment newInstance(String phone,
            String pwd, OnFragmentInteractionListener listener)
    {
        ParentRegisterStep3Fragment fragment = new ParentRegisterStep3Fragment();
        fragment.mPhoneNo = phone;
        fragment.mNewPwd = pwd;
        fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("pwd", pwd);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        mShowLoadingDialog = true;
        // Fields set by newInstance are lost when the system recreates the fragment, so they are
        // read back from the arguments only when still null.
        if (mPhoneNo == null && getArguments() != null) {
            mPhoneNo = getArguments().getString("phone");
            mNewPwd = getArguments().getString("pwd");
        }
        // 重建后从宿主取回监听器
        if (mListener == null && getActivity() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getActivity();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View root = inflater.inflate(
                R.layout.fragment_parentregister_step3, container, false);
        
        initializeComponent(root);
        
        return root;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        StatService
                .onPageStart(getActivity(), "家长注册-步骤3");
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        StatService.onPageEnd(getActivity(), "家长注册-步骤3");
    }
    
    private void initializeComponent(View view)
    {
        mContentView = view;
        mLeftView = view.findViewById(R.id.left_image);
        TextView titleTextView = (TextView) view.findViewById(R.id.title_text);
        mListView = (HwListView) view.findViewById(android.R.id.list);
        mUserEdit = (EditText) view.findViewById(R.id.user_edit);
        mPwdEdit = (EditText) view.findViewById(R.id.pwd_edit);
        mOpButton = (Button) view.findViewById(R.id.op_button);
        
        // The item click handler toggles the selected flag of the item at the clicked view's
        // position and swaps the check image to match; it does nothing unless mParentBindPhone is
        // true.
        mAdapter = new MyChildAdapter(getActivity(), mItems,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    	if(mParentBindPhone){
                    		// The view's tag is cast to Integer and used directly as the index
                    		// into mItems.
                    		AddChildItem item = mItems.get((Integer) v.getTag());
                            item.setSelected(!item.isSelected());
                            if (item.isSelected())
                            {
                                ((ImageView) v)
                                        .setImageResource(R.drawable.item_selected);
                            }
                            else
                            {
                                ((ImageView) v)
                                        .setImageResource(R.drawable.item_unselected);
                            }
                    	}
                    }
                });
        Resources res = getActivity().getResources();
        ((MyChildAdapter) mAdapter).setTextColor(
                res.getColor(R.color.deep_bg_title_color),
                res.getColor(R.color.deep_bg_title_color),
                res.getColor(R.color.deep_bg_title_color),
                res.getColor(R.color.list_item_title_color),
                res.getColor(R.color.desc_text_color));
        mListView.setAdapter(mAdapter);
        mListView.setMaxHeight(253);
        
        titleTextView.setText("添加孩子");
        
        mLeftView.setOnClickListener(this);
        mOpButton.setOnClickListener(this);
        mContentView.setOnClickListener(this);
        
        mGrayBgTextColor = res.getColor(R.color.gray_bg_title_color);
        mGreenBgTextColor = res.getColor(R.color.green_bg_title_color);
        
        // The list starts with one placeholder entry that shows the text instead of an empty list.
        addNoChildItem("暂无子女信息");
    }
    
    /**
     * Replaces the whole list with a single entry whose only field set is name, so it carries no
     * child id.
     */
    protected void addNoChildItem(String text)
    {
        mItems.clear();
        
        HttpParentChild.ParentChild item = new HttpParentChild.ParentChild();
        item.name = text;
        mItems.add(item);
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Validates the entered credentials and starts the children lookup whose reply is handled
     * under TASK_TAG_CHILDREN.
     */
    private void clickGetChildrenButton()
    {
        String user = EditTextUtils.getText(mUserEdit);
        if (user.equals(""))
        {
            showToastMessage("请输入家长的用户名");
            return;
        }
        
        // mUser is set before the password check, so it holds the latest non-empty name even when
        // no request is sent. It is the value sent to /parent/register.
        mUser = user;
        
        String pwd = EditTextUtils.getText(mPwdEdit);
        if (pwd.equals(""))
        {
            showToastMessage("请输入家长的用户密码");
            return;
        }
        
        // Credentials are kept so the bind-phone success dialog can show the username and password
        // that were looked up.
        mParentUserName = user;
        mParentPassword = pwd;
        // Parent state from any earlier lookup is cleared, and the list is emptied so that
        // onSuccess can append the new children without duplicates.
        mParentUserId = null;
        mParentBindPhone = false;
        mItems.clear();
        mAdapter.notifyDataSetChanged();
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("user", user);
        params.put("pwd", pwd);
        
        sendRequest(1, "/parent/info_children", params,
                HttpParentChild.class, TASK_TAG_CHILDREN, "v1");
    }
    
    /**
     * Joins the ids of selected items with commas, for example selected ids 5 and 9 give "5,9",
     * and submits them with the phone number and password from the earlier steps.
     */
    private void clickRegisterParentButton()
    {
        StringBuffer childIds = new StringBuffer();
        for (HttpParentChild.ParentChild item : mItems)
        {
            if (item.selected)
            {
                if (childIds.length() <= 0)
                {
                    childIds.append(item.id);
                }
                else
                {
                    childIds.append(',');
                    childIds.append(item.id);
                }
            }
        }
        // The placeholder entry and unselected children add nothing, so an empty string means no
        // child was chosen.
        if (childIds.length() <= 0)
        {
            showToastMessage("请选择至少一个子女");
            return;
        }
        
        // Blocks repeat submissions. A non-zero result re-enables the button, and a failed
        // register or bind-phone request does too.
        mOpButton.setEnabled(false);
        
        if (mParentBindPhone)
        {
        	//注册新家长
        	Map<String, String> paramsRegParent = new HashMap<String, String>();
            paramsRegParent.put("phone", mPhoneNo);
            paramsRegParent.put("pwd", mNewPwd);
            paramsRegParent.put("childIds", childIds.toString());
            paramsRegParent.put("user", mUser);

            sendRequest(2, "/parent/register", paramsRegParent,
                    HttpString.class, TASK_TAG_REGPARENT, "v2");
        }
        else
        {
        	//注册旧家长
        	Map<String, String> paramsRegParent = new HashMap<String, String>();
        	// The bind request needs only the looked-up parent id and the phone; String.valueOf
        	// turns the Long into its decimal text.
        	paramsRegParent.put("userId", String.valueOf(mParentUserId));
            paramsRegParent.put("phone", mPhoneNo);

            sendRequest(2, "/auth/bind_phone", paramsRegParent,
                    HttpString.class, TASK_TAG_BIND_PHONE, "v2");
        }
    }
    
    /**
     * Switches layout between credential entry (inputs shown, orange button) and confirmation
     * (inputs hidden, green button) and tells the adapter which mode to draw.
     */
    private void setOkMode(boolean okMode)
    {
        if (okMode)
        {
            mListView.setBackgroundResource(R.drawable.list_item_bg);
            mUserEdit.setVisibility(View.GONE);
            mPwdEdit.setVisibility(View.GONE);
            mOpButton.setText("注册完成");
            mOpButton.setTextColor(mGreenBgTextColor);
            mOpButton.setBackgroundResource(R.drawable.button_green_lbg);
        }
        else
        {
            mListView.setBackgroundResource(R.drawable.login_addchild_bg);
            mUserEdit.setVisibility(View.VISIBLE);
            mPwdEdit.setVisibility(View.VISIBLE);
            mOpButton.setText("读取孩子信息");
            mOpButton.setTextColor(mGrayBgTextColor);
            mOpButton.setBackgroundResource(R.drawable.button_orange_lbg);
        }
        // Set after the views change so onClick and the adapter see the new mode together.
        mOkMode = okMode;
        ((MyChildAdapter) mAdapter).setOkMode(okMode);
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onClick(View v)
    {
        // The keyboard is closed on every click, including taps on the background content view.
        KeyboardUtils.closeKeyboard(getActivity());
        if (v == mLeftView)
        {
            // In ok mode the back arrow returns to credential entry instead of leaving; the
            // fetched children stay in the list until the next lookup clears it.
            if (mOkMode)
            {
                setOkMode(false);
            }
            else
            {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
        else if (v == mOpButton)
        {
            // Without the phone and password from the earlier steps both button actions are
            // skipped silently.
            if (StringUtils.isEmpty(mPhoneNo))
            {
                return;
            }
            if (StringUtils.isEmpty(mNewPwd))
            {
                return;
            }
            if (mOkMode)
            {
                clickRegisterParentButton();
            }
            else
            {
                clickGetChildrenButton();
            }
        }
    }
    
    @Override
    public void onSuccess(int tag, HttpResult data)
    {
        // Shows the list and either fills it with the parent's children or replaces it with a
        // placeholder explaining why none were found.
        if (tag == TASK_TAG_CHILDREN)
        {
            mListView.setVisibility(View.VISIBLE);
            HttpParentChild.ParentInfoChildren msg = (HttpParentChild.ParentInfoChildren) getResultData(
                    getActivity(), data, "获取家长子女失败！");
            // A reply with no parent id is treated as invalid credentials and leaves the fragment
            // in credential-entry mode.
            if (msg == null || msg.userId == null)
            {
                addNoChildItem("无效的家长信息");
                return;
            }
            if (msg.children == null || msg.children.size() <= 0)
            {
                addNoChildItem("没有找到子女信息");
                return;
            }
            mParentUserId = msg.userId;
            // Only the value 1 counts as true; a null or any other value gives false.
            mParentBindPhone = msg.bindPhone == null ? false : msg.bindPhone
            		.equals(Integer.valueOf(1));
            mItems.addAll(msg.children);
            setOkMode(true);
        }
        else if (tag == TASK_TAG_REGPARENT)
        {
            // A non-zero result means the server refused; its title is shown and the button can be
            // pressed again.
            if (data.result != 0)
            {
                mOpButton.setEnabled(true);
                showToastMessage(data.title);
                return;
            }
            
            // Registration is complete, so the host is told which phone number was registered.
            mListener.onRegisterSuccess(mPhoneNo);
        }
        else if (tag == TASK_TAG_BIND_PHONE)
        {
        	if (data.result != 0)
            {
                mOpButton.setEnabled(true);
                showToastMessage(data.title);
                return;
            }
            
            // The dialog text is built from the credentials stored at lookup time and the phone
            // from the earlier step; for example username "a", phone "138", password "p" gives
            // three labelled lines and a hint to log in with either name or phone.
            String message = String
                    .format("用户名：%s\r\n绑定手机号：%s\r\n密码：%s\r\n\r\n"
                            + "可以输入用户名或手机号进行登录", mParentUserName,
                            mPhoneNo, mParentPassword);
            OkDialog.show(getActivity(), message,
                    new OkDialog.OnAdapterInteractionListener()
                    {

                        @Override
                        public void onButtonClick(OkDialog dialog, Button button)
                        {
                            dialog.dismiss();
                            // The listener is only notified after the user dismisses the dialog,
                            // so the login details are seen first.
                            mListener.onRegisterSuccess(mPhoneNo);
                        }
                    });
        }
    }
    
    @Override
    public void onFailed(int tag, int reason)
    {
        // For the lookup, the failure reason is shown as the list placeholder; if no message
        // exists for that reason the list keeps its current, already cleared, contents.
        if (tag == TASK_TAG_CHILDREN)
        {
            String message = HttpClient.getReasonMessage(reason);
            if (message != null)
            {
                addNoChildItem(message);
            }
        }
        else
        {
            // The register and bind-phone requests re-enable the button here. Other tags go to
            // the base class handling.
            if (tag == TASK_TAG_REGPARENT || tag == TASK_TAG_BIND_PHONE)
            {
                mOpButton.setEnabled(true);
            }
            super.onFailed(tag, reason);
        }
    }
    
    /**
     * Implemented by the host activity, which onCreate falls back to when the listener was not
     * passed in.
     */
    public interface OnFragmentInteractionListener
    {
        void onRegisterSuccess(String name);
    }
    
}
