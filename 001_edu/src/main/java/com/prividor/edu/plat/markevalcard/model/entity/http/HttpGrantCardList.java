/*
 * Describes the teacher's grantable-card response: CardData pairs the remaining grant count and a
 * text on grant limits with a list of GrantCard entries. GrantCard is also the card type of
 * HttpInputerCardList and of both stage-and-teacher payloads.
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 查询教师可发卡片列表接口
 */
public class HttpGrantCardList extends HttpResult<HttpGrantCardList.CardData> {

    public static class CardData {

        //可用发卡次数
        public Integer auth;

        //发卡上下限文字描述
        public String stageDate;

        //卡片信息
        public List<GrantCard> data;
    }


    /**
     * Implements Serializable, so any field added here must also be of a serializable type.
     */
    public static class GrantCard implements Serializable {

        //卡片id
        public Long cardId;

        //卡片标题
        public String cardTitle;

        //卡片内容
        public String cardContent;

        //卡片图片地址
        public String picPath;

        //总发卡数量
        public Integer sendNum;

        //剩余卡数
        public Integer leftCount;

        //星标数
        public Integer starNum;

        //能发送的年级班级
        public String gradeIds;
    }
}
