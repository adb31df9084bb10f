/*
 * Response type whose payload carries the parent's user ID, the phone-binding flag and the
 * children. Each child is a ParentChild that serves its fields through the AddChildItem getters.
 * It also keeps a local selection flag that starts true, so every child counts as chosen until
 * something clears it.
 */
package com.prividor.edu.plat.main.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.intf.AddChildItem;

import java.util.List;

/**
 * 家长注册时按已有家长账号读取的孩子信息。
 */
public final class HttpParentChild extends HttpResult<HttpParentChild.ParentInfoChildren> {

    public static class ParentInfoChildren {
        /** 家长的用户ID */
        public Long userId;
        /** 1 表示该家长已绑定手机号 */
        public Integer bindPhone;
        /** 孩子列表 */
        public List<ParentChild> children;
    }

    /** 孩子信息，默认选中 */
    public static class ParentChild implements AddChildItem {
        public Long id;
        public String name;
        public Integer sex;
        public String userImage;
        public String schoolName;
        public String gradeName;
        public String className;

        /** 是否被选中，不参与服务器数据 */
        public boolean selected = true;

        public String getName() {
            return name;
        }

        public Integer getSex() {
            return sex;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getClassName() {
            // Joins grade and class with no separator, so gradeName "3" and className "2" give
            // "32". A null part becomes the text "null" through Java string concatenation.
            return gradeName + className;
        }

        public String getImage() {
            return userImage;
        }

        public Long getId() {
            return id;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
