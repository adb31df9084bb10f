/*
 * Shows the details of one exhibition entry, picked by index from a list passed in through the
 * fragment arguments, and offers up to three links that open ClassExhibitionTeaActivity for that
 * entry. newInstance packs the list, the index, the term id and a display mode into a Bundle.
 * onCreateView reads them back and then calls initView, which fills the text fields, chooses which
 * links are visible and wires their clicks. onResume and onPause bracket the screen with
 * StatService page start and end calls under one page name.
 */
package com.prividor.edu.plat.myproduction.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.myproduction.activity.ClassExhibitionTeaActivity;
import com.prividor.edu.plat.myproduction.bean.ExhibitionBean;

import java.util.ArrayList;

public class MyProductExhibitionFragment extends HttpResultStatusFragment {
    private TextView tv_workDescription;
    private TextView tv_collectDate;
    private TextView tv_createPerson;
    private TextView tv_createDate;
    private TextView tv_class;
    private TextView tv_typeName;
    private TextView tv_worksTypeName;
    private TextView tv_workTypeName;
    private TextView tv_gradeName;
    private Button bt_worksName;
    private TextView tv_content_01;
    private TextView tv_content_02;
    private TextView tv_content_03;
    /**
     * This is set only from the arguments. initView indexes it with flag, so it must be non-null
     * and flag must be a valid index, or the first list.get throws.
     */
    private ArrayList<ExhibitionBean> list;
    /**
     * This is the index into list of the entry that this fragment shows.
     */
    private int flag;
    /**
     * While this is -1, each link click returns without starting the activity. Bundle.getInt gives
     * 0 for a missing key, so -1 survives only when no arguments bundle exists at all.
     */
    private int termId = -1;
    private int ExType;//1994 时隐藏 ll_01
    private LinearLayout ll_01;//展览内容;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_product_exhibition, container, false);
        // Arguments are missing only if the fragment was built without newInstance. In that case
        // list stays null and flag stays 0, and initView fails at its first list.get.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.list = (ArrayList<ExhibitionBean>) bundle.getSerializable("content");
            flag = bundle.getInt("flag");
            this.termId = bundle.getInt("termId");
            ExType = bundle.getInt("ExType");
        }
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page name must match the one in onPause, so that the start and end calls pair up.
        StatService.onPageStart(getActivity(), "我的作品展");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "我的作品展");
    }

    /**
     * Values travel in the arguments Bundle so that they come back when the system recreates the
     * fragment. The list goes in through putSerializable, so every ExhibitionBean in it must be
     * serializable.
     */
    public static MyProductExhibitionFragment newInstance(ArrayList<ExhibitionBean> contentList, int flag, int termId, int ExType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", contentList);
        bundle.putInt("flag", flag);
        bundle.putInt("termId", termId);
        bundle.putInt("ExType", ExType);
        MyProductExhibitionFragment testFm = new MyProductExhibitionFragment();
        testFm.setArguments(bundle);
        return testFm;
    }

    private void initView(View view) {
        //找控件;
        bt_worksName = (Button) view.findViewById(R.id.bt_worksName);
        tv_class = (TextView) view.findViewById(R.id.tv_class);
        tv_typeName = (TextView) view.findViewById(R.id.tv_typeName);
        tv_worksTypeName = (TextView) view.findViewById(R.id.tv_worksTypeName);
        tv_workTypeName = (TextView) view.findViewById(R.id.tv_workTypeName);
        tv_gradeName = (TextView) view.findViewById(R.id.tv_gradeName);
        tv_workDescription = (TextView) view.findViewById(R.id.tv_workDescription);
        tv_collectDate = (TextView) view.findViewById(R.id.tv_collectDate);
        tv_createPerson = (TextView) view.findViewById(R.id.tv_createPerson);
        tv_createDate = (TextView) view.findViewById(R.id.tv_createDate);
        ll_01 = (LinearLayout) view.findViewById(R.id.ll_01);
        tv_class.setText(list.get(flag).getClassNames());
        tv_typeName.setText(list.get(flag).getTypeName());
        bt_worksName.setText(list.get(flag).getWorksName());
        tv_workTypeName.setText(list.get(flag).getWorkTypeName());
        tv_worksTypeName.setText(list.get(flag).getWorksTypeName());
        tv_gradeName.setText(list.get(flag).getGradeName());
        tv_workDescription.setText(list.get(flag).getWorkDescription());
        tv_collectDate.setText(list.get(flag).getCollectDate());
        tv_createPerson.setText(list.get(flag).getCreatePerson());
        tv_createDate.setText(list.get(flag).getCreateDate());
        // The else branch sets VISIBLE explicitly instead of relying on the layout default.
        if (ExType == 1994) {
            ll_01.setVisibility(View.GONE);
        } else {
            ll_01.setVisibility(View.VISIBLE);
        }

        tv_content_01 = (TextView) view.findViewById(R.id.tv_content_01);
        tv_content_02 = (TextView) view.findViewById(R.id.tv_content_02);
        tv_content_03 = (TextView) view.findViewById(R.id.tv_content_03);

        // The works type id picks how many links show: 1 shows the first link, 2 shows the first
        // two and 3 shows all three. INVISIBLE keeps the space of the hidden links in the layout,
        // unlike GONE. Any other id leaves whatever visibility the layout gave them.
        switch (list.get(flag).getWorksTypeId()) {
            case 1: tv_content_01.setVisibility(View.VISIBLE); tv_content_02.setVisibility(View.INVISIBLE); tv_content_03.setVisibility(View.INVISIBLE); break;
            case 2: tv_content_01.setVisibility(View.VISIBLE); tv_content_02.setVisibility(View.VISIBLE); tv_content_03.setVisibility(View.INVISIBLE); break;
            case 3: tv_content_01.setVisibility(View.VISIBLE); tv_content_02.setVisibility(View.VISIBLE); tv_content_03.setVisibility(View.VISIBLE); break;
            default:
                break;
        }

        tv_content_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this link passes starPermission and isAudit. Each link sends its own ExType
                // code, 1990, 1991 or 1992, so the started activity can tell which link was used.
                Intent intent = new Intent(getActivity(), ClassExhibitionTeaActivity.class);
                intent.putExtra("ExType", 1990);
                intent.putExtra("worksId", list.get(flag).getWorksId());
                intent.putExtra("termId", termId);
                intent.putExtra("worksName", list.get(flag).getWorksName());
                intent.putExtra("starPermission", list.get(flag).getIsTeaStar());
                intent.putExtra("isAudit", list.get(flag).getIsTeaAudit());
                // The intent is built first but is dropped here when termId is -1, so no activity
                // starts.
                if (termId == -1) return;
                startActivity(intent);
            }
        });
        tv_content_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ClassExhibitionTeaActivity.class);
                intent.putExtra("ExType", 1991);
                intent.putExtra("worksId", list.get(flag).getWorksId());
                intent.putExtra("termId", termId);
                intent.putExtra("worksName", list.get(flag).getWorksName());
                if (termId == -1) return;
                startActivity(intent);
            }
        });
        tv_content_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ClassExhibitionTeaActivity.class);
                intent.putExtra("ExType", 1992);
                intent.putExtra("worksId", list.get(flag).getWorksId());
                intent.putExtra("termId", termId);
                intent.putExtra("worksName", list.get(flag).getWorksName());
                if (termId == -1) return;
                startActivity(intent);
            }
        });
    }
}
