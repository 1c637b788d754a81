/*
 * Declares a class that has no fields or methods.
 */
package com.zenvolio.core.config;

public  class SharedPreferencesIds {
}
