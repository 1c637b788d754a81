/*
 * Checked exception that only passes its message to Exception.
 */
package com.zenvolio.ffmpeg.exceptions;

/**
 * 功能不支持异常
 */
public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String msg){
        super(msg);
    }
}
