/*
 * Lists the members of one group from the local MemberDao, with no network request, sorted by
 * pinyin under a fixed ☆ teacher section. The group id travels through the arguments set in
 * newInstance and is read again in onCreate, before onCreateView builds the list and fills it
 * through updateList. Taps hand the chosen DbMember to the host.
 */
package com.prividor.edu.plat.main.fragment.huixin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prividor.edu.core.common.pinyin.PinyinItemEx;
import com.prividor.edu.core.common.pinyin.PinyinMatcherEx;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.view.IndexScrollBar;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.adapter.huixin.MemberAdapter;
import com.prividor.edu.plat.main.model.dao.huixin.MemberDao;
import com.prividor.edu.plat.main.model.entity.huixin.DbMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GroupMemberListFragment extends HwStatusFragment<GroupMemberListFragment.OnFragmentInteractionListener>
		implements AdapterView.OnItemClickListener {

	private static final String ARG_GROUP_ID = "groupId";

	private String mCurrentGroupId;

	private BaseAdapter mAdapter;
	private ListView mListView;
	private TextView mCurPosTextView;
	private IndexScrollBar mFastScrollBar;

	public static GroupMemberListFragment newInstance(String groupId) {
		GroupMemberListFragment fragment = new GroupMemberListFragment();
		// The group id is kept in the arguments Bundle so it survives recreation.
		Bundle args = new Bundle();
		args.putString(ARG_GROUP_ID, groupId);
		fragment.setArguments(args);
		// Also set directly so the id is there before onCreate; onCreate then takes it from the
		// arguments.
		fragment.mCurrentGroupId = groupId;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mCurrentGroupId = getArguments().getString(ARG_GROUP_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_hx_groupmember_list, container, false);
		initializeComponent(root);
		return root;
	}

    private void initializeComponent(View view)
    {
        mAdapter = new MemberAdapter(getActivity(), mItems);

        mListView = (ListView) view.findViewById(android.R.id.list);
        mCurPosTextView = (TextView) view.findViewById(R.id.curpos_text);
        mFastScrollBar = (IndexScrollBar) view.findViewById(R.id.fast_scroll_layout);

        View emptyView = view.findViewById(android.R.id.empty);

        mCurPosTextView.setVisibility(View.GONE);
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // The index always starts with ☆ here, whatever the user type, to match the teacher
        // section.
        mFastScrollBar.init(mListView, mCurPosTextView, "☆ABCDEFGHIJKLMNOPQRSTUVWXYZ");

        addHeaderImage(view, R.id.header_image);

        updateList();
    }

   private List<DbMember> mItems = new ArrayList<DbMember>();
   protected void updateList()
   {
       UserInfo userInfo = Configuration.getUserInfo();

       List<DbMember> members = MemberDao.getInstance()
               .findGroupMembers(getUserUniqueId(), userInfo.type, mCurrentGroupId);

       // Cleared before the lookup result is checked, so an empty group leaves an empty list and
       // the empty view set in initializeComponent shows.
       mItems.clear();
       if(members != null && members.size() > 0){
           // Type 3 members go under the ☆ teacher section, and type 5 members get a (parent)
           // suffix on the name and jiazhang on the pinyin; unlike FriendListFragment, this holds
           // for every user type.
           for(DbMember member: members) {
               if(member.type == 3) {
                   member.section = "☆ 教师";
               } else if(member.type == 5) {
                   member.name += "(家长)";
                   member.pinyin += "jiazhang";
               }
           }

           // The cast on the next line assumes sortList returns the DbMember objects it was given;
           // the scroll bar is refreshed only when there are members.
           List<? extends PinyinItemEx> sortItems = PinyinMatcherEx.sortList(members, new String[]{"☆ 教师"});

           mItems.addAll((Collection<? extends DbMember>) sortItems);
           mFastScrollBar.updateSelector(mItems);
       }

       mAdapter.notifyDataSetChanged();
   }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as the mItems index directly.
        mListener.onClickMemberItem(mItems.get(position));
    }

    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener
	{
		void onClickMemberItem(DbMember member);
	}
}
