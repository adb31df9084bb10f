/*
 * Response wrapper for a student's plan items. Each PlanDetail carries the server fields and turns
 * them into display values: getName and getCustomPlanResource branch on isSelf. The evaluation
 * getters reduce selfEval and parentEval to 1, 2 or 3 before the description and image methods
 * switch on them, so those switches only see the three known codes. The time getters turn null
 * into an empty string.
 */
package com.prividor.edu.plat.growthplan.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.R;

import java.util.ArrayList;
import java.util.List;

public class HttpPlanDetailList extends HttpResult<List<HttpPlanDetailList.PlanDetail>> {

    /**
     * Values of isDelete: 1 allows deletion, 0 does not.
     */
    public static final int DELETE_ENABLED = 1;
    public static final int DELETE_DISABLED = 0;

    /**
     * Values of isSelf: 0 is a school plan, 1 a custom plan.
     */
    public static final int CUSTOM_PLAN_SCHOOL = 0;
    public static final int CUSTOM_PLAN_MYSELF = 1;

    /**
     * Evaluation codes shared by selfEval and parentEval; 3 (待完成) is also the fallback for null or
     * unknown codes.
     */
    public static final int EVAL_RESULT_COMPLETED = 1;
    public static final int EVAL_RESULT_BASIC = 2;
    public static final int EVAL_RESULT_READY = 3;

    public static class PlanDetail {
        /** 学校计划安排id */
        public Long id;
        /** 计划名称 */
        public String name;
        /** 排序号，由小到大 */
        public Integer orderNo;
        /** 是否自定义：0：学校计划 1：自定义 */
        public Integer isSelf;
        /** 是否可以删除, 0 不能删除 1 可以删除 */
        public Integer isDelete;
        /** 自评 1:已完成 2基本完成 3待完成  */
        public Integer selfEval;
        /** 家长评价  1:已完成 2基本完成 3待完成 */
        public Integer parentEval;
        /** 家长评价 最后操作时间 格式：hh:mm  eg : 12:34 , 如果没有评价 该项为null */
        public String parentTime;
        /** 学生自评 最后操作时间 格式：hh:mm  eg : 12:34 , 如果没有评价 该项为null */
        public String  selfTime;
        /** 图片列表，由 FileId或 URL 组成 */
        public ArrayList<String> imgs;
        /** 文本描述 */
        public String xdcontent;
        /** 学校计划id */
        public Long schPlanId;

        /**
         * View state for whether the delete control is shown; starts false.
         */
        public boolean showDelete = false;


        /**
         * Prefixes custom plans with [自定义]; the comparison unboxes isSelf, so isSelf must not be
         * null when this runs.
         */
        public String getName() {
            if (isSelf == CUSTOM_PLAN_MYSELF) {
                return "[自定义]" + name;
            } else {
                return name;
            }
        }

        /**
         * Maps null to 3, keeps 1, 2 and 3 as they are, and sends any other code to 3 through the
         * eval == 0 check; for example selfEval 5 matches no case, leaves eval at 0 and returns 3.
         */
        public Integer getSelfEval() {
            int eval = 0;
            if (this.selfEval == null) {
                return eval = EVAL_RESULT_READY;
            } else {
                switch (this.selfEval) {
                    case EVAL_RESULT_COMPLETED:
                    case EVAL_RESULT_BASIC:
                    case EVAL_RESULT_READY:
                        eval = this.selfEval;
                        break;
                }
            }

            if (eval == 0) {
                eval = EVAL_RESULT_READY;
            }
            return eval;
        }

        /**
         * Applies the same rules as getSelfEval to parentEval, so a parent code of null, 0 or 7
         * all read as 3 (待完成).
         */
        public Integer getParentEval() {
            int eval = 0;
            if (this.parentEval == null) {
                return eval = EVAL_RESULT_READY;
            } else {
                switch (this.parentEval) {
                    case EVAL_RESULT_COMPLETED:
                    case EVAL_RESULT_BASIC:
                    case EVAL_RESULT_READY:
                        eval = this.parentEval;
                        break;
                }
            }
            if (eval == 0) {
                eval = EVAL_RESULT_READY;
            }
            return eval;
        }

        /**
         * Gives an empty string when no self-evaluation time is present, since the field is null
         * in that case.
         */
        public String getSelfTime() {
            if (selfTime == null) {
                return "";
            }
            return selfTime;
        }

        public String getParentTime() {
            if (parentTime == null) {
                return "";
            }
            return parentTime;
        }

        /** 自评结果图片 */
        public int getSelfEvalResultResource() {
            // getSelfEval only yields 1, 2 or 3, so the default branch is not reached through it;
            // both default and code 3 pick the unfinished image.
            switch (getSelfEval()) {
                case EVAL_RESULT_COMPLETED :
                    return R.mipmap.growthplan_plan_finished;
                case EVAL_RESULT_BASIC:
                    return R.mipmap.growthplan_plan_basically;
                case EVAL_RESULT_READY:
                    return R.mipmap.growthplan_plan_unfinished;
                default:
                    return R.mipmap.growthplan_plan_unfinished;
            }
        }

        /** 自评结果 */
        public String getSelfEvalResultDesc() {
            // Code 1 reads 已完成, 2 基本完成, 3 待完成; the trailing return covers any other value.
            switch (getSelfEval()) {
                case EVAL_RESULT_COMPLETED :
                    return "已完成";
                case EVAL_RESULT_BASIC:
                    return "基本完成";
                case EVAL_RESULT_READY:
                    return "待完成";
            }
            return "待完成";
        }

        /** 家长评价结果 */
        public String getParentEvalResultDesc() {
            // Same mapping as getSelfEvalResultDesc, but driven by the normalised parent
            // evaluation.
            switch (getParentEval()) {
                case EVAL_RESULT_COMPLETED :
                    return "已完成";
                case EVAL_RESULT_BASIC:
                    return "基本完成";
                case EVAL_RESULT_READY:
                    return "待完成";
            }
            return "待完成";
        }

        /** 自定义计划视图 */
        public int getCustomPlanResource() {
            // Custom plans get the yellow item background and all others the standard one; like
            // getName, this needs a non-null isSelf.
            if (isSelf == CUSTOM_PLAN_MYSELF) {
                return R.drawable.list_item_yellow_bg;
            } else {
                return R.drawable.list_item_bg;
            }
        }
    }

}
