/*
 * Holds received-card records as HttpResult's type argument. Each CardItem ties a send record and
 * its type to the sending teacher's name and subjects, the card's content and image, and how many
 * of that card the teacher sent.
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public class HttpStudentWeekCardList extends HttpResult<List<HttpStudentWeekCardList.CardItem>> {

    public static class CardItem {

        //发卡记录ID
        public Long sgcId;

        //发卡类型(-1:固定值 普发卡)
        public Integer sgcType;

        //操作时间
        public String oprDate;

        //老师姓名
        public String oprUserName;

        //老师科目
        public String oprUserSubjects;

        //卡片ID
        public Long cardId;

        //卡片标题
        public String cardTitle;

        //卡片内容
        public String cardContent;

        //卡片图片
        public String picPath;

        //老师发送卡片数量
        public Integer cardNum;
    }
}
