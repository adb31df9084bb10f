/*
 * Shows a pinyin-sorted, indexed list of students and opens a detail screen for the tapped
 * student, in one of three modes chosen by the ExType intent extra (1999, 1995 or 2003). onCreate
 * reads the extras, builds the views for that mode and sends the matching request. onSuccess turns
 * the response into StudentItem rows for the adapter plus a parallel StudentlistBean list, sorts
 * them by pinyin and records the current grade and class. In modes 1999 and 2003 a class button
 * opens SelectClassVoiceActivity with the grade/class tree from the last response, and
 * onActivityResult stores the chosen class and reloads. mGradeId, mClassId, classId and listBean
 * are the state shared by the requests, the title-bar navigation and the detail intent.
 */
package com.prividor.edu.plat.myproduction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.SectionIndexAdapter;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.view.IndexableListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.childvoice.activity.SelectClassVoiceActivity;
import com.prividor.edu.plat.childvoice.bean.SelectClassBean;
import com.prividor.edu.plat.growthrecord.model.common.DifferentEnum;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpStudentList;
import com.prividor.edu.plat.myproduction.activity.tool.CharacterParser;
import com.prividor.edu.plat.myproduction.activity.tool.PinyinComparator;
import com.prividor.edu.plat.myproduction.activity.tool.PinyinComparator1;
import com.prividor.edu.plat.myproduction.bean.StuListBean;
import com.prividor.edu.plat.myproduction.bean.StudentlistBean;
import com.prividor.edu.plat.myproduction.bean.TeaStuListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：老师录入作品选择学生界面和同学查看自由作品选择学生界面
 */
public class EnterProductStuListActivity extends HttpResultActivity implements SectionIndexAdapter.OnIndexAdapterListener {
    /**
     * Index adapter over mMessageItems; it calls back into getItemView, through
     * OnIndexAdapterListener, to build each row.
     */
    private SectionIndexAdapter mAdapterIndex;

    private IndexableListView mListView;
    private ButtonTitleBarFragment mTitleFragment;
    /**
     * Rows shown by the list. onSuccess clears and refills this same list object before calling
     * notifyDataSetChanged, and both sort methods reorder it in place, so the field is never
     * reassigned once the adapter is created.
     */
    private List<HttpStudentList.StudentItem> mMessageItems = new ArrayList<HttpStudentList.StudentItem>();
    /**
     * Grade and class ids of the list now shown, passed to every screen this one opens. They are
     * set from the first record (tag 1), from the response's first grade and class while classId
     * is null (tags 2 and 3), or from the picker result.
     */
    private int mGradeId;
    private int mClassId;
    /**
     * Class filter for the 1999 and 2003 requests. It stays null until the user picks a class, so
     * the first request carries no classId and the response's first grade and class become the
     * default; once it is set, onSuccess leaves the button label and ids unchanged.
     */
    private String classId = null;
    /**
     * Page index for every request; nothing changes it, so with pageSize 100 only the first page
     * of up to 100 students is loaded.
     */
    private int index = 1;
     /**
      * Mode code from the intent: 1999, 1995 and 2003 each pick their own request, title, views
      * and navigation. Any other value, including the 0 left when the extra is absent, matches
      * none of them.
      */
     private int ExType;
    private String worksName;
    private int termId;
    private int worksId;
    private Button bt_class;
    private int workTypeId;
    /**
     * Raw tag-1 response, used only inside onSuccess.
     */
    private ArrayList<StuListBean> bean;
    /**
     * Kept index-aligned with mMessageItems: both are filled in the same loop and sorted by
     * pinyin, and the detail screen receives this whole list together with the tapped position.
     */
    private ArrayList<StudentlistBean> studentlist = new ArrayList<StudentlistBean>();

    /**
     * Last tag-2 or tag-3 response. Its grade/class tree feeds the class picker and
     * onActivityResult, so both depend on a response having arrived first.
     */
    private TeaStuListBean listBean; //学生列表
    private LinearLayout ll_01;
    private ImageView iv_01;

    /**
     * initData must run first because initView and initTitle branch on ExType. initView must run
     * before the request because onSuccess for tags 2 and 3 writes to bt_class, which only
     * initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_stu_product);
        initData();
        initView();
        switch (ExType) {
            case 1999:
                net_tea_see_list(index);
                break;
            case 1995:
                net_stu_list(index);
                break;
            case 2003:
                net_tea_insert_list(index);
                break;
        }

    }

    /**
     * Baidu Mobile Stats page tracking; each StatService.onResume call is paired with the
     * StatService.onPause call in onPause.
     */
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

    /**
     * Reads each extra only when it is present, so a missing extra leaves the field at its
     * default: 0 for the ints and null for worksName. For example, with no ExType extra, ExType is
     * 0, which matches no switch case, so no request is sent and no title is set.
     */
    private void initData(){
        if (getIntent().hasExtra("termId")){
            termId = getIntent().getIntExtra("termId",-1);
        }
        if (getIntent().hasExtra("ExType")){
            ExType = getIntent().getIntExtra("ExType", -1);
        }
        if (getIntent().hasExtra("worksId")){
            worksId = getIntent().getIntExtra("worksId",-1);
        }
        if (getIntent().hasExtra("workTypeId")){
            workTypeId = getIntent().getIntExtra("workTypeId",-1);
        }
        if (getIntent().hasExtra("worksName")){
            worksName = getIntent().getStringExtra("worksName");
        }
    }

    /**
     * Binds the list to the adapter and sets up the title bar, then wires the class button and the
     * row clicks according to ExType.
     */
    private void initView(){
        mListView = (IndexableListView)findViewById(R.id.id_message_listView);
        mAdapterIndex = new SectionIndexAdapter(mMessageItems, this);

        mListView.setAdapter(mAdapterIndex);
        mListView.setFastScrollEnabled(true);
        mAdapterIndex.setItems(mMessageItems, false);

        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        mTitleFragment.setLeftBack();

        initTitle();

        // Title-bar callback: id 1 closes the screen, and id 2 (the right-hand text set in
        // initTitle) opens the class-wide works list.
        mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
            @Override
            public void onClickTitleBarButton(ButtonTitleBarFragment myfragment, int id) {
                switch (id){
                    case 1:
                        finish();

                    break;
                    case 2:
                        // User type 3 or mode 1995 goes to ExhibitionListSecondActivity, and every
                        // other case goes to ExhibitonListFirstActivity; both receive the current
                        // grade, class, term and mode.
                        if (Configuration.getUserInfo().type==3||ExType==1995){          //跳转查看同学自由作品
                            Intent intent = new Intent(EnterProductStuListActivity.this,ExhibitionListSecondActivity.class);
                            intent.putExtra("gradeId", mGradeId);
                            intent.putExtra("classId", mClassId);
                            intent.putExtra("termId", termId);
                            intent.putExtra("ExType", ExType);
                            // bt_class is assigned only in the 1999 and 2003 branches below, so in
                            // mode 1995 its text is not read and no mTitle is sent.
                            if (ExType!=1995){
                                intent.putExtra("mTitle",bt_class.getText().toString());
                            }
                            startActivity(intent);
                        }else {                        //跳转老师看学生自由作品
                            Intent intent = new Intent(EnterProductStuListActivity.this, ExhibitonListFirstActivity.class);
                            intent.putExtra("gradeId", mGradeId);
                            intent.putExtra("classId", mClassId);
                            intent.putExtra("termId", termId);
                            intent.putExtra("ExType", ExType);
                            intent.putExtra("mTitle", bt_class.getText().toString());
                            startActivity(intent);

                        }

                        break;
                }
            }
        });

         ll_01 = (LinearLayout)findViewById(R.id.ll_01);
         iv_01 = (ImageView)findViewById(R.id.iv_01);

        // Mode 1995 has no class picker: the picker row and its image are hidden and bt_class
        // stays unassigned.
        if (ExType == 1995){

            ll_01.setVisibility(View.GONE);
            iv_01.setVisibility(View.GONE);

        }else if (ExType ==1999 ){                             //同学态

            // bt_class shows the current grade and class name; onSuccess and onActivityResult set
            // its text.
            bt_class = (Button)findViewById(R.id.gradeView1);

            // Builds the picker input from listBean, whose grades expose getId, getName and
            // getClasses in this mode. There is one SelectClassBean per grade: the first is
            // expanded, the one whose id equals mGradeId is marked chosen, and each carries its
            // classes. Request code 1 is matched in onActivityResult.
            bt_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EnterProductStuListActivity.this,SelectClassVoiceActivity.class);
                    Bundle bundle = new Bundle();
                    ArrayList<SelectClassBean> mData = new ArrayList<>();

                    for (int i =0;i<listBean.getGradeClassList().size();i++){
                        SelectClassBean bean = new SelectClassBean();
                        if (i==0){
                            bean.setExpand(true);
                        }else{
                            bean.setExpand(false);
                        }
                        if (mGradeId ==listBean.getGradeClassList().get(i).getId()){
                            bean.setChoose(true);
                        }else {
                            bean.setChoose(false);
                        }
                        bean.setGrades(listBean.getGradeClassList().get(i).getName());
                        bean.setGradeId(listBean.getGradeClassList().get(i).getId());
                        ArrayList<SelectClassBean.ClassBean> list = new ArrayList<SelectClassBean.ClassBean>();

                        for (int j =0;j<listBean.getGradeClassList().get(i).getClasses().size();j++){
                            SelectClassBean.ClassBean classBean = new SelectClassBean.ClassBean();

                            classBean.setMclass(listBean.getGradeClassList().get(i).getClasses().get(j).getName());
                            classBean.setClassId(listBean.getGradeClassList().get(i).getClasses().get(j).getId());
                            list.add(classBean);
                        }
                        bean.setListbean(list);
                        mData.add(bean);
                    }
                    bundle.putSerializable("BEAN",mData);
                    intent.putExtras(bundle);
                    intent.putExtra("mGradeId",mGradeId);
                    intent.putExtra("mClassId",mClassId);
                    startActivityForResult(intent,1);
                }
            });
        }else if (ExType ==2003){                                //老师态

            bt_class = (Button)findViewById(R.id.gradeView1);
            // Same as the 1999 picker, but this response shape names its fields getGradeId,
            // getGradeName, getSchoolClassList, getClassId and getClassName.
            bt_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EnterProductStuListActivity.this,SelectClassVoiceActivity.class);
                    Bundle bundle = new Bundle();
                    ArrayList<SelectClassBean> mData = new ArrayList<>();

                    for (int i =0;i<listBean.getGradeClassList().size();i++){
                        SelectClassBean bean = new SelectClassBean();
                        if (i==0){
                            bean.setExpand(true);
                        }else{
                            bean.setExpand(false);
                        }
                        if (mGradeId ==listBean.getGradeClassList().get(i).getGradeId()){
                            bean.setChoose(true);
                        }else {
                            bean.setChoose(false);
                        }
                        bean.setGrades(listBean.getGradeClassList().get(i).getGradeName());
                        bean.setGradeId(listBean.getGradeClassList().get(i).getGradeId());
                        ArrayList<SelectClassBean.ClassBean> list = new ArrayList<SelectClassBean.ClassBean>();

                        for (int j =0;j<listBean.getGradeClassList().get(i).getSchoolClassList().size();j++){
                            SelectClassBean.ClassBean classBean = new SelectClassBean.ClassBean();

                            classBean.setMclass(listBean.getGradeClassList().get(i).getSchoolClassList().get(j).getClassName());
                            classBean.setClassId(listBean.getGradeClassList().get(i).getSchoolClassList().get(j).getClassId());
                            list.add(classBean);
                        }
                        bean.setListbean(list);
                        mData.add(bean);
                    }
                    bundle.putSerializable("BEAN",mData);
                    intent.putExtras(bundle);
                    intent.putExtra("mGradeId",mGradeId);
                    intent.putExtra("mClassId",mClassId);
                    startActivityForResult(intent,1);
                }
            });

        }
        // Sorting both lists again before reading position keeps mMessageItems and studentlist in
        // the same order, so position picks out the same student for stuId, studentName and the
        // POS entry in the BEAN list.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortMessageItemsByPinyin();
                sortStudentlistByPinyin();
                Intent intent = new Intent(EnterProductStuListActivity.this,EnterProductDetailActivity.class);
                intent.putExtra("gradeId", mGradeId);         //年级Id
                intent.putExtra("classId", mClassId);         //班级Id
                intent.putExtra("termId", termId);               //学期Id
                intent.putExtra("stuId",mMessageItems.get(position).id);
                intent.putExtra("ExType",ExType);
                intent.putExtra("worksId",worksId);
                intent.putExtra("worksName",worksName);
                intent.putExtra("workTypeId",workTypeId);
                intent.putExtra("studentName",mMessageItems.get(position).name);


                // The detail screen receives the full student list plus POS, not just the tapped
                // student.
                Bundle bundle = new Bundle();

                if (ExType==1995){
                    bundle.putSerializable("BEAN",studentlist);
                }else {
                    bundle.putSerializable("BEAN",studentlist);
                }

                intent.putExtras(bundle);

                intent.putExtra("POS",position);


                startActivity(intent);


            }
        });
    }
    /**
     * Adapter callback for each row. A new row inflates item_exhi_select_stu and stores a
     * ViewHolder in its tag, while a recycled row reuses the stored holder. The size check skips
     * binding while the list is empty.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(this).inflate(R.layout.item_exhi_select_stu, null);
            holder = new ViewHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        if(mMessageItems.size() > 0)
            holder.updateViews(mMessageItems.get(position), position);
        return convertView;
    }

    /**
     * Caches a row's views so a recycled row does not look them up again.
     */
    class ViewHolder{
        ImageView head;
        TextView name;     //姓名
        TextView no;       //学号
        TextView count;    //数量

        private void initViews(View root){

            head = (ImageView) root.findViewById(R.id.id_iv_head);
            name = (TextView) root.findViewById(R.id.tv_student_name);
            no = (TextView) root.findViewById(R.id.id_tv_no);
            count = (TextView) root.findViewById(R.id.tv_num);

        }


        /**
         * Fills one row from a StudentItem: the name, the student number after the 学号 label, the
         * count, and the avatar that Glide loads from bean.image into head. No, count and image
         * each pass through StringUtils.emptyString first.
         */
        public void updateViews(HttpStudentList.StudentItem bean, int point){

            name.setText(bean.name);
            no.setText("学号:"+ StringUtils.emptyString(bean.no));
            count.setText(StringUtils.emptyString(bean.count)+"");

            Glide.with(EnterProductStuListActivity.this).load(StringUtils.emptyString(bean.image)).into(head);
        }


    }



    /**
     * Sets the title and right-hand text by mode. Mode 2003 gets no right-hand text, while modes
     * 1999 and 1995 use it for the title-bar id 2 action.
     */
    private void initTitle(){
        switch (ExType){
            case 1999:                          //同学态
                mTitleFragment.setTitle("查看自由作品");
               mTitleFragment.setRightText("查看全班");
                break;

            case 1995:                           //家长态
                mTitleFragment.setTitle("查看同学自由作品");
                mTitleFragment.setRightText("查看全班");
                break;
            case 2003:                           //老师态
                mTitleFragment.setTitle("录入学生作品");
                break;

        }
    }

    /**
     * Callback contract that adds onClickChangeFragment to HwStatusFragment's status listener.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onClickChangeFragment(DifferentEnum item, String title, Bundle args);
    }

    /******************************家长看同学自由作品***************************/
  /**
   * 获取学生列表
   * /myworks/stu_free_work
   */
    private void net_stu_list( int PageIndex){
        // Mode 1995 request, tagged 1 for onSuccess. The class comes from the logged-in school
        // info's classId rather than from a picker, and the response is parsed as StuListBean.
        Map<String,String> params = new HashMap<String,String>();

        Configuration.getUserInfo();

        //设置班级ID为用户登入界面的默认班级ID
        SchoolInfo sinfo =  Configuration.getSchoolInfo();
        params.put("schoolId", String.valueOf(sinfo.id));
        params.put("schoolCode", String.valueOf(sinfo.code));

        params.put("classId", String.valueOf(sinfo.classId));
        params.put("termId", String.valueOf(termId));
        params.put("pageIndex", String.valueOf(PageIndex));
        params.put("pageSize",100+"");

        sendRequest(1, "/myworks/stu_free_work", params, StuListBean.class , 1,"v1");
    }

    /******************************学生看同学自由作品接口************************************/
    /**
     * 获取学生列表
     * /myworks/tea_free_work
     */
    private void net_tea_see_list(int PageIndex){
        // Mode 1999 request, tagged 2. It sends the user's id as teaId, adds classId only after a
        // class has been picked, and parses the response as TeaStuListBean.
        Map<String,String> params = new HashMap<String,String>();
        UserInfo user = Configuration.getUserInfo();
        SchoolInfo sinfo =  Configuration.getSchoolInfo();
        params.put("schoolId", String.valueOf(sinfo.id));
        params.put("schoolCode", String.valueOf(sinfo.code));
        if (classId != null){
            params.put("classId", classId);
        }
        params.put("teaId",user.id+ "");
        params.put("termId",termId + "");
        params.put("pageIndex", String.valueOf(PageIndex));
        params.put("pageSize",100+"");

        sendRequest(1, "/myworks/tea_free_work", params, TeaStuListBean.class, 2,"v1");
    }

    /******************************老师录入学生作品列表*********************************************/
    /**
     * 获取学生列表
     * /myworks/tea_works_students
     */
    private void net_tea_insert_list(int PageIndex){
        // Mode 2003 request, tagged 3: the same parameters as the 1999 request plus worksId, sent
        // to /myworks/tea_works_students.
        Map<String,String> params = new HashMap<String,String>();
        UserInfo user = Configuration.getUserInfo();

        SchoolInfo sinfo =  Configuration.getSchoolInfo();
        params.put("schoolId", String.valueOf(sinfo.id));
        params.put("schoolCode", String.valueOf(sinfo.code));

        if (classId != null){
            params.put("classId", classId);
        }
        params.put("teaId",user.id+ "");
        params.put("termId",termId + "");
        params.put("pageIndex", String.valueOf(PageIndex));
        params.put("pageSize",100+"");
        params.put("worksId",worksId+"");


        sendRequest(1, "/myworks/tea_works_students", params, TeaStuListBean.class, 3,"v1");
    }

    /**
     * Dispatches on the tag given to sendRequest. Each case empties both lists, copies every
     * returned student into a StudentItem row and a matching StudentlistBean, sets the current
     * grade and class, sorts the rows and refreshes the adapter.
     */
    @Override
    protected void onSuccess(int tag, HttpResult result) {
        switch (tag){
            case 1:
                // The tag-1 response is a plain list of StuListBean with grade and class ids on
                // each record.
                mMessageItems.clear();
                studentlist.clear();
                bean = (ArrayList<StuListBean>)getResultData(result, "网络数据异常");
                for (int i =0;i<bean.size();i++ ){
                    HttpStudentList.StudentItem studentItem = new HttpStudentList.StudentItem();
                    studentItem.name = bean.get(i).getStuName();
                    studentItem.no = bean.get(i).getStuNo();
                    studentItem.count = bean.get(i).getDzNum();
                    studentItem.image = bean.get(i).getStuHeadImageUrl();
                    studentItem.id = bean.get(i).getStuId();
                    studentItem.sex=bean.get(i).getStuSexStr();
                    mMessageItems.add(studentItem);

                    StudentlistBean studentlistBean = new StudentlistBean();
                    studentlistBean.setStuName(bean.get(i).getStuName());
                    studentlistBean.setStuSexStr(bean.get(i).getStuSexStr());
                    studentlistBean.setStuNo(bean.get(i).getStuNo());
                    studentlistBean.setStuId(bean.get(i).getStuId());
                    studentlist.add(studentlistBean);

                }

                // With an empty result, mGradeId and mClassId keep their earlier values.
                if (bean.size()>0){
                    mGradeId = bean.get(0).getGradeId();
                    mClassId = bean.get(0).getClassId();
                }

                sortMessageItemsByPinyin();
                mAdapterIndex.notifyDataSetChanged();

                break;
            case 2:
                mMessageItems.clear();
                studentlist.clear();
                listBean = (TeaStuListBean)getResultData(result, "网络数据异常");
                // Tag 2 and 3 responses wrap the students in getList() and add the grade/class
                // tree that the picker uses.
                for (int i =0;i<listBean.getList().size();i++ ){

                    HttpStudentList.StudentItem studentItem = new HttpStudentList.StudentItem();
                    studentItem.name = listBean.getList().get(i).getStuName();
                    studentItem.no = listBean.getList().get(i).getStuNo();
                    studentItem.count = listBean.getList().get(i).getDzNum();
                    studentItem.image = listBean.getList().get(i).getStuHeadImageUrl();
                    studentItem.id = listBean.getList().get(i).getStuId();
                    studentItem.sex=listBean.getList().get(i).getStuSexStr();
                    mMessageItems.add(studentItem);

                    StudentlistBean studentlistBean = new StudentlistBean();
                    studentlistBean.setStuName(listBean.getList().get(i).getStuName());
                    studentlistBean.setStuSexStr(listBean.getList().get(i).getStuSexStr());
                    studentlistBean.setStuNo(listBean.getList().get(i).getStuNo());
                    studentlistBean.setStuId(listBean.getList().get(i).getStuId());


                    studentlist.add(studentlistBean);
                }

                // The defaults apply only on the first load (classId null) and only when the first
                // grade has at least one class. For example, if the first grade has classes A and
                // B, the button shows the grade name followed by A's name and the ids become that
                // grade's and A's.
                if (listBean.getGradeClassList().size()>0){
                    if (listBean.getGradeClassList().get(0).getClasses().size()>0){
                        if (classId == null){
                            bt_class.setText(listBean.getGradeClassList().get(0).getName()+listBean.getGradeClassList().get(0).getClasses().get(0).getName());

                            mGradeId = listBean.getGradeClassList().get(0).getId();
                            mClassId = listBean.getGradeClassList().get(0).getClasses().get(0).getId();
                        }
                    }
                }

                // Only mMessageItems is sorted here; studentlist is sorted when a row is tapped.
                sortMessageItemsByPinyin();
                mAdapterIndex.notifyDataSetChanged();



                break;
            case 3:
                mMessageItems.clear();
                studentlist.clear();
                listBean = (TeaStuListBean)getResultData(result, "网络数据异常");
                for (int i =0;i<listBean.getList().size();i++ ){

                    HttpStudentList.StudentItem studentItem = new HttpStudentList.StudentItem();
                    studentItem.name = listBean.getList().get(i).getStuName();
                    studentItem.no = listBean.getList().get(i).getStuNo();
                    studentItem.count = listBean.getList().get(i).getDzNum();
                    studentItem.image = listBean.getList().get(i).getStuHeadImageUrl();
                    studentItem.id = listBean.getList().get(i).getStuId();
                    studentItem.sex=listBean.getList().get(i).getStuSexStr();
                    mMessageItems.add(studentItem);

                    StudentlistBean studentlistBean = new StudentlistBean();
                    studentlistBean.setStuName(listBean.getList().get(i).getStuName());
                    studentlistBean.setStuSexStr(listBean.getList().get(i).getStuSexStr());
                    studentlistBean.setStuNo(listBean.getList().get(i).getStuNo());
                    studentlistBean.setStuId(listBean.getList().get(i).getStuId());


                    studentlist.add(studentlistBean);
                }

                // Same default rule as tag 2, read through this response's getGradeName,
                // getSchoolClassList and getClassId fields.
                if (listBean.getGradeClassList().size()>0){
                    if (listBean.getGradeClassList().get(0).getSchoolClassList().size()>0){
                        if (classId == null){
                            bt_class.setText(listBean.getGradeClassList().get(0).getGradeName()+listBean.getGradeClassList().get(0).getSchoolClassList().get(0).getClassName());
                            mGradeId = listBean.getGradeClassList().get(0).getGradeId();
                            mClassId = listBean.getGradeClassList().get(0).getSchoolClassList().get(0).getClassId();
                        }
                    }
                }

                sortMessageItemsByPinyin();
                mAdapterIndex.notifyDataSetChanged();
                break;
        }

    }


    /**
     * Handles the picker's result for request code 1 and RESULT_OK only. Gpos and Cpos are
     * positions in listBean's grade list and in that grade's class list. The chosen ids are
     * stored, classId is set so the reload filters by class and keeps this label, and the mode's
     * request is sent again. Mode 1995 never opens the picker, so it has no branch here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            if (requestCode == 1){

                int Gpos = data.getIntExtra("Gpos",-1);
                int Cpos = data.getIntExtra("Cpos",-1);

                if (ExType == 2003){
                    mGradeId = listBean.getGradeClassList().get(Gpos).getGradeId();
                    mClassId = listBean.getGradeClassList().get(Gpos).getSchoolClassList().get(Cpos).getClassId();
                    classId = String.valueOf(mClassId);
                    bt_class.setText(listBean.getGradeClassList().get(Gpos).getGradeName()+listBean.getGradeClassList().get(Gpos).getSchoolClassList().get(Cpos).getClassName());
                    net_tea_insert_list(index);
                }else if (ExType == 1999){
                    mGradeId = listBean.getGradeClassList().get(Gpos).getId();
                    mClassId = listBean.getGradeClassList().get(Gpos).getClasses().get(Cpos).getId();
                    classId = String.valueOf(mClassId);
                    bt_class.setText(listBean.getGradeClassList().get(Gpos).getName()+listBean.getGradeClassList().get(Gpos).getClasses().get(Cpos).getName());
                    net_tea_see_list(index);
                }

            }
        }
    }


    /**
     * 字母排序
     */
    public  void sortMessageItemsByPinyin(){
        // Gets each name's pinyin from CharacterParser, stores its first character as the sort
        // letter and the whole string as the pinyin, then sorts mMessageItems in place with
        // PinyinComparator.
        List<HttpStudentList.StudentItem> mSortList = new ArrayList<>();
        //获取汉字对应拼音首字母的实现类
        CharacterParser characterParser = CharacterParser.getInstance();
        String s1 ;
        for (int i =0; i<mMessageItems.size();i++){
            s1 = characterParser.getSelling(mMessageItems.get(i).name);                          //转换为拼音
            Log.i("sortDebug","s1"+s1.charAt(0));
            mMessageItems.get(i).setSortLetters(s1.charAt(0)+"");
            mMessageItems.get(i).setPinyin(s1);
        }
        Collections.sort(mMessageItems, new PinyinComparator());//排序
    }


    /**
     * Same as sortMessageItemsByPinyin() for studentlist, using PinyinComparator1. It is run before
     * opening the detail screen so studentlist matches the sorted mMessageItems order.
     */
    public  void sortStudentlistByPinyin(){
        List<HttpStudentList.StudentItem> mSortList = new ArrayList<>();
        //获取汉字对应拼音首字母的实现类
        CharacterParser characterParser = CharacterParser.getInstance();
        String s1 ;
        for (int i =0; i<studentlist.size();i++){
            s1 = characterParser.getSelling(studentlist.get(i).getStuName());                          //转换为拼音
            Log.i("sortDebug","s1"+s1.charAt(0));
            studentlist.get(i).setSortLetters(s1.charAt(0)+"");
            studentlist.get(i).setPinyin(s1);
        }
        // PinyinComparator1 is the StudentlistBean counterpart of PinyinComparator; both must
        // order names the same way for the positions in the two lists to line up.
        Collections.sort(studentlist, new PinyinComparator1());//排序
    }



}
