/*
 * One page of a list response: the rows, plus a page bean that tells whether more rows follow.
 */
package com.weldevel.yijiada.library.net.basbean;

import java.util.List;

public class ResultListBean<T> {
    private List<T> list;
    private ResultPageBean page;

    public List<T> getList() {
        return list;
    }

    public ResultPageBean getPage() {
        return page;
    }
}
