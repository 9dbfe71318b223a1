package com.google.android.gms.b;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * Proxy for a remote IStatusCallback: sends each Status to it through the first call transaction.
 */
class eg implements ee {
    private final IBinder a;

    eg(IBinder binder) {
        this.a = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.a;
    }

    @Override
    public void a(Status status) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.fitness.internal.IStatusCallback");
            // Matches ef.onTransact: 0 for a null Status, else 1 and the Status.
            if (status == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                status.writeToParcel(data, 0);
            }
            this.a.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
