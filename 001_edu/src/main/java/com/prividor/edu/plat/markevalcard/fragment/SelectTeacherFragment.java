/*
 * Builds the list of teachers for the inherited status-text selection screen, labelling each
 * teacher by name and keeping the teacher object with its row. The teacher whose id equals
 * teacherId gets status 1 and all others get status 2. onResume and onPause report page start and
 * end to the stats service.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.work.fragment.SelectStatusTextFragment;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStageAndTeacherAndCardList;

import java.util.List;

public class SelectTeacherFragment extends SelectStatusTextFragment<HttpStageAndTeacherAndCardList.GrantStage> {
    public static SelectTeacherFragment newInstance(long teacherId, List<LongIdName> teachers) {
        SelectTeacherFragment fragment = new SelectTeacherFragment();

        for (LongIdName t : teachers) {
            // Status 1 marks the current teacher, and the selection screen receives the whole
            // teacher object rather than just the name.
            int status = (t.id.equals(teacherId)) ? 1 : 2;
            fragment.mItems.add(new StatusText(status, t.name, t));
        }

        return fragment;
    }

    public SelectTeacherFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "标卡，选择发卡教师");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "标卡，选择发卡教师");
    }
}
