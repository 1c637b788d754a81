/*
 * Serializable order record with its prices, times and remarks, and two lists of OrderPayItem,
 * plus static helpers keyed on orderType. getPayChannel maps an order type to a channel name, and
 * toDetail opens the ordered item's screen using itemInnerId. Both helpers group order types 1 and
 * 2 together, and 3 and 4 together. status and statusName are the only fields with setters.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.util.List;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.module.base.bnb.activity.BNBDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;

import java.io.Serializable;

public class OutdoorOrder implements Serializable {

    private String key;
    private String name;
    private String tradeNo;
    private String title;
    private int source;
    private long payTime;
    private long updateTime;
    private String adminRemark;
    private int orderType;
    private int isUsed;
    private String desc1;
    private int num;
    /**
     * payItemList and discountItemList share the OrderPayItem type and may be null when not
     * filled.
     */
    private List<OrderPayItem> payItemList;
    private long id;
    private int status;
    private long itemInnerId;
    private long iid;
    private long invalidTime;
    /**
     * payPrice, refundPrice and totalPrice are separate doubles; none is computed from the others
     * here.
     */
    private double payPrice;
    private String statusName;
    private List<OutdoorOrder.OrderPayItem> discountItemList;
    private double refundPrice;
    private double totalPrice;
    private long createTime;
    private String ems;
    private String phone;
    private String guestRemark;
    private String image;

    public String getAdminRemark() {
        return adminRemark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDesc1() {
        return desc1;
    }

    public List<OutdoorOrder.OrderPayItem> getDiscountItemList() {
        return discountItemList;
    }

    public String getEms() {
        return ems;
    }

    public String getGuestRemark() {
        return guestRemark;
    }

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public String getImage() {
        return image;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public int getIsUsed() {
        return isUsed;
    }

    public long getItemInnerId() {
        return itemInnerId;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getOrderType() {
        return orderType;
    }

    public List<OrderPayItem> getPayItemList() {
        return payItemList;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public long getPayTime() {
        return payTime;
    }

    public String getPhone() {
        return phone;
    }

    public double getRefundPrice() {
        return refundPrice;
    }

    public int getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTitle() {
        return title;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * setStatus leaves statusName unchanged; callers that change the status set statusName
     * separately to keep the text in step.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Pay channel of an order type: rooms and packages (1, 2), activities (3, 4), VIP (5) and
     * points (6).
     */
    public static String getPayChannel(int orderType) {
        // For example, orderType 2 gives "bnb" and 4 gives "activity"; 0, a negative number or any
        // number above 6 falls to "goods".
        switch (orderType) {
            case 1:
            case 2:
                return "bnb";
            case 3:
            case 4:
                return "activity";
            case 5:
                return "vip";
            case 6:
                return "integral";
            default:
                return "goods";
        }
    }

    /**
     * Applies the same mapping to the order's own type; the order must not be null.
     */
    public static String getPayChannel(OutdoorOrder order) {
        return getPayChannel(order.getOrderType());
    }

    /**
     * Opens what was ordered: the activity (types 3, 4) or the homestay (types 1, 2).
     */
    public static void toDetail(Activity activity, OutdoorOrder order) {
        // Both branches use itemInnerId as the target id. For any other order type nothing is
        // opened and no message is shown.
        if (order.getOrderType() == 3 || order.getOrderType() == 4) {
            Intent intent = new Intent(activity, EventInfoActivity.class);
            intent.putExtra("id", order.getItemInnerId());
            // Started with startActivity, not for a result, so nothing comes back to the calling
            // activity.
            activity.startActivity(intent);
        } else if (order.getOrderType() == 1 || order.getOrderType() == 2) {
            BNBDetailActivity.startActivity(order.getItemInnerId(), activity);
        }
    }

    /**
     * One line of a payment or discount breakdown: a title, two description texts and the amount
     * taken off as minusPrice, all read through getters.
     */
    public static class OrderPayItem implements Serializable {

        private String title;
        private String desc1;
        private String desc2;
        private double minusPrice;

        public String getTitle() {
            return title;
        }

        public String getDesc1() {
            return desc1;
        }

        public String getDesc2() {
            return desc2;
        }

        public double getMinusPrice() {
            return minusPrice;
        }
    }
}
