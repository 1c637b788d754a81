package com.zenvolio.app.module.map.utils;

public class PositionUtil {
}
