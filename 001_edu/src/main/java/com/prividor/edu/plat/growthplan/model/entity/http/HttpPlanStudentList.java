/*
 * Response wrapper listing the students of a plan page. Each PlanStudentItem serves as a
 * PinyinItem: getPinyinText supplies its name, and newSection builds index header rows of the same
 * type but with id 0. isSection then uses the id to tell those headers apart from real students.
 */
package com.prividor.edu.plat.growthplan.model.entity.http;

import com.prividor.edu.core.common.pinyin.PinyinItem;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 规划--获取初始页面信息
 */
public final class HttpPlanStudentList extends HttpResult<List<HttpPlanStudentList.PlanStudentItem>> {
    /** 已查看 */
    public static final int REVIEW_REVIEW = 0;
    /** 未查看 */
    public static final int REVIEW_UNREVIEW = 1;

    public static class PlanStudentItem implements PinyinItem {
        public Long id;
        public String name;
        public String no;
        /**学生图片ID */
        public String image;
        /**	星级： 如果没有星级，显示 “0星” */
        public String star_num = "0";
        public Integer count;
        /** 是否已经查看 */
        public Integer isReview;

        @Override
        public String getPinyinText() {
            return name;
        }

        @Override
        public PinyinItem newSection(String name) {
            PlanStudentItem planStudentItem = new PlanStudentItem();
            //索引项没有真实id，用id为0区分
            planStudentItem.id = 0L;
            planStudentItem.name = name;
            return planStudentItem;
        }

        /**
         * Real students need a positive, non-null id: id is unboxed here, and any id of 0 or below
         * counts as a header row.
         */
        @Override
        public boolean isSection() {
            //id不大于0的，表示是索引项
            return id <= 0;
        }
    }
}
