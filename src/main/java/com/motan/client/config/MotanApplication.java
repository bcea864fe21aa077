package com.motan.client.config;

/**
 * App-wide switches. CLASS_MODE on hides voice input.
 */
public class MotanApplication {

    public static boolean CLASS_MODE = false;
}
