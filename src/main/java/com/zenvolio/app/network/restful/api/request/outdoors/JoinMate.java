/*
 * Empty type: it has no fields or methods, so it carries no data.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

public class JoinMate {

}
