/*
 * Shows one student's growth archive. On creation it asks the server for the student's terms and
 * columns, fills the header, the term button and the column pager from the reply, and then loads a
 * web page whose query string carries the user, school, term, column and student. A different term
 * is picked through SelectTermActivity and fetched with a second request; a different column is
 * chosen locally with the left and right buttons, and each change reloads the page. The fields
 * currentTermId, currentColumnId, columnIndex, selectColumnEntity and isCurTerm are shared by the
 * reply handler, the click handler and loadHtml, so all of them must be updated before loadHtml
 * runs.
 */
package com.prividor.edu.plat.growtharchives.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.coder.Base64Encoder;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.model.ArchivesDetailEntity;
import com.prividor.edu.plat.growtharchives.model.ArchivesTermEntity;
import com.prividor.edu.plat.growtharchives.model.http.HttpArchivesDetail;
import com.prividor.edu.plat.growthreport.activity.ReportPreviewActivity;
import com.prividor.edu.plat.growthreport.model.ReportColumnEntity;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.prividor.edu.plat.termcomment.activity.SelectTermActivity;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each reply from sendRequest comes to onSuccess with the tag passed in the call. The care,
 * uncare, collect, uncollect and message actions each use their own tag, so that onSuccess can
 * pick the branch that updates the matching icon and flag.
 */
public class BrowserOtherActivity extends HttpResultActivity
		implements View.OnClickListener {
	private BridgeWebView webView;
	private UserInfo userInfo;
	private SchoolInfo schoolInfo;
	private TextView right_text;
	private TextView left_text;
	private RelativeLayout chatRelative;
	private EditText chatEditText;
	private Button chatBtn;

	private Button gradeView;
	private RelativeLayout columnRelative;
	private LinearLayout linearlayout;
	private ImageView upImage;
	private ImageView downImage;

	private LinearLayout rightButton;
	private LinearLayout leftButton;
	private ImageView careImage;
	private ImageView chatImage;
	private ImageView collectImage;
	/**
	 * Comes from the "columnid" extra. 0 means the caller passed no column, and any nonzero value
	 * overrides the server's default column in both archive replies.
	 */
	private Long collectColumnId = 0L;
	private RelativeLayout relative;
	private EditText id_edit_main_content;
	private Button sendBtn;

	private StudentEntity stuEntity;
	private TextView class_button;

	/**
	 * Sent as studentId or targetId in the requests and in the page URL; initData chooses which id
	 * of the student entity it holds.
	 */
	private Long studentId;
	/**
	 * Starts as the first reply's termId. setDefaultItem replaces it with the first term's id when
	 * that value is 0, and updateListByTerm replaces it when the user picks another term.
	 */
	private Long currentTermId;
	/**
	 * Height of the column bar in pixels, read once in the global layout listener before
	 * initWebView uses it.
	 */
	private int columnHeight;

	private Long currentColumnId;
	/**
	 * Mirrors the server's attention flag. When true, a tap on the care icon asks whether to
	 * cancel; when false, the tap opens the panel that sends a new attention request.
	 */
	private boolean isCare;
	private ArchivesDetailEntity detailEntity;
	private ImageView protrait;
	private TextView name;
	private TextView content;
	private TextView title;
	private ImageView headerImage;
	private TextView backImage;
	private ImageView core_right_image;
	private FilterImageLoader mImageLoader;
	/**
	 * Cached by getClientWidth; 0 means it has not been computed yet.
	 */
	private int mClientWidth = 0;

	/**
	 * Request tags passed to sendRequest and matched in onSuccess; each one must be distinct.
	 */
	private final int TASK_TAG_FIRST = 1;
	private final int TASK_TAG_TERM = 7;
	private final int TASK_TAG_CARE = 2;
	private final int TASK_TAG_UN_CARE = 3;
	private final int TASK_TAG_CHAT = 4;
	private final int TASK_TAG_COLLECT = 5;
	private final int TASK_TAG_UNCOLLECT = 6;
	// select term
	private int type;
	private List<ArchivesTermEntity> itemList = new ArrayList<ArchivesTermEntity>();
	/**
	 * Request code for SelectTermActivity, checked in onActivityResult.
	 */
	private final int TERMFLAG = 100;
	// định nghĩa là trong học kì hiện tại hay không
	private int isCurTerm;
	/**
	 * Columns of the current term from the latest archive reply; the pager buttons move
	 * columnIndex within this list.
	 */
	private List<ReportColumnEntity> columnList = new ArrayList<ReportColumnEntity>();
	private ReportColumnEntity selectColumnEntity;
	/**
	 * Position of selectColumnEntity in columnList. The pager buttons keep it between 0 and size
	 * minus 1, and updateListByTerm resets it to 0.
	 */
	private int columnIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_browser_other);

		enterSystem(savedInstanceState);
	}

	private void enterSystem(Bundle savedInstanceState) {
		HttpCommon.addFuncStat(this, 8);
		// Binds the views before initData sends its request, so every view exists by the time a
		// reply reaches onSuccess.
		initializeComponent();

		initData();
	}

	private void initializeComponent() {
		columnRelative = (RelativeLayout) findViewById(R.id.reasonLayout);
		ViewTreeObserver vto = columnRelative.getViewTreeObserver();
		// the web view height depends on the measured column bar height
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so it calls initWebView only
				// once even though global layout fires many times.
				columnRelative.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				// The height is read here and not right after setContentView, because getHeight
				// returns 0 until a layout pass has run.
				columnHeight = columnRelative.getHeight();
				initWebView();
			}
		});

		right_text = (TextView) findViewById(R.id.right_text);
		left_text = (TextView) findViewById(R.id.left_text);
		chatRelative = (RelativeLayout) findViewById(R.id.chatRelative);
		chatEditText = (EditText) findViewById(R.id.chatEditText);
		chatBtn = (Button) findViewById(R.id.chatSendBtn);
		chatBtn.setOnClickListener(this);
		sendBtn = (Button) findViewById(R.id.id_btn_all_send);
		relative = (RelativeLayout) findViewById(R.id.relative);
		id_edit_main_content = (EditText) findViewById(R.id.id_edit_main_content);
		sendBtn.setOnClickListener(this);

		careImage = (ImageView) findViewById(R.id.careImage);
		chatImage = (ImageView) findViewById(R.id.chatImage);
		collectImage = (ImageView) findViewById(R.id.collectImage);
		careImage.setOnClickListener(this);
		chatImage.setOnClickListener(this);
		collectImage.setOnClickListener(this);
		class_button = (TextView) findViewById(R.id.class_button);
		leftButton = (LinearLayout) findViewById(R.id.left_button);
		rightButton = (LinearLayout) findViewById(R.id.right_button);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		gradeView = (Button) findViewById(R.id.gradeView);
		gradeView.setOnClickListener(this);
		upImage = (ImageView) findViewById(R.id.upImage);
		downImage = (ImageView) findViewById(R.id.downImage);

		upImage.setOnClickListener(this);
		downImage.setOnClickListener(this);
		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
		protrait = (ImageView) findViewById(R.id.protrait);
		name = (TextView) findViewById(R.id.name);
		content = (TextView) findViewById(R.id.contentTextView);

		backImage = (TextView) findViewById(R.id.core_left_text);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.infoTitleTextView);
		title.setText("成长档案");
		headerImage = (ImageView) findViewById(R.id.headerImgView);
		// Tiles the header background across the width from getClientWidth.
		addHeaderImage(headerImage, R.drawable.list_header_bg);

		core_right_image = (ImageView) findViewById(R.id.core_right_image);
		core_right_image.setVisibility(View.GONE);
	}

	private void initData() {

		collectColumnId = getIntent().getLongExtra("columnid", 0L);
		stuEntity = (StudentEntity) getIntent().getSerializableExtra("student");
		mImageLoader = FilterImageLoader.newInstance(this, true, 48, 48,
				R.drawable.list_item_frame);
		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();

		type = getIntent().getIntExtra("type", 0);
		// type chooses the source of the student id: with type 0 it is getId, with any other value
		// getStudentId.
		if (type == 0) {
			studentId = stuEntity.getId();// 学生id
		} else {
			studentId = stuEntity.getStudentId();// 学生id
		}
		// Tells the base class to show the loading dialog for this request; onFinish clears the
		// flag and closes the dialog.
		this.mShowLoadingDialog = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("schoolCode", String.valueOf(schoolInfo.code));
		map.put("schoolId", String.valueOf(schoolInfo.id));
		map.put("userType", String.valueOf(userInfo.type));
		map.put("userId", String.valueOf(userInfo.id));
		map.put("studentId", studentId + "");

		// For user type 5, childId comes from Configuration.getChildId; for any other type it
		// repeats the user id.
		if (userInfo.type == 5) {
			map.put("childId", String.valueOf(Configuration.getChildId()));
		} else {
			map.put("childId", String.valueOf(userInfo.id));
		}

		// The reply is parsed as HttpArchivesDetail and handled under TASK_TAG_FIRST.
		sendRequest(1, "/growth_archives/student_terms_columns", map,
				HttpArchivesDetail.class, TASK_TAG_FIRST, "v1");
	}

	@Override
	protected void onSuccess(int tag, HttpResult result) {
		// The two archive branches fill the header, term and column state and then call loadHtml.
		// The other five check only that the returned string contains "success" before they change
		// icons and flags, so any other reply leaves the state as it was. When getResultData
		// returns null, the branch ends with no change.
		switch (tag) {

		case TASK_TAG_FIRST:
			detailEntity = (ArchivesDetailEntity) getResultData(result,
					"网络数据异常");
			if (detailEntity == null) {
				return;
			}
			// 显示人像心情
			name.setText(detailEntity.getStuName());
			content.setText(detailEntity.getSignature());
			mImageLoader.displayImage(detailEntity.getImage(), protrait);
			currentTermId = detailEntity.getTermId();
			// A nonzero term id marks the viewer as in the current term, which unlocks the care,
			// collect and message actions in onClick. When the id is 0, setDefaultItem takes
			// isCurTerm from the first term.
			if (currentTermId != 0) {
				isCurTerm = 1;
			}

			if (detailEntity.getTerms() == null) {
				return;
			}

			if (detailEntity.getTerms() == null
					|| detailEntity.getTerms().size() == 0) {
				showToastMessage("暂无成长档案数据，先看看其他活动吧。");
				return;
			}

			// Replaces the term list and then picks the term shown on gradeView. setDefaultItem
			// needs a non-empty itemList, which the check above guarantees.
			itemList.clear();
			itemList.addAll(detailEntity.getTerms());
			setDefaultItem();
			if (detailEntity.getColumns() == null) {
				return;
			}

			// A column passed in by the caller takes precedence over the server's default column.
			if (collectColumnId == 0) {
				currentColumnId = detailEntity.getColumnId();
			} else {
				currentColumnId = collectColumnId;
			}
			columnList = detailEntity.getColumns();
			if (columnList != null && columnList.size() > 0) {

				// Finds the column whose id equals currentColumnId and labels the button
				// name(position/count). With columns A, B and C and the id of B, the label reads
				// B(2/3) and columnIndex becomes 1. If no id matches, selectColumnEntity and
				// columnIndex keep their earlier values.
				for (int i = 0; i < columnList.size(); i++) {
					ReportColumnEntity entity = columnList.get(i);
					if (entity.id.equals(currentColumnId)) {
						selectColumnEntity = entity;
						class_button.setText(entity.name + "(" + (i + 1) + "/"
								+ columnList.size() + ")");
						columnIndex = i;
						break;
					}
				}

				// Green means a move is possible in that direction and gray marks an end. At index
				// 0 only the right button is green, at the last index only the left one, and in
				// between both are green.
				if (columnList.size() > 1) {
					if (columnIndex == 0) {
						rightButton.setBackgroundResource(R.drawable.button_green_bg);
						right_text
								.setBackgroundResource(R.drawable.right_arrow);
						leftButton
								.setBackgroundResource(R.drawable.button_gray_bg);
						left_text
								.setBackgroundResource(R.drawable.archives_left);

					} else if (columnIndex == (columnList.size() - 1)) {
						rightButton
								.setBackgroundResource(R.drawable.button_gray_bg);
						right_text
								.setBackgroundResource(R.drawable.archives_right);
						leftButton
								.setBackgroundResource(R.drawable.button_green_bg);
						left_text
								.setBackgroundResource(R.drawable.left_arrow);

					} else {
						leftButton
								.setBackgroundResource(R.drawable.button_green_bg);
						left_text.setBackgroundResource(R.drawable.left_arrow);
						rightButton
								.setBackgroundResource(R.drawable.button_green_bg);
						right_text
								.setBackgroundResource(R.drawable.right_arrow);

					}
				}
			} else {

				// An empty column list grays out both directions.
				rightButton
						.setBackgroundResource(R.drawable.button_gray_bg);
				right_text
						.setBackgroundResource(R.drawable.archives_right);
				leftButton
						.setBackgroundResource(R.drawable.button_gray_bg);
				left_text
						.setBackgroundResource(R.drawable.archives_left);
			}

			// A single column also grays out both buttons, because the block above runs only for
			// more than one column and would otherwise leave their earlier state.
			if (detailEntity.getColumns().size() == 1) {
				rightButton.setBackgroundResource(R.drawable.button_gray_bg);
				right_text.setBackgroundResource(R.drawable.archives_right);
				leftButton.setBackgroundResource(R.drawable.button_gray_bg);
				left_text.setBackgroundResource(R.drawable.archives_left);
			}

			// The collect icon follows the selected column's isCollect flag; the care icon and
			// isCare follow the student's isAttention flag.
			if (selectColumnEntity != null
					&& selectColumnEntity.getIsCollect().intValue() == 1) {
				collectImage
						.setBackgroundResource(R.drawable.archives_collect_select);
			} else {
				collectImage
						.setBackgroundResource(R.drawable.archives_collect_unselect);
			}

			if (detailEntity.getIsAttention().intValue() == 1) {
				isCare = true;
				careImage
						.setBackgroundResource(R.drawable.archives_care_select);
			} else {
				isCare = false;
				careImage
						.setBackgroundResource(R.drawable.archives_care_unselect);
			}
			// Runs only after the term and column ids are set, because both go into the page's
			// query string.
			loadHtml();

			break;
		case TASK_TAG_CARE:
			String careStr = (String) getResultData(result, "网络数据异常");
			if (careStr == null) {
				return;
			}
			// On success the attention panel is hidden and isCare is set, so the next tap on the
			// care icon asks whether to cancel.
			if (careStr.indexOf("success") > -1) {
				relative.setVisibility(View.GONE);
				showToastMessage("关注成功");
				isCare = true;
				careImage
						.setBackgroundResource(R.drawable.archives_care_select);
			}
			break;
		case TASK_TAG_UN_CARE:
			String uncareStr = (String) getResultData(result, "网络数据异常");
			if (uncareStr == null) {
				return;
			}
			if (uncareStr.indexOf("success") > -1) {
				showToastMessage("取消关注成功");
				isCare = false;
				careImage
						.setBackgroundResource(R.drawable.archives_care_unselect);
			}
			break;
		case TASK_TAG_CHAT:
			String chatStr = (String) getResultData(result, "私信发送失败");
			if (chatStr == null) {
				return;
			}
			// On success the private message panel is hidden.
			if (chatStr.indexOf("success") > -1) {
				chatRelative.setVisibility(View.GONE);
				showToastMessage("私信发送成功");
			}
			break;
		case TASK_TAG_COLLECT:
			String collectStr = (String) getResultData(result, "网络数据异常");
			if (collectStr == null) {
				return;
			}
			if (collectStr.indexOf("success") > -1) {
				showToastMessage("收藏栏目成功");
				collectImage
						.setBackgroundResource(R.drawable.archives_collect_select);

				// Keeps the local column entity in step with the server, so the next tap on the
				// collect icon sends the opposite request.
				if (selectColumnEntity != null) {
					selectColumnEntity.setIsCollect(1);
				}
			}
			break;
		case TASK_TAG_UNCOLLECT:
			String uncollectStr = (String) getResultData(result, "网络数据异常");
			if (uncollectStr == null) {
				return;
			}
			if (uncollectStr.indexOf("success") > -1) {
				showToastMessage("取消收藏栏目成功");
				collectImage
						.setBackgroundResource(R.drawable.archives_collect_unselect);

				// Same as for collecting, with the flag set back to 0.
				if (selectColumnEntity != null) {
					selectColumnEntity.setIsCollect(0);
				}
			}
			break;
		case TASK_TAG_TERM:
			// This is the reply for a term the user picked. Unlike TASK_TAG_FIRST, it keeps
			// currentTermId, isCurTerm and itemList as updateListByTerm set them, and rebuilds
			// only the header and the column state.
			detailEntity = (ArchivesDetailEntity) getResultData(result,
					"网络数据异常");
			if (detailEntity == null) {
				return;
			}
			// 显示人像心情
			name.setText(detailEntity.getStuName());
			content.setText(detailEntity.getSignature());
			mImageLoader.displayImage(detailEntity.getImage(), protrait);

			if (detailEntity.getColumns() == null) {
				return;
			}

			if (collectColumnId == 0) {
				currentColumnId = detailEntity.getColumnId();
			} else {
				currentColumnId = collectColumnId;
			}

			columnList = detailEntity.getColumns();
			if (columnList != null && columnList.size() > 0) {

				// The buttons start in their index 0 state; the block below overrides this once
				// the selected column is found.
				rightButton.setBackgroundResource(R.drawable.button_green_bg);
				right_text.setBackgroundResource(R.drawable.right_arrow);
				leftButton.setBackgroundResource(R.drawable.button_gray_bg);
				left_text.setBackgroundResource(R.drawable.archives_left);

				// updateListByTerm reset columnIndex to 0, so it stays 0 when no column id
				// matches.
				for (int i = 0; i < columnList.size(); i++) {
					ReportColumnEntity entity = columnList.get(i);
					if (entity.id.equals(currentColumnId)) {
						selectColumnEntity = entity;
						columnIndex = i;
						class_button.setText(entity.name + "(" + (i + 1) + "/"
								+ columnList.size() + ")");
						break;
					}
				}

				if (columnList.size() > 1) {
					if (columnIndex == 0) {
						rightButton.setBackgroundResource(R.drawable.button_green_bg);
						right_text
								.setBackgroundResource(R.drawable.right_arrow);
						leftButton
								.setBackgroundResource(R.drawable.button_gray_bg);
						left_text
								.setBackgroundResource(R.drawable.archives_left);

					} else if (columnIndex == (columnList.size() - 1)) {
						rightButton
								.setBackgroundResource(R.drawable.button_gray_bg);
						right_text
								.setBackgroundResource(R.drawable.archives_right);
						leftButton
								.setBackgroundResource(R.drawable.button_green_bg);
						left_text
								.setBackgroundResource(R.drawable.left_arrow);

					} else {
						leftButton
								.setBackgroundResource(R.drawable.button_green_bg);
						left_text.setBackgroundResource(R.drawable.left_arrow);
						rightButton
								.setBackgroundResource(R.drawable.button_green_bg);
						right_text
								.setBackgroundResource(R.drawable.right_arrow);

					}
				}

			} else {

				rightButton
						.setBackgroundResource(R.drawable.button_gray_bg);
				right_text
						.setBackgroundResource(R.drawable.archives_right);
				leftButton
						.setBackgroundResource(R.drawable.button_gray_bg);
				left_text
						.setBackgroundResource(R.drawable.archives_left);
			}

			if (detailEntity.getColumns().size() == 1) {
				rightButton.setBackgroundResource(R.drawable.button_gray_bg);
				right_text.setBackgroundResource(R.drawable.archives_right);
				leftButton.setBackgroundResource(R.drawable.button_gray_bg);
				left_text.setBackgroundResource(R.drawable.archives_left);
			}

			if (selectColumnEntity != null
					&& selectColumnEntity.getIsCollect().intValue() == 1) {
				collectImage
						.setBackgroundResource(R.drawable.archives_collect_select);
			} else {
				collectImage
						.setBackgroundResource(R.drawable.archives_collect_unselect);
			}

			if (detailEntity.getIsAttention().intValue() == 1) {
				isCare = true;
				careImage
						.setBackgroundResource(R.drawable.archives_care_select);
			} else {
				isCare = false;
				careImage
						.setBackgroundResource(R.drawable.archives_care_unselect);
			}

			// Reloads the page with the new term's columns.
			loadHtml();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the term button text. With no term id yet, the first term becomes current and its
	 * curFlag becomes isCurTerm. Otherwise the term with the matching id is shown, and gradeView
	 * keeps its text if none matches.
	 */
	private void setDefaultItem() {
		if (currentTermId == 0) {// 第一次
			gradeView.setText(itemList.get(0).name);
			currentTermId = itemList.get(0).id;
			isCurTerm = itemList.get(0).getCurFlag();
		} else {
			for (int i = 0; i < itemList.size(); i++) {
				ArchivesTermEntity gradeClasses = itemList.get(i);
				if (gradeClasses.id.equals(currentTermId)) {
					gradeView.setText(gradeClasses.name);
					break;
				}
			}
		}
	}

	/**
	 * Clears the loading flag set before each sendRequest and closes the dialog, whatever the tag.
	 */
	@Override
	protected void onFinish(int tag) {
		this.mShowLoadingDialog = false;
		LoadingFragment.closeDialog();
	}

	/**
	 * Decodes the drawable and repeats it horizontally up to the client width before showing it.
	 */
	public void addHeaderImage(ImageView imageView, int drawable) {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawable);
		bmp = BitmapHelper.repeatXBitmap(bmp, getClientWidth());
		imageView.setImageBitmap(bmp);
	}

	/**
	 * Screen width minus the horizontal margin on both sides, rounded to the nearest pixel. A 1080
	 * px screen with a 16.0 px margin gives 1080 - (int)(32.0 + 0.5) = 1048. Once the value is
	 * positive it is cached.
	 */
	public int getClientWidth() {
		if (mClientWidth <= 0) {
			int margin = (int) ((getHorizontalMargin() * 2) + 0.5f);
			mClientWidth = ScreenUtils.getScreenSize(this).x - margin;
		}
		return mClientWidth;
	}

	public float getHorizontalMargin() {
		return getResources().getDimension(R.dimen.list_text_h_lmargin);
	}

	@Override
	public void onClick(View v) {
		// The care icon, the collect icon, the message send button and the attention send button
		// all return at once while isCurTerm is 0. Opening the message panel, the pager and the
		// term picker work in any term.
		switch (v.getId()) {
		case R.id.careImage:
			if (isCurTerm == 0) {
				return;
			}
			// An existing attention is cancelled only after a confirm dialog. Otherwise the
			// attention panel opens and the message panel closes, so at most one of the two is
			// showing.
			if (isCare) {
				showConfirm();
			} else {
				relative.setVisibility(View.VISIBLE);
				chatRelative.setVisibility(View.GONE);
			}

			break;
		case R.id.chatImage:
			relative.setVisibility(View.GONE);
			chatRelative.setVisibility(View.VISIBLE);
			break;
		case R.id.collectImage:
			if (isCurTerm == 0) {
				return;
			}
			if (selectColumnEntity == null) {
				return;
			}

			// The selected column's collect flag decides whether the collection is removed or
			// added.
			if (selectColumnEntity.getIsCollect().intValue() == 1) {
				this.mShowLoadingDialog = true;
				Map<String, String> map = new HashMap<String, String>();
				map.put("schoolCode", String.valueOf(schoolInfo.code));
				map.put("schoolId", String.valueOf(schoolInfo.id));
				map.put("termId", String.valueOf(currentTermId));
				map.put("userType", String.valueOf(userInfo.type));
				map.put("userId", String.valueOf(userInfo.id));
				map.put("targetId", studentId + "");
				map.put("columnId", currentColumnId + "");
				sendRequest(2, "/growth_archives/del_browse_collection", map,
						HttpString.class, TASK_TAG_UNCOLLECT, "v1");
			} else {
				this.mShowLoadingDialog = true;
				Map<String, String> map = new HashMap<String, String>();
				map.put("schoolCode", String.valueOf(schoolInfo.code));
				map.put("schoolId", String.valueOf(schoolInfo.id));
				map.put("termId", String.valueOf(currentTermId));
				map.put("userType", String.valueOf(userInfo.type));
				map.put("userId", String.valueOf(userInfo.id));
				map.put("targetId", studentId + "");
				map.put("columnId", currentColumnId + "");

				// The studentId key carries the child id or the user's own id, chosen as for
				// childId in initData; the viewed student goes in targetId.
				if (userInfo.type == 5) {
					map.put("studentId", String.valueOf(Configuration.getChildId()));
				} else {
					map.put("studentId", String.valueOf(userInfo.id));
				}

				sendRequest(2, "/growth_archives/collection", map,
						HttpString.class, TASK_TAG_COLLECT, "v1");
			}

			break;
		case R.id.chatSendBtn:
			if (isCurTerm == 0) {
				return;
			}
			// Empty text is refused with a toast, and no request is sent.
			if (chatEditText.getText().toString().length() > 0) {
				this.mShowLoadingDialog = true;
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("schoolCode", String.valueOf(schoolInfo.code));
				maps.put("schoolId", String.valueOf(schoolInfo.id));
				maps.put("termId", String.valueOf(currentTermId));
				maps.put("userType", String.valueOf(userInfo.type));
				maps.put("userId", String.valueOf(userInfo.id));
				maps.put("targetId", studentId + "");
				maps.put("remark", chatEditText.getText().toString());

				if (userInfo.type == 5) {
					maps.put("studentId", String.valueOf(Configuration.getChildId()));
				} else {
					maps.put("studentId", String.valueOf(userInfo.id));
				}
				sendRequest(2, "/growth_archives/stu_Private_letter", maps,
						HttpString.class, TASK_TAG_CHAT, "v1");
			} else {
				showToastMessage("不可回复空消息");
			}
			break;
		case R.id.id_btn_all_send:
			if (isCurTerm == 0) {
				return;
			}
			this.mShowLoadingDialog = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("schoolCode", String.valueOf(schoolInfo.code));
			map.put("schoolId", String.valueOf(schoolInfo.id));
			map.put("termId", String.valueOf(currentTermId));
			map.put("userType", String.valueOf(userInfo.type));
			map.put("userId", String.valueOf(userInfo.id));
			map.put("targetId", studentId + "");
			// The attention request also sends the text typed in the attention panel as remark;
			// empty text is allowed here.
			map.put("remark", id_edit_main_content.getText().toString());

			if (userInfo.type == 5) {
				map.put("studentId", String.valueOf(Configuration.getChildId()));
			} else {
				map.put("studentId", String.valueOf(userInfo.id));
			}
			sendRequest(2, "/growth_archives/attention", map,
					HttpString.class, TASK_TAG_CARE, "v1");
			break;
		case R.id.left_button:
			// Guards against an empty list, on which get would throw.
			if (columnList.size() == 0) {
				return;
			}
			// Decrements first, then undoes the step and stops at the left end: from index 0 the
			// index returns to 0 and nothing reloads. From index 2 of 4 the new index is 1, the
			// label reads name(2/4) and both buttons turn green.
			columnIndex--;
			if (columnIndex < 0) {
				columnIndex = 0;
				return;
			}
			selectColumnEntity = columnList.get(columnIndex);
			currentColumnId = columnList.get(columnIndex).id;
			class_button.setText(columnList.get(columnIndex).name + "("
					+ (columnIndex + 1) + "/" + columnList.size() + ")");

			if (columnIndex == 0) {
				leftButton.setBackgroundResource(R.drawable.button_gray_bg);
				left_text.setBackgroundResource(R.drawable.archives_left);
			} else {
				leftButton.setBackgroundResource(R.drawable.button_green_bg);
				left_text.setBackgroundResource(R.drawable.left_arrow);
			}
			// After a move to the left there is always a column to the right, so the right button
			// turns green.
			rightButton.setBackgroundResource(R.drawable.button_green_bg);
			right_text.setBackgroundResource(R.drawable.right_arrow);

			if (selectColumnEntity.getIsCollect().intValue() == 1) {
				collectImage
						.setBackgroundResource(R.drawable.archives_collect_select);
			} else {
				collectImage
						.setBackgroundResource(R.drawable.archives_collect_unselect);
			}

			loadHtml();
			break;
		case R.id.right_button:
			if (columnList.size() == 0) {
				return;
			}
			// Mirror of the left button. From the last index it clamps to size minus 1 and
			// returns. Reaching the last index grays out the right button; for example, index 2 of
			// 3 counts as last because 2 + 1 >= 3.
			columnIndex++;
			if (columnIndex >= columnList.size()) {
				columnIndex = columnList.size() - 1;
				return;
			}
			selectColumnEntity = columnList.get(columnIndex);
			currentColumnId = columnList.get(columnIndex).id;
			class_button.setText(columnList.get(columnIndex).name + "("
					+ (columnIndex + 1) + "/" + columnList.size() + ")");

			if ((columnIndex + 1) >= columnList.size()) {
				rightButton.setBackgroundResource(R.drawable.button_gray_bg);
				right_text.setBackgroundResource(R.drawable.archives_right);
			} else {
				rightButton.setBackgroundResource(R.drawable.button_green_bg);
				right_text.setBackgroundResource(R.drawable.right_arrow);
			}

			leftButton.setBackgroundResource(R.drawable.button_green_bg);
			left_text.setBackgroundResource(R.drawable.left_arrow);

			if (selectColumnEntity.getIsCollect().intValue() == 1) {
				collectImage
						.setBackgroundResource(R.drawable.archives_collect_select);
			} else {
				collectImage
						.setBackgroundResource(R.drawable.archives_collect_unselect);
			}

			loadHtml();
			break;
		case R.id.gradeView:
			if (itemList.size() == 0) {
				return;
			}

			// Sends the term list and the current id to SelectTermActivity; the chosen term comes
			// back in onActivityResult under TERMFLAG.
			Intent in = new Intent(this, SelectTermActivity.class);
			in.putExtra("terms", (Serializable) itemList);
			in.putExtra("termid", currentTermId);
			startActivityForResult(in, TERMFLAG);
			break;
		case R.id.upImage:
			// upImage and downImage show and hide linearlayout, and afterwards only one of the two
			// arrows is visible.
			linearlayout.setVisibility(View.VISIBLE);
			downImage.setVisibility(View.VISIBLE);
			upImage.setVisibility(View.GONE);
			break;
		case R.id.downImage:
			upImage.setVisibility(View.VISIBLE);
			downImage.setVisibility(View.GONE);
			linearlayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Expects the result extras to hold a StatusText under "term" whose tag is the chosen
		// ArchivesTermEntity.
		if (resultCode == RESULT_OK && requestCode == TERMFLAG) {
			Bundle bundle = data.getExtras();
			if (bundle == null) {
				return;
			}
			StatusText item = (StatusText) bundle.getSerializable("term");
			ArchivesTermEntity term = (ArchivesTermEntity) item.tag;
			updateListByTerm(term.id, term.name, term.curFlag);
		}
	}

	/**
	 * Picking the term that is already current does nothing. Otherwise the new term's id, name and
	 * curFlag take effect at once, columnIndex is reset, and the term's columns are requested
	 * under TASK_TAG_TERM; the page reloads only when that reply arrives.
	 */
	public void updateListByTerm(long termId, String termName, int curFlag) {
		if (termId != currentTermId) {// 不是当前选择的
			columnIndex = 0;
			isCurTerm = curFlag;
			currentTermId = termId;
			gradeView.setText(termName);
			this.mShowLoadingDialog = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("schoolCode", schoolInfo.code + "");
			map.put("schoolId", schoolInfo.id + "");
			map.put("termId", currentTermId + "");
			map.put("userId", userInfo.id + "");
			map.put("userType", userInfo.type + "");
			map.put("studentId", studentId + "");

			// Uses a different endpoint from initData's request, with termId and without childId.
			sendRequest(1, "/growth_archives/student_info_columns", map,
					HttpArchivesDetail.class, TASK_TAG_TERM, "v1");
		}
	}

	/**
	 * Sizes the web view to the screen height minus the column bar and a fixed 116 dp. On a 1920
	 * px screen with a 200 px bar, where 116 dp is 348 px at density 3, the height is 1920 - 200 -
	 * 348 = 1372. Also registers the three handlers the page can call through the bridge.
	 */
	private void initWebView() {
		webView = (BridgeWebView) findViewById(R.id.webView);

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int height = dm.heightPixels;

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) webView
				.getLayoutParams();
		linearParams.height = height - (columnHeight)
				- ScreenUtils.dpToPx(this, 116);
		webView.setLayoutParams(linearParams);
		webView.setWebViewClient(new MyWebViewClient(webView));

		// The handlers read the term, student and column fields at call time, so each opened
		// screen gets the values current when the page calls.
		webView.registerHandler("showDetailRecordInfo", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Intent in = new Intent(BrowserOtherActivity.this,
						ArchivesGrowthRecordActivity.class);
				in.putExtra("data", data);
				in.putExtra("termid", currentTermId);
				in.putExtra("stuid", studentId);
				in.putExtra("classid", schoolInfo.classId);
				startActivity(in);
			}
		});

		webView.registerHandler("showGrowPlanChart", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Intent in = new Intent(BrowserOtherActivity.this,
						ArchivesChartActivity.class);
				in.putExtra("termid", currentTermId);
				in.putExtra("stuid", studentId);
				in.putExtra("columnid", currentColumnId);
				in.putExtra("classid", schoolInfo.classId);
				in.putExtra("gradeid", schoolInfo.gradeId);
				startActivity(in);
			}
		});

		webView.registerHandler("showImages", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Intent in = new Intent(BrowserOtherActivity.this,
						ReportPreviewActivity.class);
				in.putExtra("data", data);
				startActivity(in);
			}
		});
	}

	private void loadHtml() {
		// A reply can arrive before the first layout pass has set up the web view.
		if (webView == null) {
			initWebView();
		}
		// The query string is built from the shared ids, so the page follows each change of
		// currentTermId or currentColumnId. The service URL goes Base64-encoded into the inad
		// parameter.
		StringBuilder builder = new StringBuilder();
		builder.append("userId=" + userInfo.id);
		builder.append("&userType=" + userInfo.type);
		builder.append("&schoolId=" + schoolInfo.id);
		builder.append("&schoolType=" + schoolInfo.type);
		builder.append("&schoolCode=" + schoolInfo.code);
		builder.append("&termId=" + currentTermId);
		builder.append("&columnId=" + currentColumnId);
		builder.append("&classId=" + schoolInfo.classId);
		builder.append("&gradeId=" + schoolInfo.gradeId);
		builder.append("&studentId=" + studentId);
		builder.append("&inad=" + Base64Encoder.encode(Configuration
				.getMobileServiceUrl()));

		Log.w("LVTAG", Configuration.getMobileServiceUrl()
				+ "/html/archives/growthArchives.html?" + builder.toString());
		// The page is loaded from the application's HTML base URL.
		webView.loadUrl(MainApplication.getInstance().getHtmlUrl()
				+ "/html/archives/growthArchives.html?" + builder.toString());
	}

	/**
	 * Asks before cancelling the attention. Tag 1 sends the cancel request and closes the dialog,
	 * tag 2 only closes it, and any other tag leaves it open.
	 */
	private void showConfirm() {
		ConfirmDialog.show(this, "取消关注吗?",
				new ConfirmDialog.OnAdapterInteractionListener() {
					@Override
					public void onButtonClick(ConfirmDialog dialog,
							Button button, int tag) {
						if (1 == tag) {
							BrowserOtherActivity.this.mShowLoadingDialog = true;
							Map<String, String> map = new HashMap<String, String>();
							map.put("schoolCode",
									String.valueOf(schoolInfo.code));
							map.put("schoolId", String.valueOf(schoolInfo.id));
							map.put("userType", String.valueOf(userInfo.type));
							map.put("userId", String.valueOf(userInfo.id));
							map.put("targetId", String.valueOf(studentId) + "");
							map.put("termId", String.valueOf(currentTermId)
									+ "");

							sendRequest(2, "/growth_archives/del_browse_attention",
									map, HttpString.class, TASK_TAG_UN_CARE, "v1");

							dialog.dismiss();

						} else if (2 == tag) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * Adds nothing to BridgeWebViewClient; the jsbridge library uses that client so the handlers
	 * registered in initWebView receive the page's calls.
	 */
	class MyWebViewClient extends BridgeWebViewClient {

		public MyWebViewClient(BridgeWebView webView) {
			super(webView);
		}

	}

	/**
	 * Reports the page start and resume to both statistics services; onPause sends the matching
	 * end and pause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
