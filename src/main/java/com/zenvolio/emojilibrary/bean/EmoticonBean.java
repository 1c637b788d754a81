package com.zenvolio.emojilibrary.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A downloaded sticker pack, read from the config.json in its folder; localPath is that folder.
 */
public class EmoticonBean implements Serializable {
    /**
     * Kept at 1L. Changing it makes copies serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id and emoticons have no setters. Only localPath and pkgid can be changed once the object is
     * built.
     */
    private String id;
    private String localPath;
    private List<Emoticon> emoticons;

    public String getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public List<Emoticon> getEmoticons() {
        return emoticons;
    }

    /**
     * One sticker: type 1 is a gif, 2 a png; width and height are its drawn size.
     */
    public static class Emoticon implements Serializable {
        /**
         * Kept at 1L for the same reason as the outer class.
         */
        private static final long serialVersionUID = 1L;

        private String id;
        private String pkgid;
        private String desc;
        private int type;
        private int width;
        private int height;

        public String getId() {
            return id;
        }

        public String getPkgid() {
            return pkgid;
        }

        public void setPkgid(String pkgid) {
            this.pkgid = pkgid;
        }

        public String getDesc() {
            return desc;
        }

        public int getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
