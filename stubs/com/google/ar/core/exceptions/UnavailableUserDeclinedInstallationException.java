// Stand-in for ARCore's UnavailableUserDeclinedInstallationException: AR is unavailable because the user declined to install ARCore.
package com.google.ar.core.exceptions;

public class UnavailableUserDeclinedInstallationException extends UnavailableException {
    public UnavailableUserDeclinedInstallationException() {
    }

    public UnavailableUserDeclinedInstallationException(String message) {
        super(message);
    }
}
