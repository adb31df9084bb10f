/*
 * Shows a four-button task bar that switches between the home, friend list, app and self screens.
 * When the view is created, the button matching the hosting activity's class gets its selected
 * image and the others get their normal image. A tap on another button starts that screen and
 * finishes the current activity, so only one of these screens stays on the back stack. A tap on
 * the button for the current screen does nothing.
 */
package com.prividor.edu.plat.main.fragment.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.home.HomeActivity;
import com.prividor.edu.plat.main.activity.huixin.FriendListActivity;
import com.prividor.edu.plat.main.activity.myapp.MyAppActivity;
import com.prividor.edu.plat.main.activity.myself.MyselfActivity;

/**
 * 任务条界面片段.
 */
public class TaskBarFragment extends HwFragment implements View.OnClickListener {

    /**
     * Normal images, indexed the same way as mButtons.
     */
    private int[] mButtonImages = {
            R.mipmap.task_home, R.mipmap.task_huixin, R.mipmap.task_my_app, R.mipmap.task_myself};

    /**
     * Selected images, with the same index order as mButtonImages.
     */
    private int[] mSelButtonImages = {
            R.mipmap.task_home_sel, R.mipmap.task_huixin_sel,
            R.mipmap.task_my_app_sel, R.mipmap.task_myself_sel};

    private Button[] mButtons = new Button[4];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_bar_task, container, false);
        initializeComponent(root);
        return root;
    }

    private void initializeComponent(View view) {
        mButtons[0] = (Button)view.findViewById(R.id.home_button);
        mButtons[1] = (Button)view.findViewById(R.id.huixin_button);
        mButtons[2] = (Button)view.findViewById(R.id.my_app_button);
        mButtons[3] = (Button)view.findViewById(R.id.myself_button);

        Activity activity = getActivity();
        // Any activity not matched below keeps index 0, so the home button shows as selected.
        int selectIndex = 0;
        if(activity instanceof HomeActivity) {
            selectIndex = 0;
        } else if(activity instanceof FriendListActivity) {
            selectIndex = 1;
        } else if(activity instanceof MyAppActivity) {
            selectIndex = 2;
        } else if(activity instanceof MyselfActivity) {
            selectIndex = 3;
        }

        // Binds listeners and picks each button's image; for example, inside MyAppActivity only
        // button 2 gets its selected image.
        for(int i = 0 ; i < 4; ++i) {
            mButtons[i].setOnClickListener(this);
            if(i == selectIndex) {
                mButtons[i].setBackgroundResource(mSelButtonImages[i]);
            } else {
                mButtons[i].setBackgroundResource(mButtonImages[i]);
            }
        }
    }

    public void onClick(View view) {
        // Every registered view is one of mButtons, so the cast holds and identity comparison
        // finds the index.
        Button button = (Button)view;
        Activity activity = getActivity();

        if(button == mButtons[0]) {
            if (!(activity instanceof HomeActivity)) {
                // The current activity is finished after the new screen starts, so going back does
                // not return to it.
                HomeActivity.start(activity, 5);
                activity.finish();
            }
        } else if(button == mButtons[1]) {
            if (!(activity instanceof FriendListActivity)) {
                FriendListActivity.start(activity);
                activity.finish();
            }
        } else if(button == mButtons[2]) {
            if (!(activity instanceof MyAppActivity)) {
                MyAppActivity.start(activity);
                activity.finish();
            }
        } else if(button == mButtons[3]) {
            if (!(activity instanceof MyselfActivity)) {
                MyselfActivity.start(activity);
                activity.finish();
            }
        }
    }
}
