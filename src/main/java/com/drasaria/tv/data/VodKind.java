/*
 * Two kinds of on-demand content: MOVIES and SERIES.
 */
package com.drasaria.tv.data;

public enum VodKind {
    MOVIES,
    SERIES
}
