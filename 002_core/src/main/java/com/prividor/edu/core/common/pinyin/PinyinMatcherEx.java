/*
 * Converts Chinese text to toneless lowercase pinyin and builds a sectioned list from
 * pinyin-bearing items. sortList fills any missing stored pinyin, then sortPinyinList sorts a copy
 * by pinyin. It peels off items for each fixed section in the order given, then groups the rest
 * under A–Z headers followed by a single "#" header. Header items come from each item's newSection
 * and are inserted into the same result list, so callers get headers and items interleaved.
 */
package com.prividor.edu.core.common.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 拼音转换与按拼音首字母分组排序
 */
public final class PinyinMatcherEx {

    /**
     * Shared output format, configured once in the static block: lowercase, no tone marks, and ü
     * written as v.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 文本的拼音(小写，无声调)，汉字以外的字符转为小写保留，空白去掉；例如“张三A”为“zhangsana”
     */
    public static String getPinyinEx(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            String[] pinyins = null;
            // Only characters in the common CJK ideograph range are looked up; any other
            // character, and any lookup that throws or yields nothing, is lowercased and kept as
            // is.
            if (c >= 0x4E00 && c <= 0x9FA5) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (Exception e) {
                    pinyins = null;
                }
            }
            if (pinyins != null && pinyins.length > 0) {
                // When a character has several readings, only the first one returned is used.
                sb.append(pinyins[0]);
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * 先为没有拼音的项目计算拼音，再按sortPinyinList分组排序
     */
    public static <T extends PinyinItemEx> List<T> sortList(List<T> items, String[] fixedSections) {
        for (T item : items) {
            // Only items whose stored pinyin is null are converted; values already set are kept
            // unchanged.
            if (item.getPinyin() == null) {
                item.setPinyin(getPinyinEx(item.getPinyinText()));
            }
        }
        return sortPinyinList(items, fixedSections);
    }

    /**
     * 按项目中保存的拼音分组排序：先是fixedSections中的固定分组(项目的getSection()等于分组名称)，
     * 然后是按拼音首字母A-Z的分组，其他字符开头的归入“#”。每组前加入newSection创建的标题项目。
     */
    @SuppressWarnings("unchecked")
    public static <T extends PinyinItemEx> List<T> sortPinyinList(List<T> items, String[] fixedSections) {
        // Sorts a copy so the caller's list keeps its order.
        List<T> sorted = new ArrayList<T>(items);
        Collections.sort(sorted, new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                // Ties on lowercased pinyin are broken by the raw text, with null treated as
                // empty, so two items with the same pinyin still get a stable, repeatable order.
                int rc = pinyinOf(lhs).compareTo(pinyinOf(rhs));
                if (rc == 0) {
                    String t1 = lhs.getPinyinText(), t2 = rhs.getPinyinText();
                    rc = (t1 == null ? "" : t1).compareTo(t2 == null ? "" : t2);
                }
                return rc;
            }
        });

        List<T> result = new ArrayList<T>();
        List<T> rest = sorted;
        // Each fixed section scans only what earlier sections left, so an item lands in the first
        // matching section. A section with no members gets no header, and items keep their sorted
        // order inside a section.
        if (fixedSections != null) {
            for (String section : fixedSections) {
                List<T> others = new ArrayList<T>();
                boolean first = true;
                for (T item : rest) {
                    // Calling equals on the section name tolerates items whose getSection is null,
                    // which simply fall through to others.
                    if (section.equals(item.getSection())) {
                        if (first) {
                            result.add((T) item.newSection(section));
                            first = false;
                        }
                        result.add(item);
                    } else {
                        others.add(item);
                    }
                }
                rest = others;
            }
        }

        // current persists across both passes, so each letter header is added once; equal initials
        // sit together because the list is sorted by pinyin.
        String current = null;
        for (int pass = 0; pass < 2; pass++) {
            // 第一遍为字母开头的项目，第二遍为其他字符开头的项目("#")
            for (T item : rest) {
                String letter = letterOf(item);
                // Skips "#" items on the first pass and letter items on the second, so the "#"
                // group always comes last even though, e.g., pinyin starting with a digit sorts
                // before "a".
                if (("#".equals(letter)) != (pass == 1)) {
                    continue;
                }
                if (!letter.equals(current)) {
                    result.add((T) item.newSection(letter));
                    current = letter;
                }
                result.add(item);
            }
        }
        return result;
    }

    private static String pinyinOf(PinyinItemEx item) {
        String pinyin = item.getPinyin();
        // Missing pinyin counts as empty, which sorts such items first and files them under "#".
        return pinyin == null ? "" : pinyin.toLowerCase(Locale.US);
    }

    private static String letterOf(PinyinItemEx item) {
        String pinyin = pinyinOf(item);
        // Only ASCII letters after uppercasing form sections; e.g. pinyin "zhang" gives "Z", while
        // "3d" or an empty string gives "#".
        char c = pinyin.length() > 0 ? Character.toUpperCase(pinyin.charAt(0)) : '#';
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }
}
