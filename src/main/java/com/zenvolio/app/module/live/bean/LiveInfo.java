package com.zenvolio.app.module.live.bean;

import java.io.Serializable;

public class LiveInfo implements Serializable {
}
