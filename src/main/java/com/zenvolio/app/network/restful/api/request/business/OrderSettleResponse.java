/*
 * Settlement result for an order: remainTime, buyRoleNum, a total price kept as a String, a list
 * of GoodsDisplay and a list of Coupons. Coupons implements Parcelable, so each one can be put
 * into an Intent or Bundle; its CREATOR and writeToParcel move its eight fields in one fixed
 * order. GoodsDisplay is a plain holder and cannot be parcelled.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class OrderSettleResponse extends AbstractResponse {

    private long remainTime;
    private int buyRoleNum;
    /**
     * Total is text, not a number, so any arithmetic must parse it first.
     */
    private String totlePrice;
    private java.util.ArrayList<GoodsDisplay> goods;
    /**
     * Declared as ArrayList rather than List, so it can be passed straight to APIs such as
     * Bundle.putParcelableArrayList that take an ArrayList of Parcelable.
     */
    private java.util.ArrayList<Coupons> coupons;

    public long getRemainTime() {
        return remainTime;
    }

    public int getBuyRoleNum() {
        return buyRoleNum;
    }

    public String getTotlePrice() {
        return totlePrice;
    }

    public java.util.ArrayList<GoodsDisplay> getGoods() {
        return goods;
    }

    public java.util.ArrayList<Coupons> getCoupons() {
        return coupons;
    }

    /**
     * Has getters only and an implicit constructor; its values come from parsing or from
     * createFromParcel.
     */
    public static class Coupons implements Parcelable {

        private long id;
        private String name;
        private int type;
        private String desc;
        private int discountType;
        private double fullPrice;
        private double minusPrice;
        private long endTime;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }

        public int getDiscountType() {
            return discountType;
        }

        public double getFullPrice() {
            return fullPrice;
        }

        public double getMinusPrice() {
            return minusPrice;
        }

        public long getEndTime() {
            return endTime;
        }

        /**
         * Rebuilds a Coupons by reading in exactly the order writeToParcel writes: long, String,
         * int, String, int, double, double, long. Changing one side without the other shifts every
         * later value.
         */
        public static final Creator<Coupons> CREATOR = new Creator<Coupons>() {
            @Override
            public Coupons createFromParcel(Parcel in) {
                // Fields are set directly because the class has no setters and only the implicit
                // no-argument constructor.
                Coupons coupons = new Coupons();
                coupons.id = in.readLong();
                coupons.name = in.readString();
                coupons.type = in.readInt();
                coupons.desc = in.readString();
                coupons.discountType = in.readInt();
                coupons.fullPrice = in.readDouble();
                coupons.minusPrice = in.readDouble();
                coupons.endTime = in.readLong();
                return coupons;
            }

            @Override
            public Coupons[] newArray(int size) {
                // Required by Parcelable for typed arrays; the array slots start out null.
                return new Coupons[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors or other special objects.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with createFromParcel; Parcel.writeString accepts null, and
            // readString gives it back as null.
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeInt(type);
            dest.writeString(desc);
            dest.writeInt(discountType);
            dest.writeDouble(fullPrice);
            dest.writeDouble(minusPrice);
            dest.writeLong(endTime);
        }
    }

    /**
     * Not Parcelable or Serializable, so the goods list cannot be put into a Bundle as it stands.
     */
    public static class GoodsDisplay {

        private String name;
        private int type;
        /**
         * Boxed, so a missing price stays null; using getSellPrice() in arithmetic without a check
         * throws NullPointerException.
         */
        private Double sellPrice;
        private int num;
        private String property;
        private String image;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public Double getSellPrice() {
            return sellPrice;
        }

        public int getNum() {
            return num;
        }

        public String getProperty() {
            return property;
        }

        public String getImage() {
            return image;
        }
    }
}
