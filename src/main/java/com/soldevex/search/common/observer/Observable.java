/*
 * Registration point for LifecycleListener callbacks, implemented by ObservableListeners.
 */
package com.soldevex.search.common.observer;

/**
 * Observable pattern
 */
public interface Observable {
    void addListener(LifecycleListener lifecycleListener);
}
