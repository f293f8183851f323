// Stand-in for ARCore's ArCoreApk: the ARCore install check; this device answers that ARCore is
// installed.
package com.google.ar.core;

import android.app.Activity;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

public class ArCoreApk {
    public enum InstallStatus { INSTALLED, INSTALL_REQUESTED }

    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException {
        return InstallStatus.INSTALLED;
    }
}
