package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class ActivityGroupInfo implements Serializable {
}
