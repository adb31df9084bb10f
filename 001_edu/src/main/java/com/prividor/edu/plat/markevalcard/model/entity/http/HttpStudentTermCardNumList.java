/*
 * Holds one student's card totals for the term: the term and today's counts, the current date
 * string, and per-day CardNum entries. Each entry splits that day's count into cards sent by
 * parents and cards sent by teachers.
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public class HttpStudentTermCardNumList extends HttpResult<HttpStudentTermCardNumList.StudentTermCard> {

    public static class StudentTermCard {

        //鼓舞卡总数
        public Integer termReceiveCount;

        //当天鼓舞卡总数
        public Integer dayReceiveCount;

        //当前日期(YYYY-MM-DD)
        public String today;

        //近两周的鼓舞卡
        public List<CardNum> data;
    }

    public static class CardNum {

        //卡片数量（家长发卡
        public Integer parentCardNum;

        //卡片数量（教师发卡）
        public Integer teacherCardNum;

        //卡片发送日期（YYYY-MM-DD）
        public String oprDate;

        //是否是当前周
        public boolean current;
    }
}
