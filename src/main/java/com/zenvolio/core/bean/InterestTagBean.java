/*
 * A named list of tag strings with getters only, so its values come from deserialization.
 * TagsSelectActivity splits each tag at "#" into a name and an optional flag.
 */
package com.zenvolio.core.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of interest tags.
 */
public class InterestTagBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<String> tags;

    public String getName() {
        return name;
    }

    public List<String> getTags() {
        return tags;
    }
}
