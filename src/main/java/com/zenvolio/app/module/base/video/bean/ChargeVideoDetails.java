package com.zenvolio.app.module.base.video.bean;

import java.io.Serializable;

public class ChargeVideoDetails implements Serializable {
}
