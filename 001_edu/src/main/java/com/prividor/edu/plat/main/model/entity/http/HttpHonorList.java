/*
 * Response wrapper whose data is a list of honour records. Each HonorItem can be passed between
 * Android components as a Parcelable. The parcel holds three ints followed by five strings, and
 * CREATOR must read them in exactly the order writeToParcel writes them.
 */
package com.prividor.edu.plat.main.model.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpHonorList extends HttpResult<List<HttpHonorList.HonorItem>> {

    /**
     * These three constants are the named values for HonorItem.type.
     */
    public static final int TYPE_MARK_EVAL_CARD = 1;

    public static final int TYPE_GROWING_TOGETHER = 2;

    public static final int TYPE_CLASS_OPTIMIZING = 3;

    public static class HonorItem implements Parcelable {

        /**
         * The reads mirror writeToParcel: type, starNum and operatorType, then time, title, url,
         * lesson and remark. id is neither written nor read, so an item rebuilt from a parcel
         * always has a null id.
         */
        public static final Creator<HonorItem> CREATOR = new Creator<HonorItem>() {

            @Override
            public HonorItem createFromParcel(Parcel parcel) {
                HonorItem honorItem = new HonorItem();
                honorItem.type = parcel.readInt();
                honorItem.starNum = parcel.readInt();
                honorItem.operatorType = parcel.readInt();
                honorItem.time = parcel.readString();
                honorItem.title = parcel.readString();
                honorItem.url = parcel.readString();
                honorItem.lesson = parcel.readString();
                honorItem.remark = parcel.readString();
                return honorItem;
            }

            @Override
            public HonorItem[] newArray(int size) {
                return new HonorItem[size];
            }
        };

        /** 类别 {@link HttpHonorList#TYPE_MARK_EVAL_CARD}, {@link HttpHonorList#TYPE_GROWING_TOGETHER}, {@link HttpHonorList#TYPE_CLASS_OPTIMIZING} */
        public Integer type;

        /** 星星数 */
        public Integer starNum;

        public Long id;

        public Integer operatorType;

        public String time;

        public String title;

        public String url;

        public String lesson;

        public String remark;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A parcel int cannot hold null, so a null Integer is written as 0. A null type,
            // starNum or operatorType therefore comes back as 0 after a round trip. Reordering any
            // write here breaks createFromParcel unless its reads are reordered to match.
            dest.writeInt(type == null ? 0 : type);
            dest.writeInt(starNum == null ? 0 : starNum);
            dest.writeInt(operatorType == null ? 0 : operatorType);
            dest.writeString(time);
            dest.writeString(title);
            dest.writeString(url);
            dest.writeString(lesson);
            dest.writeString(remark);
        }
    }
}
