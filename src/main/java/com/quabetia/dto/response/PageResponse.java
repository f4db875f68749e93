/*
 * Holds one page of results with the total row count and the requested page number and size.
 */
package com.quabetia.dto.response;

import java.util.List;

import lombok.Data;

/**
 * 分页响应
 */
@Data
public class PageResponse<T> {
    private List<T> list;
    private long total;
    private Integer pageNum;
    private Integer pageSize;

    /**
     * Fills all four fields as given without checking them. Consistency between list, total and
     * page size is up to the caller.
     */
    public static <T> PageResponse<T> of(List<T> list, long total, Integer pageNum, Integer pageSize) {
        PageResponse<T> response = new PageResponse<>();
        response.setList(list);
        response.setTotal(total);
        response.setPageNum(pageNum);
        response.setPageSize(pageSize);
        return response;
    }
}
