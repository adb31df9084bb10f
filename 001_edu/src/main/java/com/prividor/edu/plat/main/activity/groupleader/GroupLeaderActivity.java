/*
 * Hosts a SubAppFragment in group-leader mode and starts whichever app the user picks in it.
 * Leaving, either by Back or by tapping the fragment body, plays the zoomout exit animation.
 * Resume and pause are reported to Baidu StatService.
 */
package com.prividor.edu.plat.main.activity.groupleader;

import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.fragment.myapp.SubAppFragment;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.plat.main.model.entity.myapp.DbMyApp;

public class GroupLeaderActivity extends HwActivity implements SubAppFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupleader);
        // After a recreation the fragment manager restores the existing fragment, so adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(SubAppFragment.newInstance(SubAppFragment.REQ_TYPE_GROUPLEADER, "小组长录入", this), R.id.container);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 gives the screen underneath no enter animation, so only the zoomout exit
        // plays.
        overridePendingTransition(0, R.anim.zoomout);
    }

    @Override
    public void onBodyClick(View v) {
        finish();
        overridePendingTransition(0, R.anim.zoomout);
    }

    @Override
    public void onAppClick(DbMyApp dbMyApp) {
        AppManager.startApp(this, dbMyApp.type, dbMyApp.id, dbMyApp.name, dbMyApp.page, 3);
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
