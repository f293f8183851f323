// Stand-in for ARCore's UnavailableApkTooOldException: AR is unavailable because the installed ARCore is too old.
package com.google.ar.core.exceptions;

public class UnavailableApkTooOldException extends UnavailableException {
    public UnavailableApkTooOldException() {
    }

    public UnavailableApkTooOldException(String message) {
        super(message);
    }
}
