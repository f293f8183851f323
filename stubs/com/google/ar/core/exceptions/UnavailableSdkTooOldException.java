// Stand-in for ARCore's UnavailableSdkTooOldException: AR is unavailable because the app's ARCore SDK is too old.
package com.google.ar.core.exceptions;

public class UnavailableSdkTooOldException extends UnavailableException {
    public UnavailableSdkTooOldException() {
    }

    public UnavailableSdkTooOldException(String message) {
        super(message);
    }
}
