package com.zenvolio.core.image.imagepicker;

/**
 * A folder (media bucket) of images on the device; count is shown next to the name.
 */
public class ImageFolder {
    /**
     * The picker filters MediaStore images by this value as BUCKET_ID.
     */
    private String bucketId;
    private String name;
    /**
     * Kept as text; null makes the adapter show the name alone.
     */
    private String count;
    /**
     * Loaded as a local file for the cover, so it must not be null.
     */
    private String imgPath;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
