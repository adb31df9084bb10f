/*
 * Teacher-side entry screen: extends HttpResultActivity and only sets activity_entering_tea as its
 * content view.
 */
package com.prividor.edu.plat.myproduction.activity;

import android.os.Bundle;

import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.plat.R;

public class EnteringTeaActivity extends HttpResultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entering_tea);

    }
}
