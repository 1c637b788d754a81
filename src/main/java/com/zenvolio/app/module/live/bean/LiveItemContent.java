package com.zenvolio.app.module.live.bean;

import java.io.Serializable;

public class LiveItemContent implements Serializable {
}
