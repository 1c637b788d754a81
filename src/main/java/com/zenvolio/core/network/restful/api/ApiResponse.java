/*
 * A response type with no fields beyond AbstractResponse, for endpoints that return nothing extra.
 */
package com.zenvolio.core.network.restful.api;

public class ApiResponse extends AbstractResponse {
}
