/*
 * Receiving side of a Binder status-callback interface. The static a() turns an IBinder into an
 * ee, and onTransact decodes each incoming call and passes its optional Status to the abstract
 * a(Status) that subclasses implement.
 */
package com.google.android.gms.b;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ef extends Binder implements ee {

    public static ee a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.fitness.internal.IStatusCallback");
        // queryLocalInterface gives the local object when the binder was registered in this
        // process, so the call skips marshalling; otherwise eg wraps the remote binder.
        return (localInterface == null || !(localInterface instanceof ee)) ? new eg(binder) : (ee) localInterface;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Status status = null;
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.google.android.gms.fitness.internal.IStatusCallback");
                return true;
            case FIRST_CALL_TRANSACTION:
                data.enforceInterface("com.google.android.gms.fitness.internal.IStatusCallback");
                // A leading int of zero marks a null Status, so a(null) is delivered in that case.
                if (data.readInt() != 0) {
                    status = Status.CREATOR.createFromParcel(data);
                }
                a(status);
                // Writes the success marker that the caller reads back before any result.
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
