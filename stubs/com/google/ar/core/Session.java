// Stand-in for ARCore's Session: the AR device session. It tracks nothing.
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

public class Session {
    /**
     * This stub never throws and checks nothing, unlike ARCore, which throws when AR is
     * unavailable.
     */
    public Session(Context context) throws UnavailableArcoreNotInstalledException,
            UnavailableApkTooOldException, UnavailableSdkTooOldException,
            UnavailableDeviceNotCompatibleException {
    }

    public void configure(Config config) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void close() {
    }
}
