/*
 * Holds the students who received one granted card, as HttpResult's type argument. Each row keeps
 * the grant record id sgcId next to the student's own id, name, number and photo.
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 对单个卡片进行评价的详情
 */
public class HttpGrantedCardDetail extends HttpResult<List<HttpGrantedCardDetail.Student>> {

    public static class Student {

        //发放的卡片的id
        public Long sgcId;

        //学生id
        public Long id;

        //学生姓名
        public String name;

        //学号
        public String no;

        //头像照片
        public String image;
    }
}
