package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

public class GoodsCommentContent implements Serializable {
}
