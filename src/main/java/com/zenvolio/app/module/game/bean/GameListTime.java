package com.zenvolio.app.module.game.bean;

import java.io.Serializable;

public class GameListTime implements Serializable {
}
