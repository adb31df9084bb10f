/*
 * Shows a swipeable gallery of the works passed in the launching intent and lets the viewer like,
 * review, promote or delete the work on the current page. initData reads the extras first.
 * initView then builds the title bar and binds the bottom bars, picks which bar to show from the
 * user type and the ExType code, and inflates one pager page per work. POS tracks the page on
 * screen, and every request is built from bean.get(POS). Replies arrive in onSuccess, keyed by the
 * tag given to sendRequest, which updates the shared flags, the list and the views.
 */
package com.prividor.edu.plat.myproduction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.myproduction.adapter.MyPagerAdapter;
import com.prividor.edu.plat.myproduction.bean.ClassExhibitionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SeePicDetailFirstActivity extends HttpResultActivity {
	private TextView tv_title, tv_class, tv_name, tv_des, tv_date, tv_page, tv_heart_num, tv4;
	/**
	 * permission holds the ExType extra and picks the bottom bar and the page-change rules. pjType
	 * starts from the extra or the opened work and is refreshed on every page change. The delete
	 * action refuses pjType values 1, 2 and 3.
	 */
	private int permission, isAudit, pjType;
	private FrameLayout frameLayout;
	private View rl_verify_verify, rl_verify_tea, rl_see_grade_tea, rl_see_class_tea, rl_stu_class;
	private ImageView iv_praise;
	private ViewPager viewPager;
	/**
	 * True while the info panel ll_02 is visible; tapping any page flips it, so two taps restore
	 * the original state.
	 */
	private boolean isShow = true;
	private TextView tv_pass, tv_faild, tv_reset, tv_verify_text;
	private String url = null;
	/**
	 * POS is the index of the page on screen and the work every request targets; it starts equal
	 * to currentPos and follows page changes and deletions. termId is passed on to the exhibition
	 * screen and defaults to -1.
	 */
	private int POS = 0, termId;
	private boolean isReset = false;
	private int starPermission = 0;
	/**
	 * Together with isReset these record which review button was pressed, so the review reply in
	 * onSuccess knows which status to store; each button sets one and clears the other two.
	 */
	private boolean isPass = false, isFaild = false;
	private MyPagerAdapter adapter;
	private int worksId, workId;
	private LinearLayout ll_guide, ll_02;
	/**
	 * Review status of the current work, -1 until set from the intent or a page change; for code
	 * 1993 a status of 1 disables the revoke button.
	 */
	private int ShStatus = -1;
	/**
	 * One work per pager page, in the same order as the page views; deletions remove entries and
	 * review replies rewrite their status in place.
	 */
	private ArrayList<ClassExhibitionBean> bean;
	private int currentPos;
	private ArrayList<View> mData;
	private ButtonTitleBarFragment mTitleFragment;

	/**
	 * initData must run before initView, because the view setup indexes bean with currentPos and
	 * switches on permission.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_pic_detail_first);
		initData();
		initView();
		if (permission == 1999) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Copies the optional extras into fields, and any missing extra keeps the field's default. The
	 * BEAN list has to be present and non-empty, since the pjType fallback and the work ids index
	 * it directly.
	 */
	private void initData() {
		mData = new ArrayList<>();
		if (getIntent().hasExtra("BEAN")) {
			bean = (ArrayList) getIntent().getSerializableExtra("BEAN");
		}
		if (getIntent().hasExtra("POSITION")) {
			currentPos = getIntent().getIntExtra("POSITION", 0);
			// POS starts on the opened page so that likes, reviews and deletes target it before
			// any swipe.
			POS = currentPos;
		}
		if (getIntent().hasExtra("ExType")) {
			permission = getIntent().getIntExtra("ExType", -1);
		}
		if (getIntent().hasExtra("starPermission")) {
			starPermission = getIntent().getIntExtra("starPermission", -1);
		}
		if (getIntent().hasExtra("isAudit")) {
			isAudit = getIntent().getIntExtra("isAudit", -1);
		}
		if (getIntent().hasExtra("pjType")) {
			pjType = getIntent().getIntExtra("pjType", -1);
		} else {
			// Without a pjType extra the value comes from the opened work; POS is still 0 here if
			// no POSITION extra was given.
			pjType = bean.get(POS).getPjType();
		}
		if (getIntent().hasExtra("ShStatus")) {
			ShStatus = getIntent().getIntExtra("ShStatus", -1);
		}
		worksId = bean.get(currentPos).getZpzId();
		workId = bean.get(currentPos).getZpId();
		termId = getIntent().getIntExtra("termId", -1);
	}

	/**
	 * The three setup calls come first. initBottom finds the bottom bars, and setPermission binds
	 * tv_heart_num and iv_praise through setView; both are dereferenced further down.
	 */
	private void initView() {
		initTitle();
		initBottom();
		setPermission();
		viewPager = findViewById(R.id.viewPager);
		ll_02 = findViewById(R.id.ll_02);
		tv_title = findViewById(R.id.tv_title);
		tv_class = findViewById(R.id.tv_class);
		tv_name = findViewById(R.id.tv_name);
		tv_des = findViewById(R.id.tv_des);
		tv_date = findViewById(R.id.tv_date);
		tv_title.setText(bean.get(currentPos).getZpName());
		tv_class.setText(bean.get(currentPos).getGradeName() + bean.get(currentPos).getClassName());
		tv_name.setText(bean.get(currentPos).getStuName());
		tv_des.setText(bean.get(currentPos).getZpMs());
		tv_date.setText(bean.get(currentPos).getUploadDateStr());

		// Pass and fail are the two buttons of the verify bar. Reset is the second button of the
		// teacher bar, whose first button shows the review result text.
		tv_pass = rl_verify_verify.findViewById(R.id.tv_content_01);
		tv_faild = rl_verify_verify.findViewById(R.id.tv_content_02);
		tv_reset = rl_verify_tea.findViewById(R.id.tv_content_02);
		tv_heart_num.setText("" + bean.get(currentPos).getDzNum());

		iv_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				net_praise();
			}
		});
		tv_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Audit type 1 marks the work as passed; the label changes at once, but the stored
				// status changes only when the reply arrives.
				net_verify(1);
				isPass = true;
				isFaild = false;
				isReset = false;
				tv_verify_text.setText("审核通过");
			}
		});
		tv_faild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Audit type 2 marks the work as failed and is handled like a pass.
				net_verify(2);
				isPass = false;
				isFaild = true;
				isReset = false;
				tv_verify_text.setText("审核未通过");
			}
		});
		tv_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reset sends audit type 0; its reply shows no toast and swaps the teacher bar
				// back to the verify bar.
				isReset = true;
				isPass = false;
				isFaild = false;
				net_verify(0);
			}
		});

		//工具提示
		ll_guide = findViewById(R.id.ll_guide);
		ll_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		tv_page = (TextView) findViewById(R.id.tv_page);
		// One inflated page per work, and each page toggles the info panel when tapped.
		for (int i = 0; i < bean.size(); i++) {
			View child = LayoutInflater.from(this).inflate(R.layout.image_container, null);
			//根据对应关系，找到需要展示的图片控件
			ImageView image = (ImageView) child.findViewById(R.id.iv_image);
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isShow) {
						ll_02.setVisibility(View.GONE);
						isShow = false;
					} else {
						ll_02.setVisibility(View.VISIBLE);
						isShow = true;
					}
				}
			});
			// A failed load shows the default exhibition image instead.
			Glide.with(this).load(bean.get(i).getUploadAdd()).error(R.mipmap.exhibition_default).into(image);
			mData.add(child);
		}
		adapter = new MyPagerAdapter(mData);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentPos);
		// Page labels are 1-based, so opening index 2 of five works shows 3 / 5.
		tv_page.setText((currentPos + 1) + " / " + mData.size());
		// The listener is registered after setCurrentItem, so it runs only on later page changes
		// and the opened page is rendered by the code above. On each change it refreshes the text
		// fields and re-applies the bottom-bar rules for the new work.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				tv_page.setText((i + 1) + " / " + bean.size());
				tv_title.setText(bean.get(i).getZpName());
				tv_class.setText(bean.get(i).getGradeName() + bean.get(i).getClassName());
				tv_name.setText(bean.get(i).getStuName());
				tv_des.setText(bean.get(i).getZpMs());
				tv_date.setText(bean.get(i).getUploadDateStr());
				tv_heart_num.setText(String.valueOf(bean.get(i).getDzNum()));
				// POS, pjType and ShStatus follow the new page, so later taps and requests act on
				// the work now shown.
				POS = i;
				pjType = bean.get(i).getPjType();
				ShStatus = bean.get(i).getShStatus();
				// Codes that only break keep the bottom bar as setPermission left it; the others
				// repeat its status rules for the new work.
				switch (permission) {
					case 1990:
					case 1991:
					case 1992:
						break;
					case 1993:
						// Status 1 greys out and disables the revoke button; any other status,
						// including 0 and 2, re-enables it.
						if (ShStatus == 1) {
							tv4.setBackgroundResource(R.drawable.login_step_gray_bg);
							tv4.setClickable(false);
						} else {
							tv4.setBackgroundResource(R.drawable.login_step_orange_bg);
							tv4.setClickable(true);
						}
						break;
					case 1994:
						// The like controls are shown only for status 1; status 0 and 2 hide them,
						// and any other value leaves them as they were.
						if (bean.get(POS).getShStatus() == 0) {
							//未审核
							iv_praise.setVisibility(View.GONE);
							tv_heart_num.setVisibility(View.GONE);
						} else if (bean.get(POS).getShStatus() == 1) {
							//审核通过
							iv_praise.setVisibility(View.VISIBLE);
							tv_heart_num.setVisibility(View.VISIBLE);
						} else if (bean.get(POS).getShStatus() == 2) {
							//审核未通过
							iv_praise.setVisibility(View.GONE);
							tv_heart_num.setVisibility(View.GONE);
						}
						break;
					case 1995:
						break;
					case 1996:
						// Status 0 shows the pass/fail bar, while 1 and 2 show the teacher bar
						// with the matching result text; code 2004 below follows the same rule.
						if (bean.get(i).getShStatus() == 0) {
							//未审核
							rl_verify_verify.setVisibility(View.VISIBLE);
							rl_verify_tea.setVisibility(View.GONE);
						} else if (bean.get(i).getShStatus() == 1) {
							//审核通过
							rl_verify_verify.setVisibility(View.GONE);
							rl_verify_tea.setVisibility(View.VISIBLE);
							tv_verify_text.setText("审核通过");
						} else if (bean.get(i).getShStatus() == 2) {
							//审核未通过
							rl_verify_verify.setVisibility(View.GONE);
							rl_verify_tea.setVisibility(View.VISIBLE);
							tv_verify_text.setText("审核未通过");
						}

						break;
					case 1999:
						break;
					case 2000:
						break;
					case 2001:
						break;
					case 2003:
						break;
					case 2004:
						if (bean.get(i).getShStatus() == 0) {
							rl_verify_verify.setVisibility(View.VISIBLE);
							rl_verify_tea.setVisibility(View.GONE);
						} else if (bean.get(i).getShStatus() == 1) {
							rl_verify_verify.setVisibility(View.GONE);
							rl_verify_tea.setVisibility(View.VISIBLE);
							tv_verify_text.setText("审核通过");
						} else if (bean.get(i).getShStatus() == 2) {
							//审核未通过
							rl_verify_verify.setVisibility(View.GONE);
							rl_verify_tea.setVisibility(View.VISIBLE);
							tv_verify_text.setText("审核未通过");
						}
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	/**
	 * Title bar tag 1 closes the screen and tag 2 asks to delete the current work.
	 */
	private void initTitle() {
		mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		mTitleFragment.setLeftBack();
		mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
			@Override
			public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
				switch (tag) {
					case 1:
						finish();
						break;
					case 2:
						// Works with pjType 1, 2 or 3 cannot be deleted, so the tap is refused
						// here before any dialog is shown.
						if (pjType == 1 || pjType == 2 || pjType == 3) {
							Toast.makeText(SeePicDetailFirstActivity.this, "该作品已被教师处理，无法撤销", Toast.LENGTH_SHORT).show();
							return;
						}
						String msg = "是否删除此作品，删除后不可恢复";
						ConfirmDialog.Builder builder = new ConfirmDialog.Builder(SeePicDetailFirstActivity.this);
						builder.setTitle(msg)
								.setLeftButtonText("确定").setLeftButtonColorResource(R.color.deep_bg_title_color).setLeftButtonBackgroundResource(R.drawable.button_red_bg)
								.setRightButtonText("取消").setRightButtonColorResource(R.color.green_bg_title_color).setRightButtonBackgroundResource(R.drawable.button_green_bg)
								.setListener(new ConfirmDialog.OnAdapterInteractionListener() {
									@Override
									public void onButtonClick(ConfirmDialog dialog, Button view, int tag) {
										// The left button (tag 1) confirms and sends the delete;
										// the right button (tag 2) cancels without a request.
										switch (tag) {
											case 1:
												net_delete();//删除操作
												dialog.dismiss();
												break;
											case 2:
												dialog.cancel();
												break;
										}
									}
								}).create().show();
						break;
				}
			}
		});
		// The delete icon appears with starPermission 1 or for codes 1996, 2003 and 2004; the tag
		// 2 handler above still checks pjType on every tap.
		if (starPermission == 1 || permission == 1996 || permission == 2004 || permission == 2003) {
			mTitleFragment.setRightImageResource(R.mipmap.delete);
		}
		if (starPermission == 1) {
			if (pjType != 1 && pjType != 2 && pjType != 3) {
				mTitleFragment.setRightImageResource(R.mipmap.delete);
			}
		}
		mTitleFragment.setTitle("");
	}

	/**
	 * Finds the bottom bars before setPermission uses them; tv_verify_text is the teacher bar's
	 * first button, used as the review result label.
	 */
	private void initBottom() {
		rl_see_class_tea = findViewById(R.id.see_class_tea);
		rl_stu_class = findViewById(R.id.see_class_stu);
		rl_see_grade_tea = findViewById(R.id.see_grade_tea);
		rl_verify_tea = findViewById(R.id.verify_tea);
		rl_verify_verify = findViewById(R.id.verify_verify);
		tv_verify_text = rl_verify_tea.findViewById(R.id.tv_content_01);
	}

	//找出公共部分设置
	private void setView(View view) {
		// Shows the given bar and points tv_heart_num and iv_praise at its heart widgets. Each bar
		// has its own copies, so likes update the counter of the bar passed last.
		view.setVisibility(View.VISIBLE);
		tv_heart_num = view.findViewById(R.id.tv_heart_num);
		iv_praise = view.findViewById(R.id.iv_heart);
	}

	private void setPermission() {
		UserInfo ui = Configuration.getUserInfo();
		// Only user types 4 and 5, and type 3 in the branch below, get a bottom bar set up. For
		// each of them the ExType code decides which bar is shown and what its button does.
		if (ui.type == 4 || ui.type == 5) {
			switch (permission) {
				case 1990:
					setView(rl_stu_class);
					break;
				case 1991:
					setView(rl_stu_class);
					break;
				case 1992:
					setView(rl_stu_class);
					break;
				case 1993:
					setView(rl_see_grade_tea);
					tv4 = rl_see_grade_tea.findViewById(R.id.tv_content_01);
					// The revoke button opens the same delete confirmation as the title bar, but
					// without the pjType check.
					tv4.setText("撤销上传");
					tv4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String msg = "是否删除此作品，删除后不可恢复";
							ConfirmDialog.Builder builder = new ConfirmDialog.Builder(SeePicDetailFirstActivity.this);
							builder.setTitle(msg)
									.setLeftButtonText("确定").setLeftButtonColorResource(R.color.deep_bg_title_color).setLeftButtonBackgroundResource(R.drawable.button_red_bg)
									.setRightButtonText("取消").setRightButtonColorResource(R.color.green_bg_title_color).setRightButtonBackgroundResource(R.drawable.button_green_bg)
									.setListener(new ConfirmDialog.OnAdapterInteractionListener() {
										@Override
										public void onButtonClick(ConfirmDialog dialog, Button view, int tag) {
											switch (tag) {
												case 1:
													net_delete();//删除操作
													dialog.dismiss();
													break;
												case 2:
													dialog.cancel();
													break;
											}
										}
									}).create().show();

						}
					});
					// ShStatus here comes only from the ShStatus extra; without that extra it
					// stays -1 and the button is enabled.
					if (ShStatus == 1) {
						//审核通过
						tv4.setBackgroundResource(R.drawable.login_step_gray_bg);
						tv4.setClickable(false);
					} else {
						tv4.setBackgroundResource(R.drawable.login_step_orange_bg);
						tv4.setClickable(true);
					}
					break;
				case 1994:
					setView(rl_see_grade_tea);
					// POS still equals the opened position at this point.
					if (bean.get(POS).getShStatus() == 0) {
						//未审核
						iv_praise.setVisibility(View.GONE);
						tv_heart_num.setVisibility(View.GONE);
					} else if (bean.get(POS).getShStatus() == 1) {
						//审核通过
						iv_praise.setVisibility(View.VISIBLE);
						tv_heart_num.setVisibility(View.VISIBLE);
					} else if (bean.get(POS).getShStatus() == 2) {
						//审核未通过
						iv_praise.setVisibility(View.GONE);
						tv_heart_num.setVisibility(View.GONE);
					}
					TextView tv5 = rl_see_grade_tea.findViewById(R.id.tv_content_01);
					tv5.setText("参加作品展");
					tv5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Only a passed work (status 1) may go on to the exhibition screen,
							// which receives the code, the term and the work id.
							if (bean.get(POS).getShStatus() == 1) {
								Intent mIntent = new Intent(SeePicDetailFirstActivity.this, MyProductExhibitionActivity.class);
								mIntent.putExtra("ExType", permission);
								mIntent.putExtra("termId", termId);
								mIntent.putExtra("workId", bean.get(POS).getZpId());
								startActivity(mIntent);
							} else {
								Toast.makeText(SeePicDetailFirstActivity.this, "该作品不能参加作品展", Toast.LENGTH_SHORT).show();
							}
						}
					});
					break;
				case 1995:
					setView(rl_stu_class);
					break;
			}
		} else if (Configuration.getUserInfo().type == 3) {
			//教师角色
			switch (permission) {
				case 1996:
					//设置点赞数和点赞按钮
					if (bean.get(currentPos).getShStatus() == 0) {
						//未审核
						rl_verify_verify.setVisibility(View.VISIBLE);
						rl_verify_tea.setVisibility(View.GONE);
					} else if (bean.get(currentPos).getShStatus() == 1) {
						//审核通过
						rl_verify_verify.setVisibility(View.GONE);
						rl_verify_tea.setVisibility(View.VISIBLE);
						tv_verify_text.setText("审核通过");
					} else if (bean.get(currentPos).getShStatus() == 2) {
						//审核未通过
						rl_verify_verify.setVisibility(View.GONE);
						rl_verify_tea.setVisibility(View.VISIBLE);
						tv_verify_text.setText("审核未通过");
					}
					// The heart widgets are taken from the verify bar directly rather than through
					// setView, so that bar's visibility follows only the status check above.
					tv_heart_num = rl_verify_verify.findViewById(R.id.tv_heart_num);
					iv_praise = rl_verify_verify.findViewById(R.id.iv_heart);
					break;
				case 1999:
					setView(rl_stu_class);
					break;
				case 2000:
					setView(rl_see_grade_tea);
					TextView tv = rl_see_grade_tea.findViewById(R.id.tv_content_01);
					tv.setText("入选年级作品");
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Sends promotion type 0; code 2001 below sends 1 under a different
							// label.
							net_choose_request(0);
						}
					});
					break;
				case 2001:
					setView(rl_see_grade_tea);
					TextView tv1 = rl_see_grade_tea.findViewById(R.id.tv_content_01);
					tv1.setText("入选学校作品");
					tv1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							net_choose_request(1);
						}
					});
					break;
				case 2003:
					setView(rl_stu_class);
					// Code 2003 uses the student bar but hides its like controls.
					iv_praise.setVisibility(View.GONE);
					tv_heart_num.setVisibility(View.GONE);
					break;
				case 2004:
					// setView makes the verify bar visible first; the status check below hides it
					// again for status 1 or 2.
					setView(rl_verify_verify);
					if (bean.get(currentPos).getShStatus() == 0) {
						//未审核
						rl_verify_verify.setVisibility(View.VISIBLE);
						rl_verify_tea.setVisibility(View.GONE);
					} else if (bean.get(currentPos).getShStatus() == 1) {
						//审核通过
						rl_verify_verify.setVisibility(View.GONE);
						rl_verify_tea.setVisibility(View.VISIBLE);
						tv_verify_text.setText("审核通过");
					} else if (bean.get(currentPos).getShStatus() == 2) {
						//审核未通过
						rl_verify_verify.setVisibility(View.GONE);
						rl_verify_tea.setVisibility(View.VISIBLE);
						tv_verify_text.setText("审核未通过");
					}
					break;
			}
		}
	}

	/**
	 * Sends a like for the work on screen with the school and user identity; tag 1 routes the
	 * reply to the like case of onSuccess.
	 */
	private void net_praise() {
		Map<String, String> params = new HashMap<>();
		UserInfo ui = Configuration.getUserInfo();
		SchoolInfo si = Configuration.getSchoolInfo();
		params.put("schoolId", String.valueOf(si.id));
		params.put("schoolCode", String.valueOf(si.code));
		params.put("userId", String.valueOf(ui.id));
		params.put("userType", String.valueOf(ui.type));
		params.put("workId", String.valueOf(bean.get(POS).getZpId()));
		sendRequest(2, "/myworks/work_dz", params, HttpString.class, 1, "v1");
	}

	/**
	 * Sends the chosen audit type for the work on screen; the stored status changes only in
	 * onSuccess case 2, guided by the flags the buttons set.
	 */
	private void net_verify(int auditType) {
		Map<String, String> params = new HashMap<>();
		SchoolInfo si = Configuration.getSchoolInfo();
		params.put("schoolId", String.valueOf(si.id));
		params.put("schoolCode", String.valueOf(si.code));
		params.put("workId", String.valueOf(bean.get(POS).getZpId()));
		params.put("auditType", String.valueOf(auditType));
		sendRequest(1, "/myworks/teaAuditWork", params, HttpString.class, 2, "v1");
	}

	/**
	 * Promotes the current work on behalf of the logged-in user id; its reply goes to tag 3.
	 */
	private void net_choose_request(int promotType) {
		Map<String, String> params = new HashMap<>();
		SchoolInfo si = Configuration.getSchoolInfo();
		UserInfo ui = Configuration.getUserInfo();
		params.put("schoolId", String.valueOf(si.id));
		params.put("schoolCode", String.valueOf(si.code));
		params.put("workId", String.valueOf(bean.get(POS).getZpId()));
		params.put("teaId", String.valueOf(ui.id));
		params.put("promotType", String.valueOf(promotType));
		sendRequest(1, "/myWorks/promotWork", params, HttpString.class, 3, "v1");
	}

	/**
	 * Deletes the current work, sending the user type as well; tag 4 handles the reply and removes
	 * the page locally.
	 */
	private void net_delete() {
		Map<String, String> params = new HashMap<>();
		SchoolInfo si = Configuration.getSchoolInfo();
		params.put("schoolId", String.valueOf(si.id));
		params.put("schoolCode", String.valueOf(si.code));
		params.put("workId", String.valueOf(bean.get(POS).getZpId()));
		params.put("userType", String.valueOf(Configuration.getUserInfo().type));
		sendRequest(2, "/myworks/delete_mywork", params, HttpString.class, 4, "v1");
	}

	@Override
	protected void onSuccess(int tag, HttpResult result) {
		switch (tag) {
			case 1:
				String rst = (String) getResultData(result, "网络数据异常");
				if (rst != null) {
					// Adds one to the number shown, not to the work's stored count, so a shown 7
					// becomes 8.
					tv_heart_num.setText("" + (Integer.valueOf(tv_heart_num.getText().toString()) + 1));
					Toast.makeText(SeePicDetailFirstActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// The static flag is raised for every review reply, before the result is checked.
				ExhibitionListSecondActivity.isVerify = true;
				rst = (String) getResultData(result, "网络数据异常");
				if (rst == null) {
					// A failed reply clears all three flags, so a later reply cannot apply an old
					// choice.
					isReset = false;
					isPass = false;
					isFaild = false;
					break;
				}
				if (rst != null && !isReset) {
					if ("success".equals(rst))
						rst = "操作成功";
					Toast.makeText(SeePicDetailFirstActivity.this, rst, Toast.LENGTH_SHORT).show();
				}
				// Only one flag is true, so one branch mirrors the server's change: reset returns
				// to status 0 and the verify bar, while pass and fail store 1 or 2 and show the
				// teacher bar.
				if (isReset) {
					rl_verify_tea.setVisibility(View.GONE);
					rl_verify_verify.setVisibility(View.VISIBLE);
					bean.get(POS).setShStatus(0);
					isReset = false;
				} else if (isPass) {
					rl_verify_tea.setVisibility(View.VISIBLE);
					rl_verify_verify.setVisibility(View.GONE);
					bean.get(POS).setShStatus(1);
					isPass = false;
				} else if (isFaild) {
					rl_verify_tea.setVisibility(View.VISIBLE);
					rl_verify_verify.setVisibility(View.GONE);
					bean.get(POS).setShStatus(2);
					isFaild = false;
				}
				break;
			case 3:
				// Raised for every promotion reply, whatever the result.
				ExhibitonListFirstActivity.isChoose = true;
				rst = (String) getResultData(result, "网络数据异常");
				if (rst != null) {
					if ("success".equals(rst))
						rst = "操作成功";
					Toast.makeText(SeePicDetailFirstActivity.this, rst, Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				// A null result falls back to result.title, so the two refusal messages below are
				// caught whether they arrive as data or as title. A nonzero result keeps the item;
				// any other outcome, null included, removes it locally.
				rst = (String) getResultData(result, "网络数据异常");
				if (rst != null) {
					Toast.makeText(SeePicDetailFirstActivity.this, rst, Toast.LENGTH_SHORT).show();
				} else {
					rst = result.title;
				}

				if (result.result != 0 || "权限不足".equals(rst)) {
					return;
				}
				if ("该作品已被教师处理，无法撤销".equals(rst)) {
					return;
				}
				//删除作品，删除后adapter items删除
				bean.remove(POS);
				// Deleting the last page wraps to the first. With three works and POS 2 the list
				// shrinks to two and POS becomes 0; deleting index 1 keeps POS 1, which is now the
				// work that followed.
				if (POS > bean.size() - 1) {
					POS = 0;
				}
				// Removing the only remaining work closes the screen.
				if (bean.size() <= 0) {
					finish();
				} else {
					// The pages are rebuilt from scratch with a new adapter, since the old adapter
					// still holds the removed page's view.
					ArrayList<View> mDatas = new ArrayList<>();
					for (int i = 0; i < bean.size(); i++) {
						View child = LayoutInflater.from(this).inflate(R.layout.image_container, null);
						//根据对应关系，找到需要展示的图片控件
						ImageView image = (ImageView) child.findViewById(R.id.iv_image);
						child.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (isShow) {
									ll_02.setVisibility(View.GONE);
									isShow = false;
								} else {
									ll_02.setVisibility(View.VISIBLE);
									isShow = true;
								}
							}
						});
						Glide.with(this).load(bean.get(i).getUploadAdd()).error(R.mipmap.exhibition_default).into(image);
						mDatas.add(child);
					}
					adapter = new MyPagerAdapter(mDatas);
					viewPager.setAdapter(adapter);
					viewPager.setCurrentItem(POS);

					// Status, button state and texts are refreshed by hand for the new POS,
					// because setting a new adapter does not go through the page-change rules.
					ShStatus = bean.get(POS).getShStatus();
					tv_page.setText((POS + 1) + " / " + mDatas.size());
					// tv4 only exists for the revoke-upload view
					if (tv4 != null) {
						if (ShStatus == 1) {
							tv4.setBackgroundResource(R.drawable.login_step_gray_bg);
							tv4.setClickable(false);
						} else {
							tv4.setBackgroundResource(R.drawable.login_step_orange_bg);
							tv4.setClickable(true);
						}
					}
					tv_title.setText(bean.get(POS).getZpName());
					tv_class.setText(bean.get(POS).getGradeName() + bean.get(POS).getClassName());
					tv_name.setText(bean.get(POS).getStuName());
					tv_des.setText(bean.get(POS).getZpMs());
					tv_date.setText(bean.get(POS).getUploadDateStr());
					tv_heart_num.setText(String.valueOf(bean.get(POS).getDzNum()));
				}
				break;
		}
	}
}
