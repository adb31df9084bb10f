/*
 * Builds the contact list: two fixed rows for conversations and groups, then members from
 * MemberDao sorted by pinyin. updateList first checks how many members are stored locally. With
 * none, it fetches /hx/groups_members, and onSuccess saves the groups and rebuilds the rows. With
 * some stored, it rebuilds at once and starts GroupMemberService, which onFailed also starts. Taps
 * go to the host according to each row's itemType, and the unread count lives on the itemType 1
 * row.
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
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.view.IndexScrollBar;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.adapter.huixin.MemberAdapter;
import com.prividor.edu.plat.main.model.dao.huixin.MemberDao;
import com.prividor.edu.plat.main.model.entity.http.HttpHxGroupMemberList;
import com.prividor.edu.plat.main.model.entity.huixin.DbMember;
import com.prividor.edu.plat.main.model.manager.huixin.RongCloudHelper;
import com.prividor.edu.plat.main.model.service.GroupMemberService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendListFragment extends HttpResultStatusFragment<FriendListFragment.OnFragmentInteractionListener>
		implements AdapterView.OnItemClickListener{


	private BaseAdapter mAdapter;
	private ListView mListView;
	private TextView mCurPosTextView;
	private IndexScrollBar mFastScrollBar;

	/**
	 * Section labels passed to the pinyin sorter to sit ahead of the letter sections; null for
	 * user type 3, which gets no teacher section.
	 */
	private String[] mFixedSections;

	public static FriendListFragment newInstance() {
		FriendListFragment fragment = new FriendListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShowLoadingDialog = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_hx_friend_list, container, false);
		initializeComponent(root);
		return root;
	}

    private void initializeComponent(View view)
    {
        mAdapter = new MemberAdapter(getActivity(), mItems);

        mListView = (ListView) view.findViewById(android.R.id.list);
        mCurPosTextView = (TextView) view.findViewById(R.id.curpos_text);
        mFastScrollBar = (IndexScrollBar) view.findViewById(R.id.fast_scroll_layout);

        mCurPosTextView.setVisibility(View.GONE);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        UserInfo userInfo = Configuration.getUserInfo();
        // User type 3 gets a plain A-Z index; every other type gets a ☆ entry first, matching the
        // ☆ teacher section set in updateListViewItems.
        if(userInfo.type == 3) {
            mFixedSections = null;
            mFastScrollBar.init(mListView, mCurPosTextView, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        } else {
            mFixedSections = new String[]{"☆ 教师"};
            mFastScrollBar.init(mListView, mCurPosTextView, "☆ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        }

        addHeaderImage(view, R.id.header_image);

        updateList();
    }

   private List<DbMember> mItems = new ArrayList<DbMember>();
   private void updateList()
   {
       // Emptied and redrawn first, so during a network fetch the list stays empty until onSuccess
       // rebuilds it.
       mItems.clear();
       mAdapter.notifyDataSetChanged();

       UserInfo userInfo = Configuration.getUserInfo();
       int count = MemberDao.getInstance().findMemberCount(getUserUniqueId());
       if(count <= 0) {
           SchoolInfo schoolInfo = Configuration.getSchoolInfo();

           Map<String, String> params = new HashMap<String, String>();
           params.put("userId", String.valueOf(userInfo.id));
           params.put("userType", String.valueOf(userInfo.type));
           // childId is sent only for user type 5.
           if(userInfo.type == 5) {
              params.put("childId", String.valueOf(Configuration.getChildId()));
           }
           params.put("schoolCode", String.valueOf(schoolInfo.code));
          params.put("termId", String.valueOf(schoolInfo.termId));
           sendRequest(1, "/hx/groups_members", params,
                    HttpHxGroupMemberList.class, "v1");
       } else {
           updateListViewItems();
           GroupMemberService.start(getActivity());
       }
   }

   private void updateListViewItems(){
       UserInfo userInfo = Configuration.getUserInfo();

       List<DbMember> members = MemberDao.getInstance().findFriends(getUserUniqueId(),userInfo.type);

       List<? extends PinyinItemEx> sortItems = null;
       if(members != null && members.size() > 0){
           // For users other than type 3, type 3 members are put in the ☆ teacher section, and
           // type 5 members get a (parent) suffix on the name and jiazhang on the pinyin, so the
           // suffix also counts in the sort.
           if(userInfo.type != 3) {
               for(DbMember member: members) {
                   if(member.type == 3) {
                       member.section = "☆ 教师";
                   } else if(member.type == 5) {
                       member.name += "(家长)";
                       member.pinyin += "jiazhang";
                   }
               }
           }
           sortItems = PinyinMatcherEx.sortPinyinList(members, mFixedSections);
       }

       mItems.clear();

       // The two fixed rows always come first, at positions 0 and 1, with id 0 and no section;
       // only itemType 1 carries the unread count from RongCloudHelper.
       DbMember member;
       member = new DbMember();
       member.itemType = 1;
       member.section = null;
       member.id = 0L;
       member.name = "会话";
       member.number = RongCloudHelper.getInstance().getUnreadCount();
       mItems.add(member);

       member = new DbMember();
       member.itemType = 2;
       member.section = null;
       member.id = 0L;
       member.name = "群";
       mItems.add(member);

       if(sortItems != null && sortItems.size() > 0) {
           // The cast assumes the sorter returns the same DbMember objects it was given.
           mItems.addAll((Collection<? extends DbMember>) sortItems);
       }

       // The scroll bar is updated from the full list, fixed rows included.
       mFastScrollBar.updateSelector(mItems);

       mAdapter.notifyDataSetChanged();
   }

    public void updateUnreadCount() {
        // Only the first itemType 1 row is updated; before updateListViewItems has run, mItems is
        // empty and nothing changes.
        for(DbMember item: mItems) {
            if(item.itemType == 1) {
                item.number = RongCloudHelper.getInstance().getUnreadCount();
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

	@Override
	public void onSuccess(Object tag, HttpResult result) {
		// The reply is a list of groups; an empty or failed one returns here, leaving the list
		// empty and starting no service.
		List<HttpHxGroupMemberList.Group> items = getResultData(result, "获取联系人失败");
		if(items == null || items.size() <= 0)
		{
			return;
		}

		// Saved first because updateListViewItems reads only from MemberDao.
		MemberDao.getInstance().saveMemberGroups(getUserUniqueId(), items);
        updateListViewItems();
    }

    @Override
    public void onFailed(Object tag, int reason) {
        super.onFailed(tag, reason);

        // Unlike an empty success, a failed fetch still starts GroupMemberService.
        GroupMemberService.start(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight to mItems, so 0 is the conversation row and 1 the group row once
        // the fixed rows exist.
        DbMember member = mItems.get(position);
        switch(member.itemType) {
            case 1:
                mListener.onClickConversationList();
                break;
            case 2:
                mListener.onClickGroupList();
                break;
            default:
                mListener.onClickMemberItem(member);
                break;
        }

    }

    /**
     * Same as updateUnreadCount, but the count comes from the caller instead of RongCloudHelper.
     */
    public void setUnreadCount(int count) {
        for(DbMember item: mItems) {
            if(item.itemType == 1) {
                item.number = count;
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener
	{
		void onClickConversationList();
        void onClickGroupList();
		void onClickMemberItem(DbMember member);
	}
}
