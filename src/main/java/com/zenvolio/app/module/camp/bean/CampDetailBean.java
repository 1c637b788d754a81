package com.zenvolio.app.module.camp.bean;

import java.io.Serializable;

public class CampDetailBean implements Serializable {
}
