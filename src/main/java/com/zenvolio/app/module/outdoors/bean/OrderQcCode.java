package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class OrderQcCode implements Serializable {
}
