/*
 * Stand-in for the OneLogin SDK's status bar style.
 */
package com.geetest.onelogin.config;

public enum UserInterfaceStyle {
    UNSPECIFIED
}
