package com.zenvolio.app.module.running.bean;

import java.io.Serializable;

public class RecordBean implements Serializable {
}
