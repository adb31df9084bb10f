/*
 * Shows a list of grades, each with its classes, and lets the user pick one class or, in the
 * select-all layout, hand back every class at once. A factory stores the select mode and either a
 * ready list of GradeClasses or a request name and parameters, both in the fields and in the
 * arguments Bundle. onCreate restores them, and onCreateView builds the view, then fills mItems
 * either directly or through the request's onSuccess. updateListByClasses turns each GradeClasses
 * into a GradeStatusClasses row whose entries carry the class as their tag, and mItems is the very
 * list the GradeClassesAdapter shows. Picking one class or pressing the select-all button reports
 * to the listener and pops the fragment off the back stack.
 */
package com.prividor.edu.core.work.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.adapter.GradeClassesAdapter;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.GradeStatusClasses;
import com.prividor.edu.core.work.bean.HttpGradeAndClassList;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectClassesFragment extends HttpResultStatusFragment<SelectClassesFragment.OnFragmentInteractionListener>
        implements View.OnClickListener, GradeClassesAdapter.OnAdapterListener {

    /**
     * Select modes: SINGLE gives the adapter single-select, while MULTI and ALL both make
     * isMultiSelect true; ALL alone switches to the all-classes layout with the select-all button.
     */
    public static final int SELECT_TYPE_SINGLE = 1;
    public static final int SELECT_TYPE_MULTI = 2;
    public static final int SELECT_TYPE_ALL = 3;

    /**
     * Set by a factory, or in onCreate taken from the activity when it implements the interface; a
     * fragment rebuilt by the system through the empty constructor loses the factory value, so
     * only the activity fallback applies then.
     */
    private OnFragmentInteractionListener mListener = null;

    private View mHeaderImage;
    private View mSelectAllLayout;
    private View mDividerView;
    private Button mSelectAllButton;
    private ListView mListView;
    private GradeClassesAdapter mAdapter;
    /**
     * The adapter is built on this same list, so rows are added in place and followed by
     * notifyDataSetChanged rather than swapping in a new list.
     */
    private List<GradeStatusClasses> mItems = new ArrayList<>();

    private int mRequestType = 0;
    private int mSelectType = SELECT_TYPE_SINGLE;
    /**
     * Non-null only when built from the class-list factory or restored from its classes argument;
     * null selects the request path in onCreateView.
     */
    private List<GradeClasses> mClasses = null;
    private String mRequestName = null;
    private Map<String, String> mRequestParams = null;


    /**
     * Settings are stored in fields and also kept in the arguments Bundle, so an instance
     * recreated by the empty constructor restores them in onCreate. mClasses stays null here,
     * so onCreateView takes the request path.
     */
    public static SelectClassesFragment newInstance(int selectType, String requestName,
                                                    Map<String, String> requestParams,
                                                    OnFragmentInteractionListener listener) {
        SelectClassesFragment fragment = new SelectClassesFragment();
        fragment.mSelectType = selectType;
        fragment.mClasses = null;
        fragment.mRequestName = requestName;
        fragment.mRequestParams = requestParams;
        fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putInt("selectType", selectType);
        args.putString("requestName", requestName);
        // The HashMap copy constructor throws on null, so requestParams must be non-null; the copy
        // is Serializable whatever Map type the caller passed.
        args.putSerializable("requestParams", new HashMap<>(requestParams));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * classes must be non-null, as a copy of it is kept in the arguments Bundle.
     */
    public static SelectClassesFragment newInstance(int selectType, List<GradeClasses> classes,
                                                    OnFragmentInteractionListener listener) {
        SelectClassesFragment fragment = new SelectClassesFragment();
        fragment.mSelectType = selectType;
        fragment.mClasses = classes;
        fragment.mRequestName = null;
        fragment.mRequestParams = null;
        fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putInt("selectType", selectType);
        // Wrapping in ArrayList makes the stored value Serializable whatever List implementation
        // the caller passed.
        args.putSerializable("classes", new ArrayList<>(classes));
        fragment.setArguments(args);
        return fragment;
    }

    public SelectClassesFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSelectType = args.getInt("selectType");
            // getSerializable returns null for a key the factory did not set, so a request-built
            // fragment keeps mClasses null and a class-built one keeps both request fields null.
            mClasses = (List<GradeClasses>) args.getSerializable("classes");
            mRequestName = args.getString("requestName");
            mRequestParams = (Map<String, String>) args.getSerializable("requestParams");
        }
        if (mListener == null && getActivity() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getActivity();
        }

        mShowLoadingDialog = true;
        // The adapter's single or multi mode is fixed here from mSelectType, so the select type
        // must be settled before this line and cannot change later.
        mAdapter = new GradeClassesAdapter(getActivity(), mItems, isMultiSelect(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;

        if (mSelectType == SELECT_TYPE_ALL) {
            root = inflater.inflate(R.layout.fragment_select_all_classes, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_select_classes, container, false);
        }

        initializeComponent(root);
        // mClasses null means the rows come from the network; otherwise they are built at once
        // from the given list.
        if (mClasses == null) {
            updateList();
        } else {
            updateListByClasses(mClasses);
        }
        return root;
    }

    private void initializeComponent(View view) {
        // initialize listview
        mListView = (ListView) view.findViewById(android.R.id.list);

        // Add empty view
        View emptyView = view.findViewById(android.R.id.empty);
        // ListView shows the empty view while the adapter has no rows, which covers the wait for
        // the request and an empty result.
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);

        Resources res = getResources();
        float density = ScreenUtils.getDensity(getActivity());
        int width = getClientWidth();

        if (mSelectType == SELECT_TYPE_ALL) {
            mHeaderImage = view.findViewById(R.id.header_image);
            mSelectAllLayout = view.findViewById(R.id.select_all_layout);
            mDividerView = view.findViewById(R.id.divider_view);

            mHeaderImage.setVisibility(View.VISIBLE);
            mSelectAllLayout.setVisibility(View.VISIBLE);
            mDividerView.setVisibility(View.VISIBLE);

            mSelectAllButton = (Button) view.findViewById(R.id.select_all_button);
            mSelectAllButton.setOnClickListener(this);

            addHeaderImage(view, R.id.header_image);
        } else {    // add list view head
            // Non-ALL modes get a list header instead: rope_bg tiled across the client width, with
            // 26dp converted to pixels added to its vertical arguments.
            int height = ScreenUtils.dpToPx(density, 26);
            Bitmap bmp = BitmapHelper.repeatXBitmap(BitmapFactory.decodeResource(res, R.drawable.rope_bg),
                    width, 68, 68 + height);

            ImageView headerView = new ImageView(getActivity());
            headerView.setImageBitmap(bmp);
            mListView.addHeaderView(headerView);
        }

        // add list view footer
        Bitmap bmp = BitmapHelper.repeatXBitmap(BitmapFactory.decodeResource(res, R.drawable.list_footer_bg), width);
        // The footer is added in every mode, below the last row.
        ImageView footerView = new ImageView(getActivity());
        footerView.setImageBitmap(bmp);
        mListView.addFooterView(footerView);
    }

    private boolean isMultiSelect() {
        return (mSelectType == SELECT_TYPE_MULTI || mSelectType == SELECT_TYPE_ALL);
    }

    @Override
    public void onClick(View v) {
        // Only the select-all button is wired to this listener. Every class entry with id > 0 is
        // collected whatever its status, grouped by grade; the 全部 entry has id 0 and never
        // appears. For a grade holding 全部 (0), 11 and 12, the result has one GradeClasses with
        // classes 11 and 12, and a grade with no class above 0 is left out.
        if (mListener != null) {
            List<GradeClasses> items = new ArrayList<>();

            for (GradeStatusClasses grade : mItems) {
                GradeClasses gradeClasses = null;

                for (StatusText item : grade.classes) {
                    LongIdName gradeClass = (LongIdName) item.tag;

                    if (gradeClass != null && gradeClass.id > 0) {
                        if (gradeClasses == null) {
                            gradeClasses = new GradeClasses();
                            gradeClasses.id = grade.id;
                            gradeClasses.name = grade.name;
                            gradeClasses.classes = new ArrayList<>();
                        }
                        gradeClasses.classes.add(gradeClass);
                    }
                }

                if (gradeClasses != null) {
                    items.add(gradeClasses);
                }
            }

            mListener.onSelectAllClasses(items);

        }

        // The back stack is popped even when there is no listener, so the screen closes either
        // way.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Same grouping as onClick, but only entries whose status is 1 count; entries are created with
     * status 2, so with no status changed it returns an empty list.
     */
    public List<GradeClasses> getSelectedItems() {
        List<GradeClasses> items = new ArrayList<>();

        for (GradeStatusClasses grade : mItems) {
            GradeClasses gradeClasses = null;

            for (StatusText item : grade.classes) {
                LongIdName gradeClass = (LongIdName) item.tag;

                if (gradeClass != null && gradeClass.id > 0 && item.status == 1) {
                    if (gradeClasses == null) {
                        gradeClasses = new GradeClasses();
                        gradeClasses.id = grade.id;
                        gradeClasses.name = grade.name;
                        gradeClasses.classes = new ArrayList<>();
                    }
                    gradeClasses.classes.add(gradeClass);
                }
            }

            if (gradeClasses != null) {
                items.add(gradeClasses);
            }

        }
        return items;
    }

    @Override
    public void onSelectClassItem(GradeClass gradeClass) {
        if (mListener != null) {
            mListener.onSelectClassItem(gradeClass);
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void updateList() {
        // A GET, parsed as HttpGradeAndClassList. onSuccess handles the result.
        sendRequest(1, mRequestName, mRequestParams, HttpGradeAndClassList.class, "v1");
    }

    private void updateListByClasses(List<GradeClasses> classes) {
        // Null or empty input adds nothing and skips notifyDataSetChanged. Rows are appended to
        // mItems, never replacing earlier ones.
        if (classes != null && classes.size() > 0) {

            for(GradeClasses gradeItem : classes) {
                GradeStatusClasses grade = new GradeStatusClasses();
                grade.id = gradeItem.id;
                grade.name = gradeItem.name;
                grade.classes = new ArrayList<>();

                // In multi-select each grade starts with a 全部 entry whose LongIdName id is 0, so
                // onClick and getSelectedItems, which need id > 0, never return it.
                if(isMultiSelect()) {
                    // add 全部选项
                    LongIdName classItem = new LongIdName();
                    classItem.id = 0L;
                    classItem.name = "全部";
                    grade.classes.add(new StatusText(2, "全部", classItem));
                }

                // A grade whose classes list is null is dropped here, its 全部 entry included, since
                // the add to mItems below is skipped.
                if(gradeItem.classes == null) {
                    continue;
                }

                for(LongIdName classItem : gradeItem.classes) {

                    // Only ids above 0 become entries, which leaves id 0 to the 全部 entry.
                    if(classItem.id > 0) {
                        grade.classes.add(new StatusText(2, classItem.name, classItem));
                    }
                }

                // In single mode a grade with no class above id 0 has no entries and is left out;
                // in multi mode the 全部 entry alone keeps it. For example a grade whose only class
                // has id 0 shows with just 全部 in multi mode and is absent in single mode.
                if(grade.classes.size() > 0) {
                    mItems.add(grade);
                }
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        List<GradeClasses> items = (List<GradeClasses>) getResultData(result, "获取班级失败");
        if(items != null && items.size() > 0) {
            updateListByClasses(items);
        }
    }

    /**
     * Implemented by the caller or the hosting activity: onSelectAllClasses gets the grouped list
     * from the select-all button, and onSelectClassItem the single class from the adapter.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {

        public void onSelectAllClasses(List<GradeClasses> items);

        public void onSelectClassItem(GradeClass item);
    }

}
