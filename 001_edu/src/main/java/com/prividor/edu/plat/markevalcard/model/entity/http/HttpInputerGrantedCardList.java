/*
 * Describes an inputer's list of sent cards. Each GrantedCard holds a send id, a comma-separated
 * group of send ids in sgcIds, the card's content and image, and an sgcType with the same 1/2
 * meaning that HttpCardDetail documents.
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 录入人-我发的卡片接口
 */
public class HttpInputerGrantedCardList extends HttpResult<List<HttpInputerGrantedCardList.GrantedCard>> {

    /**
     * 录入人-我发的卡片数据
     */
    public static class GrantedCard {

        //发送id
        public Long sgcId;

        //发送id组，逗号分割
        public String sgcIds;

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

        //教师鼓舞卡(家校卡)：1。家长鼓舞卡(接力卡)：2
        public Integer sgcType;

        public boolean showDelete;
    }
}
