// Stand-in for ARCore's Config: the session settings the app chooses; nothing here reads them.
package com.google.ar.core;

public class Config {
    public enum UpdateMode { LATEST_CAMERA_IMAGE }

    public enum PlaneFindingMode { DISABLED }

    public Config(Session session) {
    }

    public Config setUpdateMode(UpdateMode updateMode) {
        return this;
    }

    public Config setPlaneFindingMode(PlaneFindingMode planeFindingMode) {
        return this;
    }
}
