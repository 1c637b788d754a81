/*
 * Interface with no methods, so implementing it adds no behaviour.
 */
package com.zenvolio.core.util.handler;

public interface ShoppingSysMsgCallback {
}
