package com.zenvolio.core.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One block of rich content: type 1 title, 2 text, 3 image, 4 spacer, 5 function link; style
 * holds the text style JSON strings.
 */
public class CommonContent implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Type codes 1 to 5 are listed above; this class does not check for other values.
     */
    private int type;
    /**
     * Each entry is a JSON string, not a parsed object. The list may be null for content without a
     * style.
     */
    private List<String> style;
    private Content content;

    /**
     * There are no setters or constructors, so the private fields can only be set by
     * deserialization or reflection.
     */
    public int getType() {
        return type;
    }

    public List<String> getStyle() {
        return style;
    }

    public Content getContent() {
        return content;
    }

    /**
     * The text or image path (con); for a function link, ext names it and con holds its action.
     */
    public static class Content implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * What con holds depends on the block type: text, an image path, or a function link's
         * action.
         */
        private String con;
        private Ext ext;

        public String getCon() {
            return con;
        }

        public Ext getExt() {
            return ext;
        }
    }

    /**
     * Used only by function links (type 5): the link's name and image.
     */
    public static class Ext implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
