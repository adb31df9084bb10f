/*
 * Extends the stage-and-teacher card payload with a students list of LongIdName entries. It reuses
 * HttpStageAndTeacherAndCardList.GrantStage for stages and HttpGrantCardList.GrantCard for cards,
 * alongside the current stage and teacher ids and the remaining grant count.
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 教师可发卡片列表接口
 */
public final class HttpStageAndTeacherAndStudentAndCardList extends HttpResult<HttpStageAndTeacherAndStudentAndCardList.StageAndTeacherAndStudentAndCard> {

    public static class StageAndTeacherAndStudentAndCard {

        //当前阶段ID
        public Long stageId;

        //阶段信息
        public List<HttpStageAndTeacherAndCardList.GrantStage> stages;

        //当前教师ID
        public Long teacherId;

        //当前阶段关联的教师列表
        public List<LongIdName> teachers;

        //当前班级关联的学生列表
        public List<LongIdName> students;

        //可用发卡次数
        public Integer auth;

        //卡片信息
        public List<HttpGrantCardList.GrantCard> cards;
    }
}
