/*
 * Holds the payload of one card's detail as the type argument of HttpResult. The constants give
 * the allowed values of its jyType and sgcType fields, and getSgcTypeText turns sgcType into a
 * display label.
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

/**
 * 卡片详情
 */
public class HttpCardDetail extends HttpResult<HttpCardDetail.CardDetail> {
    public static final String  JYTYPE_AUDIO    = "audio";
    public static final String  JYTYPE_TEXT     = "text";

    //教师鼓舞卡(家校卡)：1。家长鼓舞卡(接力卡)：2
    public static final int SGCTYPE_TEACHER = 1;
    public static final int SGCTYPE_PARENT  = 2;

    public static class CardDetail {

        //卡片ID
        public Long cardId;

        //卡片标题
        public String cardTitle;

        //卡片内容
        public String cardContent;

        //卡片图片地址(全路径)
        public String picPath;

        //评语寄语（，老师评语、卡片寄语，频次一致的前提下，老师评语
        public String words;

        //解读类型audio = 语音；text = 文字
        public String jyType;

        //语音评价地址(全路径)
        public String audio;

        //语音评价时长(秒)
        public Integer jyTime;

        //教师鼓舞卡(家校卡)：1。家长鼓舞卡(接力卡)：2
        public Integer sgcType;

        //发送时间(YYYY-MM-DD hh:mm)
        public String sendDate;

        /**
         * @return 卡片发送类型
         */
        public String getSgcTypeText() {
            // sgcType must be non-null here, because switching on an Integer unboxes it. 1 gives
            // the teacher label, 2 the parent label, and any other value, such as 0, gives an
            // empty string.
            switch (sgcType) {
                case SGCTYPE_TEACHER:
                    return "教师发卡";
                case SGCTYPE_PARENT:
                    return "家长发卡";
                default:
                    return "";
            }
        }
    }
}
