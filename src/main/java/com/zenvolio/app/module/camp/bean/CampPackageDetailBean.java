/*
 * Empty serializable type that declares no fields or methods of its own.
 */
package com.zenvolio.app.module.camp.bean;

import java.io.Serializable;

public class CampPackageDetailBean implements Serializable {
}
