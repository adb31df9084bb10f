/*
 * Shows a student's term comments, with the student's own editable self-comment on one tab and
 * comments from others on a second tab. On creation it wires the views, sends a permission request
 * and a comment request, and both responses come back through onSuccess, keyed by tag. The comment
 * response fills a term list and the two adapter-backed lists through sortCommentDetails. Save,
 * delete and term changes each send a new request whose reply reloads the lists the same way. The
 * two term id fields decide whether saving and deleting are allowed.
 */
package com.prividor.edu.plat.termcomment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.JsonUtils;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.MenuAdapter;
import com.prividor.edu.core.work.app.ActivityHelper;
import com.prividor.edu.core.work.bean.AppParams;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.core.work.view.FixedListView;
import com.prividor.edu.core.work.window.ListViewPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.adapter.OtherCommentAdapter;
import com.prividor.edu.plat.termcomment.adapter.StudentSelfCommentAdapter;
import com.prividor.edu.plat.termcomment.model.CommentDetailEntity;
import com.prividor.edu.plat.termcomment.model.StudentCommentDetailEntity;
import com.prividor.edu.plat.termcomment.model.StudentJsonEntity;
import com.prividor.edu.plat.termcomment.model.StudentSelfCommentEntity;
import com.prividor.edu.plat.termcomment.model.TeacherEntity;
import com.prividor.edu.plat.termcomment.model.http.HttpStuComment;
import com.prividor.edu.plat.termcomment.view.SelectTeacherPopup;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生评语主界面
 * 
 */
public class StudentMainActivity extends HttpResultActivity implements View.OnClickListener,SelectTeacherPopup.OnSelectTeacherListener{

	/**
	 * Cached usable width in pixels; zero or less means not yet computed, and getClientWidth fills
	 * it on first use.
	 */
	private int				mClientWidth = 0;
	
	private ImageView       headerImage;
	private ImageView       backImage;
	private TextView        title;
	private TextView        dateTextView;
	private TextView        gradeView;
	private TextView        core_right_image;
	private ListView        otherListView;
	private FixedListView   studentSelfListView;
	private SelectTeacherPopup	popup;
	private Button			deleteBtn;
	private Button			saveBtn;
	private Button 			studentSelfBtn;
	private Button 			otherBtn;
	private ViewFlipper     viewFlipper;
	
	private UserInfo userInfo;
	private SchoolInfo schoolInfo;
	
	private StudentSelfCommentAdapter mStuAdapter;
	private OtherCommentAdapter mOtherCommentAdapter;
	
	private MenuAdapter mMenuAdapter;
	private ListViewPopupWindow mPopupWindow; // 右上角的悬浮窗
	
	/**
	 * Labels for the top-right menu, appended in the permission response; the menu's click handler
	 * branches on this list's size.
	 */
	private List<String>  	            mMenuItems = new ArrayList<String>();
	/**
	 * Terms from the comment response, shown by setDefaultItem and passed to SelectTermActivity;
	 * while empty the term picker does not open.
	 */
	private List<LongIdName> 			itemList = new ArrayList<LongIdName>();
	/**
	 * Backing list of the self-comment adapter; it is mutated in place and followed by
	 * notifyDataSetChanged, so the adapter keeps this same instance.
	 */
	private List<StudentSelfCommentEntity> selfCommentList = new ArrayList<StudentSelfCommentEntity> ();
	/**
	 * Backing list of the other-comments adapter, rebuilt on each comment response by
	 * sortCommentDetails.
	 */
	private List<CommentDetailEntity> newDetailEntityList = new ArrayList<CommentDetailEntity>();
	
	private int caninviteTeacher;//可以邀请教师评价，0代表不可以，1代表可以
	private int grouper;//组长可以评价，0代表不可以，1代表可以
	
	private static final int ACTION_TERM_COMMENT_DETAIL = 1;
	
	private final String type = "1";//type学生
	private final int TAG_COMMENT = 0;//评语
	private final int TAG_USER_POWER = 1;//评语权限
	private final int TAG_COMMENT_ITEM = 2;//评语
	private final int TAG_COMMENT_DELETE = 3;//删除评语
	private final int TAG_COMMENT_SAVE = 4;//保存评语
	
	private final int TERMFLAG = 100; //学期标示    
	/**
	 * The term being displayed; it changes when the user picks another term.
	 */
	private Long  currentTermId;//当前学期Id
	/**
	 * The term the server reported in the first-comments response; save and delete only go ahead
	 * while the displayed term equals it. Before any response this is 0 and currentTermId is null,
	 * so both actions are refused.
	 */
	private Long  defaultTerm=0L;
	
	/**
	 * Id of the saved self-comment, or empty when none exists; empty blocks deletion, and it is
	 * sent as commentId on save.
	 */
	private String selfCommentId ="";
	
	/**
	 * Sets the layout before enterSystem, because initializeComponent looks up views inside it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sdudent_main);

		enterSystem(savedInstanceState);
	}

	/**
	 * 进入到系统
	 */
	private void enterSystem(Bundle savedInstanceState) {
		// Reports a feature statistic with a fixed function code before anything else runs.
		HttpCommon.addFuncStat(this, 8);
		
		// The launch parameters decide which tab opens first.
		AppParams params = ActivityHelper.getAppParams(this);

		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();
		
		// Views must be found before the tab click below and before initData sets the adapters.
		initializeComponent();
		
		// Requests and adapters are set up on every start. The starting tab is chosen only on a
		// fresh start.
		if (savedInstanceState == null) {
			if(params.action == 1){
				// Action 1 opens on the other-comments tab by running the same click path as
				// tapping the tab.
				otherBtn.performClick();
			}
		}
		initData();
	
	}
	
	/**
	 * Finds the views, attaches this activity as click listener to the buttons, term label and
	 * back icon, sets the title, and builds the stretched header image.
	 */
	private void initializeComponent(){
		deleteBtn = (Button)this.findViewById(R.id.deleteBtn);
		saveBtn = (Button)this.findViewById(R.id.saveBtn);
		deleteBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		
		gradeView = (TextView)this.findViewById(R.id.gradeView);
		gradeView.setOnClickListener(this);
		
		dateTextView = (TextView)this.findViewById(R.id.dateTextView);
		studentSelfListView = (FixedListView)this.findViewById(R.id.selfListView);
		
		otherListView = (ListView)this.findViewById(R.id.otherListView);
		
		studentSelfBtn = (Button)this.findViewById(R.id.selfCommentBtn);
		otherBtn = (Button)this.findViewById(R.id.otherCommentBtn);
		studentSelfBtn.setOnClickListener(this);
		otherBtn.setOnClickListener(this);
		viewFlipper = (ViewFlipper) this.findViewById(R.id.viewflipper);
		
		backImage = (ImageView) this.findViewById(R.id.core_left_text);
		core_right_image = (TextView)this.findViewById(R.id.core_right_text);

		backImage.setOnClickListener(this);
		
		title = (TextView) this.findViewById(R.id.infoTitleTextView);
		title.setText("学期寄语");
		
		headerImage = (ImageView) this.findViewById(R.id.headerImgView);
		addHeaderImage(headerImage, R.drawable.list_header_bg);
	}
	/**
	 * Binds both adapters to their lists, then sends two requests: the permission query, whose
	 * flags build the menu, and the first-comments query for the school's current term. Both carry
	 * the same school and user fields.
	 */
	private void initData(){
		mStuAdapter = new  StudentSelfCommentAdapter(StudentMainActivity.this,selfCommentList);
		studentSelfListView.setAdapter(mStuAdapter);
		
		mOtherCommentAdapter = new OtherCommentAdapter(StudentMainActivity.this,newDetailEntityList);
		otherListView.setAdapter(mOtherCommentAdapter);
		
		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();
		//查询权限
		Map<String,String> maps  = new HashMap<String,String>();
		maps.put("schoolCode",""+schoolInfo.code);
		maps.put("schoolId", ""+schoolInfo.id);
		maps.put("termId",""+schoolInfo.termId);
		maps.put("userId",""+userInfo.id);
		maps.put("userType", ""+userInfo.type);
		sendRequest(1,
				"/term_comment/is_headmaster",
				maps,
				HttpString.class,TAG_USER_POWER,
				"v1");
		//请求评语
		mShowLoadingDialog = true; // 显示提示信息
		// Only this second request is preceded by setting the loading flag.
		Map<String,String> map  = new HashMap<String,String>();
		map.put("schoolCode",""+schoolInfo.code);
		map.put("schoolId",""+schoolInfo.id);
		map.put("termId",""+schoolInfo.termId);
		map.put("userId",""+userInfo.id);
		map.put("userType", ""+userInfo.type);
		// The student id is the logged-in user's id, so the student always sees their own
		// comments.
		map.put("studentId",""+userInfo.id);
		map.put("type", type);
		
		sendRequest(1,
					"/term_comment/first_student_comments",
					map,
					HttpStuComment.class,TAG_COMMENT,
					"v1");
	}
	
	/**
	 * Dispatches each response by the tag given to sendRequest. Each branch returns early if
	 * getResultData gives null.
	 */
	@Override
	protected void onSuccess(int tag, HttpResult result) {
		switch(tag){
		case TAG_COMMENT:
			StudentCommentDetailEntity entity  = (StudentCommentDetailEntity) getResultData(result,"网络数据异常");
			if(entity==null){
				return;
			}
			// Both ids take the server's term, so after this reply the displayed term is the
			// current one and save and delete are allowed.
			currentTermId = entity.getTermId(); //当前学期Id
			defaultTerm = entity.getTermId();
			// If the term list is null this returns before the comments are read, so the lists
			// keep their old contents.
			if(entity.getTerms() ==null){
				return;
			}
			itemList.clear();
			itemList.addAll(entity.getTerms());
			setDefaultItem();//设置默认显示哪个学期
			
			if(entity.getComments() ==null){
				return;
			}
			sortCommentDetails(entity.getComments());
		    break;
		case TAG_USER_POWER:
			// The permission result is a number in a string whose bits grant menu entries.
			String flags = (String) getResultData(this,result,"网络数据异常");
			//界面显示右上角菜单
			if(flags==null){
				return;
			}
			// Bit 4 allows inviting teachers and bit 3 allows group-leader review; for example
			// "24" is binary 11000, so both are 1, while "16" gives only the invite entry.
			caninviteTeacher = (Integer.parseInt(flags)>>4)&1;
			grouper = (Integer.parseInt(flags)>>3)&1;
			if(caninviteTeacher==1){
				mMenuItems.add("邀请教师评价");
			}
			if(grouper==1){
				mMenuItems.add("组长评价");
			}
			// The menu icon is shown and the popup built only when at least one entry was granted;
			// otherwise the icon is hidden.
			if(mMenuItems.size()>0){
				core_right_image.setBackgroundResource(R.drawable.bar_menu);
				core_right_image.setOnClickListener(this);
				 initPopupWindow();
			}else{
				core_right_image.setVisibility(View.GONE);
			}
			 break;
		case TAG_COMMENT_ITEM:
			// A response for a term the user picked; it refills the comment lists but leaves the
			// term list and both term ids unchanged.
			StudentCommentDetailEntity entitys  = (StudentCommentDetailEntity) getResultData(result,"网络数据异常");
			if(entitys==null){
				return;
			}
			if(entitys.getComments() ==null){
				return;
			}
			sortCommentDetails(entitys.getComments());
			break;
		case TAG_COMMENT_DELETE:
			String deleteStr = (String) getResultData(result,"网络数据异常");
			if(deleteStr == null){
				return;
			}
			// Any reply containing "success" counts as deleted; the local self-comment state is
			// cleared, then the current term's comments are fetched again.
			if(deleteStr.indexOf("success") > -1){
				ToastUtils.showBottomToastMessage(StudentMainActivity.this,"删除成功");
				selfCommentList.clear();
				mStuAdapter.notifyDataSetChanged();
				dateTextView.setText("");
				// Clearing the id makes a further delete tap show the "not evaluated" message
				// instead of sending a request.
				selfCommentId = "";
				//请求评语
				mShowLoadingDialog = true; // 显示提示信息
				Map<String,String> maps  = new HashMap<String,String>();
				maps.put("schoolCode",""+schoolInfo.code);
				maps.put("schoolId",""+schoolInfo.id);
				maps.put("termId",""+schoolInfo.termId);
				maps.put("userId",""+userInfo.id);
				maps.put("userType",""+userInfo.type);
				maps.put("studentId",""+userInfo.id);
				maps.put("type",type);
				
				sendRequest(1,
							"/term_comment/first_student_comments",
							maps,
							HttpStuComment.class,TAG_COMMENT,
							"v1");
			}else{
				ToastUtils.showBottomToastMessage(StudentMainActivity.this,"删除失败");
			}
			break;
		case TAG_COMMENT_SAVE:
			String  saveStr = (String) getResultData(result,"网络数据异常");
			if(saveStr == null){
				return;
			}
			// After a successful save the comments are fetched again, which also reloads
			// selfCommentId so a later save or delete refers to the stored comment.
			if(saveStr.indexOf("success") > -1){
				ToastUtils.showBottomToastMessage(StudentMainActivity.this,"保存成功");
				//请求评语
				mShowLoadingDialog = true; // 显示提示信息
				Map<String,String> map  = new HashMap<String,String>();
				map.put("schoolCode",""+schoolInfo.code);
				map.put("schoolId",""+schoolInfo.id);
				map.put("termId",""+schoolInfo.termId);
				map.put("userId",""+userInfo.id);
				map.put("userType",""+userInfo.type);
				map.put("studentId",""+userInfo.id);
				map.put("type",type);
				
				sendRequest(1,
							"/term_comment/first_student_comments",
							map,
							HttpStuComment.class,TAG_COMMENT,
							"v1");
			}else{
				ToastUtils.showBottomToastMessage(StudentMainActivity.this,"保存失败");
			}
			break;
			
		}
		
	}
	/**
	 * Shows the name of the term whose id equals currentTermId; if none matches, the label keeps
	 * its previous text.
	 */
	private void setDefaultItem(){
		for(int i=0;i<itemList.size();i++){
			LongIdName term = itemList.get(i);
			if(term.id.equals(currentTermId)){
				gradeView.setText(term.name);
				break;
			}
		}
	}
	/**
	 * 排序评语数据
	 * @param resultList
	 */
	private void sortCommentDetails(List<CommentDetailEntity> resultList){
		// Only the other-comments list is cleared here; the self-comment list is replaced only
		// when a type-1 entry brings a non-null list, so otherwise it keeps its old items.
		newDetailEntityList.clear();
		for(int i=0;i<resultList.size();i++){
			CommentDetailEntity httpEntity = resultList.get(i);
			// Type 5 becomes one row per invited teacher, titled with the teacher's name in
			// parentheses; for example a title "Invited" with teachers A and B gives rows
			// "Invited(A)" and "Invited(B)", sharing the entry's id and type.
			if(httpEntity.getType().intValue() == 5){
				List<TeacherEntity> invitedTeacher = httpEntity.getInvites();
				if(invitedTeacher!=null &&invitedTeacher.size()!=0){
					for(int j=0;j<invitedTeacher.size();j++){
						CommentDetailEntity commentEntity = new CommentDetailEntity();
						TeacherEntity teacherEntity = invitedTeacher.get(j);
						commentEntity.setTitle(httpEntity.getTitle()+"("+teacherEntity.getName()+")");
						commentEntity.setType(httpEntity.getType());//type
						commentEntity.setId(httpEntity.getId());//id
						commentEntity.setDates(teacherEntity.getDates());
						commentEntity.setContent(teacherEntity.getContent());
						commentEntity.setImage(teacherEntity.getImage());
						newDetailEntityList.add(commentEntity);
					}
				}else{
					// With no invited teachers, one row keeps the title and type, but no date,
					// content or image.
					CommentDetailEntity commentEntity = new CommentDetailEntity();
					commentEntity.setTitle(httpEntity.getTitle());
					commentEntity.setType(httpEntity.getType());//type
					newDetailEntityList.add(commentEntity);
				}
			}else if(httpEntity.getType().intValue() == 1){//自评
				List<StudentSelfCommentEntity> stuSelfComments = httpEntity.getStudentComment();
				if(stuSelfComments!=null){
					selfCommentList.clear();
					selfCommentList.addAll(stuSelfComments);
					// The date is formatted only when it has at least 10 characters, enough to
					// hold a full date; shorter values leave the label unchanged.
					if(httpEntity.getDates().length()>=10){
						dateTextView.setText(DateTimeUtils.parseDateTimeString(httpEntity.getDates(),
								"yyyy年MM月dd日"));
					}
					
					// An id of 0 is treated as no saved comment, so selfCommentId stays as it was.
					if(!httpEntity.getId().equals(0L)){
						selfCommentId = ""+httpEntity.getId();//评语的id
					}
				}
			}else{
				// Any other type is copied field by field into a new row.
				CommentDetailEntity commentEntity = new CommentDetailEntity();
				commentEntity.setId(httpEntity.getId());//id
				commentEntity.setTitle(httpEntity.getTitle());
				commentEntity.setDates(httpEntity.getDates());
				commentEntity.setContent(httpEntity.getContent());
				commentEntity.setType(httpEntity.getType());
				commentEntity.setImage(httpEntity.getImage());
				newDetailEntityList.add(commentEntity);
			}
		}
		
		// Both adapters are notified once, after the whole list has been rebuilt.
		setViewData();
	}
	
	private void setViewData(){
		mOtherCommentAdapter.notifyDataSetChanged();
		mStuAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onFinish(int tag) {
		// Runs after each request, whatever its tag, so the flag is reset and the loading dialog
		// closed.
		mShowLoadingDialog = false;

		LoadingFragment.closeDialog();
		
	}
	
	/**
	 * 初始化弹窗
	 */
	@SuppressWarnings("deprecation")
	private void initPopupWindow() {

		// 弹窗的宽和高
		float density = ScreenUtils.getDensity(this);
		// Popup width is 150dp; the 105dp height here is replaced by the height set at the end of
		// this method.
		int width = ScreenUtils.dpToPx(density, 150);
		int height = ScreenUtils.dpToPx(density, 105);

		// 菜单列表
		mMenuAdapter = new MenuAdapter(this, mMenuItems);

		// 创建浮动窗口
		mPopupWindow = ListViewPopupWindow.newInstance(this,
				R.layout.pop_win_menu, width, height, false, mMenuAdapter,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						View popupView;
						Intent intent;
						// With two entries, position 0 opens the teacher picker and position 1
						// opens group-leader review, matching the order they are added in
						// onSuccess.
						if(mMenuItems.size() > 1){
							switch (position) {
							case 0:
								// The teacher picker is built and initialised only once, then
								// reused on later taps.
								if (popup == null) {
									popupView = LayoutInflater.from(StudentMainActivity.this).
									        inflate(R.layout.popup_select_teacher, null); 
									popup = new SelectTeacherPopup(StudentMainActivity.this, popupView);
									popup.setOnWindowInteractionListener(StudentMainActivity.this);
									popup.initObj();
					              }
					              popup.show();
								break;
							case 1:
								intent=new Intent(StudentMainActivity.this,GrouperCommentActivity.class);
			            		startActivity(intent);
								break;
							default:
								break;
							}
						}else{
							// With one entry, the grouper flag tells which entry it is, since only
							// the invite entry or only the leader entry could have been added.
							if(grouper==1){//如果组长可以评价
								intent=new Intent(StudentMainActivity.this,GrouperCommentActivity.class);
			            		startActivity(intent);
							}else{
			            		popupView = LayoutInflater.from(StudentMainActivity.this).
						 inflate(R.layout.popup_select_teacher, null); 
			            if (popup == null) {
			              popup = new SelectTeacherPopup(StudentMainActivity.this, popupView);
			              popup.setOnWindowInteractionListener(StudentMainActivity.this);
			              popup.initObj();
			            }
			            popup.show();
						}
			            
						}
						
		            	// The menu closes after any item is handled.
		            	mPopupWindow.dismiss();
					}

				});

		// Two entries get 105dp of height and any other count gets 55dp.
		float dpHeight = 55f;
		if(mMenuItems.size() != 2)
			dpHeight = 55f;
		else
			dpHeight = 105f;
		mPopupWindow.setHeight(ScreenUtils.dpToPx(this, dpHeight));

	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.core_left_text:
			finish();
			break;
        case R.id.core_right_text: // 右上角菜单
			// 显示菜单栏
			if (mPopupWindow != null)
				mPopupWindow.show(core_right_image, 0, 0, false);
			break;
		case R.id.deleteBtn:
			// Deletion only works for the server's current term; the check uses equals on boxed
			// Longs, so different Long objects with the same value still match.
			if(!defaultTerm.equals(currentTermId)){
				ToastUtils.showBottomToastMessage(StudentMainActivity.this, "只有当前学期可以删除");
				return;
			}
			if(selfCommentId.equals("")){
				ToastUtils.showBottomToastMessage(StudentMainActivity.this, "未评价过,不能删除哦");
				return;
			}
			// The delete request is sent only after the user confirms in the dialog.
			showConfirm();
			break;
		case R.id.gradeView:
			if(itemList.size() == 0)
				return;	
			intent = new Intent(this,SelectTermActivity.class);
			// The term list is passed as a Serializable extra, together with the displayed term
			// id, and the chosen term comes back in onActivityResult under TERMFLAG.
			intent.putExtra("terms",(Serializable)itemList);
			intent.putExtra("termid",currentTermId);
			startActivityForResult(intent, TERMFLAG );
			break;
		case R.id.otherCommentBtn:
			otherBtn.setBackgroundResource(R.drawable.tab_sel_bg);
			otherBtn.setTextColor(ContextCompat.getColor(StudentMainActivity.this, R.color.list_item_title_color));
			studentSelfBtn.setBackgroundResource(R.drawable.tab_unsel_bg);
			studentSelfBtn.setTextColor(ContextCompat.getColor(StudentMainActivity.this, R.color.green_bg_title_color));
			// Child 1 of the flipper holds the other-comments list; showNext runs only when child
			// 0 is showing, so a second tap does not flip back.
			if (viewFlipper.getDisplayedChild() == 0)
				viewFlipper.showNext();
			break;
		case R.id.saveBtn:
			//学生自己保存自己评价
			if(!defaultTerm.equals(currentTermId)){
				ToastUtils.showBottomToastMessage(StudentMainActivity.this, "只有当前学期可以评价");
				return;
			}
			//首先判断自评的内容是否为空
			for(StudentSelfCommentEntity item:selfCommentList){
				if(item.getKey().equals("SC_COMMENT")){
					if(item.getContent().trim().length()<1){
						ToastUtils.showBottomToastMessage(StudentMainActivity.this, "自评评语不得为空");
						return;
					}
				}
			}
			// The contents of all items joined together must not be blank, so at least one field
			// has text.
			String data="";
			for(StudentSelfCommentEntity item:selfCommentList){
				data+=item.getContent();
			}
			if(data.trim().length()==0){
				ToastUtils.showBottomToastMessage(StudentMainActivity.this, "请您先输入内容");
				return;
			}
			// Only key and content of each item are sent, serialised to JSON as contentJson.
			List<StudentJsonEntity>  jsonEntityList = new ArrayList<StudentJsonEntity>();
			for(StudentSelfCommentEntity item:selfCommentList){
				StudentJsonEntity jsonEntity  = new StudentJsonEntity();
				jsonEntity.setKey(item.getKey());
				jsonEntity.setContent(item.getContent());
				jsonEntityList.add(jsonEntity);
			}
			mShowLoadingDialog = true; // 显示提示信息
			Map<String,String> maps  = new HashMap<String,String>();
			maps.put("schoolCode",""+schoolInfo.code);
			maps.put("schoolId",""+schoolInfo.id);
			maps.put("termId",""+schoolInfo.termId);
			maps.put("userId",""+userInfo.id);
			maps.put("userType", ""+userInfo.type);
			maps.put("type",type);
			maps.put("contentJson", JsonUtils.objectToJson(jsonEntityList));
			// An empty commentId is sent when no comment has been saved yet.
			maps.put("commentId", selfCommentId);
			sendRequest(2,
					"/term_comment/student_save_comment",
					maps,
					HttpString.class,TAG_COMMENT_SAVE,
					"v1");
			break;
		case R.id.selfCommentBtn:
			studentSelfBtn.setBackgroundResource(R.drawable.tab_sel_bg);
			studentSelfBtn.setTextColor(ContextCompat.getColor(StudentMainActivity.this, R.color.list_item_title_color));
			otherBtn.setBackgroundResource(R.drawable.tab_unsel_bg);
			otherBtn.setTextColor(ContextCompat.getColor(StudentMainActivity.this, R.color.green_bg_title_color));
			// Mirrors the other tab: flips back to child 0 only when child 1 is showing.
			if (viewFlipper.getDisplayedChild() == 1)
				viewFlipper.showNext();
			break;
		default:
			break;
		}
	}
	/**
	 * Asks for confirmation; dialog tag 1 sends the delete request for selfCommentId and closes
	 * the dialog, tag 2 only closes it.
	 */
	private void showConfirm() {
		ConfirmDialog.show(StudentMainActivity.this, "确定删除当前已录入的评语？", new ConfirmDialog.OnAdapterInteractionListener() {
			
			@Override
			public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
				if (1 == tag) { 
					//删除当前评语
					mShowLoadingDialog = true; // 显示提示信息
					Map<String,String> map  = new HashMap<String,String>();
					map.put("schoolCode",""+schoolInfo.code);
					map.put("schoolId",""+schoolInfo.id);
					map.put("termId",""+schoolInfo.termId);
					map.put("userId",""+userInfo.id);
					map.put("userType",""+userInfo.type);
					map.put("type",type);
					map.put("studentId",""+userInfo.id);
					map.put("commentId",""+selfCommentId);
					sendRequest(2,
								"/term_comment/comment_delete",
								map,
								HttpString.class,TAG_COMMENT_DELETE,
								"v1");
					dialog.dismiss();
				} else if (2 == tag) {
					dialog.dismiss();
				}
			}
		});	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful result from the term picker is handled, and its extras must carry a
		// "term" StatusText whose tag is a LongIdName.
		if(resultCode == RESULT_OK){
			if(requestCode == TERMFLAG){
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					StatusText item = (StatusText)bundle.getSerializable("term");
					LongIdName term =  (LongIdName)item.tag;
					//判断学期是否相同,不同需要重新联网更换数据
					updateListByTerm(term.id,term.name);
                 }
			}
		 }
	 }




	/**
	 * Does nothing when the chosen term is already shown. Otherwise it empties both lists and the
	 * date, clears selfCommentId, shows the new term name, and requests that term's comments under
	 * TAG_COMMENT_ITEM. Because defaultTerm is left unchanged, save and delete are refused until
	 * the current term is picked again.
	 */
	public void updateListByTerm(long termId,String termName){
		if(termId!=currentTermId){
			dateTextView.setText("");
			newDetailEntityList.clear();
			mOtherCommentAdapter.notifyDataSetChanged();
			
			selfCommentList.clear();
			selfCommentId = "";
			mStuAdapter.notifyDataSetChanged();
			currentTermId = termId;
			gradeView.setText(termName);
			mShowLoadingDialog = true; // 显示提示信息
			//请求该学期的评语
			Map<String,String> map  = new HashMap<String,String>();
			map.put("schoolCode",""+schoolInfo.code);
			map.put("schoolId",""+schoolInfo.id);
			// This request uses the picked term, whereas the other comment requests use the
			// school's current term.
			map.put("termId",""+currentTermId);
			map.put("userId",""+userInfo.id);
			map.put("userType",""+userInfo.type);
			map.put("studentId",""+userInfo.id);
			map.put("type",type);
			
			sendRequest(1,
						"/term_comment/first_student_comments",
						map,
						HttpStuComment.class,TAG_COMMENT_ITEM,
						"v1");
		}
	}




	@Override
	public void onSelectTeacher(List<TeacherEntity> items) {
		
	}
	/**
	 * 添加头部
	 * @param imageView
	 * @param resId
	 */
	public void addHeaderImage(ImageView imageView, int resId) {
		// The header bitmap is repeated sideways to the client width, so it fills the bar without
		// being scaled.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
		
		// 位图横向拉伸充满
		bmp = BitmapHelper.repeatXBitmap(bmp, getClientWidth());
		
		// 加载到导航上去
		imageView.setImageBitmap(bmp);
	}
	/**
	 * 取得客户区的宽度大小；
	 * @return
	 */
	public int getClientWidth() {
		// Computed once and cached; width is the screen width minus both side margins, rounded.
		// For example, a 16.3px margin gives 33.1, truncated to 33, so a 1080px screen yields
		// 1047.
		if (mClientWidth <= 0) {
			int width = (int) (getHorizontalMargin() * 2.0f + 0.5f);
			mClientWidth = ScreenUtils.getScreenSize(this).x - width;
		}
		return mClientWidth;
	}
	/**
	 * 取得水平方向的边距
	 * @return
	 */
	public float getHorizontalMargin() {
		// The margin comes from a dimension resource, already converted to pixels.
		return getResources().getDimension(R.dimen.list_text_h_lmargin);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//页面开始
		StatService.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// 结束
		StatService.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
