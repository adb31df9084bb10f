/*
 * Score-entry screen for the inputer role: it hosts SubAppFragment with the inputer request type
 * and launches the tapped sub-app through AppManager. Leaving by back or by tapping the body plays
 * the zoom-out exit animation, and resume and pause are reported to Baidu statistics.
 */
package com.prividor.edu.plat.main.activity.inputer;

import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.fragment.myapp.SubAppFragment;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.plat.main.model.entity.myapp.DbMyApp;

/**
 * 录分员录入：与小组长录入相同的二级应用页面，请求类型为 REQ_TYPE_INPUTER
 */
public class InputerActivity extends HwActivity implements SubAppFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupleader);
        // Skipped after recreation because the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            addFragment(SubAppFragment.newInstance(SubAppFragment.REQ_TYPE_INPUTER, "录分员录入", this), R.id.container);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after the back handling so the exit uses the zoom-out animation instead of the
        // default.
        overridePendingTransition(0, R.anim.zoomout);
    }

    @Override
    public void onBodyClick(View v) {
        finish();
        overridePendingTransition(0, R.anim.zoomout);
    }

    @Override
    public void onAppClick(DbMyApp dbMyApp) {
        // 2: 从录分员录入进入（组长录入为 3）
        AppManager.startApp(this, dbMyApp.type, dbMyApp.id, dbMyApp.name, dbMyApp.page, 2);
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
}
