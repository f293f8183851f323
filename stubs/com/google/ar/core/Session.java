// Stand-in for ARCore's Session: the AR device session. A plain holder of its Config; it tracks
// nothing.
package com.google.ar.core;

import android.content.Context;

public class Session {
    private Config config;

    public Session(Context context) {
    }

    public void configure(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void close() {
    }
}
