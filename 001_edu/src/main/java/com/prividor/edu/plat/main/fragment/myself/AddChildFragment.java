/*
 * Lets a signed-in user attach children to their account in two steps. First the user types a
 * parent account's name and password. The children of that account are fetched, filtered against
 * the children already stored through MyChildDao, and shown preselected. The fragment then
 * switches to ok mode, where the same button sends the selected child ids to the server; on
 * success it saves those children locally and closes. mOkMode decides what the button and
 * popBackStack do, and mItems is the list the adapter draws, also used for a one-row message when
 * there are no children to show.
 */
package com.prividor.edu.plat.main.fragment.myself;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.EditTextUtils;
import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.http.HttpClient;
import com.prividor.edu.core.work.http.HttpLoginResult;
import com.prividor.edu.core.work.intf.AddChildItem;
import com.prividor.edu.core.work.view.HwListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.adapter.login.MyChildAdapter;
import com.prividor.edu.plat.main.model.dao.home.MyChildDao;
import com.prividor.edu.plat.main.model.entity.http.HttpParentChildDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加子女
 */
public class AddChildFragment extends HttpResultStatusFragment<HwStatusFragment.OnFragmentStatusListener>
        implements View.OnClickListener
{
    /**
     * Shared with MyChildAdapter. It holds either the fetched children or a single message row
     * made by addNoChildItem.
     */
    private List<HttpLoginResult.Child> mItems = new ArrayList<>();
    private HwListView mListView;
    private BaseAdapter mAdapter;

    private View mContentView;
    private EditText mUserEdit;
    private EditText mPwdEdit;
    private Button mOpButton;

    private int mGrayBgTextColor;
    private int mGreenBgTextColor;

    /**
     * onSuccess and onFailed use these tags to tell the child lookup apart from the registration
     * reply.
     */
    public static final int TASK_TAG_CHILDREN = 1;
    public static final int TASK_TAG_REGPARENT = 2;

    /**
     * The children that were selected when the registration was sent; onSuccess saves exactly
     * these once the server accepts.
     */
    private List<HttpLoginResult.Child> mAddedChildren = new ArrayList<>();
    /**
     * False while the parent login form is shown, and true while the fetched children are offered
     * for registration.
     */
    private boolean mOkMode = false;

    public static AddChildFragment newInstance()
    {
        AddChildFragment fragment = new AddChildFragment();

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
        View rootView = inflater.inflate(R.layout.fragment_addchild, container, false);

        mShowLoadingDialog = true;
        initializeComponent(rootView);

        return rootView;
    }

    private void initializeComponent(View view)
    {
        mContentView = view;
        mListView = (HwListView)view.findViewById(android.R.id.list);
        mUserEdit = (EditText)view.findViewById(R.id.user_edit);
        mPwdEdit = (EditText)view.findViewById(R.id.pwd_edit);
        mOpButton = (Button)view.findViewById(R.id.op_button);

        mAdapter = new MyChildAdapter(getActivity(), mItems, new View.OnClickListener()
                 {
                     @Override
                     public void onClick(View view)
                     {
                         // The view's tag is read as the row's position in mItems. The tapped view
                         // is the selection icon, and its image is swapped to match the new state.
                         AddChildItem item = mItems.get((Integer) view.getTag());
                         item.setSelected(!item.isSelected());
                         if(item.isSelected())
                         {
                             ((ImageView) view).setImageResource(R.drawable.item_selected);
                         }
                         else
                         {
                             ((ImageView) view).setImageResource(R.drawable.item_unselected);
                         }
                     }
                 }
        );
        Resources res = getActivity().getResources();
        ((MyChildAdapter)mAdapter).setTextColor(
                                              res.getColor(R.color.minor_title_color),
                                              res.getColor(R.color.list_item_title_color),
                                              res.getColor(R.color.desc_text_color),
                                              res.getColor(R.color.list_item_title_color),
                                              res.getColor(R.color.desc_text_color)
        );

        mListView.setAdapter(mAdapter);
        mListView.setMaxHeight(253);

        mOpButton.setOnClickListener(this);
        mContentView.setOnClickListener(this);

        mGrayBgTextColor = res.getColor(R.color.gray_bg_title_color);
        mGreenBgTextColor = res.getColor(R.color.green_bg_title_color);

        addHeaderImage(view, R.id.header_image);
    }

    private void addNoChildItem(String title)
    {
        // Replaces the list with one Child that has only a name, used as a message row, and
        // restores the normal border.
        mListView.setBackgroundResource(R.drawable.yellow_border_bg);
        mItems.clear();
        HttpLoginResult.Child item = new HttpLoginResult.Child();
        item.name = title;
        mItems.add(item);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Switches between the login layout and the registration layout. In ok mode the login fields
     * are hidden, the button becomes the green register action, and the adapter is told the mode
     * so it can draw its rows for it.
     */
    private void setOkMode(boolean okMode)
    {
        if(okMode)
        {
            mListView.setBackgroundResource(R.drawable.yellow_border_deep_bg);
            mUserEdit.setVisibility(View.GONE);
            mPwdEdit.setVisibility(View.GONE);
            mOpButton.setText("注册完成");
            mOpButton.setTextColor(mGreenBgTextColor);
            mOpButton.setBackgroundResource(R.drawable.button_green_lbg);
        }
        else
        {
            mListView.setBackgroundResource(R.drawable.yellow_border_bg);
            mUserEdit.setVisibility(View.VISIBLE);
            mPwdEdit.setVisibility(View.VISIBLE);
            mOpButton.setText("读取孩子信息");
            mOpButton.setTextColor(mGrayBgTextColor);
            mOpButton.setBackgroundResource(R.drawable.button_orange_lbg);
        }
        mOkMode = okMode;
        ((MyChildAdapter)mAdapter).setOkMode(okMode);
        mAdapter.notifyDataSetChanged();
    }

    private void clickGetChildrenButton()
    {
        // Both fields are required; if either is empty, a toast is shown and nothing is sent.
        String user = EditTextUtils.getText(mUserEdit);

        if(user.equals("")){
            showToastMessage("请输入家长的用户名");
            return;
        }

        String pwd = EditTextUtils.getText(mPwdEdit);

        if(pwd.equals("")){
            showToastMessage("请输入家长的用户密码");
            return;
        }

        // Old results are cleared before the request, so only the children from this reply end up
        // in the list.
        mItems.clear();
        mAdapter.notifyDataSetChanged();


        Map<String ,String> paramsMap = new HashMap<String ,String>();
        paramsMap.put("user", user);
        paramsMap.put("pwd", pwd);

        sendRequest(1, "/parent/child_details", paramsMap, HttpParentChildDetail.class, TASK_TAG_CHILDREN, "v1");
    }

    private void clickRegisterParentButton()
    {
        // Builds a comma-joined string of the selected ids, adding a comma only before the second
        // and later ids; for example, selected ids 5 and 9 give "5,9".
        StringBuffer childIds = new StringBuffer();
        mAddedChildren.clear();

        for(HttpLoginResult.Child item : mItems)
        {
            if(item.selected)
            {
                if(childIds.length() <= 0)
                {
                    childIds.append(item.id);
                }
                else
                {
                    childIds.append(',');
                    childIds.append(item.id);
                }

                mAddedChildren.add(item);
            }
        }

        // If nothing is selected, no request is sent.
        if(childIds.length() <= 0)
        {
            showToastMessage("请选择至少一个子女");
            return;
        }

        UserInfo userInfo = Configuration.getUserInfo();

        Map<String ,String> paramsMap = new HashMap<String ,String>();
        paramsMap.put("userId", String.valueOf(userInfo.id));
        paramsMap.put("childIds", childIds.toString());

        sendRequest(2, "/parent/add_child", paramsMap, HttpString.class, TASK_TAG_REGPARENT, "v1");
    }

    @Override
    public void onClick(View view)
    {
        // The keyboard closes on every click, including taps on the background, which do nothing
        // else.
        KeyboardUtils.closeKeyboard(getActivity());

        if(view == mOpButton)
        {
            if(mOkMode)
            {
                clickRegisterParentButton();
            }
            else
            {
                clickGetChildrenButton();
            }
        }
    }

    /**
     * In ok mode, back returns to the login form instead of leaving, so the user can look up
     * another parent.
     */
    public void popBackStack()
    {
        if(mOkMode)
        {
            setOkMode(false);
        }
        else
        {
            popBackStackAndCloseKeyboard();
        }
    }

    @Override
    public void onSuccess(int tag, HttpResult result)
    {
        if(tag == TASK_TAG_CHILDREN)
        {
            List<HttpLoginResult.Child> items = (List<HttpLoginResult.Child>)getResultData(result, "获取家长子女失败！");
            // A failed or empty lookup shows a message row instead of children and stays out of ok
            // mode.
            if(items == null || items.size() <= 0)
            {
                addNoChildItem("没有找到子女信息");
                return;
            }

            // Children already stored locally are skipped so they are not added twice. For
            // example, fetched ids 3 and 4 with 3 already stored leave only 4, preselected.
            List<Long> childIds = MyChildDao.getInstance().findChildIds();

            boolean contains;
            for(HttpLoginResult.Child item : items){
                contains = false;
                for(Long id : childIds){
                    if(id.equals(item.id)){
                        contains = true;
                        break;
                    }
                }
                if(!contains)
                {
                    item.selected = true;
                    mItems.add(item);
                }
            }

            // Ok mode starts only when at least one new child remains.
            if(mItems.size() > 0)
            {
                setOkMode(true);
            }
            else
            {
                addNoChildItem("该家长的所有子女都已经添加完毕");
            }
        }
        else if(tag == TASK_TAG_REGPARENT)
        {
            // A nonzero result code shows the server's title text and keeps the screen open.
            if(result.result != 0){
                showToastMessage(result.title);
                return;
            }

            // The local save runs only after the server has accepted the request. If the save
            // fails, the user sees a toast and stays on this screen.
            if(MyChildDao.getInstance().addChildrenEx(mAddedChildren))
            {
                popBackStackAndCloseKeyboard();
                showToastMessage("注册成功");
            }
            else
            {
                showToastMessage("保存子女信息失败");
            }
        }
    }

    @Override
    public void onFailed(Object tag, int reason)
    {
        // Only a failed child lookup is handled here: its reason text is shown as a message row
        // when there is one. Other failures go to the base class.
        if((Integer)tag == TASK_TAG_CHILDREN)
        {
            String tipMessage = HttpClient.getReasonMessage(reason);
            if(tipMessage != null)
            {
                addNoChildItem(tipMessage);
            }
        }
        else
        {
            super.onFailed(tag, reason);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The start and end events use the same label so the analytics service can pair them.
        StatService.onPageStart(getActivity(), "添加子女");
    }
    @Override
    public void onPause()
    {
      super.onPause();
      StatService.onPageEnd(getActivity(), "添加子女");
    }

}
