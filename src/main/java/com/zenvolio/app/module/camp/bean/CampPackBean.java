package com.zenvolio.app.module.camp.bean;

import java.io.Serializable;

public class CampPackBean implements Serializable {
}
