package com.zenvolio.core.audio.bean;

/**
 * One entry of the news audio list response.
 */
public class NewsAudio {
}
