/*
 * Holds the coupon list reply: AbstractResponse is extended with a package-private list of
 * OrderSettleResponse.Coupons under the field coupon, with a plain getter and setter.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/*
   优惠券列表返回数据
 */
public class CouponListResponse extends AbstractResponse {
    List<OrderSettleResponse.Coupons> coupon;

    public List<OrderSettleResponse.Coupons> getCoupon() {
        return coupon;
    }

    public void setCoupon(List<OrderSettleResponse.Coupons> coupon) {
        this.coupon = coupon;
    }
}
