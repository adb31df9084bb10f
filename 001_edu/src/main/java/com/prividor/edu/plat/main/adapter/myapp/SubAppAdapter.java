/*
 * Grid adapter for sub-apps: each cell shows the app's icon, loaded through one FilterImageLoader
 * created per adapter, and its name.
 */
package com.prividor.edu.plat.main.adapter.myapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.entity.myapp.DbMyApp;

import java.util.List;

/**
 * 二级应用网格：图标和名称
 */
public class SubAppAdapter extends HwBaseAdapter<DbMyApp> {
    private FilterImageLoader mImageLoader;

    public SubAppAdapter(Context context, List<DbMyApp> items) {
        super(context, items);
        // Built once here and shared by every getView call rather than created per cell.
        mImageLoader = FilterImageLoader.newInstance(context, FilterImageLoader.DISPLAY_TYPE_DEFAULT_MYAPP);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused as it is and only a new one is inflated; both get a fresh
            // icon and name below.
            convertView = createViewFromResource(R.layout.grid_item_subapp);
        }

        DbMyApp item = getItem(position);
        mImageLoader.displayImage(item.icon, (ImageView) convertView.findViewById(R.id.icon_image));
        ((TextView) convertView.findViewById(R.id.title_text)).setText(item.name);
        return convertView;
    }
}
