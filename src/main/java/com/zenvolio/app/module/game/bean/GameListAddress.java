/*
 * Serializable holder of a single address string, exposed by one getter.
 */
package com.zenvolio.app.module.game.bean;

import java.io.Serializable;

public class GameListAddress implements Serializable {

    private String address;

    public String getAddress() {
        return address;
    }
}
