/*
 * Sorts by natural String order with nulls first, so [b, null, a] sorts to [null, a, b].
 */
package com.prividor.edu.core.common.comparator;

import java.util.Comparator;

/**
 * 字符串比较器，null排在最前面
 */
public class StringComparator implements Comparator<String> {

    @Override
    public int compare(String lhs, String rhs) {
        if (lhs == null) {
            return rhs == null ? 0 : -1;
        }
        return rhs == null ? 1 : lhs.compareTo(rhs);
    }
}
