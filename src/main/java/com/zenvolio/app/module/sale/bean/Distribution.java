package com.zenvolio.app.module.sale.bean;

import java.io.Serializable;

public class Distribution implements Serializable {
}
