/*
 * Mutable holder for a single public longPressed flag that callers set and read.
 */
package com.drasaria.tv.ui;

public final class PressState {
    public boolean longPressed;
}
