package com.geetest.onelogin.config;

/**
 * Stand-in for the OneLogin SDK's status bar style.
 */
public enum UserInterfaceStyle {
    UNSPECIFIED
}
