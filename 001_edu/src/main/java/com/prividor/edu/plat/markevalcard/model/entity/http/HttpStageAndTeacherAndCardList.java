/*
 * Describes the teacher's grantable cards for one stage: the current stage and teacher ids, the
 * stage and teacher lists, the remaining grant count and HttpGrantCardList cards. GrantStage is
 * shared with the student variant and renders itself as a date range.
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 教师可发卡片列表接口
 */
public final class HttpStageAndTeacherAndCardList extends HttpResult<HttpStageAndTeacherAndCardList.StageAndTeacherAndCard> {

    public static class StageAndTeacherAndCard {

        //当前阶段ID
        public Long stageId;

        //阶段信息
        public List<GrantStage> stages;

        //当前教师ID
        public Long teacherId;

        //当前阶段关联的教师列表
        public List<LongIdName> teachers;

        //可用发卡次数
        public Integer auth;

        //卡片信息
        public List<HttpGrantCardList.GrantCard> cards;
    }

    public static class GrantStage {

        //阶段ID
        public Long id;

        //开始日期(yyyy-MM-dd)
        public String beginDate;

        //结束日期(yyyy-MM-dd)
        public String endDate;

        @Override
        public String toString() {
            // Both dates must be present, otherwise the result is an empty string. Each yyyy-MM-dd
            // value becomes yyyy.MM.dd, so the joining dash is the only one left, giving
            // yyyy.MM.dd-yyyy.MM.dd.
            if (beginDate!=null && endDate!=null) {
                return beginDate.replace('-', '.') + "-" + endDate.replace('-', '.');
            }
            return "";
        }
    }

}
