/*
 * Shows the user's children as a selectable list and reports clicks to the host. updateList fills
 * the shared mItems from MyChildDao, falling back to the configured child when the database
 * returns none, and marks the entry whose id equals Configuration.getChildId() as status 1 and
 * every other entry as status 2. The adapter built in onCreateView wraps that same mItems list, so
 * later updates only need a notify. Item clicks go to the listener, and a false return pops the
 * back stack; the add button is forwarded to the listener as is.
 */
package com.prividor.edu.plat.main.fragment.myself;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.work.adapter.TitleSelectAdapter;
import com.prividor.edu.core.work.conf.ChildInfo;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.dao.home.MyChildDao;
import com.prividor.edu.plat.main.model.entity.home.DbMyChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 子女列表
 *
 * {子女名字}
 * add child
 */
public class SelectChildFragment extends HwStatusFragment<SelectChildFragment.OnFragmentInteractionListener>
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Created in initializeComponent and null until the view exists, which updateList checks
     * before notifying.
     */
    protected BaseAdapter mAdapter;
    /**
     * Rows of the list; the adapter holds this same instance, so it is cleared and refilled in
     * place rather than replaced.
     */
    protected List<StatusText> mItems = new ArrayList<>();


    public SelectChildFragment() {
        // Required empty public constructor
    }

    public static SelectChildFragment newInstance() {
        SelectChildFragment fragment = new SelectChildFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_child, container, false);

        initializeComponent(root);

        return root;
    }

    private void initializeComponent(View view) {
        mAdapter = new TitleSelectAdapter(getActivity(), mItems);

        // The layout must provide a ListView with the platform id android.R.id.list and a button
        // with add_child_button.
        ListView listView = (ListView)view.findViewById(android.R.id.list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        Button addChildButton = (Button)view.findViewById(R.id.add_child_button);
        addChildButton.setOnClickListener(this);

        addHeaderImage(view, R.id.header_image);
    }


    /**
     * Maps the configured child onto a database entity field by field, with image becoming
     * userImage, so the fallback entry has the same shape as rows loaded from MyChildDao.
     */
    private DbMyChild childInfoToDbMyChild(ChildInfo  childInfo) {
        DbMyChild dbMyChild = new DbMyChild();

        dbMyChild.id = childInfo.id;
        dbMyChild.name = childInfo.name;
        dbMyChild.sex = childInfo.sex;
        dbMyChild.userImage = childInfo.image;
        dbMyChild.signature = childInfo.signature;

        return dbMyChild;
    }

    public void updateList() {
        mItems.clear();

        List<DbMyChild> children = MyChildDao.getInstance().findChildren();

        // With no stored children, the single entry comes from Configuration, so mItems is not
        // empty once the loop below has run.
        if (children.size() <= 0) {
            children.add(childInfoToDbMyChild(Configuration.getChildInfo()));
        }

        final long childId = Configuration.getChildId();

        // Example: stored ids 5 and 8 with current id 8 give rows with status 2 then status 1, in
        // the order findChildren returned them.
        for(DbMyChild child : children) {

            // 状态 1 为当前选中的子女，2 为普通项
            if (child.id.longValue() == childId) {
                mItems.add(new StatusText(1, child.name, child));
            } else {
                mItems.add(new StatusText(2, child.name, child));
            }
        }

        // updateList may run before onCreateView; the adapter is then null and picks up the
        // already filled list when it is created.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击“添加子女”按钮时调用
     * @param view
     */
    @Override
    public void onClick(View view) {
        // mListener comes from the base class and must be set before the button can be clicked.
        mListener.onAddButtonClick();
    }

    /**
     * 点击Item时调用本方法
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A true return keeps the current state; false pops the fragment manager's back stack
        // after the selection has been reported.
        if (!mListener.onChildItemClick(this, position, mItems.get(position))) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * 获取当前选中的子女信息
     *
     * @return
     */
    public DbMyChild getSelectedItem() {

        // Returns the tag of the first status 1 row, which updateList sets to the DbMyChild; null
        // when updateList has not run or no child id matches the configured one.
        for (StatusText item : mItems) {
            if (item.status == 1) {
                return (DbMyChild) item.tag;
            }
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPageStart here and onPageEnd in onPause use the same page name so StatService can pair
        // them as one visit.
        StatService.onPageStart(getActivity(), "添加子女");
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "添加子女");
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener{
        /**
         * 点击列表中的一项时将调用这个函数
         *
         * @param fragment
         * @param position
         * @param text
         * @return
         */
        boolean onChildItemClick(Fragment fragment, int position, StatusText text);

        /**
         * 点击“添加子女”按钮时调用
         */
        void onAddButtonClick();
    }
}
