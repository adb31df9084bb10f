/*
 * Single shared instance that turns text into pinyin by delegating to PinyinMatcherEx.getPinyinEx.
 */
package com.prividor.edu.plat.myproduction.activity.tool;

import com.prividor.edu.core.common.pinyin.PinyinMatcherEx;

/**
 * 汉字转拼音
 */
public class CharacterParser {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 文本的拼音（小写，无声调），例如“张小明”为“zhangxiaoming”
     */
    public String getSelling(String chs) {
        return PinyinMatcherEx.getPinyinEx(chs);
    }
}
