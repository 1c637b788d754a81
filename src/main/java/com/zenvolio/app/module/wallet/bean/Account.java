package com.zenvolio.app.module.wallet.bean;

import java.io.Serializable;

public class Account implements Serializable {
}
