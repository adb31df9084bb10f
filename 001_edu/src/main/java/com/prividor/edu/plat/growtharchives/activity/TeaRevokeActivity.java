/*
 * Shows the list of students whose archive recommendations can be withdrawn, and sends the request
 * that withdraws one. onCreate sets up the views, then initData attaches the adapter and requests
 * the list under TASK_TAG_LIST. onSuccess appends the returned students to the shared list.
 * Pressing a row's operation makes the adapter call onOperation, which stores that student in
 * archives and opens a confirm dialog. Confirming sends a request under TAG_COMMENT_DELETE, and a
 * "success" reply removes the stored student from the list. Tapping a row opens the browse screen
 * for that student.
 */
package com.prividor.edu.plat.growtharchives.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.adapter.TeaRevokeAdapter;
import com.prividor.edu.plat.growtharchives.model.http.HttpArchivesRecommend;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//教师撤销推荐
public class TeaRevokeActivity extends HttpResultActivity implements TeaRevokeAdapter.OnOperationListener, AdapterView.OnItemClickListener{

    private ListView listView;
    private ImageView backImage;
    private TextView title;
    private ImageView headerImage;
    /**
     * Cached usable width in pixels. A value of 0 or less means it has not been measured yet, so
     * getClientWidth computes it on first use.
     */
    private int mClientWidth = 0;
    private TeaRevokeAdapter mAdapter;
    private SchoolInfo schoolInfo;
    private UserInfo userInfo;
    /**
     * Tags passed to sendRequest and matched in onSuccess and onFinish. The two values must stay
     * distinct, or a list response would be handled as a revoke result.
     */
    private final int TASK_TAG_LIST = 1;
    /**
     * Backing list shared with the adapter. onSuccess changes it in place and then notifies the
     * adapter, so it must not be swapped for a new list object.
     */
    private List<StudentEntity> archivesStuEntityList = new ArrayList<StudentEntity>();
    private final int TAG_COMMENT_DELETE = 2;
    /**
     * Student picked for revoking. onOperation sets it before the dialog opens, the confirm
     * handler reads its id, and a successful revoke clears it after removing it from the list.
     */
    private StudentEntity archives;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_revoke);
        // Views must be bound before initData, because initData attaches the adapter to listView.
        initializeComponent();
        initData();
    }

    private void initializeComponent(){
        listView = (ListView) findViewById(android.R.id.list);
        backImage = (ImageView) findViewById(R.id.core_left_text);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.infoTitleTextView);
        title.setText("撤销推荐");
        headerImage = (ImageView) findViewById(R.id.headerImgView);
        addHeaderImage(headerImage, R.drawable.list_header_bg);
        listView.setOnItemClickListener(this);
    }

    private void initData(){
        mAdapter = new TeaRevokeAdapter(this,archivesStuEntityList);
        mAdapter.setOnOperation(TeaRevokeActivity.this);
        listView.setAdapter(mAdapter);
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();
        // Set before each request and cleared in onFinish, which runs for both tags.
        mShowLoadingDialog = true;
        Map<String, String> map = new HashMap<String, String>();
        map.put("schoolCode",String.valueOf(schoolInfo.code));
        map.put("termId", String.valueOf(schoolInfo.termId));
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId",String.valueOf(userInfo.id));
        map.put("schoolId",String.valueOf(schoolInfo.id));
        sendRequest(1, "/growth_archives/abord_recommend_students", map, HttpArchivesRecommend.class, TASK_TAG_LIST, "v1");

    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        switch (tag){
            case TASK_TAG_LIST:
                // Results are appended rather than replacing the list. The list starts empty
                // because initData runs once per onCreate.
                List<StudentEntity> list = (List<StudentEntity>) getResultData(result,"网络数据异常");
                if (list != null && list.size()>0){
                    archivesStuEntityList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }else {
                    showToastMessage("暂无推荐档案需要撤销");
                }
                break;
            case TAG_COMMENT_DELETE:
                String success = (String) getResultData(result,"网络数据异常");
                // A null result ends handling with no toast and leaves archives set.
                if (success == null) {
                    return;
                }
                if (success.equals("success")){
                    showToastMessage("撤销成功");
                    if (archives!=null){
                        // remove(Object) drops the first entry equal to archives according to
                        // StudentEntity.equals.
                        archivesStuEntityList.remove(archives);
                        mAdapter.notifyDataSetChanged();
                        archives = null;
                    }
                }
                break;
        }
    }

    @Override
    protected void onFinish(int tag) {
        // Runs after either request finishes, so the loading dialog closes whether the list or the
        // revoke call ended.
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    //按可用宽度横向平铺头部图片
    public void addHeaderImage(ImageView imageView, int resId) {
        Bitmap bmp = BitmapHelper.repeatXBitmap(BitmapFactory.decodeResource(getResources(), resId), getClientWidth());
        imageView.setImageBitmap(bmp);
    }

    public int getClientWidth() {
        if (mClientWidth <= 0) {
            // The margin is applied on both sides and rounded by adding 0.5 before the int cast.
            // For example, a screen width of 1080 and a margin of 16.4 give (int)(32.8 + 0.5) =
            // 33, so the width is 1047.
            int width = (int) (getHorizontalMargin() * 2 + 0.5f);
            mClientWidth = ScreenUtils.getScreenSize(this).x - width;
        }
        return mClientWidth;
    }

    public float getHorizontalMargin() {
        return getResources().getDimension(R.dimen.list_text_h_lmargin);
    }

    @Override
    public void onOperation(StudentEntity info) {
        this.archives = info;
        showConfirm();
    }

    private void showConfirm(){
        ConfirmDialog.show(this, "确定撤销推荐吗？", new ConfirmDialog.OnAdapterInteractionListener() {
            @Override
            public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                // Button tag 1 sends the revoke request for archives and closes the dialog. Tag 2
                // only closes it, leaving archives set until the next onOperation.
                if (1 == tag) {
                    mShowLoadingDialog = true;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("schoolCode", schoolInfo.code+"");
                    map.put("schoolId",schoolInfo.id+"");
                    map.put("termId", schoolInfo.termId+"");
                    map.put("userId", userInfo.id+"");
                    map.put("userType", userInfo.type+"");
                    map.put("studentId",archives.getId()+"");
                    sendRequest(2, "/growth_archives/abord_recommend_student", map, HttpString.class, TAG_COMMENT_DELETE, "v1");
                    dialog.dismiss();
                } else if (2 == tag) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into archivesStuEntityList. This holds only while
        // the ListView has no header or footer views.
        StudentEntity entity = archivesStuEntityList.get(position);
        Intent in = new Intent(this,TeaArchivesBrowseActivity.class);
        in.putExtra("student",entity);
        in.putExtra("gradeid",entity.getGradeId());
        in.putExtra("classid",entity.getClassId());
        in.putExtra("canrecommend","1");
        startActivity(in);
    }

    @Override
    public void onResume() {
        super.onResume();

        StatService.onResume(this);
        // Baidu and Umeng page tracking are both keyed by the simple class name, and each call
        // here is paired with a matching one in onPause.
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
