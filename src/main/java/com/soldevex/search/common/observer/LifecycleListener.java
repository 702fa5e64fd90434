/*
 * Callbacks for the start, stop and destroy events that ObservableListeners delivers.
 */
package com.soldevex.search.common.observer;

/**
 * Lifecycle listener
 */
public interface LifecycleListener {

    void onStart();

    void onStop();

    void onDestroy();
}
