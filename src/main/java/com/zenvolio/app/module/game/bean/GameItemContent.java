package com.zenvolio.app.module.game.bean;

import java.io.Serializable;

public class GameItemContent implements Serializable {
}
