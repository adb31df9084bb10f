package com.prividor.edu.plat.growingtogether.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 日成长 备注 文本与语音 分值 图片
 * <p/>
 * {
 * "errCode": 0,
 * "errMsg": "",
 * "msgTime": "2015-04-14 20:24:39.343",
 * "data": {
 * "scoringId": 1,
 * "scoringDate": "2015-04-14",
 * "indicatorName": "制作表演道具",
 * "section": "收集材料-科学认知",
 * "score": 1,
 * "scoringType": 0,
 * "className": "3班",
 * "canDelete": 0,
 * "remark": "",
 * "images": [ ]
 * }
 * }
 */
public class HttpDetailsHistory extends HttpResult<HttpDetailsHistory.DetailsHistory> {

    /**
     * Detail of one scoring record. Voice and seconds appear both directly and inside media, and
     * the sample has neither, nor words. canDelete is 0 or 1.
     */
    public static class DetailsHistory {
        /**
         * 记录 id（高标准图标是红色），
         */
        public Long scoringId;
        /**
         * 备注
         */
        public String remark;
        /**
         * 评定日期
         */
        public String scoringDate;
        /**
         * 指标名称
         */
        public String indicatorName;
        /**
         * 班级名称
         */
        public String className;
        /**
         * 学生姓名，
         * 若多个学生的话，分号隔开；
         * 若是全班，则是全班；
         * 若3，4，5都加了相同记录，和老师app一样显示
         * “第3，4，5次做操速度很快”
         */
        public String students;
        /**
         * 评定类型，
         * 0：达标
         * 1：标兵
         * 2：高标
         */
        public Integer scoringType;
        /**
         * 记分值
         */
        public Integer score;
        /**
         * 关联板块
         */
        public String section;
        /**
         * 是否可删除
         * 0：不可删除
         * 1：可删除
         */
        public Integer canDelete;
        /**
         * 文字内容
         */
        public String words;
        /**
         * 图片列表
         */
        public List<String> images;
        /**
         * 语音
         */
        public String voice;
        /**
         * 语音时长
         */
        public Integer seconds;
        /**
         * chatGroupVoice
         */
        public Media media;

    }

    /**
     * Voice clip with its length. The fields are boxed, so seconds may be null.
     */
    public static class Media {
        /**
         * 语音
         */
        public String voice;
        /**
         * 语音时长
         */
        public Integer seconds;


    }
}
