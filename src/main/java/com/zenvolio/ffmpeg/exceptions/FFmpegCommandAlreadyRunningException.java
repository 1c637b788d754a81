/*
 * Checked exception that only passes its message to Exception.
 */
package com.zenvolio.ffmpeg.exceptions;

/**
 * 命令已在执行异常
 */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String msg){
        super(msg);
    }
}
