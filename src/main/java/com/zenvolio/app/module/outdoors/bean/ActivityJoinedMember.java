package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class ActivityJoinedMember implements Serializable {
}
