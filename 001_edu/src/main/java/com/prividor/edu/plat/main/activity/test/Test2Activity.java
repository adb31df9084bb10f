/*
 * Test screen, opened through start, that hosts Test2Fragment in its container.
 */
package com.prividor.edu.plat.main.activity.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.fragment.test.Test2Fragment;

/**
 * 测试页面（由 TestFragment 的按钮打开）
 */
public class Test2Activity extends HwActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, Test2Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        if (savedInstanceState == null) {
            // Only on a fresh start, since the fragment manager brings the fragment back after
            // recreation.
            addFragment(Test2Fragment.newInstance(), R.id.container);
        }
    }
}
