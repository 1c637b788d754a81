/*
 * Serializable pair of a word and its value, both exposed only through getters.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class SosWord implements Serializable {

    private String word;
    private String value;

    public String getValue() {
        return value;
    }

    public String getWord() {
        return word;
    }
}
