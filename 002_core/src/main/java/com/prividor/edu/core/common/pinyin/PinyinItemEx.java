/*
 * Pinyin-groupable item that also stores its computed pinyin and an optional fixed section.
 */
package com.prividor.edu.core.common.pinyin;

/**
 * 按拼音分组的列表项目，拼音保存在项目中
 */
public interface PinyinItemEx {

    /**
     * 固定分组的名称，不属于固定分组时为null
     */
    String getSection();

    /**
     * 要转换为拼音的文本
     */
    String getPinyinText();

    /**
     * Null means not yet computed; sortList then fills it via setPinyin.
     */
    String getPinyin();

    void setPinyin(String pinyin);

    boolean isSection();

    /**
     * 创建分组的标题项目
     */
    PinyinItemEx newSection(String section);
}
