/*
 * Builds the list of grant stages for the inherited single-choice status-text screen. The stage
 * whose id equals stageId gets status 1 and every other stage gets status 2, and each label comes
 * from the stage's toString. onResume and onPause report page start and end to the stats service.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.work.fragment.SelectStatusTextFragment;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStageAndTeacherAndCardList;

import java.util.List;

public class SelectStageFragment extends SelectStatusTextFragment<HttpStageAndTeacherAndCardList.GrantStage> {
    public static SelectStageFragment newInstance(long stageId, List<HttpStageAndTeacherAndCardList.GrantStage> stages) {
        SelectStageFragment fragment = new SelectStageFragment();

        for (HttpStageAndTeacherAndCardList.GrantStage s : stages) {
            // Status 1 marks the currently chosen stage; every other stage gets status 2.
            int status = (s.id.equals(stageId)) ? 1 : 2;
            fragment.mItems.add(new StatusText(status, s.toString(), s));
        }

        return fragment;
    }

    public SelectStageFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "标卡，选择发卡阶段");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "标卡，选择发卡阶段");
    }
}
