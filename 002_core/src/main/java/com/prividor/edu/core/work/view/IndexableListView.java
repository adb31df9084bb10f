/*
 * A ListView subclass with no behaviour of its own: each constructor only forwards to the matching
 * ListView constructor, so section letters come entirely from the adapter and the fast-scroll
 * setting.
 */
package com.prividor.edu.core.work.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 带首字母索引的列表：适配器（SectionIndexAdapter）实现 SectionIndexer，
 * setFastScrollEnabled(true) 后拖动快速滚动条时显示当前分段字母
 */
public class IndexableListView extends ListView {

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
