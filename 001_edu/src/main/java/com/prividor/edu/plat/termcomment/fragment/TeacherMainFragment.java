/*
 * Loads and shows the students of one class for a head teacher, and opens a student's comment
 * detail on tap. On view creation a single request brings back the starting class, its students,
 * the grade and class list, and the head-teacher class IDs. Later requests reload only the
 * students of one class. Both kinds of response arrive in onSuccess, routed by task tag, and fill
 * the shared studentList that the adapter shows. The grade button passes the class list to the
 * listener, and updateListByClass reloads for a chosen class. Coming back from the detail screen
 * with RESULT_OK reloads the current class.
 */
package com.prividor.edu.plat.termcomment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.activity.CommentDetailActivity;
import com.prividor.edu.plat.termcomment.adapter.TeacherMainAdapter;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.prividor.edu.plat.termcomment.model.http.HttpHeaderMasterComment;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责班级班主任管理的主页
 */
public class TeacherMainFragment extends HttpResultStatusFragment<TeacherMainFragment.OnFragmentInteractionListener>
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View rootView;
	private ListView mListView;
	private Button gradeViewBtn;// 年级按钮
	private TeacherMainAdapter mAdapter;

	/** 当前班级 */
	private Long mCurrentClassId;

	/** 班级列表 */
	private List<GradeClasses> mClassItems = new ArrayList<GradeClasses>();

	private UserInfo userInfo;
	private SchoolInfo schoolInfo;

	/**
	 * Task tags are passed to sendRequest and come back as the tag in onSuccess, which picks the
	 * branch from them.
	 */
	private final int TASK_TAG_FIRSTCOMMENT = 1;// 第一次进入
	private final int TASK_TAG_COMMENT = 2;// 评语

	/**
	 * The adapter is built over this list in initData; after that the list is only changed in
	 * place (addAll or clear), each time followed by notifyDataSetChanged.
	 */
	private List<StudentEntity> studentList = new ArrayList<StudentEntity>();
	/**
	 * Request code for the detail screen; onActivityResult reloads the list only when this code
	 * comes back.
	 */
	private final int UPDATELIST = 100;
	/**
	 * Treated by onItemClick as a comma-separated list of class IDs in which the user may delete
	 * comments.
	 */
	private String headmasterClassIds = "";

	public TeacherMainFragment() {
		// Required empty public constructor
	}

	public static TeacherMainFragment newInstance(String param1, String param2) {
		TeacherMainFragment fragment = new TeacherMainFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_head_master_comment_main,
				container, false);
		// Runs before initData, because initData sets the adapter on mListView, which is looked up
		// here.
		initializeComponent();

		initData();
		return rootView;
	}

	private void initializeComponent() {
		mListView = (ListView) rootView.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
		gradeViewBtn = (Button) rootView.findViewById(R.id.gradeView);
		gradeViewBtn.setText("请选择年级");
		gradeViewBtn.setOnClickListener(this);

		addHeaderImage(rootView, R.id.headerImgView);
	}

	private void initData() {
		mAdapter = new TeacherMainAdapter(getActivity(),studentList);
		mListView.setAdapter(mAdapter);
		userInfo =Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();
		// Set before each request and cleared again in onFinish.
		mShowLoadingDialog = true;

		Map<String, String> param = new HashMap<String, String>();
		param.put("schoolCode", String.valueOf(schoolInfo.code));
		param.put("termId", String.valueOf(schoolInfo.termId));
		param.put("userType", String.valueOf(userInfo.type));
		param.put("userId", String.valueOf(userInfo.id));
		param.put("schoolId", String.valueOf(schoolInfo.id));

		sendRequest(
				1,
				"/term_comment/first_classes_students",
				param, HttpHeaderMasterComment.class, TASK_TAG_FIRSTCOMMENT
				,"v1");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object tag, HttpResult result) {

		// The tag is the Integer task tag given to sendRequest.
		switch ((Integer) tag) {
		case TASK_TAG_FIRSTCOMMENT:// 第一次进入

			HttpHeaderMasterComment.StudentInfo studentMainInfo = (HttpHeaderMasterComment.StudentInfo) getResultData(
					result,
					"网络数据异常");

			// With no data the list and button stay as they were.
			if (studentMainInfo == null)
				return;

			// The server picks the starting class, and it becomes the current class for later
			// reloads and for the permission check.
			mCurrentClassId = studentMainInfo.getClassId();
			headmasterClassIds=studentMainInfo.getHeadmasterClassIds();
			
			if (studentMainInfo.getStudents() != null) {
				// Appends rather than replaces, because this branch fills the list after initData.
				studentList.addAll(studentMainInfo.getStudents());
				mAdapter.notifyDataSetChanged();
			}

			if (studentMainInfo.getGrades() != null) {
				// Replaces the class list, then setDefaultClass labels the button with the current
				// class.
				mClassItems = studentMainInfo.getGrades();
				setDefaultClass();
			}

			break;

		case TASK_TAG_COMMENT:// 评语主页
			HttpHeaderMasterComment.StudentInfo data = (HttpHeaderMasterComment.StudentInfo) getResultData(
					result,
					"网络数据异常");

			if (data == null)
				return;

			// A null student list empties the list and shows a toast.
			studentList.clear();
			// Notifying right after clear makes the old students disappear even when the new
			// response has none.
			mAdapter.notifyDataSetChanged();
			if (data.getStudents()!= null) {
				studentList.addAll(data.getStudents());
				mAdapter.notifyDataSetChanged();
			}
			else
			{
				ToastUtils.showBottomToastMessage(getActivity(), "此班级下木有学生哦");
			}

			break;

		}
	}

	/**
	 * 按照选择班级进行刷新
	 * @param gradeClass
     */
	public void updateListByClass(GradeClass gradeClass) {
		if (gradeClass == null){
			gradeViewBtn.setText("请选择班级");
		}
		else {
			// Choosing the class already shown sends no request.
			if (gradeClass.classId == mCurrentClassId)// 再次选择相同班级不作操作
				return;
			mCurrentClassId = gradeClass.classId;
			// Grade and class names are joined with no separator, so grade "三年级" and class "2班"
			// show as "三年级2班".
			gradeViewBtn.setText(gradeClass.gradeName + gradeClass.className);

			mShowLoadingDialog = true;

			//刷新

			Map<String, String> args = new HashMap<String, String>();
			args.put("schoolCode", String.valueOf(schoolInfo.code));
			args.put("userId", String.valueOf(userInfo.id));
			args.put("userType", String.valueOf(userInfo.type));
			args.put("termId", String.valueOf(schoolInfo.termId));
			args.put("schoolId", String.valueOf(schoolInfo.id));
			args.put("classId", String.valueOf(mCurrentClassId));
			sendRequest(1, "/term_comment/classes_students", args,
					HttpHeaderMasterComment.class, TASK_TAG_COMMENT
					,"v1");
		}
	}

	/**
	 * 按照当前班级刷新
	 */
	public void updateList()
	{
		// Unlike updateListByClass, this skips the same-class check, so returning from the detail
		// screen always refetches.
		mShowLoadingDialog = true;

		Map<String, String> args = new HashMap<String, String>();
		args.put("schoolCode", String.valueOf(schoolInfo.code));
		args.put("userId", String.valueOf(userInfo.id));
		args.put("userType", String.valueOf(userInfo.type));
		args.put("termId", String.valueOf(schoolInfo.termId));
		args.put("schoolId", String.valueOf(schoolInfo.id));
		args.put("classId", String.valueOf(mCurrentClassId));
		sendRequest(1, "/term_comment/classes_students", args,
				HttpHeaderMasterComment.class, TASK_TAG_COMMENT
				,"v1");
	}

	@Override
	public void onFinish(Object tag) {
		super.onFinish(tag);

		mShowLoadingDialog = false;
		// Closes the loading dialog after success or failure alike.
		LoadingFragment.closeDialog();
	}

	@Override
	public void onClick(View v) {
		// The button does nothing until the first response has brought a non-empty class list and
		// a listener is attached.
		if (mListener != null && mClassItems != null && mClassItems.size() > 0) {
			mListener.onClickClassButton(this, mCurrentClassId, mClassItems);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 保存各个学生的信息，便于班主任在各个学生之间自由切换
		Intent in = new Intent(getActivity(),CommentDetailActivity.class);
		// The whole list and the tapped position are passed so the detail screen can move between
		// students.
		in.putExtra("students", (Serializable) studentList);
		in.putExtra("currentstudent", position);
		in.putExtra("type", "3");
		in.putExtra("title", "评语详情");
		// 判断是否具有删除评语的权限
		if(("," + headmasterClassIds + ",").indexOf("," + mCurrentClassId + ",")>-1)
			in.putExtra("iscandelete",true);
		startActivityForResult(in, UPDATELIST);
	}

	public interface OnFragmentInteractionListener extends
			HwStatusFragment.OnFragmentStatusListener {
		/**
		 * Receives the current class ID and the full class list so the host can offer a class
		 * choice.
		 */
		void onClickClassButton(Fragment fragment, long currentClassId,
				List<GradeClasses> mClassItems);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode== Activity.RESULT_OK&&requestCode==UPDATELIST) {
			updateList();
		}
	}

	private void setDefaultClass()
	{
		// Searches each grade's classes for the current class ID and stops at the first match;
		// with no match the button keeps "请选择年级".
		for (int i = 0; i < mClassItems.size(); i++)
		{
			GradeClasses gc = mClassItems.get(i);
			for (int j = 0; j < gc.classes.size(); j++)
			{
				LongIdName c = gc.classes.get(j);
				if (mCurrentClassId.equals(c.id))
				{
					gradeViewBtn.setText(gc.name + c.name);
					return;
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each page start here is paired with a page end of the same name in onPause, for both the
		// Baidu and the Umeng statistics libraries.
		StatService.onPageStart(getActivity(),"班主任学期寄语主页");
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(),"班主任学期寄语主页");
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
