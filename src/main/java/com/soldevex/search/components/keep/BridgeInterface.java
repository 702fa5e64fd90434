/*
 * Defines a two-call binder protocol under one descriptor. BridgeStub unpacks incoming
 * transactions and forwards them to the abstract sendPayload and getPayload that a subclass
 * supplies. Callers must write the descriptor first, then the arguments in exactly the order the
 * stub reads them.
 */
package com.soldevex.search.components.keep;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BridgeInterface extends IInterface {
    abstract class BridgeStub extends Binder implements BridgeInterface {
        public BridgeStub() {
            // Registering the descriptor lets queryLocalInterface hand this object straight back
            // to callers in the same process instead of a proxy.
            attachInterface(this, "com.soldevex.search.components.keep.IBridgeAidlInterface");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.soldevex.search.components.keep.IBridgeAidlInterface");
                    return true;
                }

                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface("com.soldevex.search.components.keep.IBridgeAidlInterface");
                    // Arguments are read in the order int, long, int-as-boolean (any non-zero is
                    // true), float, double, string. A writer that changes this order shifts every
                    // later value.
                    sendPayload(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 1: {
                    data.enforceInterface("com.soldevex.search.components.keep.IBridgeAidlInterface");
                    String result = getPayload();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    void sendPayload(int aInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);

    String getPayload();
}
