/*
 * Read-only serializable room type of a campsite: owning camp id, room id, name, cover image and
 * gallery, base price, bed type code, num, and a nested RoomLayout of size, maximum guests and bed
 * width. CampItemHouseTypeHolder maps bedType 1–5 to a bed name and treats num above zero as
 * bookable. It also copes with a null roomLayout or imageList.
 */
package com.zenvolio.app.module.camp.bean;

import java.util.List;

import java.io.Serializable;

public class CampRoomBean implements Serializable {

    private String image;
    private List<String> imageList;
    private String name;
    private RoomLayout roomLayout;
    private int bedType;
    private long campId;
    private long id;
    private double basePrice;
    private int num;

    public double getBasePrice() {
        return basePrice;
    }

    public int getBedType() {
        return bedType;
    }

    public long getCampId() {
        return campId;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public RoomLayout getRoomLayout() {
        return roomLayout;
    }

    /**
     * Static nested, so each layout serializes with its room without holding a reference to an
     * outer instance.
     */
    public static class RoomLayout implements Serializable {

        private String roomSize;
        private int maxNum;
        private String bedWidth;

        public String getRoomSize() {
            return roomSize;
        }

        public int getMaxNum() {
            return maxNum;
        }

        public String getBedWidth() {
            return bedWidth;
        }
    }
}
