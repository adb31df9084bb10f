/*
 * Response carrying a list of growth records; RecordItem is also the payload reused by the detail
 * and newer list responses. Each item holds who posted it, the student, several flags, the text
 * and time, and its attachments, comments and likes. Every collection field is created empty, so
 * readers such as the image layout code can call size() without a null check.
 */
package com.prividor.edu.plat.growthrecord.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.growthrecord.model.entity.common.FileAdjuncts;
import com.prividor.edu.plat.growthrecord.model.entity.common.ImgAdjuncts;
import com.prividor.edu.plat.growthrecord.model.entity.common.Likes;
import com.prividor.edu.plat.growthrecord.model.entity.common.MediaAdjuncts;
import com.prividor.edu.plat.growthrecord.model.entity.common.Review;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class HttpRecordList extends HttpResult<List<HttpRecordList.RecordItem>> {

    /**
     * recordType starts at 1 and recUserType at 4 until they are assigned.
     */
    public static class RecordItem implements Serializable {

        public String recUserName;//分享人

        public String recordName;//发表人:老师,家长

        //recordType 记录类型:1-图片,2-视频,3-附件,4-文字、表情,5-课后反思
        public Integer recordType = 1;
        //1老师，3家长，4学生
        public Integer recUserType = 4;

        public int id;  //成长记录ID

        public String stuId;

        public String stuName; //学生姓名

        public String stuNo;//班级学号

        public String grdClsName;//班级名称

        public int isLike;

        public int isDelete;//是否已删除，1是，0否
        public int isShare;

        public int setShare;

        public String userName;//姓名

        public String headImg;//头像

        public String time;

        public String text;

        //评论
        public ArrayList<Review> reviews=new ArrayList<>();

        /**
         * ImageLoadToGrideView reads this list to pick a layout and passes the whole list to the
         * image browser through an Intent, which relies on ImgAdjuncts being Serializable.
         */
        public ArrayList<ImgAdjuncts> imgAdjuncts=new ArrayList<>();

        public ArrayList<FileAdjuncts> fileAdjuncts=new ArrayList<>();

        public ArrayList<Likes> likes=new ArrayList<>();

        /**
         * Starts as an empty MediaAdjuncts (url null, length empty string), so it is null only if
         * replaced.
         */
        public MediaAdjuncts mediaAdjuncts=new MediaAdjuncts();
    }
}
