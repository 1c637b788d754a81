package com.zenvolio.app.bean;

import java.io.Serializable;

public class MapRecomd implements Serializable {
}
