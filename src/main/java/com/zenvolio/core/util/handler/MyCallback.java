/*
 * Callback with one call method that takes no arguments and returns nothing.
 */
package com.zenvolio.core.util.handler;

public interface MyCallback {
	public void call();
}
