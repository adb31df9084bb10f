/*
 * Shows the works passed in the launching intent as a swipeable image gallery. A caption panel
 * gives title, grade and class, student, description, upload date and like count, and it follows
 * the page on screen. The intent extras decide which bottom panel appears and which actions it
 * wires up: liking, promoting, rating 1 to 3, opening the exhibition screen, or deleting from the
 * title bar. POS holds the index of the page shown, and every request and the delete check read
 * it. Each request passes a numeric tag, and onSuccess switches on that tag to update the count,
 * the buttons or the list.
 */
package com.prividor.edu.plat.myproduction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import com.prividor.edu.plat.myproduction.bean.ClassExhibitionTeaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SeeDetailSecondActivity extends HttpResultActivity {

    private ButtonTitleBarFragment mTitleFragment;
    /**
     * setPermission reveals at most one of the rl_see panels, chosen by user type and permission.
     */
    private View rl_verify_tea, rl_see_class_tea, rl_stu_class, rl_see_grade_tea, rl_verify_verify;
    private ImageView iv_praise;
    /**
     * tv_heart_num belongs to whichever bottom panel setPermission picks, not to the activity
     * layout directly.
     */
    private TextView tv_title, tv_class, tv_name, tv_date, tv_page, tv_des, tv_heart_num;
    private ViewPager viewPager;
    private LinearLayout ll_02, ll_guide;
    /**
     * The works from the BEAN extra, in pager order, so index N is page N. A successful delete
     * removes the shown item from this list.
     */
    private ArrayList<ClassExhibitionTeaBean.ListBean> bean;
    private MyPagerAdapter adapter;
    /**
     * Rating buttons. The one that is grey and not clickable marks the rating the shown work
     * already has.
     */
    private TextView tv_content_01, tv_content_02, tv_content_03;
    /**
     * Opening page index from POSITION. It keeps that value after paging, while POS follows the
     * screen.
     */
    private int currentPos;
    /**
     * True while the caption panel ll_02 is visible. A tap on any page image flips it.
     */
    private boolean isShow = true;
    private FrameLayout frameLayout;
    private String url = null;
    /**
     * Comes from the ExType extra. Values 1990 to 1995 choose a panel in setPermission, and 1996
     * and 2004 also show the delete icon in initTitle.
     */
    private int permission;
    /**
     * 1 shows the rating buttons and the delete icon. 0 hides the rating buttons.
     */
    private int starPermission;
    private int epId, pjType;
    private int worksId, workId, isAudit;
    /**
     * Index of the page on screen. onPageSelected and a successful delete update it, and the net_
     * methods and the delete check read it at call time.
     */
    private int POS = 0;
    /**
     * Markers that tell the tag 4 success branch which rating button was pressed. Only their
     * distinctness matters.
     */
    private static final int FIRSST_BUTTON = 354, SECOND_BUTTON = 355, THIRD_BUTTON = 356;
    /**
     * Stays 0 until a rating button is pressed. With 0, the tag 4 branch matches no case and
     * leaves the buttons as they are.
     */
    private int ClickBtn = 0;
    private int termId;

    /**
     * One inflated page view per item in bean, handed to MyPagerAdapter in initView.
     */
    private ArrayList<View> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_pic_detail_first);
        // initData must run first, because initView and setPermission read bean, currentPos,
        // permission and starPermission.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics go through StatService in a matching onResume and onPause pair.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Copies the launch extras into fields. If an extra is missing, the int field keeps its Java
     * default of 0. The -1 passed to getIntExtra is used only when the key is present but does not
     * hold an int.
     */
    private void initData() {
        mData = new ArrayList<>();
        if (this.getIntent().hasExtra("BEAN")) {
            // Every later step indexes bean. Callers must send BEAN with at least one item and a
            // POSITION inside its range.
            bean = (ArrayList<ClassExhibitionTeaBean.ListBean>) this.getIntent().getSerializableExtra("BEAN");
        }
        if (this.getIntent().hasExtra("POSITION")) {
            currentPos = this.getIntent().getIntExtra("POSITION", 0);
            // POS starts at the opening index, so a like, rating or delete made before any swipe
            // acts on the first work shown.
            POS = currentPos;
        }
        if (this.getIntent().hasExtra("ExType")) {
            permission = this.getIntent().getIntExtra("ExType", -1);
        }
        if (this.getIntent().hasExtra("starPermission")) {
            starPermission = this.getIntent().getIntExtra("starPermission", -1);
        }
        if (this.getIntent().hasExtra("isAudit")) {
            isAudit = this.getIntent().getIntExtra("isAudit", -1);
        }
        if (this.getIntent().hasExtra("pjType")) {
            pjType = this.getIntent().getIntExtra("pjType", -1);
        } else {
            // Used only when the caller sent no pjType. This value then decides whether the
            // title bar shows the delete icon.
            pjType = bean.get(POS).getPjType();
        }

        Log.i("1221", isAudit + "isAudit");

        // These ids and epId come from the opening item only and are not refreshed on page change.
        // net_tea_star reads the epId of the page shown instead.
        worksId = bean.get(currentPos).getZpzId();
        workId = bean.get(currentPos).getZpId();
        // Read without a hasExtra check, so it is -1 when absent. Only the 1994 exhibition button
        // passes it on.
        termId = this.getIntent().getIntExtra("termId", -1);

        epId = bean.get(currentPos).getEpId();
    }

    private void initView() {
        // The order matters: setPermission assigns tv_heart_num and iv_praise, and both are used a
        // few lines below.
        initTitle();
        initBottom();
        setPermission();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ll_02 = (LinearLayout) findViewById(R.id.ll_02);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_des = (TextView) findViewById(R.id.tv_des);
        tv_date = (TextView) findViewById(R.id.tv_date);
        // The caption is filled from the opening item here. After that, onPageSelected refreshes
        // it for each page.
        tv_title.setText(bean.get(currentPos).getZpName());
        tv_class.setText(bean.get(currentPos).getGradeName() + bean.get(currentPos).getClassName());
        tv_name.setText(bean.get(currentPos).getStuName());
        tv_des.setText(bean.get(currentPos).getZpMs());
        tv_date.setText(bean.get(currentPos).getUploadDateStr());

        // The count is kept as plain integer text, because the tag 1 success branch parses it back
        // to add one.
        tv_heart_num.setText(String.valueOf(bean.get(currentPos).getDzNum()));
        iv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                net_praise();
            }
        });

        // Any click listener makes a view clickable, so this empty one absorbs taps on the guide
        // layer and does nothing else.
        ll_guide = (LinearLayout) findViewById(R.id.ll_guide);
        ll_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tv_page = (TextView) findViewById(R.id.tv_page);

        // Builds one page per work with no parent view. A tap on a page hides or shows the caption
        // panel ll_02 and flips isShow.
        for (int i = 0; i < bean.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.image_container, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
            view.setOnClickListener(new View.OnClickListener() {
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
            // Glide loads each work's upload address and shows exhibition_default if the load
            // fails.
            Glide.with(this).load(bean.get(i).getUploadAdd()).error(R.mipmap.exhibition_default).into(imageView);
            mData.add(view);
        }

        adapter = new MyPagerAdapter(mData);
        viewPager.setAdapter(adapter);
        // The listener is added only after this call, so no onPageSelected runs for the opening
        // page. The caption set above covers it.
        viewPager.setCurrentItem(currentPos);
        // Left-to-right evaluation does the int sum first. With currentPos 2 and five pages the
        // text is "3 / 5".
        tv_page.setText(currentPos + 1 + " / " + mData.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same format as the opening text, but it counts bean instead of mData. The two
                // sizes match until a delete rebuilds the pages.
                tv_page.setText(position + 1 + " / " + bean.size());
                tv_title.setText(bean.get(position).getZpName());
                tv_class.setText(bean.get(position).getGradeName() + bean.get(position).getClassName());
                tv_name.setText(bean.get(position).getStuName());
                tv_des.setText(bean.get(position).getZpMs());
                tv_date.setText(bean.get(position).getUploadDateStr());

                tv_heart_num.setText(String.valueOf(bean.get(position).getDzNum()));

                // Greys out and disables the button matching the item's rating, 1 to 3. Any other
                // value turns all three green and clickable. The
                // tv_content fields are assigned only in the 1990 branch of setPermission.
                if (permission == 1990)
                switch (bean.get(position).getPjType()) {
                    case 1: {
                        tv_content_01.setBackgroundResource(R.drawable.login_step_gray_bg);
                        tv_content_02.setBackgroundResource(R.drawable.button_green_bg);
                        tv_content_03.setBackgroundResource(R.drawable.button_green_bg);
                        tv_content_01.setClickable(false);
                        tv_content_02.setClickable(true);
                        tv_content_03.setClickable(true);
                        break;
                    }
                    case 2: {
                        tv_content_01.setBackgroundResource(R.drawable.button_green_bg);
                        tv_content_02.setBackgroundResource(R.drawable.login_step_gray_bg);
                        tv_content_03.setBackgroundResource(R.drawable.button_green_bg);
                        tv_content_01.setClickable(true);
                        tv_content_02.setClickable(false);
                        tv_content_03.setClickable(true);
                        break;
                    }
                    case 3: {
                        tv_content_01.setBackgroundResource(R.drawable.button_green_bg);
                        tv_content_02.setBackgroundResource(R.drawable.button_green_bg);
                        tv_content_03.setBackgroundResource(R.drawable.login_step_gray_bg);
                        tv_content_01.setClickable(true);
                        tv_content_02.setClickable(true);
                        tv_content_03.setClickable(false);
                        break;
                    }
                    default: {
                        tv_content_01.setBackgroundResource(R.drawable.button_green_bg);
                        tv_content_02.setBackgroundResource(R.drawable.button_green_bg);
                        tv_content_03.setBackgroundResource(R.drawable.button_green_bg);
                        tv_content_01.setClickable(true);
                        tv_content_02.setClickable(true);
                        tv_content_03.setClickable(true);
                        break;
                    }
                }

                // POS changes only after the panel refresh. From here on, the rating, like,
                // promote and delete actions target this page.
                POS = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTitle() {
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        mTitleFragment.setLeftBack();
        mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
            @Override
            public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
                // Tag 1 closes the screen. Tag 2, the right image, runs the delete check against
                // the work shown at click time.
                switch (tag) {
                    case 1:
                        finish();
                        break;
                    case 2: {
                        // Deletion is offered only while the shown work's pjType is not 1, 2 or 3.
                        // Otherwise the same message the server can return is shown locally.
                        int shownPjType = bean.get(POS).getPjType();
                        if (shownPjType != 1 && shownPjType != 2 && shownPjType != 3) {
                            String title = "是否删除此作品，删除后不可恢复";
                            // The left button confirms and the right one cancels, each with its
                            // own text colour and background.
                            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(SeeDetailSecondActivity.this);
                            builder.setTitle(title)
                                    .setLeftButtonText("确定")
                                    .setLeftButtonColorResource(R.color.deep_bg_title_color)
                                    .setLeftButtonBackgroundResource(R.drawable.button_red_bg)
                                    .setRightButtonText("取消")
                                    .setRightButtonColorResource(R.color.green_bg_title_color)
                                    .setRightButtonBackgroundResource(R.drawable.button_green_bg)
                                    .setListener(new ConfirmDialog.OnAdapterInteractionListener() {
                                        @Override
                                        public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                                            switch (tag) {
                                                case 1: {
                                                    // net_delete only sends the request. The list is
                                                    // changed later, in the tag 5 success branch, if the
                                                    // server does not refuse.
                                                    net_delete();
                                                    dialog.dismiss();
                                                    break;
                                                }
                                                case 2: {
                                                    dialog.cancel();
                                                    break;
                                                }
                                            }
                                        }
                                    }).create().show();
                        } else {
                            Toast.makeText(SeeDetailSecondActivity.this, "该作品已被教师处理，无法撤销", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
            }
        });

        // Whether the icon shows is decided once from the launch values. Paging never changes it,
        // but the tag 2 handler checks the shown work's pjType again.
        if (starPermission == 1 || (permission == 1996) || (permission == 2004)) {
            mTitleFragment.setRightImageResource(R.mipmap.delete);
        }

        if (starPermission == 1) {
            if (pjType != 1 && pjType != 2 && pjType != 3) {
                mTitleFragment.setRightImageResource(R.mipmap.delete);
            }
        }
        // The title is left blank. The caption panel carries the work's name instead.
        mTitleFragment.setTitle("");
    }

    /**
     * Looks up the bottom panels that setPermission may show, so it must run before setPermission.
     */
    private void initBottom() {
        rl_see_class_tea = findViewById(R.id.see_class_tea);
        rl_stu_class = findViewById(R.id.see_class_stu);
        rl_see_grade_tea = findViewById(R.id.see_grade_tea);
        rl_verify_tea = findViewById(R.id.verify_tea);
        rl_verify_verify = findViewById(R.id.verify_verify);
    }

    private void setPermission() {
        // Panels are chosen only for user type 3. Within that type, each permission case picks one
        // panel and takes the heart count and heart button from it.
        UserInfo info = Configuration.getUserInfo();
        int type = info.type;
        if (type == 3) {
            switch (permission) {
                // 1991 and 1992 use the same panel. They differ only in the promotType sent: 2 for
                // 1991 and 3 for 1992.
                case 1991: {
                    rl_see_grade_tea.setVisibility(View.VISIBLE);
                    tv_heart_num = (TextView) rl_see_grade_tea.findViewById(R.id.tv_heart_num);
                    iv_praise = (ImageView) rl_see_grade_tea.findViewById(R.id.iv_heart);

                    // This local variable hides the field of the same name, so the tv_content_01
                    // field is left untouched in this branch.
                    TextView tv_content_01 = (TextView) rl_see_grade_tea.findViewById(R.id.tv_content_01);
                    tv_content_01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            net_choose_request(2);
                        }
                    });
                    break;
                }
                case 1992: {
                    rl_see_grade_tea.setVisibility(View.VISIBLE);
                    tv_heart_num = (TextView) rl_see_grade_tea.findViewById(R.id.tv_heart_num);
                    iv_praise = (ImageView) rl_see_grade_tea.findViewById(R.id.iv_heart);
                    TextView tv_content_01 = (TextView) rl_see_grade_tea.findViewById(R.id.tv_content_01);
                    tv_content_01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            net_choose_request(3);
                        }
                    });
                    break;
                }
                // 1993 shows the panel with likes only. No extra button is wired.
                case 1993: {
                    rl_see_grade_tea.setVisibility(View.VISIBLE);
                    tv_heart_num = (TextView) rl_see_grade_tea.findViewById(R.id.tv_heart_num);
                    iv_praise = (ImageView) rl_see_grade_tea.findViewById(R.id.iv_heart);
                    break;
                }
                // 1994 renames the first button. Tapping it opens MyProductExhibitionActivity with
                // the permission, termId and the id of the work on screen.
                case 1994: {
                    rl_see_grade_tea.setVisibility(View.VISIBLE);
                    tv_heart_num = (TextView) rl_see_grade_tea.findViewById(R.id.tv_heart_num);
                    iv_praise = (ImageView) rl_see_grade_tea.findViewById(R.id.iv_heart);

                    TextView tv_content_01 = (TextView) rl_see_grade_tea.findViewById(R.id.tv_content_01);
                    tv_content_01.setText("参加作品展");
                    tv_content_01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(SeeDetailSecondActivity.this, MyProductExhibitionActivity.class);
                            intent.putExtra("ExType", permission);
                            intent.putExtra("termId", termId);
                            // POS is read at click time, so this is the work currently shown, not
                            // the opening one.
                            intent.putExtra("workId", bean.get(POS).getZpId());
                            startActivity(intent);
                        }
                    });
                    break;
                }
                case 1990: {
                    rl_see_class_tea.setVisibility(View.VISIBLE);
                    tv_heart_num = (TextView) rl_see_class_tea.findViewById(R.id.tv_heart_num);
                    iv_praise = (ImageView) rl_see_class_tea.findViewById(R.id.iv_heart);
                    tv_content_01 = (TextView) rl_see_class_tea.findViewById(R.id.tv_content_01);
                    tv_content_02 = (TextView) rl_see_class_tea.findViewById(R.id.tv_content_02);
                    tv_content_03 = (TextView) rl_see_class_tea.findViewById(R.id.tv_content_03);
                    // A starPermission other than 0 or 1 leaves the buttons as the layout defines
                    // them.
                    if (starPermission == 0) {
                        tv_content_01.setVisibility(View.GONE);
                        tv_content_02.setVisibility(View.GONE);
                        tv_content_03.setVisibility(View.GONE);
                    } else if (starPermission == 1) {
                        tv_content_01.setVisibility(View.VISIBLE);
                        tv_content_02.setVisibility(View.VISIBLE);
                        tv_content_03.setVisibility(View.VISIBLE);
                    }

                    // Each button stores its marker in ClickBtn before sending, because the tag 4
                    // success branch greys whichever button ClickBtn names.
                    tv_content_01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickBtn = FIRSST_BUTTON;
                            net_tea_star(1);

                        }
                    });
                    tv_content_02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickBtn = SECOND_BUTTON;
                            net_tea_star(2);
                        }
                    });
                    tv_content_03.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickBtn = THIRD_BUTTON;
                            net_tea_star(3);
                        }
                    });

                    // Sets the opening button state from the first item's rating. For example,
                    // pjType 2 greys tv_content_02 and makes it unclickable, and 1 and 3 stay
                    // green.
                    switch (bean.get(POS).getPjType()) {
                        case 1: {
                            tv_content_01.setBackgroundResource(R.drawable.login_step_gray_bg);
                            tv_content_02.setBackgroundResource(R.drawable.button_green_bg);
                            tv_content_03.setBackgroundResource(R.drawable.button_green_bg);
                            tv_content_01.setClickable(false);
                            tv_content_02.setClickable(true);
                            tv_content_03.setClickable(true);
                            break;
                        }
                        case 2: {
                            tv_content_01.setBackgroundResource(R.drawable.button_green_bg);
                            tv_content_02.setBackgroundResource(R.drawable.login_step_gray_bg);
                            tv_content_03.setBackgroundResource(R.drawable.button_green_bg);
                            tv_content_01.setClickable(true);
                            tv_content_02.setClickable(false);
                            tv_content_03.setClickable(true);
                            break;
                        }
                        case 3: {
                            tv_content_01.setBackgroundResource(R.drawable.button_green_bg);
                            tv_content_02.setBackgroundResource(R.drawable.button_green_bg);
                            tv_content_03.setBackgroundResource(R.drawable.login_step_gray_bg);
                            tv_content_01.setClickable(true);
                            tv_content_02.setClickable(true);
                            tv_content_03.setClickable(false);
                            break;
                        }
                        default: {
                            tv_content_01.setBackgroundResource(R.drawable.button_green_bg);
                            tv_content_02.setBackgroundResource(R.drawable.button_green_bg);
                            tv_content_03.setBackgroundResource(R.drawable.button_green_bg);
                            break;
                        }
                    }
                    break;
                }
                // 1995 shows the student panel with likes only.
                case 1995: {
                    rl_stu_class.setVisibility(View.VISIBLE);
                    tv_heart_num = (TextView) rl_stu_class.findViewById(R.id.tv_heart_num);
                    iv_praise = (ImageView) rl_stu_class.findViewById(R.id.iv_heart);
                    break;
                }
                default:
                    break;
            }
        }
    }


    /**
     * Sends a like for the work on screen. Result tag 1 makes onSuccess add one to the displayed
     * count.
     */
    private void net_praise() {
        Map<String, String> params = new HashMap<>();
        UserInfo info = Configuration.getUserInfo();
        SchoolInfo sc = Configuration.getSchoolInfo();
        params.put("schoolId", String.valueOf(sc.id));
        params.put("schoolCode", String.valueOf(sc.code));
        params.put("userId", String.valueOf(info.id));
        params.put("userType", String.valueOf(info.type));
        params.put("workId", String.valueOf(bean.get(POS).getZpId()));
        sendRequest(2, "/myworks/work_dz", params, HttpString.class, 1, "v1");
    }

    /**
     * promotType is 2 or 3, depending on which permission case wired the button. Result tag 3
     * shows the server's text as a toast.
     */
    private void net_choose_request(int promotType) {
        Map<String, String> params = new HashMap<>();
        SchoolInfo sc = Configuration.getSchoolInfo();
        UserInfo info = Configuration.getUserInfo();
        params.put("schoolId", String.valueOf(sc.id));
        params.put("schoolCode", String.valueOf(sc.code));
        params.put("workId", String.valueOf(bean.get(POS).getZpId()));
        params.put("teaId", String.valueOf(info.id));
        params.put("promotType", String.valueOf(promotType));
        sendRequest(1, "/myWorks/promotWork", params, HttpString.class, 3, "v1");
    }

    /**
     * This parameter hides the pjType field, which keeps its launch value. The rating sent is 1, 2
     * or 3 from the pressed button, and epId comes from the work on screen.
     */
    private void net_tea_star(int pjType) {
        Map<String, String> params = new HashMap<>();
        SchoolInfo sc = Configuration.getSchoolInfo();
        UserInfo info = Configuration.getUserInfo();
        params.put("schoolId", String.valueOf(sc.id));
        params.put("schoolCode", String.valueOf(sc.code));
        params.put("workId", String.valueOf(bean.get(POS).getZpId()));
        params.put("teaId", String.valueOf(info.id));
        params.put("epId", String.valueOf(bean.get(POS).getEpId()));
        params.put("pjType", String.valueOf(pjType));
        sendRequest(1, "/myWorks/teaStar", params, HttpString.class, 4, "v1");
    }

    /**
     * Asks the server to delete the work on screen. Result tag 5 decides whether the local list
     * shrinks.
     */
    private void net_delete() {
        Map<String, String> params = new HashMap<>();
        SchoolInfo sc = Configuration.getSchoolInfo();
        params.put("schoolId", String.valueOf(sc.id));
        params.put("schoolCode", String.valueOf(sc.code));
        params.put("workId", String.valueOf(bean.get(POS).getZpId()));
        params.put("userType", String.valueOf(Configuration.getUserInfo().type));
        sendRequest(2, "/myworks/delete_mywork", params, HttpString.class, 5, "v1");
    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        // Every successful response, whatever its tag, sets this static flag on
        // ClassExhibitionTeaActivity.
        ClassExhibitionTeaActivity.isRequest = true;
        // Loop counter for rebuilding the pages in the tag 5 branch.
        int i = 0;
        switch (tag) {

            case 1: {
                // When there is no usable data, str is null and the count stays as it is. When
                // there is data, text "7" becomes "8".
                String str = (String) this.getResultData(result, "网络数据异常");
                if (str != null) {
                    tv_heart_num.setText("" + (Integer.valueOf(tv_heart_num.getText().toString()) + 1));
                    Toast.makeText(this, "点赞成功", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 3: {
                ClassExhibitionTeaActivity.isRequest = true;
                String str = (String) this.getResultData(result, "网络数据异常");
                if (str != null) {
                    Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 4: {
                String str = (String) this.getResultData(result, "网络数据异常");
                if (str != null) {
                    // The literal "success" is replaced by a local confirmation message. Any other
                    // server text is shown as it is.
                    if ("success".equals(str)) {
                        str = "评价成功";
                    }
                    Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
                }
                // Runs even when str is null. It gives the pressed button the same grey, not
                // clickable state that onPageSelected gives for that rating.
                switch (ClickBtn) {
                    case FIRSST_BUTTON: {
                        tv_content_01.setBackgroundResource(R.drawable.login_step_gray_bg);
                        tv_content_02.setBackgroundResource(R.drawable.button_green_bg);
                        tv_content_03.setBackgroundResource(R.drawable.button_green_bg);
                        tv_content_01.setClickable(false);
                        tv_content_02.setClickable(true);
                        tv_content_03.setClickable(true);
                        break;
                    }
                    case SECOND_BUTTON: {
                        tv_content_01.setBackgroundResource(R.drawable.button_green_bg);
                        tv_content_02.setBackgroundResource(R.drawable.login_step_gray_bg);
                        tv_content_03.setBackgroundResource(R.drawable.button_green_bg);
                        tv_content_01.setClickable(true);
                        tv_content_02.setClickable(false);
                        tv_content_03.setClickable(true);
                        break;
                    }
                    case THIRD_BUTTON: {
                        tv_content_01.setBackgroundResource(R.drawable.button_green_bg);
                        tv_content_02.setBackgroundResource(R.drawable.button_green_bg);
                        tv_content_03.setBackgroundResource(R.drawable.login_step_gray_bg);
                        tv_content_01.setClickable(true);
                        tv_content_02.setClickable(true);
                        tv_content_03.setClickable(false);
                        break;
                    }
                }

                break;
            }

            case 5: {
                // When there is no data, str2 takes result.title, so the refusal texts below can
                // match either source.
                String str2 = (String) this.getResultData(result, "网络数据异常");
                if (str2 != null) {
                    Toast.makeText(this, str2, Toast.LENGTH_SHORT).show();
                } else {
                    str2 = result.title;
                }
                // A nonzero result or either refusal text keeps the item. Any other outcome removes
                // the item locally; the server's message above is the only toast.
                if (result.result != 0 || "权限不足".equals(str2) || ("该作品已被教师处理，无法撤销".equals(str2))) {
                    // Deletion was refused; keep the current list unchanged.
                } else {
                    // Example: with three works and POS 2, the list shrinks to two items, POS 2 is
                    // past the end and resets to 0, and the pager shows "1 / 2". Deleting POS 1 of
                    // three keeps POS 1, which now holds the former third work.
                    bean.remove(POS);
                    if (bean.isEmpty()) {
                        finish();
                        // The break leaves the outer switch right after finish, so nothing below
                        // touches an empty list.
                        break;
                    }
                    if (POS > bean.size() - 1) {
                        POS = 0;
                    }
                    // All page views are rebuilt and a new adapter is set, so the pages match the
                    // shortened list index for index.
                    ArrayList<View> mData1 = new ArrayList<>();
                    for (; i < bean.size(); i++) {
                        View view = LayoutInflater.from(this).inflate(R.layout.image_container, null);
                        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
                        view.setOnClickListener(new View.OnClickListener() {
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
                        Glide.with(this).load(bean.get(i).getUploadAdd()).error(R.mipmap.exhibition_default).into(imageView);
                        mData1.add(view);
                    }
                    adapter = new MyPagerAdapter(mData1);
                    viewPager.setAdapter(adapter);
                    // The caption is refilled directly below, so it does not depend on
                    // onPageSelected firing after the adapter swap.
                    viewPager.setCurrentItem(POS);
                    tv_page.setText(POS + 1 + " / " + mData1.size());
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
}
