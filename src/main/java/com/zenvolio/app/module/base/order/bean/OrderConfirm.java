/*
 * Holds one order settlement summary: carriage, insurance fee, discount, amount to pay and total
 * price, plus coin counts and percentage, the VIP rate, three OrderDisplay lists, the coupon list,
 * delivery and address flags, and the raw address JSON. Every method is a plain getter or setter
 * with no validation or derivation. Nothing here keeps totalPrice, needPay and minusPrice
 * consistent with each other, so whatever fills the object must do that. Lists and the address
 * string are stored and returned by reference.
 */
package com.zenvolio.app.module.base.order.bean;

import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;

import java.util.List;

public class OrderConfirm {

    private double carriage;
    private double coinPercent; // 余额支付百分比
    private List<OrderDisplay> disp1; //订单实体物品
    private List<OrderDisplay> disp2; //实体物品限购
    private List<OrderDisplay> disp3; //商户层级限购
    private double inusrFee; // 保费
    /**
     * remark and remarks are separate fields with separate accessors; writing one leaves the other
     * unchanged.
     */
    private String remark;
    private String remarks;
    private double needPay; //需要支付的费用（不包括商品的详细信息，这些应该从disp1和disp2中获取）
    /**
     * coin and totalCoin are whole numbers, unlike the double money fields.
     */
    private int coin;
    private int totalCoin;
    private double totalPrice; //购买的商品+邮费-优惠金额=支付金额
    private List<OrderSettleResponse.Coupons> coupons; //优惠券列表

    private int distribution;//1  标志物品，不能配送，只能去店面自提
    private double minusPrice; // 优惠金额

    /**
     * Worked example: a stored 8.55 divided by 10 gives a multiplier of 0.855.
     */
    private float vipPercent; //vip折率，两位小数，如8.55，需要除以10得到折率值

    /**
     * An unset field reads as 0, which the rule counts as no address needed.
     */
    private int isNeedAddr;//是否需要地址，1为需地址，2和0为不需地址，与free同级

    /**
     * Kept as unparsed text; callers must decode the JSON before using it.
     */
    private String addresses;//地址列表，json串

    /**
     * Fields stay 0 or null until their setter runs; getters never substitute a default.
     */
    public double getMinusPrice() {
        return minusPrice;
    }

    public void setMinusPrice(double minusPrice) {
        this.minusPrice = minusPrice;
    }

    public int getDistribution() {
        return distribution;
    }

    public void setDistribution(int distribution) {
        this.distribution = distribution;
    }

    public double getInusrFee() {
        return inusrFee;
    }

    public void setInusrFee(double inusrFee) {
        this.inusrFee = inusrFee;
    }

    public List<OrderSettleResponse.Coupons> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<OrderSettleResponse.Coupons> coupons) {
        this.coupons = coupons;
    }


    /**
     * Returns the stored list itself, so a caller's edits change this object's contents; it is
     * null if never set.
     */
    public List<OrderDisplay> getDisp1() {
        return disp1;
    }

    public void setDisp1(List<OrderDisplay> disp1) {
        this.disp1 = disp1;
    }

    public List<OrderDisplay> getDisp2() {
        return disp2;
    }

    public void setDisp2(List<OrderDisplay> disp2) {
        this.disp2 = disp2;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getCarriage() {
        return carriage;
    }

    public void setCarriage(double carriage) {
        this.carriage = carriage;
    }

    public double getNeedPay() {
        return needPay;
    }

    public void setNeedPay(double needPay) {
        this.needPay = needPay;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getCoinPercent() {
        return coinPercent;
    }

    public void setCoinPercent(double coinPercent) {
        this.coinPercent = coinPercent;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<OrderDisplay> getDisp3() {
        return disp3;
    }

    public void setDisp3(List<OrderDisplay> disp3) {
        this.disp3 = disp3;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        this.totalCoin = totalCoin;
    }

    /**
     * Returns the raw stored rate, not the multiplier divided by 10.
     */
    public float getVipPercent() {
        return vipPercent;
    }

    public void setVipPercent(float vipPercent) {
        this.vipPercent = vipPercent;
    }

    public int getIsNeedAddr() {
        return isNeedAddr;
    }

    public void setIsNeedAddr(int isNeedAddr) {
        this.isNeedAddr = isNeedAddr;
    }

    public String getAddresses() {
        return addresses;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }
}
