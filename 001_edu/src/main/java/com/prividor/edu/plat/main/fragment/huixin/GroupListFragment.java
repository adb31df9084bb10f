/*
 * Group list screen: on view creation it loads the current user's saved groups from MemberDao into
 * mItems, shows each with its name and portrait, and passes the tapped group to the host listener.
 * The same mItems list backs both the adapter and the click handler, so a row position maps
 * straight to its group.
 */
package com.prividor.edu.plat.main.fragment.huixin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.dao.huixin.MemberDao;
import com.prividor.edu.plat.main.model.entity.huixin.DbGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群：列出保存的群，点击进入群聊。
 */
public class GroupListFragment extends HwStatusFragment<GroupListFragment.OnFragmentInteractionListener>
        implements AdapterView.OnItemClickListener {

    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onClickGroupItem(DbGroup group);
    }

    /**
     * Refilled on each onCreateView; clearing first stops entries from doubling when the view is
     * rebuilt.
     */
    private List<DbGroup> mItems = new ArrayList<DbGroup>();

    public static GroupListFragment newInstance() {
        return new GroupListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hx_group_list, container, false);
        List<DbGroup> groups = MemberDao.getInstance().findGroups(getUserUniqueId());
        mItems.clear();
        // A null result leaves the list empty, and the empty view is then shown.
        if (groups != null) {
            mItems.addAll(groups);
        }
        final FilterImageLoader imageLoader = FilterImageLoader.newInstance(getActivity(), 3);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        // ListView shows this view in place of rows whenever the adapter has no items.
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        listView.setAdapter(new HwBaseAdapter<DbGroup>(getActivity(), mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = createViewFromResource(R.layout.list_item_img_text_inner);
                }
                DbGroup group = getItem(position);
                ((TextView) convertView.findViewById(R.id.title_text)).setText(group.name);
                // The image loader is created once per view creation and captured by the adapter.
                imageLoader.displayImage(group.portrait, (ImageView) convertView.findViewById(R.id.item_image));
                return convertView;
            }
        });
        listView.setOnItemClickListener(this);
        addHeaderImage(view, R.id.header_image);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mListener comes from the status fragment base class and receives the group at the tapped
        // position.
        mListener.onClickGroupItem(mItems.get(position));
    }
}
