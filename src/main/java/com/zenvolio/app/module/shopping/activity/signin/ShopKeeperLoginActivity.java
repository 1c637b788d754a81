package com.zenvolio.app.module.shopping.activity.signin;

/**
 * 卖家登录: the same account login as the buyer's; whether the role sells is the server's answer
 * (the role's seller privilege).
 */
public class ShopKeeperLoginActivity extends BuyerLoginActivity {

    @Override
    protected String getLoginTitle() {
        return "卖家登录";
    }
}
