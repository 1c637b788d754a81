package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;

public class VipPrivilegeBean implements Serializable {
}
