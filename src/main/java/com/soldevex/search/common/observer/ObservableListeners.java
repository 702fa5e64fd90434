/*
 * Keeps a list of lifecycle listeners and calls each one, in registration order, when told of a
 * start, stop or destroy.
 */
package com.soldevex.search.common.observer;

import java.util.ArrayList;

public class ObservableListeners implements Observable {

    private ArrayList<LifecycleListener> listeners = new ArrayList<>();

    @Override
    public void addListener(LifecycleListener lifecycleListener) {
        // contains uses equals, so an equal listener is registered only once.
        if (!this.listeners.contains(lifecycleListener)) {
            this.listeners.add(lifecycleListener);
        }
    }

    public void notifyStart() {
        for (LifecycleListener listener : this.listeners) {
            listener.onStart();
        }
    }

    public void notifyStop() {
        for (LifecycleListener listener : this.listeners) {
            listener.onStop();
        }
    }

    public void notifyDestroy() {
        for (LifecycleListener listener : this.listeners) {
            listener.onDestroy();
        }
        // After destroy the list is empty, so listeners must register again to hear later events.
        this.listeners.clear();
    }
}
