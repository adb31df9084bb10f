/*
 * Feeds an expandable list of scoring indicators: the groups are the strings in parentList, and
 * the children of group n are the list stored in childMap under the key String.valueOf(n). Group
 * rows show an arrow that follows the expanded state. Child rows show an icon for the scoring
 * type, a per-day or per-lesson label, the indicator name, and a check mark for the one whose id
 * equals selectedId. setSelectedId only stores the id, so shown rows change once the list redraws
 * them.
 */
package com.prividor.edu.plat.growingtogether.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growingtogether.model.entity.http.HttpIndicatorList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectIndicatorAdapter extends BaseExpandableListAdapter {
    private List<String> parentList = new ArrayList<String>();
    /**
     * Keyed by group position as text, such as "0" and "1", not by the group's label, so entries
     * must follow the order of parentList.
     */
    private Map<String, List<HttpIndicatorList.Indicators>> childMap = new HashMap<String, List<HttpIndicatorList.Indicators>>();

    private Context context;
    /**
     * Compared with each child's id in getChildView to choose the selected or unselected check
     * image.
     */
    private long selectedId;

    public SelectIndicatorAdapter(Context context, List<String> parentList,
                                  Map<String, List<HttpIndicatorList.Indicators>> childMap) {
        this.context = context;
        this.parentList = parentList;
        this.childMap = childMap;
    }

    public int getGroupCount() {
        // A null parentList counts as no groups.
        if (parentList != null) {
            return parentList.size();
        }
        return 0;
    }

    public int getChildrenCount(int groupPosition) {
        // Position 2 is looked up as key "2"; a missing key reports zero children instead of
        // failing.
        if (childMap != null && childMap.get(String.valueOf(groupPosition)) != null) {
            return childMap.get(String.valueOf(groupPosition)).size();
        }
        return 0;
    }

    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this has no null check, so it expects a list under the group's
        // key.
        return childMap.get(String.valueOf(groupPosition)).get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Inflated against the parent without attaching, and only when there is no row to reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.growingtogether_expandable_list_parent_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.date);
        tv.setText(parentList.get(groupPosition));
        // The arrow is the right-hand drawable: down when expanded, up when collapsed; both
        // branches set it, so recycled rows never keep a stale arrow.
        if (isExpanded) {
            //箭头
            Drawable right = context.getResources().getDrawable(R.mipmap.growingtogether_list_item_down);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        } else {
            Drawable right = context.getResources().getDrawable(R.mipmap.growingtogether_list_item_up);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        }

        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        HttpIndicatorList.Indicators item = childMap.get(String.valueOf(groupPosition)).get(childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.growingtogether_expandable_list_child_item, parent, false);
        }
        //--------
        ImageView ind = (ImageView) convertView.findViewById(R.id.ind_image);
        // scoringType 1, 2 and 3 choose the add, minus and malignant icons.
        if (item.scoringType == 1) {
            ind.setBackgroundResource(R.drawable.growingtogether_add);
        } else if (item.scoringType == 2) {
            ind.setBackgroundResource(R.drawable.growingtogether_minus);
        } else if (item.scoringType == 3) {
            ind.setBackgroundResource(R.drawable.growingtogether_malignant);
        }

        //--------
        TextView time = (TextView) convertView.findViewById(R.id.time_text);
        // timeScope 0 labels the indicator [每天] and 1 labels it [每节].
        if (item.timeScope == 0) {
            time.setText("[每天]");
        } else if (item.timeScope == 1) {
            time.setText("[每节]");
        }

        TextView dateWord = (TextView) convertView.findViewById(R.id.title_text);
        dateWord.setText(item.name);

        //--------
        ImageView checkBox = (ImageView) convertView.findViewById(R.id.select_image);
        // Only the child whose id equals selectedId gets the selected image; every other bound
        // child is reset to unselected, which clears marks left on recycled rows.
        if (selectedId == item.id) {
            checkBox.setImageResource(R.drawable.item_selected);
        } else {
            checkBox.setImageResource(R.drawable.item_unselected);
        }

        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setSelectedId(long selectedId) {
        // Does not redraw anything; visible rows update only when getChildView runs again, for
        // instance after notifyDataSetChanged.
        this.selectedId = selectedId;
    }

}
