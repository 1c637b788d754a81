/*
 * Loads the ARM_ARCH native library and declares a JNI CPU-architecture query.
 */
package com.zenvolio.ffmpeg;

/**
 * ARM架构帮助类
 */
class ArmArchHelper {

    static {
        System.loadLibrary("ARM_ARCH");
    }

    /**
     * 通过JNI获取CPU架构
     */
    native String cpuArchFromJNI();
}
