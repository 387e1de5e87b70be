/*
 * ManagementException for a revoked device, always passing the message with code 0.
 */
package com.drasaria.tv.data;

public final class DeviceRevokedException extends ManagementException {
    public DeviceRevokedException(String message) {
        super(message, 0);
    }
}
