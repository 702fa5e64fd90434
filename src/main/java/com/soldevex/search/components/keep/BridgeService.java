/*
 * Bound service whose binder answers getPayload with the current screen-node list as JSON, read
 * from KeepService under the shared class lock.
 */
package com.soldevex.search.components.keep;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;

public class BridgeService extends Service {

    private BridgeBinder binder = new BridgeBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class BridgeBinder extends BridgeInterface.BridgeStub {

        @Override
        public void sendPayload(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {

        }

        @Override
        public String getPayload() {
            // a binder thread: KeepService refills the list under the same lock on the main thread
            synchronized (KeepService.class) {
                // Returns null instead of JSON whenever the accessibility service is not enabled
                // in system settings.
                return KeepService.isAccessibilityEnabled(BridgeService.this) ? new Gson().toJson(KeepService.nodes) : null;
            }
        }
    }
}
