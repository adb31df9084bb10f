/*
 * Shows the user's profile: a header with avatar and name, styled by sex, above a list of school,
 * class, student number and signature rows. Rows live in mItems, which MyInfoAdapter shares and
 * which is rebuilt on each new view because the instance is retained. Taps on the avatar and on
 * the signature row go to the host through OnFragmentInteractionListener, but user type 5 only
 * gets a toast pointing to the student app. The host can push edited values back in through
 * setUserImage and setSignature.
 */
package com.prividor.edu.plat.main.fragment.myself;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.conf.ChildInfo;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.adapter.myself.MyInfoAdapter;
import com.prividor.edu.plat.main.model.entity.myself.MyInfoItem;

import java.util.ArrayList;
import java.util.List;

public class MyInfoFragment extends HwStatusFragment<MyInfoFragment.OnFragmentInteractionListener>
                                    implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    private ImageView mHeadImageView;
    private TextView mNameTextView;

    private MyInfoAdapter mAdapter;
    private FilterImageLoader mImageLoader;

    private List<MyInfoItem> mItems = new ArrayList<MyInfoItem>();

    public static MyInfoFragment newInstance() {
        MyInfoFragment fragment = new MyInfoFragment();
        return fragment;
    }

    public MyInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained, so mItems survives recreation. getListViewItems clears it before refilling on
        // each new view, which also gets an adapter of its own activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_myinfo, container, false);

        initializeComponent(root);

        return root;

    }

    private void initializeComponent(View view) {
        UserInfo userInfo = Configuration.getUserInfo();

        ViewGroup layout = (ViewGroup)view.findViewById(R.id.head_layout);
        mHeadImageView = (ImageView)view.findViewById(R.id.head_image);
        mNameTextView = (TextView)view.findViewById(R.id.name_text);
        mListView = (ListView)view.findViewById(android.R.id.list);

        mAdapter = new MyInfoAdapter(getActivity(), mItems);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        addHeaderImage(view, R.id.header_image);

        Resources res = getResources();
        // Sex 0 gets the man background and the blue title colour; any other value gets the woman
        // style.
        if (userInfo.sex == 0) {
            layout.setBackgroundResource(R.drawable.myinfo_man_bg);
            mNameTextView.setTextColor(res.getColor(R.color.blue_bg_title_color));
        }
        else {
            layout.setBackgroundResource(R.drawable.myinfo_woman_bg);
            mNameTextView.setTextColor(res.getColor(R.color.myinfo_name_color));
        }

        // The loader is kept in a field so setUserImage can reuse it for the same image view.
        mImageLoader = FilterImageLoader.newInstance(getActivity(), 8);
        mImageLoader.displayImage(getUserImage(), mHeadImageView);
        mHeadImageView.setOnClickListener(this);
        mNameTextView.setText(getUserName());

        // This must run after setAdapter, because getListViewItems ends by notifying mAdapter.
        getListViewItems();
    }

    /**
     * Reloads the avatar through the same loader used when the view was built.
     */
    public void setUserImage(String image) {
        mImageLoader.displayImage(image, mHeadImageView);
    }

    /**
     * Only the signature row (type 2) is changed, and then the adapter refreshes.
     */
    public void setSignature(String signature) {
        for (MyInfoItem item : mItems) {
            if (item.type == 2) {
                item.text = signature;
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * For user type 4 the rows are school, class, own student number and signature; type 5 shows
     * the child's number instead, and any other type gets three rows with no number. Type 0 rows
     * are display only.
     */
    private void getListViewItems() {
        mItems.clear();

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        UserInfo userInfo = Configuration.getUserInfo();

        mItems.add(new MyInfoItem(0, "学校：", schoolInfo.name));
        mItems.add(new MyInfoItem(0, "班级：", schoolInfo.getClassFullName()));

        if (userInfo.type == 4) {
            mItems.add(new MyInfoItem(0, "学号：", StringUtils.emptyString(userInfo.no)));
        }
        else if (userInfo.type == 5) {
            ChildInfo childInfo = Configuration.getChildInfo();
            mItems.add(new MyInfoItem(0, "学号：", StringUtils.emptyString(childInfo.no)));
        }

        mItems.add(new MyInfoItem(2, "个性签名：", getSignature()));

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view == mHeadImageView) {
            UserInfo userInfo = Configuration.getUserInfo();
            // Users of type 5 cannot change the avatar here and see a toast telling them to do it
            // in the student app.
            if (userInfo.type != 5)
                mListener.onHeadImageClick();
            else
                showToastMessage("请至学生端修改学生头像");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mItems directly because the adapter shows the same list in the same
        // order.
        MyInfoItem item = mItems.get(position);
        if (item.type == 2) {
            UserInfo userInfo = Configuration.getUserInfo();
            if (userInfo.type != 5)
                mListener.onSignatureClick();
            else
                showToastMessage("请至学生端修改学生个人签名");
        }
    }

    /**
     * The host only receives these for users whose type is not 5.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onHeadImageClick();
        void onSignatureClick();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reported to Baidu Mobile Statistics and closed in onPause under the same name.
        StatService.onPageStart(getActivity(), "我的主页面");
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "我的主页面");
    }

}
