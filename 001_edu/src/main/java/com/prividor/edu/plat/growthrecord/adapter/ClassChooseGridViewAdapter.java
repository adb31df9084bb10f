/*
 * Grid adapter of class names with check boxes. Check states live in a static array of six
 * position-to-Boolean maps, one per tab id. The constructor creates and fills the map for its
 * itemid only when that slot is empty, so a later adapter for the same id reuses earlier
 * selections until clearSelectArray empties every slot. getView reads the map for currentItem,
 * while selectAll, isSelectAll and setSingleIsSelected write or read a map by id.
 */
package com.prividor.edu.plat.growthrecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.model.entity.common.ClassEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述  :选择班级的适配器
 */
public class ClassChooseGridViewAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<ClassEntity> list;
    /**
     * Indexed by tab id, so any id passed in must be 0 to 5.
     */
    public static HashMap< Integer,Boolean>[] isSelected=new HashMap[6];  //每个标签是一个hashmap，所有的放入这个数组
    private Context context;
    private int currentItem;
    public ClassChooseGridViewAdapter(ArrayList<ClassEntity> list ,Context context,int itemid){
        this.context = context;
        this.list = list;
        currentItem=itemid;
        inflater = LayoutInflater.from(context);
        if(isSelected[itemid]==null){
            isSelected[itemid]=new HashMap<Integer, Boolean>();
            initDate(itemid);
        }
    }

    /**
     * Marks each position 0..size-1 as unselected; keys are list positions, not class ids.
     */
    public void initDate(int id){
        for(int i=0; i<list.size();i++) {
            getIsSelected(id).put(i,false);
        }
    }

    //设置全部选中
    public void selectAll(int id) {
        for (int i = 0; i < list.size(); i++) {
            getIsSelected(id).put(i, true);
        }
    }

    //清空数组的值
    public static void clearSelectArray(){
        for(int i=0;i<isSelected.length;i++){
            if(isSelected[i]!=null){
                isSelected[i]=null;
            }
        }
    }

    //判断是否全选状态
    public boolean isSelectAll(int id){
        // A missing entry counts as unselected, and an empty list is never all selected; for
        // example, size 3 with {0:true, 1:true, 2:false} returns false at i = 2.
        for (int i = 0; i < list.size(); i++) {
            if (!Boolean.TRUE.equals(getIsSelected(id).get(i))) {
                return false;
            }
        }
        return !list.isEmpty();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return  list.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderClass holder = null;
        if (convertView == null) {
            holder = new ViewHolderClass();
            convertView = inflater.inflate(R.layout.grid_item_growthrecord_class_choose, null);
            holder.name = (TextView) convertView.findViewById(R.id.id_tv_item_name);
            holder.cb = (CheckBox) convertView.findViewById(R.id.id_cb_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderClass) convertView.getTag();
        }


        holder.name.setText(list.get(position).getName());
        // Unboxes the stored Boolean, so the map for currentItem needs an entry for every position
        // shown.
        holder.cb.setChecked(getIsSelected(currentItem).get(position));
        return convertView;
    }

    public static class ViewHolderClass {
        public TextView name;//班级名称
        public CheckBox cb;
    }


    public HashMap<Integer,Boolean> getIsSelected(int id) {
        return isSelected[id];
    }
    public void setIsSelected(HashMap<Integer,Boolean> isSelected,int id) {
        this.isSelected[id] = isSelected;
    }

    /**
     * The map for id must already exist, meaning an adapter with that itemid was built after the
     * last clearSelectArray.
     */
    public void setSingleIsSelected(int id,int positon,boolean flag) {
        this.isSelected[id].put(positon,flag);
    }
}
