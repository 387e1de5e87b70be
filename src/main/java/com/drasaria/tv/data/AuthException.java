/*
 * XtreamException for authentication failures, always built with the message and code 0.
 */
package com.drasaria.tv.data;

public final class AuthException extends XtreamException {
    public AuthException(String message) {
        super(message, 0);
    }
}
