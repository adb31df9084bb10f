/*
 * Response carrying a list of ClassItem entries. Each entry holds a name, an id and its own list
 * of ClassEntity objects, together with list UI state: a checked flag, an expanded flag and a
 * number label. That state is changed through setters or toggles and read back through getters, so
 * one item records both server data and the current selection.
 */
package com.prividor.edu.plat.growthrecord.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.growthrecord.model.entity.common.ClassEntity;

import java.util.ArrayList;
import java.util.List;

public final class HttpGradeClassList extends HttpResult<List<HttpGradeClassList.ClassItem>> {

    public static class ClassItem{

        /**
         * Created empty, so getClassEntitys returns null only if the field is reassigned; the
         * getter returns this same list, so changes made through it change the item.
         */
        public ArrayList<ClassEntity> classes=new ArrayList<>();
        private String name;
        private int id;
        private boolean checked=false;//是否选中班级

        /**
         * Starts as a fixed placeholder label and keeps it until setNumber replaces it.
         */
        private String number="未选择";

        /**
         * 表示是否展开年级班级
         * */
        private boolean isGvVisiable=false;

        /**
         * Leaves name null, id 0 and both flags false.
         */
        public ClassItem() {
        }

        public ClassItem(String name, int id) {
            this.name = name;
            this.id = id;
        }

        /**
         * Leaves id at 0, so getId returns 0 for items built this way.
         */
        public ClassItem(String name, boolean checked, boolean isGvVisiable) {
            this.name = name;
            this.checked = checked;
            this.isGvVisiable = isGvVisiable;
        }

        public ArrayList<ClassEntity> getClassEntitys(){
            return classes;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setGvVisiable(boolean visiable){
            isGvVisiable = visiable;
        }

        public boolean getGvVisiable() {
            return isGvVisiable;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public  String getNumber()
        {
            return number;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * Returns only the name, so anything that renders the item through toString shows the
         * name, or null if it was never set.
         */
        @Override
        public String toString() {
            return name;
        }

        /**
         * Flips the checked flag; calling it twice restores the earlier value.
         */
        public void toggleChecked(){
            checked = !checked;
        }

        public void toggleGridView(){
            isGvVisiable = !isGvVisiable;
        }

        public int getId() {
            return id;
        }
    }
}
