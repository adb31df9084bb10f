/*
 * Shows group comparison results for one class and one week, and lets the host screen change
 * either selection or open a group. On creation both selections are reset and updateList sends one
 * request that returns classes, weeks and groups together. onSuccess then takes the server's class
 * and the first week as current and fills the lists. When the host later calls setCurrentClass or
 * setCurrentWeek with update true, only the groups for that pair are fetched. mItems, mClasses and
 * mWeeks are filled in place and read by the adapter and the listener callbacks.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.TermWeek;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.util.WorkUtils;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.adapter.GroupResultListAdapter;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpClassAndWeekAndGroupList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGroupList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The generic argument fixes the type of the inherited mListener. onClick and onItemClick call
 * mListener without a null check.
 */
public class GroupResultListFragment extends HttpResultStatusFragment<GroupResultListFragment.OnFragmentInteractionListener> implements View.OnClickListener, AdapterView.OnItemClickListener {
   /**
    * The fragment never changes its own selection from a click. The host shows the picker and must
    * call setCurrentClass or setCurrentWeek with the chosen value.
    */
   public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
      void onSelectClassButtonClick(Fragment fragment, long curClassId, List<GradeClasses> classes);
      void onSelectWeekButtonClick(Fragment fragment, int curWeek, List<TermWeek> weeks);
      void onGroupItemClick(Fragment fragment, TermWeek week, GradeClass gradeClass, HttpGroupList.GroupItem item);
   }

   /**
    * Each request passes one of these tags to sendRequest, and onSuccess switches on it to tell
    * the combined response from the groups-only one.
    */
   public static final int      TASK_TAG_CLASSES_WEEKS_GROUPS = 1;
   public static final int      TASK_TAG_GROUPS               = 2;

   /**
    * This list instance is handed to the adapter in onCreate. It is only cleared and refilled,
    * never replaced, so notifyDataSetChanged is enough to refresh the list.
    */
   private List<HttpGroupList.GroupItem> mItems                = new ArrayList<HttpGroupList.GroupItem>();
   private GroupResultListAdapter        mAdapter;

   /**
    * A value of -1 means no selection. updateList treats any value of 0 or below as unset and
    * falls back to the combined request.
    */
   private long                mCurrentClassId = -1;
   private int                 mCurrentWeekNo = -1;

   private Button              mClassButton;
   private Button              mWeekButton;
   private ListView            mListView;

   /**
    * These lists are filled only from the combined response, and the same instances are passed to
    * the listener.
    */
   private List<GradeClasses>  mClasses = new ArrayList<GradeClasses>();
   private List<TermWeek>      mWeeks = new ArrayList<TermWeek>();

   public static GroupResultListFragment newInstance() {
      GroupResultListFragment fragment = new GroupResultListFragment();
      return fragment;
   }

   public GroupResultListFragment() {
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.mShowLoadingDialog = true;

      // The adapter is built here, before any view exists, because initializeComponent attaches it
      // to the ListView.
      mAdapter = new GroupResultListAdapter(this.getActivity(), mItems);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.fragment_markevalcard_group_result_list, container, false);

      // The buttons must be found before the setters below run, since the setters write their
      // text.
      this.initializeComponent(root);
      // Both setters pass update false so that the single request comes from updateList. With both
      // values at -1, that request is the combined one.
      this.setCurrentClass(null, false);
      this.setCurrentWeek(null, false);
      this.updateList();

      return root;
   }

   private void initializeComponent(View view) {
      mClassButton = (Button)view.findViewById(R.id.class_button);
      mWeekButton = (Button)view.findViewById(R.id.week_button);
      mListView = (ListView)view.findViewById(android.R.id.list);

      View emptyView = view.findViewById(android.R.id.empty);

      mClassButton.setOnClickListener(this);
      mWeekButton.setOnClickListener(this);
      mListView.setEmptyView(emptyView);
      mListView.setAdapter(mAdapter);
      mListView.setOnItemClickListener(this);

      this.addHeaderImage(view, R.id.header_image);
   }

   public void setCurrentClass(GradeClass gradeClass, boolean update) {
      if(gradeClass == null) {
         mCurrentClassId = -1;
         mClassButton.setText("没有班级");
      } else {
         // Picking the class that is already current returns before update is checked, so it does
         // not reload the list. setCurrentWeek has no such check.
         if(gradeClass.classId.longValue() == mCurrentClassId) { return; }
         mCurrentClassId = gradeClass.classId;
         mClassButton.setText(gradeClass.gradeName + gradeClass.className);
      }

      if(update) {
         this.updateList();
      }
   }

   public void setCurrentWeek(TermWeek week, boolean update) {
      if(week == null) {
         mCurrentWeekNo = -1;
         mWeekButton.setText("没有周");
      } else {
         mCurrentWeekNo = week.weekNo;
         mWeekButton.setText(week.getFullName());
      }

      if(update) {
         this.updateList();
      }
   }

   private void updateList() {
      // The old groups are cleared and the adapter is notified before the request. If the request
      // fails, the list stays empty and the empty view shows.
      mItems.clear();
      mAdapter.notifyDataSetChanged();

      UserInfo userInfo = Configuration.getUserInfo();
      SchoolInfo schoolInfo = Configuration.getSchoolInfo();

      // Both values must be positive for the groups-only query. For example, class 12 and week 3
      // send classId=12 and weekNo=3 under TASK_TAG_GROUPS; any other pair reloads classes and
      // weeks from scratch.
      if(mCurrentClassId > 0 && mCurrentWeekNo > 0) {
         Map<String, String> params = new HashMap<String, String>();
         params.put("userId", String.valueOf(userInfo.id));
         params.put("userType", String.valueOf(userInfo.type));
         params.put("schoolId", String.valueOf(schoolInfo.id));
         params.put("schoolCode", String.valueOf(schoolInfo.code));
         params.put("termId", String.valueOf(schoolInfo.termId));
         params.put("classId", String.valueOf(mCurrentClassId));
         params.put("weekNo", String.valueOf(mCurrentWeekNo));
         this.sendRequest(1, "/mark_card/teacher_query_group_card", params, HttpGroupList.class, TASK_TAG_GROUPS, "v1");
      } else {
         // Classes and weeks are cleared here because the combined response adds to them rather
         // than replacing them.
         mClasses.clear();
         mWeeks.clear();
         Map<String, String> params = new HashMap<String, String>();
         params.put("userId", String.valueOf(userInfo.id));
         params.put("userType", String.valueOf(userInfo.type));
         params.put("schoolId", String.valueOf(schoolInfo.id));
         params.put("schoolCode", String.valueOf(schoolInfo.code));
         params.put("termId", String.valueOf(schoolInfo.termId));
         this.sendRequest(1, "/mark_card/classes_group_cmp_results", params, HttpClassAndWeekAndGroupList.class, TASK_TAG_CLASSES_WEEKS_GROUPS, "v1");
      }
   }

   @Override
   public void onClick(View view) {
      if(view == mClassButton) {
         mListener.onSelectClassButtonClick(this, mCurrentClassId, mClasses);
      } else if(view == mWeekButton) {
         mListener.onSelectWeekButtonClick(this, mCurrentWeekNo, mWeeks);
      }
   }

   @Override
   public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      // Only the week number is stored, so the full TermWeek is found again by matching weekNo in
      // mWeeks.
      TermWeek curWeek = null;
      for(TermWeek week : mWeeks) {
         if(week.weekNo.equals(mCurrentWeekNo)) {
            curWeek = week;
            break;
         }
      }

      // No week matches when mWeeks is empty or holds no entry for mCurrentWeekNo. In that case a
      // toast is shown and the listener is not called.
      if(curWeek == null) {
         this.showToastMessage("没有选择周");
      } else {
         GradeClass gradeClass = WorkUtils.getGradeClass(mCurrentClassId, mClasses);
         // The clicked position indexes mItems directly.
         mListener.onGroupItemClick(this, curWeek, gradeClass, mItems.get(position));
      }
   }

   @Override
   public void onSuccess(int tag, HttpResult result) {
      switch(tag) {
         case TASK_TAG_CLASSES_WEEKS_GROUPS: {
            HttpClassAndWeekAndGroupList.ClassAndWeekAndGroup classAndWeekAndGroup = (HttpClassAndWeekAndGroupList.ClassAndWeekAndGroup) this.getResultData(result, "获取小组列表失败");
            // A null result ends handling, so the buttons keep their empty-state text.
            if(classAndWeekAndGroup == null) {
               return;
            }

            if(classAndWeekAndGroup.grades != null && classAndWeekAndGroup.grades.size() > 0) {
               // The current class is the one whose id the server returned. If it is not among the
               // grades, nothing is stored and the class stays at -1.
               GradeClass gradeClass = WorkUtils.getGradeClass(classAndWeekAndGroup.classId, classAndWeekAndGroup.grades);
               if(gradeClass == null) { return; }
               // update is false because the groups for this pair come in this same response.
               this.setCurrentClass(gradeClass, false);
               mClasses.addAll(classAndWeekAndGroup.grades);

               if(classAndWeekAndGroup.weeks != null && classAndWeekAndGroup.weeks.size() > 0) {
                  // The first week in the response becomes the current week.
                  this.setCurrentWeek(classAndWeekAndGroup.weeks.get(0), false);
                  mWeeks.addAll(classAndWeekAndGroup.weeks);

                  // Groups from the response are shown only when both grades and weeks were
                  // present.
                  mItems.addAll(classAndWeekAndGroup.groups);
                  mAdapter.notifyDataSetChanged();
               }
            }
            break;
         }

         case TASK_TAG_GROUPS: {
            List<HttpGroupList.GroupItem> items = (List<HttpGroupList.GroupItem>) this.getResultData(result, "获取小组列表失败");
            // An empty result returns before adding anything, so the list cleared in updateList
            // stays empty.
            if(items == null || items.size() <= 0) { return; }

            mItems.addAll(items);
            mAdapter.notifyDataSetChanged();
            break;
         }
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // The same page name is used in onResume and onPause so that each start event pairs with an
      // end event.
      StatService.onPageStart(this.getActivity(), "标卡，小组评比查看");
      MobclickAgent.onPageStart(this.getClass().getSimpleName());
   }

   @Override
   public void onPause() {
      super.onPause();
      StatService.onPageEnd(this.getActivity(), "标卡，小组评比查看");
      MobclickAgent.onPageEnd(this.getClass().getSimpleName());
   }
}
