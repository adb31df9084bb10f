/*
 * Shows the terms passed in by the caller as a single-choice list and returns the one the user
 * taps. onCreate builds an empty list and the adapter bound to it. It then fills the list from the
 * TermList in the launching intent and marks the entry whose id equals the "termId" extra. A tap
 * moves the selection to that row and finishes with RESULT_OK carrying "TERM_NAME" and "TERM_ID",
 * so the caller has to start this screen for a result. The list is shared by reference with the
 * adapter, so flag changes appear after notifyDataSetChanged.
 */
package com.prividor.edu.plat.myproduction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.myproduction.adapter.SelectTermExhiAdapter;
import com.prividor.edu.plat.myproduction.bean.TermList;

import java.util.ArrayList;

/**
 * 选择学期
 */
public class SelectTermExhiActivity extends HttpResultActivity {

    private ButtonTitleBarFragment mTitleFragment;
    private ListView lv;//listView布局
    private SelectTermExhiAdapter adapter;
    /**
     * The same list object the adapter holds; it is only filled in place and never reassigned, so
     * the adapter always sees the current entries.
     */
    private ArrayList<TermList.ListBean> mData;
    private TermList bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_term_exhi);
        // initData must run before initView because the adapter is constructed with mData; in the
        // other order it would receive null.
        initData();
        initView();
        // Precondition: the intent carries a TermList under "TERMBEAN"; without it bean is null
        // and the next line throws.
        bean = (TermList) getIntent().getSerializableExtra("TERMBEAN");
        mData.addAll(bean.getList());
        // 判断当前选中的item
        for (int i = 0; i < mData.size(); i++) {
            // With no "termId" extra the default -1 is compared, so no entry is marked unless one
            // has id -1.
            if (mData.get(i).getId() == getIntent().getIntExtra("termId", -1)) { // 比对选中项和列表内容
                mData.get(i).setSelect(true);
            } else {
                mData.get(i).setSelect(false);
            }
        }
        // A single refresh after every flag is set, instead of one redraw per entry.
        adapter.notifyDataSetChanged();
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

    private void initData() {
        mData = new ArrayList<TermList.ListBean>();
    }

    private void initView() {
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        mTitleFragment.setLeftBack();
        mTitleFragment.setTitle("选择学期");
        mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
            @Override
            public void onClickTitleBarButton(ButtonTitleBarFragment source, int buttonTag) {
                // Finishing here sets no result, so the caller receives RESULT_CANCELED and no
                // term.
                if (buttonTag == 1) {
                    finish();
                }
            }
        });
        lv = (ListView) findViewById(R.id.lv);
        adapter = new SelectTermExhiAdapter(mData, this, false);
        lv.setAdapter(adapter);
        // listview点击监听
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flags are rewritten only when the tapped row is not already selected; tapping
                // the current row skips the redraw but still returns that row.
                if (!mData.get(position).isSelect()) {
                    for (int i = 0; i < mData.size(); i++) {//清除原先选中的项
                        mData.get(i).setSelect(false);
                    }
                    mData.get(position).setSelect(true);
                    adapter.notifyDataSetChanged();
                }
                // Example: with row 0 selected and row 2 tapped, row 0 is cleared, row 2 is
                // marked, and row 2's name and id go back to the caller.
                Intent intent = new Intent();
                intent.putExtra("TERM_NAME", mData.get(position).getName());
                intent.putExtra("TERM_ID", mData.get(position).getId());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

}
