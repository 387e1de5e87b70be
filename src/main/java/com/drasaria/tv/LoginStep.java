/*
 * Names the three login steps: CHOOSE, CODE and FORM.
 */
package com.drasaria.tv;

public enum LoginStep {
    CHOOSE,
    CODE,
    FORM
}
