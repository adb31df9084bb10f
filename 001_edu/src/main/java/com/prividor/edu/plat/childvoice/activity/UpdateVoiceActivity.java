/*
 * Saves a recorded voice work whose file path arrives in the "url" extra, along with a name and
 * description typed by the user. Saving runs in two steps: NetTools.netFile uploads the file, then
 * the first returned FileBean's access path is added to the form map and sent to
 * /mytongyin/mySoundEnter. mShowLoadingDialog tracks whether the loading dialog opened for that
 * chain is still showing. On success the screen marks MyChildVoiceStuParActivity as changed,
 * closes the recording screen if it is still open, and finishes.
 */
package com.prividor.edu.plat.childvoice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.baseutil.BaseBean;
import com.prividor.edu.plat.baseutil.NetTools;
import com.prividor.edu.plat.main.model.entity.common.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateVoiceActivity extends HttpResultActivity {

    private ButtonTitleBarFragment mTitleFragment;

    private EditText et_des;
    private EditText et_name;
    private String url;
    private String seconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_voice);
        initData();
        initView();
        mShowLoadingDialog=false;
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
        // Without the "url" extra, url stays null and pressing save returns without any request or
        // message.
        if (getIntent().hasExtra("url")){
            url=getIntent().getStringExtra("url");
            seconds=getIntent().getStringExtra("seconds");
        }
    }

    private void initView() {
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);

        mTitleFragment.setLeftBack();
        mTitleFragment.setRightText("保存");

        mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
            @Override
            public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
                switch (tag) {
                    case 1:    //左边的返回
                        finish();
                        break;
                    case 2:    //右边的保存
                        net_update_list();
                        break;
                }
            }
        });

        mTitleFragment.setTitle("我的童音");

        et_name= (EditText) findViewById(R.id.et_workName);
        et_des= (EditText) findViewById(R.id.et_des);

    }

    /**
     * 请求网络：更新童音资料
     */
    private void net_update_list(){
        // Final so the upload callback can add upLoadPath to the same map before sending the entry
        // request.
        final Map<String,String> map = new HashMap<>();
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        map.put("schoolCode",String.valueOf(schoolInfo.code));
        map.put("schoolId",String.valueOf(schoolInfo.id));
        map.put("gradeId",String.valueOf(schoolInfo.gradeId));
        map.put("classId",String.valueOf(schoolInfo.classId));
        map.put("termId",String.valueOf(schoolInfo.termId));
        map.put("userId",String.valueOf(userInfo.id));
        map.put("userName",userInfo.loginName);
        map.put("zpName",et_name.getText().toString());
        map.put("zpMs", et_des.getText().toString());

        Map<String, File> files = new HashMap<>();
        if (url==null){
            return;
        }
        files.put("file0", new File(url));

        // The name is required. The check runs before the upload, so an empty name stops both the
        // file upload and the entry request.
        if (TextUtils.isEmpty(et_name.getText().toString())){
            Toast.makeText(this, "请填写作品名称", Toast.LENGTH_SHORT).show();
            mShowLoadingDialog=false;
            return;
        }
        // HttpResultActivity's flag: the dialog stays up while the work is sent and closes when
        // that request finishes (or fails), or below when the upload returned no file.
        mShowLoadingDialog=true;

        if (mShowLoadingDialog) {
            LoadingFragment.showDialog(getSupportFragmentManager());
        }

        // The entry request is sent only from this callback, after the upload has returned a file
        // path.
        NetTools.netFile(files, this, new NetTools.MyCallBack() {
            @Override
            public void getData(BaseBean response) {

                Log.e("wyt", response.toString());
                // The response data is parsed as a JSON array of FileBean. Only the first
                // element's access path is used.
                List<FileBean> list = new Gson().
                        fromJson(response.getData(), new TypeToken<ArrayList<FileBean>>() {}.getType());

                if(list != null && list.size() > 0) {
                    Log.e("zj", "headUrl = "+ list.get(0).getAccessPath());
                    map.put("upLoadPath", list.get(0).getAccessPath());
                    // Tag 2 with HttpString as the result type; completion comes back through
                    // onSuccess below.
                    sendRequest(2, "/mytongyin/mySoundEnter",map,HttpString.class,0,"v1");
                } else {
                    LoadingFragment.closeDialog();
                }

            }
        });

    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        // The base class runs first, then the dialog opened in net_update_list is closed, and the
        // flag is reset so a later save starts clean.
        super.onSuccess(tag, result);
        if (mShowLoadingDialog) {
            LoadingFragment.closeDialog();
        }
        mShowLoadingDialog=false;
        // Sets the MyChildVoiceStuParActivity change flag, then closes both the recording screen
        // (unless it is already destroyed, which clears StuEnteringVoiceActivity.activity) and this one.
        MyChildVoiceStuParActivity.isChange=true;
        if (StuEnteringVoiceActivity.activity != null) {
            StuEnteringVoiceActivity.activity.finish();
        }
        finish();
    }
}
