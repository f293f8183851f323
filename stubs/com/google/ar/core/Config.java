// Stand-in for ARCore's Config: the session settings the app chooses.
package com.google.ar.core;

public class Config {
    public enum UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }

    public enum PlaneFindingMode { DISABLED, HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL }

    private UpdateMode updateMode = UpdateMode.BLOCKING;
    private PlaneFindingMode planeFindingMode = PlaneFindingMode.HORIZONTAL;

    public Config(Session session) {
    }

    public Config setUpdateMode(UpdateMode updateMode) {
        this.updateMode = updateMode;
        return this;
    }

    public UpdateMode getUpdateMode() {
        return updateMode;
    }

    public Config setPlaneFindingMode(PlaneFindingMode planeFindingMode) {
        this.planeFindingMode = planeFindingMode;
        return this;
    }

    public PlaneFindingMode getPlaneFindingMode() {
        return planeFindingMode;
    }
}
