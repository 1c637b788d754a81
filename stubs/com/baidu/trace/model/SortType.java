// Stands in for com.baidu.trace.model.SortType (Baidu track SDK): track point order.
package com.baidu.trace.model;

public enum SortType {
    asc, desc
}
