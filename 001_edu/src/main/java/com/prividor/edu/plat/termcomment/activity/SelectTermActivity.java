/*
 * Lets the user pick a term from the list that ParentMainActivity passes in, then returns that
 * pick. initData wraps each LongIdName from the "terms" extra in a StatusText, marks the one whose
 * id equals the "termid" extra as selected, and hands them to TitleSelectAdapter. A tap returns
 * the tapped StatusText as "term" with RESULT_OK, and the back button finishes without a result.
 */
package com.prividor.edu.plat.termcomment.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.TitleSelectAdapter;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.plat.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 学期选择
 */
public class SelectTermActivity extends HttpResultActivity implements
        AdapterView.OnItemClickListener {

    private ImageView headerImage;
    private int mClientWidth = 0;
    private ImageView backImage;
    private TextView title;
    private TitleSelectAdapter mAdapter;
    private List<LongIdName> mTermList = new ArrayList<LongIdName>();
    /**
     * Adapter rows, one per term in the same order as mTermList, so a click position indexes
     * straight into this list.
     */
    private List<StatusText> mTermLists = new ArrayList<StatusText>();
    private ListView mListView;
    private Bundle bundle;
    private long mTermId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_term);
        enterSystem();
    }

    private void enterSystem() {
        HttpCommon.addFuncStat(this, 8);
        initializeComponent();
        initData();
    }

    private void initData() {
        bundle = getIntent().getExtras();
        // Without extras the adapter is never set and the list stays empty.
        if (bundle != null) {
            mTermList = (List<LongIdName>) bundle.getSerializable("terms");
            mTermId = bundle.getLong("termid");
            for (LongIdName item : mTermList) {
                // 1 = selected, 2 = not selected
                int status;
                if (item.id == mTermId) {
                    status = 1;
                } else {
                    status = 2;
                }
                // Each row keeps its LongIdName as the tag, which ParentMainActivity reads back to
                // get the term's id and name.
                mTermLists.add(new StatusText(status, item.name, item));
            }
            mAdapter = new TitleSelectAdapter(this, mTermLists);
            mListView.setAdapter(mAdapter);
        }
    }

    private void initializeComponent() {
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        backImage = (ImageView) findViewById(R.id.core_left_text);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectTermActivity.this.finish();
            }
        });
        title = (TextView) findViewById(R.id.infoTitleTextView);
        title.setText("选择学期");
        headerImage = (ImageView) findViewById(R.id.headerImgView);
        addHeaderImage(headerImage, R.drawable.list_header_bg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent in = new Intent();
        // Only the tapped row is returned; the selection status stored in it is not updated.
        in.putExtra("term", mTermLists.get(position));
        setResult(RESULT_OK, in);
        finish();
    }

    public void addHeaderImage(ImageView imageView, int imgResId) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                imgResId);
        int screenWidth = getClientWidth();
        bmp = BitmapHelper.repeatXBitmap(bmp, screenWidth);
        imageView.setImageBitmap(bmp);
    }

    /**
     * Screen width less twice the margin, rounded to the nearest pixel; it is cached once computed
     * and recomputed only while the cached value is zero or less.
     */
    public int getClientWidth() {
        if (mClientWidth <= 0) {
            int sPadding = (int) (getHorizontalMargin() * 2 + 0.5f);
            mClientWidth = ScreenUtils.getScreenSize(this).x - sPadding;
        }

        return mClientWidth;
    }

    /**
     * 获取控件和边框的距离
     */
    public float getHorizontalMargin() {
        return getResources().getDimension(R.dimen.list_text_v_margin);
    }

    /**
     * Reports the page start and resume to both analytics services, and onPause sends the matching
     * end and pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
