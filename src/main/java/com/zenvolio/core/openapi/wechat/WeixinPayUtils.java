/*
 * Fills a WeChat PayReq from order fields and hands it to the shared WeixinShareUtils instance for
 * sending. Both payReq overloads rebuild the same reused request object through createPayReq,
 * which overwrites every field, so nothing from an earlier payment carries over.
 */
package com.zenvolio.core.openapi.wechat;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WeixinPayUtils {


    private PayReq payReq = new PayReq();

    /**
     * 构建微信支付请求，appId和partnerID为空时使用默认值
     */
    private void createPayReq(String appId,String partnerID,String prepay_id,String nonceStr,String timeStamp,String sign){
        // An empty or null appId or partnerID falls back to the value in string resources; the
        // four-argument overload always takes this path.
        if (TextUtils.isEmpty(appId)) {
            payReq.appId = BaseApplication.getContext().getString(R.string.weixin_key);
        }else{
            payReq.appId = appId;
        }
        if (TextUtils.isEmpty(partnerID)) {
            payReq.partnerId=BaseApplication.getContext().getString(R.string.weixin_mch_key);
        }else{
            payReq.partnerId = partnerID;
        }
        payReq.prepayId = prepay_id;
        // packageValue is fixed and is not taken from the caller.
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr= nonceStr;
        payReq.timeStamp=timeStamp;
        payReq.sign = sign;
    }

    /**
     * 用默认的partnerID和appID进行支付
     */
    public void payReq(String prepay_id,String nonceStr,String timeStamp,String sign){
        createPayReq(null,null,prepay_id,nonceStr,timeStamp,sign);
        WeixinShareUtils.getInstance().sendPay(payReq);
    }

    /**
     * 用每个app个性的partnerID和appID进行支付
     */
    public void payReq(String appId,String partnerID,String prepay_id,String nonceStr,String timeStamp,String sign){
        createPayReq(appId,partnerID,prepay_id,nonceStr,timeStamp,sign);
        WeixinShareUtils.getInstance().sendPay(payReq);
    }

}
