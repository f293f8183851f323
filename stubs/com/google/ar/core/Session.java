// Stand-in for ARCore's Session: the AR device session. It tracks nothing.
package com.google.ar.core;

import android.content.Context;

public class Session {
    public Session(Context context) {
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
