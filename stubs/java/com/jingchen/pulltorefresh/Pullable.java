package com.jingchen.pulltorefresh;

/**
 * Stand-in for com.jingchen.pulltorefresh, not the real library: the content view of a
 * PullToRefreshLayout says when it can be pulled.
 */
public interface Pullable {
    /** True when the content is at its top, so a pull down refreshes. */
    boolean canPullDown();

    /** True when the content is at its end, so a pull up loads more. */
    boolean canPullUp();
}
