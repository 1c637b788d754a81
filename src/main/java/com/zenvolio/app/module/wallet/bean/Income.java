package com.zenvolio.app.module.wallet.bean;

import java.io.Serializable;

public class Income implements Serializable {
}
