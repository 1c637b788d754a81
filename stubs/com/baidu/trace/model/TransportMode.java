// Stands in for com.baidu.trace.model.TransportMode (Baidu track SDK).
package com.baidu.trace.model;

public enum TransportMode {
    driving, riding, walking
}
