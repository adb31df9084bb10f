/*
 * Shows grades with their classes for the user to pick one class or, in the select-all layout,
 * take every class in one go. One factory stores a request type and select mode; onCreateView then
 * builds a query from the stored user and school info with the request type as toolType, and
 * onSuccess turns the returned list into rows. The other factory stores a ready class list with
 * request type 0, and rows are built at once from it. Rows live in mItems, which backs the
 * GradeClassesAdapter; a single pick or the select-all button reports to the listener and pops the
 * fragment off the back stack.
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
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectClassesFragmentEx  extends HttpResultStatusFragment<SelectClassesFragmentEx.OnFragmentInteractionListener>
        implements View.OnClickListener, GradeClassesAdapter.OnAdapterListener {


    /**
     * Request-type values for the first factory; updateList sends the chosen one to the server as
     * toolType, and any value above 0 selects the request path.
     */
    public final static int TYPE_GROWTHREC_FILTER = 1;

    public final static int TYPE_GROWTHREC_COMMUN = 2;

    public final static int TYPE_GROWTHPLAN_HOME = 3;

    public final static int TYPE_SCORE_HOME = 4;

    public final static int TYPE_MARKEVALCARD = 5;

    public final static int TYPE_GROWINGTOGETHER = 6;

    public final static int TYPE_CLASSOPTIMIZING = 7;


    /**
     * Select modes: SINGLE makes the adapter single-select, MULTI and ALL make it multi-select,
     * and only ALL loads the all-classes layout with its select-all button.
     */
    public static final int SELECT_TYPE_SINGLE = 1;
    public static final int SELECT_TYPE_MULTI = 2;
    public static final int SELECT_TYPE_ALL = 3;

    /**
     * Set by a factory or, failing that, taken in onCreate from an activity that implements the
     * interface; after system recreation only the activity fallback can fill it.
     */
    private OnFragmentInteractionListener mListener = null;

    private View mHeaderImage;
    private View mSelectAllLayout;
    private View mDividerView;
    private Button mSelectAllButton;
    private ListView mListView;
    private GradeClassesAdapter mAdapter;
    /**
     * Shared with the adapter, which is built on this list; updates append here and then call
     * notifyDataSetChanged.
     */
    private List<GradeStatusClasses> mItems = new ArrayList<>();

    /**
     * 0 means no request, and onCreateView builds rows from mClasses instead.
     */
    private int mRequestType = 0;
    private int mSelectType = SELECT_TYPE_SINGLE;
    private List<GradeClasses> mClasses = null;


    /**
     * requestType must be above 0: with 0, onCreateView passes the still-null mClasses to
     * updateListByClasses, which adds nothing, so only the empty view shows.
     */
    public static SelectClassesFragmentEx newInstance(int requestType, int selectType,
                                                      OnFragmentInteractionListener listener) {
        SelectClassesFragmentEx fragment = new SelectClassesFragmentEx();
        fragment.mRequestType = requestType;
        fragment.mSelectType = selectType;
        fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putInt("requestType", requestType);
        args.putInt("selectType", selectType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * mRequestType 0 makes onCreateView show the classes given here instead of sending a request.
     * classes must be non-null, as a copy of it is kept in the arguments Bundle.
     */
    public static SelectClassesFragmentEx newInstance(int selectType, List<GradeClasses> classes,
                                                      OnFragmentInteractionListener listener) {
        SelectClassesFragmentEx fragment = new SelectClassesFragmentEx();
        fragment.mRequestType = 0;
        fragment.mSelectType = selectType;
        fragment.mClasses = classes;
        fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putInt("selectType", selectType);
        // The ArrayList copy is Serializable whatever List type was passed in.
        args.putSerializable("classes", new ArrayList<>(classes));
        fragment.setArguments(args);
        return fragment;
    }

    public SelectClassesFragmentEx() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt gives 0 for a missing key, so a fragment from the class-list factory
            // comes back with mRequestType 0 and takes the list path again.
            mRequestType = args.getInt("requestType");
            mSelectType = args.getInt("selectType");
            // Null for the request factory, which stores no classes key.
            mClasses = (List<GradeClasses>) args.getSerializable("classes");
        }
        if (mListener == null && getActivity() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getActivity();
        }

        mShowLoadingDialog = true;
        // The adapter's select mode is read from mSelectType once, here, so it must already be
        // restored above.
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
        // The request type alone picks the path; mClasses is ignored whenever it is above 0.
        if (mRequestType > 0) {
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
        // The empty view stays visible until rows arrive, and also when a result brings none.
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
            // Outside ALL mode the list gets a header strip: rope_bg repeated across the client
            // width, its vertical arguments widened by 26dp in pixels.
            int height = ScreenUtils.dpToPx(density, 26);
            Bitmap bmp = BitmapHelper.repeatXBitmap(BitmapFactory.decodeResource(res, R.drawable.rope_bg),
                    width, 68, 68 + height);

            ImageView headerView = new ImageView(getActivity());
            headerView.setImageBitmap(bmp);
            mListView.addHeaderView(headerView);
        }

        // add list view footer
        Bitmap bmp = BitmapHelper.repeatXBitmap(BitmapFactory.decodeResource(res, R.drawable.list_footer_bg), width);
        // Added in both layouts, after any header.
        ImageView footerView = new ImageView(getActivity());
        footerView.setImageBitmap(bmp);
        mListView.addFooterView(footerView);
    }

    private boolean isMultiSelect() {
        return (mSelectType == SELECT_TYPE_MULTI || mSelectType == SELECT_TYPE_ALL);
    }

    @Override
    public void onClick(View v) {
        // Reached only from the select-all button. Every entry with id > 0 is gathered, ignoring
        // status, into one GradeClasses per grade; the 全部 entry (id 0) is skipped. A grade holding
        // 全部, 21 and 22 yields one GradeClasses with 21 and 22, and a grade with nothing above 0
        // yields none.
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

        // The fragment closes whether or not a listener was present.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Groups like onClick but keeps only entries with status 1; all entries start at status 2, so
     * an untouched list gives an empty result.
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
        // User and school values are read from Configuration each time and turned into strings;
        // toolType carries mRequestType, for example 4 for TYPE_SCORE_HOME.
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolType", String.valueOf(schoolInfo.type));
        params.put("termId", String.valueOf(schoolInfo.termId));
        params.put("toolType", String.valueOf(mRequestType));
        // A GET, parsed as HttpGradeAndClassList.
        sendRequest(1, "/teacher/grades_classes", params, HttpGradeAndClassList.class, "v1");
    }

    private void updateListByClasses(List<GradeClasses> classes) {
        // Null or empty input does nothing, not even a refresh. New rows are appended after any
        // already in mItems.
        if (classes != null && classes.size() > 0) {

            for(GradeClasses gradeItem : classes) {
                GradeStatusClasses grade = new GradeStatusClasses();
                grade.id = gradeItem.id;
                grade.name = gradeItem.name;
                grade.classes = new ArrayList<>();

                // Multi-select rows begin with a 全部 entry of id 0, which the id > 0 checks in
                // onClick and getSelectedItems always skip.
                if(isMultiSelect()) {
                    // add 全部选项
                    LongIdName classItem = new LongIdName();
                    classItem.id = 0L;
                    classItem.name = "全部";
                    grade.classes.add(new StatusText(2, "全部", classItem));
                }

                // A null classes list drops the whole grade, 全部 entry included, because the add
                // below is never reached.
                if(gradeItem.classes == null) {
                    continue;
                }

                for(LongIdName classItem : gradeItem.classes) {

                    // Entries with id 0 or less are skipped, so id 0 only ever marks 全部.
                    if(classItem.id > 0) {
                        grade.classes.add(new StatusText(2, classItem.name, classItem));
                    }
                }

                // In single mode a grade without a class above 0 stays out; in multi mode its 全部
                // entry keeps it in. A grade whose only class has id 0 therefore shows just 全部 in
                // multi mode and nothing in single mode.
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
     * onSelectAllClasses receives the grouped list from the select-all button, onSelectClassItem
     * the one class chosen through the adapter.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {

        public void onSelectAllClasses(List<GradeClasses> items);

        public void onSelectClassItem(GradeClass item);
    }

}
