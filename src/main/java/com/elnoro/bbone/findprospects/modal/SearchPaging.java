package com.elnoro.bbone.findprospects.modal;

import com.elnoro.bbone.model.BaseResponse;

/**
 * Paging request values; both stay 0 until their setters are called.
 */
public class SearchPaging extends BaseResponse {

    private int pageIndex;
    private int pageSize;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
