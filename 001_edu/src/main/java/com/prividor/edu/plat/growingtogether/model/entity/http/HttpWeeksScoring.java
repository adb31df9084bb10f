package com.prividor.edu.plat.growingtogether.model.entity.http;

import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.TermWeek;

import java.util.List;

/**
 * {"code":1,"data":{"scorings":[{"indicatorName":"故事大王
 * ","startTime":"2015-01-14","endTime"
 * :"2015-01-18","scoringId": 2,"section": "故事活动-语言发展","score": 1,"scoringType": 0,
 * "studentNames":[...],"classId": 9855, "remark": ""},
 * {"indicatorName": "课题论文报告","startTime":"2015-01-14","endTime":"2015-01-18",
 * "scoringId": 3,"section": "收集材料-社会历史","score": 3,"scoringType": 2,"studentNames":
 * "全体学生","classId": 9855,"remark": ""}],"weeks":[{"weekNo":1,"weekName":"第一周",
 * "startTime":"2015-01-14","endTime":"2015-01-18"},{"weekNo":2,"weekName"
 * :"第二周",
 * "startTime":"2015-01-07","endTime":"2015-01-11"},{"weekNo":3,"weekName":"第三周","startTime"
 * :"2015-01-07","endTime":"2015-01-11"},{"weekNo":4,"weekName":"第四周","startTime"
 * :"2015-01-07","endTime":"2015-01-11"}]},"message":"success"}
 */
public class HttpWeeksScoring extends HttpResult<HttpWeeksScoring.WeeksScoring> {

    /**
     * Combined response for TASK_TAG_WEEKS_SCORING. The first week becomes current. classId must
     * be found in grades, or the fragment shows "没有班级" and drops the scorings.
     */
    public static class WeeksScoring {
        /**
         * 班级年级数据
         */
        public List<GradeClasses> grades;
        /**
         * 班级 id
         */
        public Long classId;
        /**
         * 周数据
         */
        public List<TermWeek> weeks;

        /**
         * The fragment appends these directly to its list.
         */
        public List<HttpWeekScoringList.WeekScoringList> scorings;
    }


}
