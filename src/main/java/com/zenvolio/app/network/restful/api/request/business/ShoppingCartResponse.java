/*
 * Models a shopping cart reply as an ordered list of cart entries. Each entry holds its own
 * quantity, price cut, check flag, status and view type, plus one nested goods record. Both the
 * entry and the goods record implement Parcelable, so an entry can be flattened into a Parcel
 * together with its goods and rebuilt from it. Each class's Parcel constructor must read its
 * values in exactly the order that its writeToParcel writes them. The nested entry class is named
 * List, so the outer field and accessors spell out java.util.List to mean the collection type.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * Adds only the entry list to what AbstractResponse provides. The list is stored and returned by
 * reference, so every caller shares one instance, and it stays null until setList is called.
 */
public class ShoppingCartResponse extends AbstractResponse {

    /**
     * Written as java.util.List because the bare name List here means the nested entry class
     * below.
     */
    private java.util.List<List> list;

    public void setList(java.util.List<List> list) {
        this.list = list;
    }

    public java.util.List<List> getList() {
        return list;
    }

    /**
     * One cart entry. There is no no-argument constructor. An instance comes either from
     * List(int), which sets only viewType and leaves every other field at its default (0, 0.0,
     * false or null), or from a Parcel through CREATOR.
     */
    public static class List implements Parcelable {

        /**
         * Parcelable requires this public static field. The framework looks it up to rebuild
         * entries: each entry is delegated to the Parcel constructor, and newArray only allocates
         * an empty array of the requested size.
         */
        public static final Creator<List> CREATOR = new Creator<List>() {
            @Override
            public List createFromParcel(Parcel in) {
                return new List(in);
            }

            @Override
            public List[] newArray(int size) {
                return new List[size];
            }
        };
        /**
         * Fields are declared in a different order from the Parcel layout. For example, type comes
         * first here but is written tenth. The read and write methods define the layout, not this
         * list.
         */
        private int type;
        private long id;
        private long iid;
        private long rid;
        private long goods_id;
        private String property;
        private int num;
        private long create_time;
        private long update_time;
        private GoodsInfo goods_info;
        private boolean checked;
        private String deGoodsId;
        private int status;
        private double cut_price;
        /**
         * viewType is the only value List(int) sets, and it is the last value in the Parcel
         * layout.
         */
        private int viewType;

        /**
         * goods_info stays null here until setGoods_info is called, so code that reads
         * getGoods_info() on such an entry must allow null.
         */
        public List(int viewType) {
            this.viewType = viewType;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setIid(long iid) {
            this.iid = iid;
        }

        public void setRid(long rid) {
            this.rid = rid;
        }

        public void setGoods_id(long goods_id) {
            this.goods_id = goods_id;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setGoods_info(GoodsInfo goods_info) {
            this.goods_info = goods_info;
        }

        public long getId() {
            return id;
        }

        public long getIid() {
            return iid;
        }

        public long getRid() {
            return rid;
        }

        public long getGoods_id() {
            return goods_id;
        }

        public String getProperty() {
            return property;
        }

        public int getNum() {
            return num;
        }

        public double getCut_price() {
            return cut_price;
        }

        public void setCut_price(double cut_price) {
            this.cut_price = cut_price;
        }

        public long getCreate_time() {
            return create_time;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public int getType() {
            return type;
        }

        public GoodsInfo getGoods_info() {
            return goods_info;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getDeGoodsId() {
            return deGoodsId;
        }

        public void setDeGoodsId(String deGoodsId) {
            this.deGoodsId = deGoodsId;
        }

        /**
         * Rebuilds an entry by reading 15 values in the same sequence writeToParcel emits them:
         * four longs, a string, an int, a double, two longs, an int, a byte, a parcelable, a
         * string and two ints. Parcel values carry no field names, so reading one value out of
         * place shifts every value read after it.
         */
        public List(Parcel in) {
            id = in.readLong();
            iid = in.readLong();
            rid = in.readLong();
            goods_id = in.readLong();
            property = in.readString();
            num = in.readInt();
            cut_price = in.readDouble();
            create_time = in.readLong();
            update_time = in.readLong();
            type = in.readInt();
            // The check flag travels as a byte. writeToParcel stores 1 for true and 0 for false,
            // so true becomes 1 and reads back as 1 != 0, which is true. Any nonzero byte counts
            // as true.
            checked = in.readByte() != 0;
            // GoodsInfo's class loader is passed so that the nested record's CREATOR can be found.
            // A null goods_info written by writeParcelable comes back as null.
            goods_info = in.readParcelable(GoodsInfo.class.getClassLoader());
            deGoodsId = in.readString();
            status = in.readInt();
            viewType = in.readInt();
        }

        /**
         * Writes the fields in the fixed order that List(Parcel) reads them. Adding, removing or
         * reordering a write here needs the same change there, or entries rebuilt from the Parcel
         * get shifted values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeLong(iid);
            dest.writeLong(rid);
            dest.writeLong(goods_id);
            dest.writeString(property);
            dest.writeInt(num);
            dest.writeDouble(cut_price);
            dest.writeLong(create_time);
            dest.writeLong(update_time);
            dest.writeInt(type);
            // Mirrors the byte read in List(Parcel): true is written as 1 and false as 0.
            dest.writeByte((byte) (checked ? 1 : 0));
            // flags is passed on to GoodsInfo.writeToParcel, which does not use it.
            dest.writeParcelable(goods_info, flags);
            dest.writeString(deGoodsId);
            dest.writeInt(status);
            dest.writeInt(viewType);
        }

        /**
         * Returns 0 because neither the entry nor its goods record writes file descriptors into
         * the Parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The goods record nested in each entry. Its only declared constructor takes a Parcel, so
         * Java adds no default constructor. Fields are filled from that Parcel and can then be
         * changed through the setters.
         */
        public static class GoodsInfo implements Parcelable {

            /**
             * Found through GoodsInfo's class loader when List(Parcel) reads goods_info. Each
             * record is delegated to GoodsInfo(Parcel).
             */
            public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
                @Override
                public GoodsInfo createFromParcel(Parcel in) {
                    return new GoodsInfo(in);
                }

                @Override
                public GoodsInfo[] newArray(int size) {
                    return new GoodsInfo[size];
                }
            };
            /**
             * price, realPrice, carriage and profit are doubles. images, rank_score and skus are
             * kept as plain strings, and this class does not parse them.
             */
            private long id;
            private long iid;
            private String name;
            private String desc;
            private long type_id;
            private long brand_id;
            private int number;
            private long create_time;
            private long downline_time;
            private long online_time;
            private int status;
            private String image;
            private String goods_uid;
            private double price;
            private int sale_count;
            private double realPrice;
            private String images;
            private String rank_score;
            private String send_address;
            private String skus;
            private double carriage;
            private double profit;

            public void setId(long id) {
                this.id = id;
            }

            public void setIid(long iid) {
                this.iid = iid;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setType_id(long type_id) {
                this.type_id = type_id;
            }

            public void setBrand_id(long brand_id) {
                this.brand_id = brand_id;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public void setDownline_time(long downline_time) {
                this.downline_time = downline_time;
            }

            public void setOnline_time(long online_time) {
                this.online_time = online_time;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setGoods_uid(String goods_uid) {
                this.goods_uid = goods_uid;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public void setSale_count(int sale_count) {
                this.sale_count = sale_count;
            }

            public void setRealPrice(double realPrice) {
                this.realPrice = realPrice;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public void setRank_score(String rank_score) {
                this.rank_score = rank_score;
            }

            public void setSend_address(String send_address) {
                this.send_address = send_address;
            }

            public void setSkus(String skus) {
                this.skus = skus;
            }

            public void setCarriage(double carriage) {
                this.carriage = carriage;
            }

            public void setProfit(double profit) {
                this.profit = profit;
            }

            public long getId() {
                return id;
            }

            public long getIid() {
                return iid;
            }

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public long getType_id() {
                return type_id;
            }

            public long getBrand_id() {
                return brand_id;
            }

            public int getNumber() {
                return number;
            }

            public long getCreate_time() {
                return create_time;
            }

            public long getDownline_time() {
                return downline_time;
            }

            public long getOnline_time() {
                return online_time;
            }

            public int getStatus() {
                return status;
            }

            public String getImage() {
                return image;
            }

            public String getGoods_uid() {
                return goods_uid;
            }

            public double getPrice() {
                return price;
            }

            public int getSale_count() {
                return sale_count;
            }

            public double getRealPrice() {
                return realPrice;
            }

            public String getImages() {
                return images;
            }

            public String getRank_score() {
                return rank_score;
            }

            public String getSend_address() {
                return send_address;
            }

            public String getSkus() {
                return skus;
            }

            public double getCarriage() {
                return carriage;
            }

            public double getProfit() {
                return profit;
            }

            /**
             * Reads 22 values in the order writeToParcel below writes them. Any string field that
             * was null when written comes back as null, since Parcel.writeString accepts null.
             */
            public GoodsInfo(Parcel in) {
                id = in.readLong();
                iid = in.readLong();
                name = in.readString();
                desc = in.readString();
                type_id = in.readLong();
                brand_id = in.readLong();
                number = in.readInt();
                create_time = in.readLong();
                downline_time = in.readLong();
                online_time = in.readLong();
                status = in.readInt();
                image = in.readString();
                goods_uid = in.readString();
                price = in.readDouble();
                sale_count = in.readInt();
                realPrice = in.readDouble();
                images = in.readString();
                rank_score = in.readString();
                send_address = in.readString();
                skus = in.readString();
                carriage = in.readDouble();
                profit = in.readDouble();
            }

            /**
             * Returns 0 because only primitives and strings are written, with no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Mirror of GoodsInfo(Parcel). Changing the order or count of writes here needs the
             * same change there. flags goes unused because nothing nested is written.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
                dest.writeLong(iid);
                dest.writeString(name);
                dest.writeString(desc);
                dest.writeLong(type_id);
                dest.writeLong(brand_id);
                dest.writeInt(number);
                dest.writeLong(create_time);
                dest.writeLong(downline_time);
                dest.writeLong(online_time);
                dest.writeInt(status);
                dest.writeString(image);
                dest.writeString(goods_uid);
                dest.writeDouble(price);
                dest.writeInt(sale_count);
                dest.writeDouble(realPrice);
                dest.writeString(images);
                dest.writeString(rank_score);
                dest.writeString(send_address);
                dest.writeString(skus);
                dest.writeDouble(carriage);
                dest.writeDouble(profit);
            }
        }
    }
}
