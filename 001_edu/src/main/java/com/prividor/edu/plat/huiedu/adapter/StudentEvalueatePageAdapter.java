/*
 * Feeds a tab pager with one page per channel. The page count and titles come from the channel
 * list, and the pages themselves come from the matching fragment list. getTabView builds each
 * tab's custom view.
 */
package com.prividor.edu.plat.huiedu.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.huiedu.model.HttpChannelEntity;

import java.util.List;

public class StudentEvalueatePageAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> list_fragment;
    private List<HttpChannelEntity.EducateEntity> list_Title;
    private Context cxt;
    public StudentEvalueatePageAdapter(Context context,FragmentManager fm,List<Fragment> list,List<HttpChannelEntity.EducateEntity> list_Title) {
        super(fm);
        cxt=context;
        this.list_fragment = list;
        this.list_Title = list_Title;
    }

    @Override
    public Fragment getItem(int position) {
        // The index wraps by the fragment count. For example, with 3 fragments, position 4 gives 4
        // % 3 = 1, the second fragment. An empty fragment list makes the modulo throw
        // ArithmeticException.
        return list_fragment.get(position%list_fragment.size());
    }

    @Override
    public int getCount() {
        // The page count follows the title list, not the fragment list. When titles outnumber
        // fragments, several pages share a fragment through the wrap in getItem.
        return list_Title.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        HttpChannelEntity.EducateEntity entity = list_Title.get(position%list_Title.size());
        return entity.getChannelName();
    }

    // 创建标签视图，第一个标签显示为选中状态
    public View getTabView(int position) {
        HttpChannelEntity.EducateEntity entity = list_Title.get(position%list_Title.size());
        View view= LayoutInflater.from(cxt).inflate(R.layout.educate_tab_item,null);
         TextView tv=(TextView) view.findViewById(R.id.educateNameTextView);
            LinearLayout linearLayout=(LinearLayout) view.findViewById(R.id.linear);
            tv.setText(entity.getChannelName());
            // Only the text colour and background change, and only for position 0. The other tabs
            // keep the layout's defaults.
            if(position==0){
                tv.setTextColor(cxt.getResources().getColor(R.color.list_item_title_color));
                linearLayout.setBackgroundResource(R.drawable.tab_sel_bg);
            }
        return view;
    }
}
