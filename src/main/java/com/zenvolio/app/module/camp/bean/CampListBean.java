package com.zenvolio.app.module.camp.bean;

import java.io.Serializable;

public class CampListBean implements Serializable {
}
