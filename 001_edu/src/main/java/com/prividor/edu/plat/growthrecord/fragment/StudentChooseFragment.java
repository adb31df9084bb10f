/*
 * Shows a class's students in a list with a fast-scroll index and lets the user pick one, or open
 * the class filter, through the host activity's callback. onCreate builds the adapter over
 * mStudentItems, onCreateView wires up the list and button and then sends the class-and-student
 * request, and onSuccess stores the returned class ids and fills the adapter. The list rows, the
 * click handler and getItemView all read the same mStudentItems list. gradeId and classId come
 * from setClass or from the response, and the click handler and student-list reload read them.
 */
package com.prividor.edu.plat.growthrecord.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.adapter.SectionIndexAdapter;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.core.work.util.WorkUtils;
import com.prividor.edu.core.work.view.IndexableListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.model.common.DifferentEnum;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpClassStudent;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpStudentList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生列表的Fragment
 */
public class StudentChooseFragment extends HttpResultStatusFragment<PersonalHomepageFragment.OnFragmentInteractionListener> implements SectionIndexAdapter.OnIndexAdapterListener {
	/**
	 * Set to false whenever a load starts or a response is handled.
	 */
	protected boolean mShowLoadingDialog = false;

	/**
	 * Shared instance that newInstance hands out until clear() drops it.
	 */
	private static StudentChooseFragment fragment = null;

	// UI
	private SectionIndexAdapter<HttpStudentList.StudentItem> mAdapterIndex;

	private IndexableListView mListView;
	private Button chooseClass;
    /**
     * This is the host activity, cast in onAttach; it is null before attach and after detach.
     */
    private OnFragmentInteractionListener mListener;

	// 头像加载器
	private FilterImageLoader mImageLoader;
	// 数据
	private List<HttpStudentList.StudentItem> mStudentItems = new ArrayList<HttpStudentList.StudentItem>();

	/**
	 * Null until a class comes from setClass or the classes response; when null, the click handler
	 * uses the grade and class from the school info.
	 */
	private Long gradeId;
	private Long classId;
	private String className;

	/**
	 * 切换Fragment的接口函数
	 */
	public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
		/**
		 * key picks the target screen; every call in this class passes "TAG_ADDRESS_BOOK" as flag
		 * and a bundle of arguments, or null.
		 */
		void onClickChangeFragment(DifferentEnum key, String flag, Bundle bundle);
	}
	/**
	 * 新建实例
	 * 
	 * @return
	 */
	public static StudentChooseFragment  newInstance() {
        // Returns the same object until clear() runs, so fields such as classId and className
        // carry over between uses.
        if (fragment == null) {
        	fragment = new StudentChooseFragment();
        }
        return fragment;
    }
	
	/**
	 * The next newInstance call then builds a fresh fragment with empty state.
	 */
	public static void clear() {
		fragment = null;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			// The "gradclass" argument may be absent; setClassName and setClass can also set
			// className later.
			className = bundle.getString("gradclass");
		}
		// 头像加载器
		mImageLoader = FilterImageLoader.newInstance(getActivity(), 7, -1);
		// 适配器
		mAdapterIndex = new SectionIndexAdapter<HttpStudentList.StudentItem>(mStudentItems, this);

	}

	public void setClassName(String gradclass){
		className = gradclass;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = null;
		// root is always null at this check, so the layout is inflated and initialised on every
		// call.
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_growthrecord_student_choose, container, false);
			init(root);// 加载ui
		}
		return root;
	}

	@SuppressWarnings("unchecked")
	private void init(View root) {
		addHeaderImage(root,R.id.tv_title_rope);
		mListView = (IndexableListView) root.findViewById(R.id.id_message_listView);
		// The adapter was built in onCreate over mStudentItems, so onCreate must run before this.
		mListView.setAdapter(mAdapterIndex);
		mListView.setFastScrollEnabled(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores clicks whose position is past the current list, for example while a
				// reload has emptied it.
				if (mStudentItems.size() > position) {
					Bundle bundle = new Bundle();
					bundle.putString("stuname",mStudentItems.get(position).name);
					bundle.putString("stuid",mStudentItems.get(position).id+"");
					// Only gradeId is tested, so the school-info grade and class are used together
					// until a class is chosen.
					if(gradeId==null) {
						bundle.putString("gradeId", String.valueOf(Configuration.getSchoolInfo().gradeId));
						bundle.putString("classId", String.valueOf(Configuration.getSchoolInfo().classId));
					}else{
						bundle.putString("gradeId", String.valueOf(gradeId));
						bundle.putString("classId", String.valueOf(classId));
					}
					mListener.onClickChangeFragment(DifferentEnum.FG_ENTERING,"TAG_ADDRESS_BOOK",bundle);
				}
			}
		});
		// The first load starts here, each time the view is created.
		getClassAndClassStudent();

		chooseClass = (Button) root.findViewById(R.id.id_tv_choose_class);
		chooseClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The filter screen opens with no bundle; the chosen class returns through
				// setClass.
				mListener.onClickChangeFragment(DifferentEnum.FG_SHAIXUAN,"TAG_ADDRESS_BOOK",null);
			}
		});
	}

	/**
	 * Needs init to have run, because chooseClass is only found there. The label joins the names
	 * with no separator: "Grade 3" and "Class 2" give "Grade 3Class 2".
	 */
	public void setClass(GradeClass gradeClass){

		gradeId = gradeClass.gradeId;
		classId = gradeClass.classId;
		className = gradeClass.gradeName + gradeClass.className;
		chooseClass.setText(className);

	}


    /**
     * 是否隐藏，用来控制刷新列表
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the student list is reloaded from scratch.
        if (!hidden) {
            updateList();
        }
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the interface; otherwise attaching fails with a
			// message naming the activity.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The click handlers call mListener, so they rely on the fragment still being attached.
		mListener = null;
	}

	/**
	 * 更新列表
	 */
	@SuppressWarnings("unchecked")
	private void internalUpdateList(Integer lastId) {
        try {
		// A null lastId means a full reload: the rows are emptied and the adapter is told before
		// the request goes out.
		if (lastId == null) {
			mStudentItems.clear();
			mAdapterIndex.notifyDataSetChanged();
		}
		mShowLoadingDialog = false;
			LoadingFragment.showDialog(getActivity().getSupportFragmentManager(), "加载中 ...", false);
			// 发送
        	Map<String, String> params = new HashMap<String, String>();
            params.put("schoolCode", "" + Configuration.getSchoolInfo().code);
            params.put("schoolType", "" + Configuration.getSchoolInfo().type);
			// A positive chosen classId wins; a null or 0 value falls back to the school info's
			// classId.
			if(classId != null && classId > 0){
				params.put("classId", "" + classId);
			}else{
				params.put("classId",""+Configuration.getSchoolInfo().classId);
			}
            params.put("userId", "" + Configuration.getUserId());
			params.put("schoolId", "" + Configuration.getSchoolInfo().id);
            sendRequest(1, "/grth_rcd/input_students", params, HttpStudentList.class, "v1");
        } catch (Exception e) {
        	e.printStackTrace();
        }

	}
    
    /**
     * Public entry for a full reload; it is also used when the fragment becomes visible.
     */
    public void updateList() {
        internalUpdateList(null);
    }

	/**
	 * 更新列表
	 */
	@SuppressWarnings("unchecked")
	public void getClassAndClassStudent() {
		LoadingFragment.showDialog(getActivity().getSupportFragmentManager(),  "加载中 ...", true);
		// 发送
		Map<String, String> params = new HashMap<String, String>();
		params.put("schoolCode", "" + Configuration.getSchoolInfo().code);
		params.put("schoolType", "" + Configuration.getSchoolInfo().type);
		params.put("userId", "" + Configuration.getUserId());
		params.put("schoolId", "" + Configuration.getSchoolInfo().id);
		// This request passes 0 as an extra argument, and case 0 in onSuccess reads a
		// class-and-student payload.
		sendRequest(1, "/grth_rcd/input_classes_students", params, HttpClassStudent.class, Integer.valueOf(0), "v1");

	}

    /**
     * 请求成功的回调
     * 
     * @param ret
     */
	@Override
    public void onSuccess(int tag, HttpResult ret) {
        List<HttpStudentList.StudentItem> items = null;
        switch (tag) {
			case 0:
				// A null result ends handling here after closing the loading dialog; the grades
				// and students are left unchanged.
				HttpClassStudent.ClassStudentItem classStudentItem = (HttpClassStudent.ClassStudentItem) getResultData(ret, "获取消息记录失败");
				if (classStudentItem == null) {
                	mShowLoadingDialog = false;
					LoadingFragment.closeDialog();
					return;
				}
				List<GradeClasses> gradeClassList = classStudentItem.getGrades();
				if(gradeClassList != null) {
					// Finds the grade list's entry for the response's classId; if it is found, its
					// ids and label become the current class for later clicks and reloads.
					GradeClass currentClass = WorkUtils.getGradeClass(classStudentItem.getClassId(), gradeClassList);
					if (currentClass != null) {
						gradeId = currentClass.gradeId;
						classId = currentClass.classId;
						chooseClass.setText(currentClass.gradeName + currentClass.className);
					}
				}
				mAdapterIndex.setItems(classStudentItem.getStudents(),false);
				mShowLoadingDialog = false;
				LoadingFragment.closeDialog();
				break;
			case 1:
                try {
					// Case 1 reads the result as a plain list of students; a failed cast is caught
					// below and only printed.
					items = (List<HttpStudentList.StudentItem>) getResultData(ret,"获取消息记录失败");
	                if (items == null) {
	                	mShowLoadingDialog = false;
						LoadingFragment.closeDialog();
						return;
					}
	                
	                // An empty list leaves the adapter as it was, closes the dialog and shows a
	                // bottom toast.
	                if (items.size() > 0) {
						mAdapterIndex.setItems(items,false);
	                	mShowLoadingDialog = false;
						LoadingFragment.closeDialog();
	                } else {
	                	mShowLoadingDialog = false;
						LoadingFragment.closeDialog();
						ToastUtils.showBottomToastMessage(getActivity(), "没有更多消息记录");
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
                break;
        }
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
    }

	/**
	 * Holds a row's four child views, so a recycled row does not look them up again.
	 */
	class ViewHolder {
		ImageView head;
		TextView name;
		TextView no;
		TextView count;

		private void initViews(View view) {
			head = (ImageView) view.findViewById(R.id.id_iv_head);
			name = (TextView) view.findViewById(R.id.tv_student_name);
			no = (TextView) view.findViewById(R.id.id_tv_no);
			count = (TextView) view.findViewById(R.id.id_tv_numbers);
		}

		public void updateViews(HttpStudentList.StudentItem item, int point) {
			name.setText(item.name);
			no.setText("学号:"+StringUtils.emptyString(item.no));
			// The count is boxed and passed through StringUtils.emptyString before it is shown.
			count.setText(""+StringUtils.emptyString(Integer.valueOf(item.count)));
			mImageLoader.displayImage(item.image, head);
		}
	}

	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_growthrecord_student_choose, null);
			// 创建ViewHolder并且设置getTag
			mViewHolder = new ViewHolder();
			mViewHolder.initViews(convertView);
			convertView.setTag(mViewHolder);
		} else {
			// 进行强制转换
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Binding is skipped while the list is empty; otherwise position is taken to be inside
		// mStudentItems.
		if(mStudentItems.size() > 0){
			mViewHolder.updateViews(mStudentItems.get(position), position);
		}
		return convertView;
	}

	@Override
	public void onResume() {
		// Starts page timing in Baidu and Umeng analytics; onPause ends it with the same page
		// names.
		super.onResume();

		// 百度统计 activity 时长
		StatService.onPageStart(getActivity(), "学生选择,通讯录");
		//Umeng统计时长
		MobclickAgent.onPageStart(getClass().getSimpleName());

	}

	@Override
	public void onPause() {
		// Ends the timing started in onResume, using the same names, so each visible period is
		// counted once.
		super.onPause();

		//百度统计 activity 时长
		StatService.onPageEnd(getActivity(), "学生选择,通讯录");
		//Umeng统计时长end
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

}
