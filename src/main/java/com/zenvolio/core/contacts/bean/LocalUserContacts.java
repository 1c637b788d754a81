/*
 * Extends UserContacts with a public isWait flag that defaults to false.
 */
package com.zenvolio.core.contacts.bean;

import com.zenvolio.core.network.restful.api.request.account.UserContacts;

public class LocalUserContacts extends UserContacts {

    public boolean isWait = false;        // 服务端是否已经处理好数据
}
