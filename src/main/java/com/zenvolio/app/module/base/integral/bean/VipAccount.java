package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;

public class VipAccount implements Serializable {
}
