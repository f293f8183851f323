// Stand-in for ARCore's UnavailableException: base of the reasons AR cannot run.
package com.google.ar.core.exceptions;

public class UnavailableException extends Exception {
    public UnavailableException() {
    }

    public UnavailableException(String message) {
        super(message);
    }
}
