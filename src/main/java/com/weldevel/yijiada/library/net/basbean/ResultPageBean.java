/*
 * Paging state of a list response; hasMore tells whether another page exists.
 */
package com.weldevel.yijiada.library.net.basbean;

public class ResultPageBean {
    private boolean hasMore;

    public boolean isHasMore() {
        return hasMore;
    }
}
