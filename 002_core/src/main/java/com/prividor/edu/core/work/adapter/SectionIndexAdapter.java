/*
 * Alphabetic sectioned list over a caller-owned list. setItems rebuilds that list, either as given
 * or sorted by uppercase pinyin with a section item before each initial, and "#" for non-letters
 * placed last. notifyDataSetChanged then rescans the list for section rows and keeps their titles
 * and positions for the SectionIndexer queries. Section rows are drawn here; other rows come from
 * the listener.
 */
package com.prividor.edu.core.work.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.pinyin.PinyinItem;
import com.prividor.edu.core.common.pinyin.PinyinMatcherEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按拼音首字母分段的列表适配器。
 * 它显示构造时传入的列表；setItems 把给定的项按拼音排序、在每个首字母前插入分段项（newSection），
 * 再填回那同一个列表，所以宿主可以一直用自己的列表按位置取项（传入的就是这个列表也可以）。
 * 分段行由本适配器显示，其余行由侦听器的 getItemView 创建。
 */
public class SectionIndexAdapter<T extends PinyinItem> extends BaseAdapter implements SectionIndexer {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;

    private List<T> mItems;
    private OnIndexAdapterListener mListener;
    /**
     * Parallel lists: mSections.get(i) is the title of the section row found at
     * mSectionPositions.get(i).
     */
    private List<String> mSections = new ArrayList<String>();
    private List<Integer> mSectionPositions = new ArrayList<Integer>();

    public SectionIndexAdapter(List<T> items, OnIndexAdapterListener listener) {
        mItems = items;
        mListener = listener;
    }

    /**
     * 重新填充列表
     *
     * @param items  新的列表项
     * @param sorted true 表示已排好序并带有分段项，原样填入
     */
    @SuppressWarnings("unchecked")
    public void setItems(List<T> items, boolean sorted) {
        // The input is copied before clearing, because it may be the very list this adapter shows.
        List<T> source = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        mItems.clear();

        if (sorted) {
            mItems.addAll(source);
        } else {
            final List<T> students = new ArrayList<T>();
            final List<String> keys = new ArrayList<String>();
            List<Integer> order = new ArrayList<Integer>();
            for (T item : source) {
                // Old section rows are dropped here and rebuilt from the sort below.
                if (!item.isSection()) {
                    // order holds indices into students and keys, so sorting it keeps each item
                    // paired with its key.
                    order.add(students.size());
                    students.add(item);
                    keys.add(getPinyin(item));
                }
            }
            // Collections.sort is stable, so items with equal keys keep their input order.
            Collections.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    String ka = keys.get(a), kb = keys.get(b);
                    boolean la = isLetter(ka), lb = isLetter(kb);
                    if (la != lb) {
                        // Negative means a comes first, so letter keys go before non-letter and
                        // empty keys.
                        return la ? -1 : 1; // “#” 段排在最后
                    }
                    return ka.compareTo(kb);
                }
            });

            String current = null;
            for (Integer index : order) {
                T item = students.get(index);
                String key = keys.get(index);
                // "ZHANG" opens section "Z"; an empty or digit-led key falls into "#".
                String section = isLetter(key) ? key.substring(0, 1) : "#";
                // A section row is inserted only when the initial changes, and that works only
                // because items are already grouped by the sort.
                if (!section.equals(current)) {
                    current = section;
                    mItems.add((T) item.newSection(section));
                }
                mItems.add(item);
            }
        }

        // Goes through the override below, so section positions are rebuilt before views refresh.
        // In sorted mode the section rows come from the input as given.
        notifyDataSetChanged();
    }

    private static String getPinyin(PinyinItem item) {
        String pinyin = PinyinMatcherEx.getPinyinEx(item.getPinyinText());
        // A null pinyin becomes "", which places the item in "#".
        return pinyin == null ? "" : pinyin.toUpperCase();
    }

    private static boolean isLetter(String key) {
        // Only A–Z count, after uppercasing.
        return key.length() > 0 && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z';
    }

    @Override
    public void notifyDataSetChanged() {
        mSections.clear();
        mSectionPositions.clear();
        // Section positions must be rebuilt after any change to the list, including changes made
        // by the host, or the index points at wrong rows.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).isSection()) {
                mSections.add(mItems.get(i).getPinyinText());
                mSectionPositions.add(i);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types let the list recycle section rows and item rows separately.
        return mItems.get(position).isSection() ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section headers cannot be clicked or selected.
        return !mItems.get(position).isSection();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = mItems.get(position);
        if (!item.isSection()) {
            // The listener is called without a null check, so it is required whenever item rows
            // exist.
            return mListener.getItemView(position, convertView, parent);
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.section_index_adapter_section, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title_text)).setText(item.getPinyinText());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray(new String[mSections.size()]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mSectionPositions.isEmpty()) {
            return 0;
        }
        // An out-of-range section index is clamped to the first or last section.
        sectionIndex = Math.max(0, Math.min(sectionIndex, mSectionPositions.size() - 1));
        return mSectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        for (int i = 0; i < mSectionPositions.size(); i++) {
            // Picks the last section starting at or before the position: with sections at 0, 4 and
            // 9, position 6 maps to section 1.
            if (mSectionPositions.get(i) <= position) {
                section = i;
            }
        }
        return section;
    }

    public interface OnIndexAdapterListener<T> {
        View getItemView(int position, View convertView, ViewGroup parent);
    }
}
