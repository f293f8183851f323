// Stand-in for ARCore's UnavailableDeviceNotCompatibleException: AR is unavailable because the device does not support AR.
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends UnavailableException {
    public UnavailableDeviceNotCompatibleException() {
    }

    public UnavailableDeviceNotCompatibleException(String message) {
        super(message);
    }
}
