package com.zenvolio.app.bean;

import java.io.Serializable;

public class QcCode implements Serializable {
}
