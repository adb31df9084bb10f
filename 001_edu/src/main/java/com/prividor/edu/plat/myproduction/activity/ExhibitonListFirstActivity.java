/*
 * Shows a grid of exhibition works whose endpoint, title and request all depend on the ExType
 * extra. initData reads the intent extras and maps ExType to a URL: 1993 and 1998 go to list
 * endpoints, and 2000 and 2001 share one choose-work endpoint. initView then sets up the title
 * bar, grid and popup menu. onCreate and onResume both send a request when a URL was set, and
 * every reply reaches onSuccess, which refills mData and refreshes the grid adapter that shares
 * it. Tapping a work hands the whole list and its position to the detail screen.
 */
package com.prividor.edu.plat.myproduction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.MenuAdapter;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.window.ListViewPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.childvoice.activity.SelectClassVoiceActivity;
import com.prividor.edu.plat.childvoice.activity.VoiceProductionExhibitionActivity;
import com.prividor.edu.plat.myproduction.adapter.ExhibitionGrideAdapter;
import com.prividor.edu.plat.myproduction.bean.ClassExhibitionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 展示列表
 */
public class ExhibitonListFirstActivity extends HttpResultActivity {
	/**
	 * Backing list shared with the grid adapter. onSuccess changes it in place so the adapter
	 * shows the change after notifyDataSetChanged, and item clicks read from it by position.
	 */
	private ArrayList<ClassExhibitionBean> mData;
	private MenuAdapter mMenuAdapter;
	private ExhibitionGrideAdapter adapter;
	/**
	 * Stays -1 when the intent carries no ExType. In that case no case in initData matches, URL
	 * stays null and no request is sent.
	 */
	private int ExType = -1;// 判断是哪一种类型的 展示

	private Button bt_manth;
	/**
	 * Relative endpoint chosen in initData. While it is null, this screen sends no request.
	 */
	private String URL = null;// 展示
	private int worksId = -1;
	private int termId = -1;
	/**
	 * Page number sent as pageIndex. onSuccess clears mData only when it is 1, so any larger value
	 * appends the next page.
	 */
	private int index = 1;// 分页
	private String gradeIds = null;
	private int typeId;// 任务类型
	private String worksName;

	public static boolean isChoose = false;
	
	private ButtonTitleBarFragment mTitleFragment;

	private PullToRefreshGridView grideView;
	private ArrayList<String> mMenuItems;
	private View view_shadow;

	/**
	 * Created at the end of initView by initPopUpWindow, and shown from the right title image only
	 * when ExType is 1996.
	 */
	private ListViewPopupWindow mPopupWindow;

	private ImageView iv_02;

	private LinearLayout ll_01;
	private Button bt_grade;
	private ImageView iv_03;
	private LinearLayout ll_02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhi_verify);
		initData();
		initView();
		// Example: ExType 2000 sends workType 2 and 2001 sends workType 3 to the shared
		// choose-work endpoint, while 1993 and 1998 fetch a page of their list.
		if (URL != null) {
			switch (ExType) {
			case 2000:
				net_verify_grade_school(URL, 2);
				break;
			case 2001:
				net_verify_grade_school(URL, 3);
				break;
			default:
				net_exhi_list(URL, index);
				break;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Repeats the onCreate request with the current index, so coming back from another screen
		// reloads the list. On first launch, onCreate and onResume each send it.
		if (URL != null) {
			switch (ExType) {
			case 2000:
				net_verify_grade_school(URL, 2);
				break;
			case 2001:
				net_verify_grade_school(URL, 3);
				break;
			default:
				net_exhi_list(URL, index);
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mData = new ArrayList<ClassExhibitionBean>();
		mMenuItems = new ArrayList<String>();
		// Labels for the popup menu. Their positions 0 to 2 match the cases in the popup click
		// listener.
		mMenuItems.add("待审核");
		mMenuItems.add("已通过");
		mMenuItems.add("未通过");

		// Each extra is read only if present. Absent ones keep the field defaults: -1 for worksId,
		// termId and ExType, null for the strings, and 0 for typeId.
		if (getIntent().hasExtra("worksId")) {
			worksId = getIntent().getIntExtra("worksId", -1);
		}
		if (getIntent().hasExtra("termId")) {
			termId = getIntent().getIntExtra("termId", -1);
		}
		if (getIntent().hasExtra("worksName")) {
			worksName = getIntent().getStringExtra("worksName");
		}
		if (getIntent().hasExtra("ExType")) {
			ExType = getIntent().getIntExtra("ExType", -1);
		}
		if (getIntent().hasExtra("gradeIds")) {
			gradeIds = getIntent().getStringExtra("gradeIds");
		}
		if (getIntent().hasExtra("typeId")) {
			typeId = getIntent().getIntExtra("typeId", -1);
		}
		// 2000 and 2001 share one endpoint. They differ only in the workType that onCreate and
		// onResume send.
		switch (ExType) {
		case 1993:
			URL = "/myworks/my_list";
			break;
		case 1998:
			URL = "/myworks/free_list";
			break;
		case 2000:
			URL = "/myWorks/chooseWork";
			break;
		case 2001:
			URL = "/myWorks/chooseWork";
			break;
		}
	}

	/**初始化头部布局
	 */
	private void initTitle() {

		// Any other ExType leaves the title and these views as the layout defines them.
		switch (ExType) {
		case 1998:
			mTitleFragment.setTitle("自由作品上传");
			mTitleFragment.setRightImageResource(R.mipmap.release);
			iv_02.setVisibility(View.GONE);
			iv_03.setVisibility(View.GONE);
			ll_01.setVisibility(View.GONE);
			ll_02.setVisibility(View.GONE);
			break;
		case 1993:
			mTitleFragment.setTitle("已上传作品");
			
			// Only typeId 2 gets the release image on the right of the title bar.
			if(typeId==2){
				mTitleFragment.setRightImageResource(R.mipmap.release);

			}
			iv_02.setVisibility(View.GONE);
			iv_03.setVisibility(View.GONE);
			ll_01.setVisibility(View.GONE);
			ll_02.setVisibility(View.GONE);
			break;

		case 2000:
			mTitleFragment.setTitle("评选年级作品");
			iv_02.setVisibility(View.GONE);
			iv_03.setVisibility(View.VISIBLE);
			ll_01.setVisibility(View.VISIBLE);
			ll_02.setVisibility(View.GONE);
			break;
		case 2001:
			mTitleFragment.setTitle("评选学校作品");
			iv_02.setVisibility(View.GONE);
			iv_03.setVisibility(View.VISIBLE);
			ll_01.setVisibility(View.VISIBLE);
			ll_02.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		view_shadow = findViewById(R.id.view_shadow);
		iv_02 = (ImageView) findViewById(R.id.iv_02);
		iv_03 = (ImageView) findViewById(R.id.iv_03);
		ll_01 = (LinearLayout) findViewById(R.id.ll_01);
		ll_02 = (LinearLayout) findViewById(R.id.ll_02);
		
		// initTitle has to run after the views above are looked up, because it changes their
		// visibility.
		mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(
		        R.id.title_fragment);
		mTitleFragment.setLeftBack();
		initTitle();
		mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
			
			@Override
			public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
				Intent intent;
				// Tag 1 closes the screen, and tag 2 acts according to ExType.
				switch (tag) {
				case 1:
					finish();

					break;
				case 2:
					switch (ExType) {
					// 1996 has no URL in initData, so this case only dims the page with the shadow
					// view and opens the menu. The popup's dismiss listener hides the shadow
					// again.
					case 1996:
						view_shadow.setVisibility(View.VISIBLE);
						mPopupWindow.show(mTitleFragment.getRightImageView(), 0,
								0, false);
						break;

					case 1998:
						// Opens the entry screen for a free upload and passes termId and worksId
						// on to it.
						intent = new Intent(ExhibitonListFirstActivity.this,EnteringStuActivity.class);
						intent.putExtra("ExType",1998);
						intent.putExtra("termId", termId);
						intent.putExtra("worksId",worksId);
						startActivity(intent);
						break;

					case 1993:
						intent = new Intent(ExhibitonListFirstActivity.this,EnteringStuActivity.class);
						intent.putExtra("ExType",1993);
						intent.putExtra("worksId",worksId);
						intent.putExtra("worksName", worksName);
						intent.putExtra("termId", termId);
						
						startActivity(intent);
						break;

					}

					break;
					
				}

			}
		});
		
		bt_grade = (Button) findViewById(R.id.gradeView1);
		// Shows the works name from the intent. It is null when no worksName extra was sent.
		bt_grade.setText(worksName);
		bt_manth = (Button) findViewById(R.id.gradeView2);
		bt_manth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ExhibitonListFirstActivity.this,SelectClassVoiceActivity.class));
			}
		});
		grideView = (PullToRefreshGridView) findViewById(R.id.grideView);
		adapter = new ExhibitionGrideAdapter(mData, this);
		grideView.setAdapter(adapter);
		// Pulling is disabled, so the refresh listeners below run only if a mode is set later.
		grideView.setMode(PullToRefreshBase.Mode.DISABLED);
		grideView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull down restarts at page 1 so that onSuccess replaces the list. The spinner is
				// closed after 500 ms whatever the reply.
				index = 1;
				net_exhi_list(URL, index);
				grideView.postDelayed(new Runnable() {

					@Override
					public void run() {
						grideView.onRefreshComplete();
					}
				}, 500);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull up moves to the next page so that onSuccess appends to the list. It always
				// calls the list request, even when ExType is 2000 or 2001.
				index++;
				net_exhi_list(URL, index);
				grideView.postDelayed(new Runnable() {
					@Override
					public void run() {
						grideView.onRefreshComplete();
					}
				}, 500);
			}
		});

		grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ExhibitonListFirstActivity.this, SeePicDetailFirstActivity.class);
				Bundle bundle = new Bundle();
				// The full list plus POSITION lets the detail screen show the tapped work among
				// the others. ExType 1998 is passed on as 1994, and every other value is passed
				// unchanged.
				bundle.putSerializable("BEAN", mData);
				intent.putExtras(bundle);
				intent.putExtra("POSITION", position);
				intent.putExtra("termId", termId);
				if (ExType == 1998) {
					intent.putExtra("ExType", 1994);
				} else {
					intent.putExtra("ExType", ExType);
				}
				intent.putExtra("ShStatus", mData.get(position).getShStatus());
				startActivity(intent);
			}
		});
		
		// 弹框
		initPopUpWindow();
	}
	
	/**
	 * 初始化弹出框--
	 */
	private void initPopUpWindow() {
		
		// The menu is 150 dp wide, converted to pixels for this screen's density, and its height
		// wraps its rows.
		int width = ScreenUtils.dpToPx(ScreenUtils.getDensity(this), 150);
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;

		mMenuAdapter = new MenuAdapter(this, mMenuItems);

		mPopupWindow = ListViewPopupWindow
		        .newInstance(this, R.layout.pop_win_menu, width, height, false,
		                mMenuAdapter, new AdapterView.OnItemClickListener() {
			                @Override
			                public void onItemClick(AdapterView<?> parent, View view, int position,
			                        long id) {
				                Intent intent = new Intent();
				                // Position 0 opens the student entry list, 1 opens the voice
				                // exhibition and 2 only closes the menu. Each case that starts a
				                // screen dismisses the popup afterwards.
				                switch (position) {
				                case 0:
					                intent = new Intent(ExhibitonListFirstActivity.this,
					                		EnterProductStuListActivity.class);
					                
					                startActivity(intent);
					                mPopupWindow.dismiss();
					                break;
				                case 1:
					                intent = new Intent(ExhibitonListFirstActivity.this,
					                		VoiceProductionExhibitionActivity.class);
					                
					                startActivity(intent);
					                mPopupWindow.dismiss();
					                break;
				                case 2:
					                mPopupWindow.dismiss();
					                break;
				                case 3:
					                mPopupWindow.dismiss();
					                break;
				                default:
					                break;
				                }

			                }

		                });
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            	 // Hides the shadow that was shown before the popup opened, so the page is no
            	 // longer dimmed once the menu closes.
            	 if (view_shadow.getVisibility() == View.VISIBLE) {
						view_shadow.setVisibility(View.GONE);
					}
            	
            }
        });
	}


	/**
	 * 读取所有展示列表
	 * 
	 * @param url
	 * @param index
	 */
	private void net_exhi_list(String url, int index) {
		// Builds the query from the stored user and school. A pageSize of 10000 asks for the whole
		// list in a single page.
		Map<String, String> map = new HashMap<>();
		UserInfo userInfo = Configuration.getUserInfo();
		SchoolInfo schoolInfo = Configuration.getSchoolInfo();
		map.put("userId", String.valueOf(userInfo.id));
		map.put("schoolId", String.valueOf(schoolInfo.id));
		map.put("schoolCode", String.valueOf(schoolInfo.code));
		map.put("worksId", String.valueOf(worksId));
		map.put("userType", String.valueOf(userInfo.type));
		map.put("termId", String.valueOf(termId));
		map.put("pageIndex", String.valueOf(index));
		map.put("pageSize", "10000");
		// User type 4 sends its own id as stuId and type 5 sends the child's id. Other types send
		// no stuId.
		switch (Configuration.getUserInfo().type) {
		case 4:
			map.put("stuId", "" + Configuration.getUserId());
			break;
		case 5:
			map.put("stuId", "" + Configuration.getChildInfo().id);
			break;
		}

		sendRequest(1, url, map, ClassExhibitionBean.class, 1, "v1");

	}

	/**
	 * 评选年级，学校作品
	 * 
	 * @param url
	 * @param workType
	 */
	private void net_verify_grade_school(String url, int workType) {
		// Sends the user id as teaId, where the list request uses userId.
		Map<String, String> map = new HashMap<String, String>();
		UserInfo userInfo = Configuration.getUserInfo();
		SchoolInfo schoolInfo = Configuration.getSchoolInfo();
		map.put("teaId", String.valueOf(userInfo.id));
		map.put("schoolId", String.valueOf(schoolInfo.id));
		map.put("schoolCode", String.valueOf(schoolInfo.code));
		map.put("worksId", String.valueOf(worksId));
		map.put("termId", String.valueOf(termId));
		// If no gradeIds extra arrived, String.valueOf turns the null into the text "null".
		map.put("gradeIds", String.valueOf(gradeIds));
		map.put("workType", String.valueOf(workType));
		// The reply goes to onSuccess, which this request shares with the list request.
		sendRequest(1, url, map, ClassExhibitionBean.class, 1, "v1");
	}
	
	@Override
	protected void onSuccess(int tag, HttpResult result) {

		// index stays 1 for the grade and school requests, so their replies always replace the
		// list.
		if (index == 1) {
			mData.clear();
		}
		ArrayList<ClassExhibitionBean> list = (ArrayList<ClassExhibitionBean>) getResultData(
		        result, "网络数据异常");
		mData.addAll(list);
		adapter.notifyDataSetChanged();

	}

}
