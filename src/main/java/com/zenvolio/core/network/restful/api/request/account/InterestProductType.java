/*
 * Empty class with no fields or methods of its own.
 */
package com.zenvolio.core.network.restful.api.request.account;

public class InterestProductType {

}
