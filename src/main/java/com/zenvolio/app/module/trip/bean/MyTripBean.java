package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;

public class MyTripBean implements Serializable {
}
