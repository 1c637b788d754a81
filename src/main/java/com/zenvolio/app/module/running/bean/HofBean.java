package com.zenvolio.app.module.running.bean;

import java.io.Serializable;

public class HofBean implements Serializable {
}
