package com.zenvolio.core.util.map;

public class DrivingRouteOverlay {
}
