/*
 * Lets the user pick at most two evaluation criteria from a checklist loaded from
 * "/grth_rcd/evaluation_criterion", then passes the chosen items to the host activity. requestData
 * empties the options and sends the school details and a grade id. onSuccess passes the result to
 * update, which fills optionList and re-checks options whose names match those stored by
 * setRecordChooseList. The two-item limit is applied by both the row click handler and the
 * checkbox click handler through isCanChoose, which counts the checked entries in optionList.
 * goToNextFragment collects the checked items into a Serializable list for the host, which must
 * implement OnFragmentInteractionListener.
 */
package com.prividor.edu.plat.growthrecord.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.model.common.DifferentEnum;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpEvaluationList;
import com.prividor.edu.plat.growthrecord.model.utils.MyToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple Fragment subclass. Use the
 * {@link MultiSelectListFragment#newInstance} factory method to create an
 * instance of this fragment.
 * 
 */

public class MultiSelectListFragment extends HttpResultStatusFragment<MultiSelectListFragment.OnFragmentInteractionListener> {

  /**
   * Holds the single instance handed out by newInstance until clear() resets it.
   */
  private static MultiSelectListFragment fragment = null;

  /**
   * 列表框
   */
  private ListView mainListView;

  private OnFragmentInteractionListener mListener;

  /**
   * Static, so its contents outlive any one fragment instance; requestData empties it before each
   * load.
   */
  private static ArrayList<MultiSelectItems> optionList = new ArrayList<MultiSelectItems>();
  /**
   * 已选择项
   */
  private ArrayList<MultiSelectItems> recordChooseList = new ArrayList<MultiSelectItems>();

  private ArrayAdapter<MultiSelectItems> listAdapter;

  protected boolean mShowLoadingDialog = false;

  /**
   * Use this factory method to create a new instance of this fragment using the
   * provided parameters.
   * 
   * @return A new instance of fragment MultiSelectListFragment.
   */
  public static MultiSelectListFragment newInstance() {
    if (fragment == null) {
      fragment = new MultiSelectListFragment();
    }
    return fragment;
  }

  public static void clear() {
    fragment = null;
  }

  public MultiSelectListFragment() {
    // Required empty public constructor
  }

  /**
   * 处理返回数据
   * 
   * @param chooseOne
   */
  public void setRecordChooseList(String chooseOne, String chooseTwo, String gradeId) {
    // Stores up to two names to pre-check; update() later checks every loaded option with a
    // matching name. A null gradeId keeps the previous grade, and an empty chooseOne or chooseTwo
    // adds no entry.
    if (gradeId != null) {
      this.gradeId = gradeId;
    }
    recordChooseList.clear();
    if (!TextUtils.isEmpty(chooseOne)) {
      MultiSelectItems mItem = new MultiSelectItems();
      mItem.name = chooseOne;
      mItem.setChecked(true);
      recordChooseList.add(mItem);
    }
    if (!TextUtils.isEmpty(chooseTwo)) {
      MultiSelectItems mItem = new MultiSelectItems();
      mItem.name = chooseTwo;
      mItem.setChecked(true);
      recordChooseList.add(mItem);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(
        R.layout.activity_growthrecord_multiselect_list, container, false);
    initializeComponent(rootView);
    // Each view creation reloads the options from the server, so earlier checks are lost except
    // those re-applied from recordChooseList.
    requestData();
    return rootView;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      mListener = (OnFragmentInteractionListener) activity;
    } catch (ClassCastException e) {
      // A host activity without the interface fails here, at attach time.
      throw new ClassCastException(activity.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  private void initializeComponent(View view) {
    addHeaderImage(view, R.id.tv_title_rope);

    mainListView = (ListView) view.findViewById(R.id.id_multiselect_listView);

    mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, final View item,
          final int position, long id) {

        // Unchecking is always allowed, and checking is allowed only while fewer than two options
        // are checked. The row's checkbox is then set to match the model.
        MultiSelectItems option = listAdapter.getItem(position);
        if (option.isChecked()) {
          option.toggleChecked();
          // The row's tag is the SelectViewHolder stored in getView.
          SelectViewHolder viewHolder = (SelectViewHolder) item.getTag();
          viewHolder.getCheckBox().setChecked(option.isChecked());
        } else {
          if (isCanChoose()) {
            option.toggleChecked();
            SelectViewHolder viewHolder = (SelectViewHolder) item.getTag();
            viewHolder.getCheckBox().setChecked(option.isChecked());
          } else {
            // A third pick is refused with a toast, and the model is left unchanged.
            MyToastUtil.showSimpleToast(getActivity(), "最多选择两项", false);
          }
        }
      }
    });

    // The adapter is backed by the static optionList, so changes to that list show only after
    // notifyDataSetChanged.
    listAdapter = new SelectArralAdapter(getActivity(), optionList);
    mainListView.setAdapter(listAdapter);

  }

  /**
   * Unchecks every option in the model only; the list view is not refreshed here.
   */
  private void radioChooseMode() {
    for (int i = 0; i < optionList.size(); i++) {
      optionList.get(i).setChecked(false);
    }
  }

  /**
   * 已选数量不能超过2项
   * 
   * @return
   */
  public boolean isCanChoose() {
    // Counts checked options in optionList: with 0 or 1 checked it returns true, and with 2 it
    // returns false, so no third item can be checked.
    int allChooseCount = 0;
    for (int i = 0; i < optionList.size(); i++) {
      if (optionList.get(i).isChecked()) {
        allChooseCount++;
      }
    }
    if (allChooseCount >= 2) {
      return false;
    }
    return true;
  }

  /**
   * 获取选中的数据
   * 
   * @return
   */
  public ArrayList<MultiSelectItems> getChooseObj() {
    // Returns the same item objects held in optionList, in list order.
    ArrayList<MultiSelectItems> chosenList = new ArrayList<MultiSelectItems>();
    for (int i = 0; i < optionList.size(); i++) {
      if (optionList.get(i).isChecked()) {
        chosenList.add(optionList.get(i));
      }
    }
    return chosenList;
  }

  private void update(List<HttpEvaluationList.EvaluationItem> mInfoList) {

    // Appends to optionList, which requestData emptied before the request.
    for (int i = 0; i < mInfoList.size(); i++) {
      optionList.add(new MultiSelectItems(mInfoList.get(i).name, mInfoList.get(i).id));
    }

    // Matching is by name, so each stored name checks every option with an equal name, and names
    // with no matching option are ignored.
    if (recordChooseList != null) {
      for (int i = 0; i < recordChooseList.size(); i++) {
        for (int j = 0; j < optionList.size(); j++) {
          if (recordChooseList.get(i).getName().equals(optionList.get(j).getName())) {
            optionList.get(j).setChecked(true);
          }
        }
      }
    }
    if (mInfoList != null) {
      listAdapter.notifyDataSetChanged();
    }
  }

  /**
   * An empty value makes requestData use the school's default grade; setRecordChooseList replaces
   * it when given a non-null id.
   */
  private String gradeId = "";

  private void requestData() {
    // Empties the list and its view so no old options show while the new ones load.
    if (optionList.size() > 0) {
      optionList.clear();
      listAdapter.notifyDataSetChanged();
    }

    mShowLoadingDialog = true;
    LoadingFragment.showDialog(getActivity().getSupportFragmentManager(), "加载中 ...", false);

    Map<String, String> params = new HashMap<String, String>();
    params.put("schoolId", "" + Configuration.getSchoolInfo().id);
    params.put("schoolCode", "" + Configuration.getSchoolInfo().code);
    params.put("schoolType", "" + Configuration.getSchoolInfo().type);
    // With gradeId "" the school's own gradeId is sent; with gradeId "3", "3" is sent.
    params.put("gradeId", gradeId.equals("") ? "" + Configuration.getSchoolInfo().gradeId : gradeId);
    sendRequest(1, "/grth_rcd/evaluation_criterion", params, HttpEvaluationList.class, "v1");
  }

  @Override
  public void onSuccess(Object tag, HttpResult result) {
    try {
      @SuppressWarnings("unchecked")
      List<HttpEvaluationList.EvaluationItem> recordResult = (List<HttpEvaluationList.EvaluationItem>) getResultData(result, "获取评价方面失败");
      // A null result closes the dialog and leaves the list empty.
      if (recordResult == null) {
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
        return;
      } else {
        // 刷新界面
        update(recordResult);

      }
      mShowLoadingDialog = false;
      LoadingFragment.closeDialog();
    } catch (Exception e) {
      // If update throws, the flag and the dialog are left as they were.
      e.printStackTrace();
    }
  }

  /**
   * Builds rows with a name and a checkbox and recycles row views through a SelectViewHolder tag.
   */
  private class SelectArralAdapter extends ArrayAdapter<MultiSelectItems> {
    private LayoutInflater inflater;

    public SelectArralAdapter(Context context, List<MultiSelectItems> optionList) {
      super(context, R.layout.list_item_growthrecord_multiselect, R.id.id_tv_row_name,
          optionList);
      // Cache the LayoutInflate to avoid asking for a new one each time.
      inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      // Option to display
      MultiSelectItems option = this.getItem(position);

      // The child views in each row.
      TextView textView;
      CheckBox checkBox;

      // Create a new row view
      if (convertView == null) {
        // The checkbox listener is attached only when a row is first inflated; recycled rows keep
        // it and read the current option from the checkbox tag.
        convertView = inflater.inflate(R.layout.list_item_growthrecord_multiselect,
            null);

        // Find the child views.
        textView = (TextView) convertView.findViewById(R.id.id_tv_row_name);
        checkBox = (CheckBox) convertView.findViewById(R.id.id_checkbox_multi);

        // Optimization: Tag the row with it's child views, so we don't have to
        // call findViewById() later when we reuse the row.
        convertView.setTag(new SelectViewHolder(textView, checkBox));

        // If CheckBox is toggled, update the option it is tagged with.
        checkBox.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The CheckBox has already toggled itself but the model has not, so the count reflects
            // the state before the click. With two checked, checking a third shows the toast and
            // resets the box. Unchecking one of the two also takes the else branch, but there the
            // box is already off, so no toast appears and the model is set to false.
            if (isCanChoose()) {
              CheckBox cb = (CheckBox) v;
              // The tag is the option bound most recently in getView, so a recycled row always
              // updates the option it currently shows.
              MultiSelectItems option = (MultiSelectItems) cb.getTag();
              option.setChecked(cb.isChecked());
            } else {
              CheckBox cb = (CheckBox) v;
              if (cb.isChecked()) {
                MyToastUtil.showSimpleToast(getActivity(), "最多选择两项", false);
              }
              cb.setChecked(false);
              MultiSelectItems option = (MultiSelectItems) cb.getTag();
              option.setChecked(cb.isChecked());
            }
          }
        });
      }
      // Reuse existing row view
      else {
        // Because we use a ViewHolder, we avoid having to call
        // findViewById().
        SelectViewHolder viewHolder = (SelectViewHolder) convertView.getTag();
        checkBox = viewHolder.getCheckBox();
        textView = viewHolder.getTextView();
      }

      // Tag the CheckBox with the Option it is displaying, so that we
      // can
      // access the option in onClick() when it is toggled.
      checkBox.setTag(option);

      // Display option data
      checkBox.setChecked(option.isChecked());
      textView.setText(option.getName());

      return convertView;
    }

  }

  /**
   * ViewHolder pattern.
   * 
   */
  private static class SelectViewHolder {
    private CheckBox checkBox;
    private TextView textView;

    public SelectViewHolder() {
    }

    /**
     * Keeps the row's child views so recycled rows skip findViewById.
     */
    public SelectViewHolder(TextView textView, CheckBox checkBox) {
      this.checkBox = checkBox;
      this.textView = textView;
    }

    public CheckBox getCheckBox() {
      return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
      this.checkBox = checkBox;
    }

    public TextView getTextView() {
      return textView;
    }

    public void setTextView(TextView textView) {
      this.textView = textView;
    }
  }

  public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {

    void onClickChangeFragment(DifferentEnum fgTag, String targetTag, Bundle bd);
  }

  public void goToNextFragment() {

    if (mListener != null) {
      ArrayList<MultiSelectItems> chooseObjs = getChooseObj();
      // With nothing checked the user gets a toast and no navigation happens.
      if (chooseObjs.size() > 0) {
        Bundle bd = new Bundle();
        // The chosen items are put in as one Serializable ArrayList under "chooselist", sent with
        // FG_ENTERING and the target tag "TAG_SHAIXUAN".
        bd.putSerializable("chooselist", chooseObjs);

        mListener.onClickChangeFragment(DifferentEnum.FG_ENTERING,
            "TAG_SHAIXUAN", bd);
      } else {
        MyToastUtil.showSimpleToast(getActivity(), "没有选择内容", false);
      }
    } else {
      Log.i("mListener", "is null");
    }

  }

  /**
   * 成长记录评价方面
   * 
   */
  public static class MultiSelectItems implements Serializable {
    /**
     * name is shown through toString and is also the key update uses to re-check items; checked
     * holds the selection state.
     */
    private String name = "";
    private boolean checked = false;
    private int id;

    public MultiSelectItems() {
    }

    /**
     * Used for options loaded from the server; they start unchecked.
     */
    public MultiSelectItems(String name, int id) {
      this.name = name;
      this.id = id;
    }

    public MultiSelectItems(String name, boolean checked) {
      this.name = name;
      this.checked = checked;
    }

    public String getName() {
      return name;
    }

    public int getId() {
      return id;
    }

    public void setName(String name) {
      this.name = name;
    }

    public boolean isChecked() {
      return checked;
    }

    public void setChecked(boolean checked) {
      this.checked = checked;
    }

    @Override
    public String toString() {
      return name;
    }

    public void toggleChecked() {
      checked = !checked;
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    // Pairs with the page-end calls in onPause for both analytics services.
    StatService.onPageStart(getActivity(), "成长记录评价方面");
    MobclickAgent.onPageStart(this.getClass().getSimpleName());
  }

  @Override
  public void onPause() {
    super.onPause();
    StatService.onPageEnd(getActivity(), "成长记录评价方面");
    MobclickAgent.onPageEnd(this.getClass().getSimpleName());
  }
}
