/*
 * Shows one student's term comments for a given comment type, lets the user page through the
 * student list passed in by the caller, and, when the caller allows it, edits, saves or deletes
 * the user's own comment. onCreate binds the views, reads the intent extras and asks the server
 * for the comment detail. onSuccess flattens the reply into newDetailEntityList, after which
 * setViewData or setViewDatas moves one entry of the screen's type into the editor and lists the
 * rest. Save and delete replies pass through the same onSuccess switch, keyed by request tag, and
 * a successful save fetches the detail again. A static flag on TeacherMainActivity records that
 * something changed, so leaving the screen reports RESULT_OK.
 */
package com.prividor.edu.plat.termcomment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.view.FixedListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.adapter.CommentDetailAdapter;
import com.prividor.edu.plat.termcomment.model.CommentDetailEntity;
import com.prividor.edu.plat.termcomment.model.CommentEntity;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.prividor.edu.plat.termcomment.model.StudentSelfCommentEntity;
import com.prividor.edu.plat.termcomment.model.TeacherEntity;
import com.prividor.edu.plat.termcomment.model.http.HttpCommentDetail;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDetailActivity extends HttpResultActivity implements
View.OnClickListener {

	/**
	 * Width available to the header image, computed once by getClientWidth; zero means it has not
	 * been measured yet.
	 */
	private int mClientWidth = 0;

	private TextView backImage; // 回退按钮

	private TextView yourCommentTextView;
	private Button deleteBtn;
	private Button saveBtn;

	/**
	 * Every comment row built from the last detail reply, before the split into the editor entry
	 * and the listed rows.
	 */
	private List<CommentDetailEntity> newDetailEntityList = new ArrayList<CommentDetailEntity>();// 新数据对象
	/**
	 * Rows handed to the list adapter; setViewData and setViewDatas clear and refill this same
	 * instance and then notify the adapter, so the list must not be replaced.
	 */
	private List<CommentDetailEntity> sortDetailEntityList = new ArrayList<CommentDetailEntity>();// 过滤后数据对象
	
	private CommentDetailAdapter mAdapter;

	private TextView dateTextView;
	private EditText contentTextView;
	private TextView studentNoTextView;
	private FixedListView mListView;
	private UserInfo userInfo;
	private SchoolInfo schoolInfo;
	private TextView title;

	private Button mLeftButton;
	private Button mRightButton;
	private TextView mStudentTextView;

	/** 当前学生在数组中的下标（从0开始） **/
	private int currentStudentIndex = 0;

	private List<StudentEntity> studentList;

	private Bundle bundle;

	/**
	 * Comment type of this screen as given in the intent; it is compared with each entry's numeric
	 * type turned into a string, and the values "3", "4" and "5" change which buttons are wired.
	 */
	private String type = "";
	
	/**
	 * Request tags passed to sendRequest and handed back to onSuccess to tell the detail fetch,
	 * the delete and the save apart.
	 */
	private final int TAG_COMMENT_DETAIL = 1;
	private final int TAG_COMMENT_DELETE = 2;
	private final int TAG_COMMENT_SAVE = 3;
	
	private ImageView headerImage;
	private ImageView core_right_image;

	/**
	 * Entry currently shown in the editor; null when the student has no such entry, and reset
	 * before moving to another student or after a successful delete.
	 */
	private CommentDetailEntity selfComment = null;
	private StudentEntity selectedStudent = null;
	/**
	 * Lets setViewData put only the first entry of the screen's type into the editor; onSuccess
	 * clears it before each refill.
	 */
	private boolean isFirst = false; // 是否已取出第一条同类型的评语
	
	/**
	 * Set by the caller; when true, the editor is filled from the entry whose operator id equals
	 * the current user's id rather than from the first entry of the type.
	 */
	private boolean isCanDelete = false;//是否可以删除

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail);
		initializeComponent();
		initData();
	}

	private void initializeComponent() {
		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();
		yourCommentTextView = (TextView) findViewById(R.id.yourCommentTextView);
		deleteBtn = (Button) findViewById(R.id.deleteBtn);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		dateTextView = (TextView) findViewById(R.id.dateTextView);
		contentTextView = (EditText) findViewById(R.id.contentEditText);
		
		mListView = (FixedListView) findViewById(android.R.id.list);
		backImage = (TextView) findViewById(R.id.core_left_text);
		studentNoTextView = (TextView) findViewById(R.id.studentNoTextView);
		core_right_image = (ImageView) findViewById(R.id.core_right_image);
		core_right_image.setVisibility(View.GONE);
		// Leaving by the title bar reports RESULT_OK only if a save or delete succeeded since the
		// flag was last cleared, and clears the flag again.
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TeacherMainActivity.isOperation) {
					TeacherMainActivity.isOperation = false;
					Intent in = new Intent();
					setResult(RESULT_OK, in);
				}
				finish();
			}
		});
		title = (TextView) findViewById(R.id.infoTitleTextView);
		mLeftButton = (Button) findViewById(R.id.left_button);
		mRightButton = (Button) findViewById(R.id.right_button);
		mStudentTextView = (TextView) findViewById(R.id.student_text);

		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		
		headerImage = (ImageView) findViewById(R.id.headerImgView);
		// The header strip is tiled sideways to the client width computed from the screen size.
		addHeaderImage(headerImage, R.drawable.list_header_bg);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		bundle = getIntent().getExtras();
		// Without extras there is no student list, so no request is sent and the screen stays
		// empty.
		if (bundle == null) {
			return;
		}

		title.setText(bundle.getString("title", "寄语详情"));
		// The caller must pass a non-empty student list and an index into it; that index selects
		// the student whose comments are loaded first.
		studentList = (List<StudentEntity>) bundle.getSerializable("students");
		currentStudentIndex = bundle.getInt("currentstudent");
		selectedStudent = studentList.get(currentStudentIndex);
		mStudentTextView.setText(selectedStudent.getName() + "("
				+ (currentStudentIndex + 1) + "/" + studentList.size() + ")");
		studentNoTextView.setText(selectedStudent.getNo());
		type = bundle.getString("type");
		isCanDelete = bundle.getBoolean("iscandelete", false);
		// For type 3 the save and delete buttons are shown and wired only when deletion is
		// allowed; otherwise they are hidden and the editor is labelled as the class teacher's
		// comment. Types 4 and 5 wire both buttons without changing their visibility.
		if (type.equals("3")) {
			//班主任评语
			if(isCanDelete){
				saveBtn.setVisibility(View.VISIBLE);
				deleteBtn.setVisibility(View.VISIBLE);
				deleteBtn.setOnClickListener(this);
				saveBtn.setOnClickListener(this);
			}else{
				yourCommentTextView.setText("班主任的评语");
				contentTextView.setHint("");
				deleteBtn.setVisibility(View.GONE);
				saveBtn.setVisibility(View.GONE);
			}
			contentTextView.setEnabled(true);
		} else if (type.equals("4")) {
			contentTextView.setHint("赶快给你的组员评语吧");
			deleteBtn.setOnClickListener(this);
			saveBtn.setOnClickListener(this);
		}else if (type.equals("5")){
			//邀请老师评语
			deleteBtn.setOnClickListener(this);
			saveBtn.setOnClickListener(this);
		}
		// Sets the neighbour names on the paging buttons for the starting index; the return value
		// is ignored because the index does not change here.
		updateStudentText();
		
		mAdapter = new CommentDetailAdapter(this, sortDetailEntityList);
		mListView.setAdapter(mAdapter);

		// The loading-dialog flag is raised before each request and lowered again in onFinish.
		mShowLoadingDialog = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("schoolCode", "" + schoolInfo.code);
		map.put("schoolId", "" + schoolInfo.id);
		map.put("termId", "" + schoolInfo.termId);
		map.put("userId", "" + userInfo.id);
		map.put("userType", "" + userInfo.type);
		map.put("studentId", "" + selectedStudent.getId());
		map.put("type", type);
		sendRequest(1, "/term_comment/comment_detail", map,
				HttpCommentDetail.class, TAG_COMMENT_DETAIL, "v1");
	}

	@Override
	public void onSuccess(Object tag, HttpResult result) {
		switch ((Integer) tag) {
		case TAG_COMMENT_DETAIL:
			//评语详情

			CommentEntity entity = (CommentEntity) getResultData(this, result,
					"网络数据异常");
			// A null result means the reply could not be read, and the rows already on screen stay
			// as they are.
			if(entity == null){
				return;
			}
			List<CommentDetailEntity> resultEntityList = entity
					.getComments();
			// An empty comment list is reported as bad data and also leaves the previous rows in
			// place.
			if (resultEntityList == null || resultEntityList.size() <= 0) {
				ToastUtils.showBottomToastMessage(this, "网络数据异常");
				return;
			}
			// Each detail reply replaces all rows, and the loop below flattens the server entries
			// by their type.
			newDetailEntityList.clear();
			for(int i=0;i<resultEntityList.size();i++){
				CommentDetailEntity commentEntitys;
				CommentDetailEntity httpEntity = resultEntityList.get(i);//评语对象
				// An invited-teacher entry becomes one row per invited teacher, carrying that
				// teacher's id, dates, content and image; for example title T with teachers A and
				// B gives rows titled "T(A)" and "T(B)". With no teachers only a title row is
				// kept.
				if(httpEntity.getType() == 5){
					//邀请老师评语
					List<TeacherEntity> invitedTeacher = httpEntity.getInvites();
					if(invitedTeacher == null || invitedTeacher.size() == 0){
						//没有被邀请的老师时只保留标题
						CommentDetailEntity commentEntity = new CommentDetailEntity();
						commentEntity.setTitle(httpEntity.getTitle());
						commentEntity.setType(httpEntity.getType());
						newDetailEntityList.add(commentEntity);
					}else{
						for(int j=0;j<invitedTeacher.size();j++){
							commentEntitys = new CommentDetailEntity();
							TeacherEntity teacherEntity = invitedTeacher.get(j);
							commentEntitys.setTitle(httpEntity.getTitle()+"("+teacherEntity.getName()+")");
							commentEntitys.setType(httpEntity.getType());
							commentEntitys.setId(teacherEntity.getId());
							commentEntitys.setDates(teacherEntity.getDates());
							commentEntitys.setContent(teacherEntity.getContent());
							commentEntitys.setImage(teacherEntity.getImage());
							newDetailEntityList.add(commentEntitys);
						}
					}
				}else if(httpEntity.getType() == 1){
					//学生自评
					List<StudentSelfCommentEntity> stuSelfComments = httpEntity.getStudentComment();
					// A student self-assessment entry becomes one row whose content joins the
					// parts as description, colon and content, one per line: parts (d1, c1) and
					// (d2, c2) give "d1: c1\nd2: c2", and no parts give empty content.
					CommentDetailEntity commentEntity = new CommentDetailEntity();
					commentEntity.setTitle(httpEntity.getTitle());
					commentEntity.setType(httpEntity.getType());
					commentEntity.setImage(httpEntity.getImage());
					commentEntity.setDates(httpEntity.getDates());
					commentEntity.setId(httpEntity.getId());
					String contents="";
					for(int j=0;stuSelfComments!=null && j<stuSelfComments.size();j++){
						StudentSelfCommentEntity stuEntity = stuSelfComments.get(j);
						if(j==0){
							contents = stuEntity.getDesc()+": "+stuEntity.getContent();
						}else{
							contents = contents + "\n"+stuEntity.getDesc()+": "+stuEntity.getContent();
						}
					}
					commentEntity.setContent(contents);
					newDetailEntityList.add(commentEntity);
				}else{
					//这边写入其他类型老师的评语
					CommentDetailEntity commentEntity = new CommentDetailEntity();
					// Any other type is copied field by field, including the operator id that
					// setViewDatas matches against the current user.
					commentEntity.setId(httpEntity.getId());
					commentEntity.setTitle(httpEntity.getTitle());
					commentEntity.setDates(httpEntity.getDates());
					commentEntity.setContent(httpEntity.getContent());
					commentEntity.setType(httpEntity.getType());
					commentEntity.setOprId(httpEntity.getOprId());
					commentEntity.setImage(httpEntity.getImage());
					newDetailEntityList.add(commentEntity);
				}
			}
			// Cleared so setViewData picks the first matching entry of this reply rather than
			// staying set from an earlier one.
			isFirst = false;
			if (isCanDelete) {
				setViewDatas();
			}else{
				setViewData();
			}
			break;
		case TAG_COMMENT_DELETE:
			//删除评语
			String deleteStr = (String) getResultData(result, "网络数据异常");
			if (deleteStr != null && deleteStr.indexOf("success") > -1) {
				TeacherMainActivity.isOperation = true; //标记为已操作，返回时设置结果
				ToastUtils.showBottomToastMessage(this, "删除成功");
				contentTextView.setText("");
				dateTextView.setText("");
				// The deleted entry is dropped from newDetailEntityList and selfComment is
				// cleared, so the delete button refuses until the detail is loaded again.
				newDetailEntityList.remove(selfComment);//移除被删除的对象
				selfComment = null;//引用至空
				if (type.equals("3")) {
					contentTextView.setHint("");
				}
			}
			break;
		case TAG_COMMENT_SAVE:
			//保存评语
			String saveStr = (String) getResultData(result, "网络数据异常");
			if (saveStr != null && saveStr.indexOf("success") > -1) {
				TeacherMainActivity.isOperation = true; //标记为已操作，返回时设置结果
				ToastUtils.showBottomToastMessage(this, "保存成功");
				
				// After a successful save the detail is fetched again, so the editor, the list and
				// selfComment are rebuilt from the server's reply.
				mShowLoadingDialog = true;
				Map<String, String> map = new HashMap<String, String>();
				map.put("schoolCode", "" + schoolInfo.code);
				map.put("schoolId", "" + schoolInfo.id);
				map.put("termId", "" + schoolInfo.termId);
				map.put("userId", "" + userInfo.id);
				map.put("userType", "" + userInfo.type);
				map.put("studentId", "" + selectedStudent.getId());
				map.put("type", type);
				sendRequest(1, "/term_comment/comment_detail", map,
						HttpCommentDetail.class, TAG_COMMENT_DETAIL, "v1");
			}
			break;
		}
	}

	@Override
	protected void onFinish(int tag) {
		super.onFinish(tag);
		// Runs after each request, whatever its result, to lower the loading flag and close the
		// dialog.
		mShowLoadingDialog = false;
		LoadingFragment.closeDialog();
	}

	/**
	 * Used when deletion is not allowed. The first entry whose type equals the screen's type fills
	 * the date and editor and becomes selfComment; later entries of that type and all entries of
	 * other types go to the adapter list.
	 */
	private void setViewData() {
		sortDetailEntityList.clear();
		for(CommentDetailEntity detailEntity:newDetailEntityList){
			if(type.equals(detailEntity.getType()+"")){
				if(isFirst){
					sortDetailEntityList.add(detailEntity);
				}else{
					isFirst = true;
					selfComment = detailEntity;
					// A date string longer than 10 characters is parsed as it stands; a shorter,
					// date-only value gets a midnight time appended first, and both are shown as
					// year, month and day.
					if (detailEntity.getDates().length()>10) {
						dateTextView.setText(DateTimeUtils
								.parseDateTimeString(detailEntity
										.getDates(),
										"yyyy年MM月dd日"));
					}else{
						dateTextView.setText(DateTimeUtils
								.parseDateTimeString(detailEntity
										.getDates()+" 00:00:00",
										"yyyy年MM月dd日"));
					}
					contentTextView.setText(detailEntity
							.getContent());
				}
			}else{
				sortDetailEntityList.add(detailEntity);
			}
		}
		mAdapter.notifyDataSetChanged();
		
		// With no entry of this type, the editor's hint is cleared for type 3.
		if (selfComment == null) {
			if (type.equals("3")) {
				contentTextView.setHint("");
			}
		}
	}

	/**
	 * Used when deletion is allowed. Entries of the screen's type whose operator id equals the
	 * current user's id fill the editor and become selfComment, the last one winning if several
	 * match; every other entry goes to the adapter list.
	 */
	private void setViewDatas() {
		sortDetailEntityList.clear();
		for(CommentDetailEntity detailEntity:newDetailEntityList){
			if(type.equals(detailEntity.getType()+"")){
				if (userInfo.id == detailEntity.getOprId()) {
					//自己加的评语
					selfComment = detailEntity;
					if (detailEntity.getDates().length()>10) {
						dateTextView.setText(DateTimeUtils
								.parseDateTimeString(detailEntity.getDates(),
										"yyyy年MM月dd日"));
					}else{
						dateTextView.setText(DateTimeUtils
								.parseDateTimeString(detailEntity.getDates()+" 00:00:00",
										"yyyy年MM月dd日"));
					}
					// An empty stored comment leaves the editor text unchanged and only clears its
					// hint.
					if (detailEntity.getContent().length()!=0) {
						contentTextView.setText(detailEntity.getContent());
					}else{
						contentTextView.setHint("");
					}
				}else{
					sortDetailEntityList.add(detailEntity);
				}
			}else{
				sortDetailEntityList.add(detailEntity);
			}
		}
		mAdapter.notifyDataSetChanged();
		
		if (selfComment == null) {
			if (type.equals("3")) {
				contentTextView.setHint("");
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_button) {
			if (studentList != null) {
				// updateStudentText moves the index back one and relabels; it returns false at the
				// start of the list, so nothing is reloaded there. On a move the editor is cleared
				// and the new student's detail is requested.
				if(updateStudentText(currentStudentIndex - 1)){
					selfComment = null;
					contentTextView.setText("");
					dateTextView.setText("");
					selectedStudent = studentList.get(currentStudentIndex);
					
					mShowLoadingDialog = true;
					Map<String, String> map = new HashMap<String, String>();
					map.put("schoolCode", "" + schoolInfo.code);
					map.put("schoolId", "" + schoolInfo.id);
					map.put("termId", "" + schoolInfo.termId);
					map.put("userId", "" + userInfo.id);
					map.put("userType", "" + userInfo.type);
					map.put("studentId", "" + selectedStudent.getId());
					map.put("type", type);
					sendRequest(1, "/term_comment/comment_detail", map,
							HttpCommentDetail.class, TAG_COMMENT_DETAIL, "v1");
				}
			}
		} else if (id == R.id.right_button) {
			if (studentList != null) {
				// Same as the left button, one step forward; with three students at index 0 the
				// index becomes 1, the header reads name(2/3) and the buttons show the first and
				// third students' names.
				if(updateStudentText(currentStudentIndex + 1)){
					selfComment = null;
					contentTextView.setText("");
					dateTextView.setText("");
					
					mShowLoadingDialog = true;
					selectedStudent = studentList.get(currentStudentIndex);
					Map<String, String> map = new HashMap<String, String>();
					map.put("schoolCode", "" + schoolInfo.code);
					map.put("schoolId", "" + schoolInfo.id);
					map.put("termId", "" + schoolInfo.termId);
					map.put("userId", "" + userInfo.id);
					map.put("userType", "" + userInfo.type);
					map.put("studentId", "" + selectedStudent.getId());
					map.put("type", type);
					sendRequest(1, "/term_comment/comment_detail", map,
							HttpCommentDetail.class, TAG_COMMENT_DETAIL, "v1");
				}
			}
		} else if (id == R.id.deleteBtn) {
			// Delete needs an editor entry, a non-zero id on it (compared as a boxed Long against
			// 0L) and non-empty editor text.
			if(selfComment == null){
				ToastUtils.showBottomToastMessage(this, "请先录入评语");
				return;
			}
			if(selfComment.getId().equals(0l)){
				ToastUtils.showBottomToastMessage(this, "请先录入评语");
				return;
			}

			if (contentTextView.getText().toString().length() == 0) {
				ToastUtils.showBottomToastMessage(this, "请先录入评语");
				return;
			}

			// The delete request is sent only after the user confirms in the dialog.
			showConfirm();
		} else if (id == R.id.saveBtn) {
			//保存评语
			if (contentTextView.getText().toString().length() == 0) {
				ToastUtils.showBottomToastMessage(this, "请先录入评语");
				return;
			}

			// Saving sends the editor text with the current comment id, or an empty id when no
			// entry is in the editor, to the same endpoint whatever the screen's type.
			Map<String, String> map = new HashMap<String, String>();
			map.put("schoolCode", "" + schoolInfo.code);
			map.put("schoolId", "" + schoolInfo.id);
			map.put("termId", "" + schoolInfo.termId);
			map.put("userId", "" + userInfo.id);
			map.put("userType", "" + userInfo.type);
			map.put("type", type);
			map.put("studentId", "" + selectedStudent.getId());
			map.put("commentId", selfComment == null ? "" : ""
					+ selfComment.getId());
			map.put("content", contentTextView.getText().toString());

			sendRequest(2, "/term_comment/invite_teacher_save_comment", map,
					HttpString.class, TAG_COMMENT_SAVE, "v1");
		}
	}

	/**
	 * Moves currentStudentIndex to index and relabels the header, the student number and the
	 * paging buttons, which show the neighbouring names or "无" at either end. Returns false and
	 * changes nothing when the list is missing or empty or the index is out of range; it also
	 * returns false when index equals the current one, though the labels are still refreshed.
	 */
	private boolean updateStudentText(int index) {
		if (studentList == null) {
			return false;
		}

		int count = studentList.size();
		if (count <= 0) {
			return false;
		}
		if (index < 0 || index >= count) {
			return false;
		}
		boolean result = true;
		if(currentStudentIndex == index){
			result = false;
		}
		currentStudentIndex = index;
		if (index == 0) {
			mLeftButton.setText("无");
		} else {
			mLeftButton.setText(studentList.get(index - 1).getName());
		}
		if (index == count - 1) {
			mRightButton.setText("无");
		} else {
			mRightButton.setText(studentList.get(index + 1).getName());
		}
		mStudentTextView.setText(String.format("%s(%d/%d)", studentList.get(
				index).getName(), index + 1, count));
		studentNoTextView.setText(studentList.get(index).getNo());
		return result;
	}

	private boolean updateStudentText() {
		if (studentList != null) {
			// Refreshes the labels for the current index without moving it, so it never reports a
			// change.
			return updateStudentText(currentStudentIndex);
		}

		return false;
	}

	private void showConfirm() {

		ConfirmDialog.show(CommentDetailActivity.this, "确定删除当前已录入的评语？",
				new ConfirmDialog.OnAdapterInteractionListener() {
					@Override
					public void onButtonClick(ConfirmDialog dialog,
							Button button, int tag) {
						// Tag 1 sends the delete for selfComment and closes the dialog; tag 2 only
						// closes it.
						if (1 == tag) {

							mShowLoadingDialog = true;
							Map<String, String> map = new HashMap<String, String>();
							map.put("schoolCode", "" + schoolInfo.code);
							map.put("schoolId", "" + schoolInfo.id);
							map.put("termId", "" + schoolInfo.termId);
							map.put("userId", "" + userInfo.id);
							map.put("userType", "" + userInfo.type);
							map.put("type", type);
							map.put("studentId", "" + selectedStudent.getId());
							map.put("commentId", "" + selfComment.getId());
							sendRequest(2,
									"/term_comment/comment_delete", map,
									HttpString.class, TAG_COMMENT_DELETE, "v1");
							dialog.dismiss();
						} else if (2 == tag) {
							dialog.dismiss();
						}
					}
				});
	}
	
	/**
	 * 添加头部图片（横向平铺）
	 * @param imageView 
	 * @param resId 资源
	 */
	public void addHeaderImage(ImageView imageView, int resId) {
		// Decodes the drawable and repeats it horizontally to fill the client width.
		Bitmap bmp = BitmapHelper.repeatXBitmap(
				BitmapFactory.decodeResource(getResources(), resId),
				getClientWidth());
		imageView.setImageBitmap(bmp);
	}
	/**
	 * 获取客户端宽度
	 * @return
	 */
	public int getClientWidth() {
		// Computed once and cached. With a margin of 16.3 pixels, 16.3 * 2 + 0.5 = 33.1 truncates
		// to 33, so a 1080-pixel-wide screen gives 1047.
		if (mClientWidth <= 0) {
			int width = (int) (getHorizontalMargin() * 2.0F + 0.5F);
			mClientWidth = ScreenUtils.getScreenSize(this).x - width;
		}
		return mClientWidth;
	}

	/**
	 * 获取间距
	 * @return
	 */
	public float getHorizontalMargin() {
		// Resources.getDimension returns the size in pixels, so the result can be used directly in
		// getClientWidth.
		return getResources().getDimension(R.dimen.list_text_v_lmargin); // 左右间距
	}
	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the title-bar button: RESULT_OK only after a
		// successful save or delete, then the flag is cleared.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (TeacherMainActivity.isOperation) {
				TeacherMainActivity.isOperation = false;
                Intent in = new Intent();
                setResult(RESULT_OK, in); 
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		// Analytics sessions opened here are closed in onPause, so the two methods must stay
		// paired.
		super.onResume();
		// 百度统计
		StatService.onResume(this);
		// 友盟页面统计开始
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 百度统计
		StatService.onPause(this);
		// 友盟页面统计结束
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

}
