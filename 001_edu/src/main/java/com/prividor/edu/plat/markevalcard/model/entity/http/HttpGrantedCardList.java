/*
 * Describes the teacher's list of cards already sent, one GrantedCard per send record with its
 * card, recipients, star count and grade/class. itemType and the two ITEM_TYPE constants let one
 * list hold two kinds of rows.
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 教师端-我发的卡片接口
 */
public class HttpGrantedCardList extends HttpResult<List<HttpGrantedCardList.GrantedCard>> {
    public static final int ITEM_TYPE_GROUP   = 1;
    public static final int ITEM_TYPE_ITEM    = 2;


    public static class GrantedCard implements Serializable {
        //发送id
        public Long sgcId;
        //发送日期
        public String sendDate;
        //卡片id
        public Long cardId;
        //卡片标题
        public String cardTitle;
        //卡片内容
        public String cardContent;
        //卡片图片地址
        public String picPath;
        //接收学生的数量
        public Integer receiveStudentsCount;
        //接收学生
        public String receiveStudents;
        //强星标数
        public Integer starNum;
        //年级班级
        public Long gradeId;   //两组合起来使用
        public String gradeName;//两组合起来使用
        public Long classId;   //两组合起来使用
        public String className;//两组合起来使用
        public boolean showDelete;

        /**
         * Compared with ITEM_TYPE_GROUP (1) or ITEM_TYPE_ITEM (2); its default 0 matches neither
         * constant.
         */
        public int itemType;
    }
}
