package com.zenvolio.app.module.base.order.bean;

import java.io.Serializable;

public class OrderDisplay implements Serializable {
}
