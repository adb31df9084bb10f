/*
 * Shows one contact's portrait, name, description line and formatted phone number, with buttons to
 * send a text, place a call or open a private chat. newInstance stores the member and the source
 * list flag both in fields and in the arguments, and onCreate reads them back, so a recreated
 * fragment still has them. After the chat is started, mFrom picks how this screen is left: the
 * contact list path pops this fragment off the back stack, the group member list path finishes the
 * host activity, and any other value leaves the screen in place.
 */
package com.prividor.edu.plat.main.fragment.huixin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.TextViewUtils;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.common.PhoneUtils;
import com.prividor.edu.plat.main.model.entity.huixin.DbMember;
import com.prividor.edu.plat.main.model.manager.huixin.RongCloudHelper;

/**<p>Title: MemberDetailFragment</p>
 * <p>Description: 联系人信息界面。</p>
 */
public class MemberDetailFragment extends HwStatusFragment<HwStatusFragment.OnFragmentStatusListener> implements View.OnClickListener {
	/**
	 * These two values are the only ones onClick acts on for mFrom.
	 */
	public static final int FROM_FRIEND_LIST = 1;// 来自通讯录
	public static final int FROM_GROUPMEMBER_LIST = 2;// 来自群成员列表

	private DbMember mCurrentMember;// 当前用户对象
	private ImageView mMessageImageView;// 点击发短信图标
	private ImageView mCallImageView;// 点击打电话图标
	private Button mEnterChatButton;// 点击进入聊天窗口
    private int mFrom;// 标识：来自于那个列表

    /**
     * open this fragment
     *
     * 
     * @return MemberDetailFragment
     */
    public static MemberDetailFragment newInstance(DbMember member, int from) {
    	MemberDetailFragment fragment = new MemberDetailFragment();
    	fragment.mCurrentMember = member;
    	fragment.mFrom = from;
    	Bundle args = new Bundle();
    	args.putSerializable("member", member);
    	args.putInt("from", from);
    	fragment.setArguments(args);
    	return fragment;
    }
   
    /**
     * 无参构造函数。
     */
    public MemberDetailFragment() {
    	
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// The member must be non-null by the time onCreateView runs, because
			// initializeComponent reads its fields without a check.
			mCurrentMember = (DbMember) args.getSerializable("member");
			mFrom = args.getInt("from");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hx_member_detail, container, false);
		initializeComponent(view);
		return view;
	}

	private void initializeComponent(View view) {
		ImageView headImageView = (ImageView) view.findViewById(R.id.head_image);
		TextView memberNameTextView = (TextView) view.findViewById(R.id.member_name);
		TextView memberDescTextView = (TextView) view.findViewById(R.id.member_desc);
		TextView telNoTextView = (TextView) view.findViewById(R.id.telno_text);
		
		mMessageImageView = (ImageView) view.findViewById(R.id.message_image);
		mCallImageView = (ImageView) view.findViewById(R.id.call_image);
		
		mEnterChatButton = (Button) view.findViewById(R.id.chat_button);
		
		mMessageImageView.setOnClickListener(this);
		mCallImageView.setOnClickListener(this);
		
		mEnterChatButton.setOnClickListener(this);
		
		// 显示联系人信息
		FilterImageLoader.newInstance(getActivity(), 7, mCurrentMember.sex).displayImage(mCurrentMember.portrait, headImageView);
		
		memberNameTextView.setText(mCurrentMember.name);
		// Members of type 3 show their post; every other type shows the label followed by their
		// number.
		if(mCurrentMember.type == 3) {
			TextViewUtils.setText(memberDescTextView, StringUtils.emptyString(mCurrentMember.post));
		} else {
			TextViewUtils.setText(memberDescTextView, "学号：" + StringUtils.emptyString(mCurrentMember.no));
		}
		
		// The number is formatted for display only; the raw tel is what the text and call actions
		// use.
		telNoTextView.setText(PhoneUtils.getFormatPhoneNumber(mCurrentMember.tel));
		
		addHeaderImage(view, R.id.header_image);
	}


	@Override
	public void onClick(View view) {
		// 用户点击发短信
		if(view == mMessageImageView)
        {
            // sendMessage and callPhone report failure by returning false, which is the only case
            // that shows a toast.
            if (!PhoneUtils.sendMessage(getActivity(),mCurrentMember.tel))
                showToastMessage("短信启动失败，请确认电话是否有效");
        }
		// 用户点击打电话
		else if(view == mCallImageView) {
			if (!PhoneUtils.callPhone(getActivity(), mCurrentMember.tel))
	            showToastMessage("拨打电话失败，请确认电话是否有效");
		}
		// 用户点击进入聊天
		else if(view == mEnterChatButton) {
			// The id is turned into a String with toString, so it must not be null; the name is
			// passed along with it.
			RongCloudHelper.getInstance().startPrivateChat(getActivity(), mCurrentMember.id.toString(), mCurrentMember.name);
			
			if(mFrom == FROM_FRIEND_LIST) {
				// 出栈并关闭键盘
				popBackStackAndCloseKeyboard();
			}
			else if(mFrom == FROM_GROUPMEMBER_LIST) {
				getActivity().finish();
			}
		}
	}
}
