package com.zenvolio.app.util.common;

/**
 * Result string of an Alipay payment.
 */
public class PayResult {
}
