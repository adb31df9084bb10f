/*
 * Welcome pager: the text pages come from PAGES, and an enter button appears only on the last
 * page. The launch source decides what that button does: from the first run it records in the
 * default shared preferences that the pages were shown and opens login, while from source 2 it
 * only closes. isFirstRun reads the same preference flag that onClick writes, and LogoActivity
 * uses it to choose this screen.
 */
package com.prividor.edu.plat.main.activity.logo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.login.LoginActivity;

/**
 * 欢迎页：第一次运行时显示，也可以从“关于”中打开（from 2），最后一页进入登录或返回。
 */
public class WelcomeActivity extends HwActivity implements View.OnClickListener {

    public static final String EXTRA_FROM = "EXTRA_FROM";
    /**
     * Preference key; false or absent means the pages have not been shown yet.
     */
    private static final String KEY_WELCOME_SHOWN = "welcome_shown";

    private static final String[] PAGES = {
            "成长记录、成长计划\n记下孩子的每一步",
            "评价卡、班级优化\n及时鼓励每一点进步",
            "家校互动、慧信沟通\n老师家长一起陪伴成长"};

    private int mFrom;

    /**
     * @param from 1 第一次运行，2 从“关于”打开
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    /** 是否还没有显示过欢迎页 */
    public static boolean isFirstRun(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_WELCOME_SHOWN, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // A missing extra defaults to 1, the first-run behaviour.
        mFrom = getIntent().getIntExtra(EXTRA_FROM, 1);
        ViewPager pager = (ViewPager) findViewById(R.id.welcome_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object returned by instantiateItem is the page view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.page_welcome, container, false);
                ((TextView) page.findViewById(R.id.title_text)).setText(PAGES[position]);
                View enterButton = page.findViewById(R.id.enter_button);
                // Only the last index shows the button, for example position 2 of 3 pages.
                enterButton.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
                enterButton.setOnClickListener(WelcomeActivity.this);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (mFrom != 2) {
            // commit writes synchronously, so the flag is stored before login starts; any source
            // other than 2 takes this path.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(KEY_WELCOME_SHOWN, true).commit();
            LoginActivity.start(this);
        }
        finish();
    }
}
