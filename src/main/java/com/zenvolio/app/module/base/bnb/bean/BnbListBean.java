package com.zenvolio.app.module.base.bnb.bean;

import java.io.Serializable;

public class BnbListBean implements Serializable {
}
