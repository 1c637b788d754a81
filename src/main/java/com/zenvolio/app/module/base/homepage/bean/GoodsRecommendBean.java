package com.zenvolio.app.module.base.homepage.bean;

import java.io.Serializable;

public class GoodsRecommendBean implements Serializable {
}
