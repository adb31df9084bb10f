/*
 * Contract for list items that can be grouped by pinyin, including creating and recognising
 * section header items.
 */
package com.prividor.edu.core.common.pinyin;

/**
 * 按拼音分组的列表项目
 */
public interface PinyinItem {

    /**
     * 要转换为拼音的文本
     */
    String getPinyinText();

    /**
     * 创建分组的标题项目
     */
    PinyinItem newSection(String section);

    boolean isSection();
}
