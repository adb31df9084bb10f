/*
 * Shows a caller-supplied list of honor items inside one hosted fragment, and leaves only through
 * that fragment's skip or enter callbacks. start puts the items into the intent. onCreate reads
 * them back through initializeComponent before it builds the fragment, and analytics follow the
 * resume and pause lifecycle.
 */
package com.prividor.edu.plat.main.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.fragment.home.HonorFragment;
import com.prividor.edu.plat.main.model.entity.http.HttpHonorList;

import java.util.ArrayList;

public class HonorActivity extends HwActivity implements HonorFragment.OnFragmentInteractionListener {

    public static final String EXTRA_KEY_HONORS = "EXTRA_KEY_HONORS";

    private ArrayList<HttpHonorList.HonorItem> mItems;

    /**
     * Started for a result, so the caller's onActivityResult fires with requestCode whenever
     * either fragment button finishes this screen; no result data is set here.
     */
    public static void start(Activity context, int requestCode, ArrayList<HttpHonorList.HonorItem> items) {
        Intent intent = new Intent(context, HonorActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_KEY_HONORS, items);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor);

        initializeComponent();

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(HonorFragment.newInstance(mItems, null), R.id.container);
        }
    }

    private void initializeComponent() {
        mItems = getIntent().getParcelableArrayListExtra(EXTRA_KEY_HONORS);
        // A missing extra still gives the fragment an empty list.
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
    }

    /**
     * Empty override: the back key does nothing here.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClickSkipView(View view) {
        finish();
    }

    @Override
    public void onClickEnterView(View view) {
        finish();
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
