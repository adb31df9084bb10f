/*
 * Holds one score level's total, count and order, plus static lookups from a level number to its
 * display color and background drawable.
 */
package com.prividor.edu.plat.score.model.entity;

import com.prividor.edu.plat.R;

/**
 * 成绩统计结构
 */
public final class ScoreStat {
    public String  level;
    public Integer total;
    public Integer count;
    public Integer order;

    public static int getLevelColor(int level) {
        switch (level) {
            // Colors are opaque ARGB values, since the top byte is FF. Any level other than 1 to
            // 3, including 0 or a negative, takes the default color.
            case 1:  return 0xFF02C559;
            case 2:  return 0xFFB7D801;
            case 3:  return 0xFFFFC052;
            default: return 0xFFFF6F52;
        }
    }

    public static int getLevelResource(int level) {
        // Uses the same level numbering as getLevelColor, so an unmatched level gets the red
        // background.
        switch (level) {
            case 1:  return R.drawable.score_blue_bg;
            case 2:  return R.drawable.score_green_bg;
            case 3:  return R.drawable.score_yellow_bg;
            default: return R.drawable.score_red_bg;
        }
    }
}
