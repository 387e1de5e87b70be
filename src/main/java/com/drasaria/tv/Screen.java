/*
 * Three top-level screens: SPLASH, LOGIN and LIVE.
 */
package com.drasaria.tv;

public enum Screen {
    SPLASH,
    LOGIN,
    LIVE
}
