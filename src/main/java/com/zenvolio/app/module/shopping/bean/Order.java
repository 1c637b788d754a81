package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

public class Order implements Serializable {
}
