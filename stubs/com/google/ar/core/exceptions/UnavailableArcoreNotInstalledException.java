// Stand-in for ARCore's UnavailableArcoreNotInstalledException: AR is unavailable because ARCore is not installed.
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends UnavailableException {
    public UnavailableArcoreNotInstalledException() {
    }

    public UnavailableArcoreNotInstalledException(String message) {
        super(message);
    }
}
