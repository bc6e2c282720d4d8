package com.veldetra.shikealarm.sk8208.custom.pullview;

/**
 * Implemented by views that take part in pull-to-refresh; each method tells whether the view is at
 * the matching edge and may be pulled that way.
 */
public interface Pullable {
    /**
     * 判断是否可以下拉。</br>
     * @return true 如果可以下拉；否则返回false。
     */
    boolean canPullDown();
    /**
     * 判断是否可以上拉。</br>
     * @return true 如果可以上拉；否则返回false。
     */
    boolean canPullUp();
}
