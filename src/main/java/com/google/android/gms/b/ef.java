package com.google.android.gms.b;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * Binder stub for the IStatusCallback interface. Subclasses receive each incoming Status through
 * a(status).
 */
public abstract class ef extends Binder implements ee {

    /**
     * A null binder returns null. A same-process binder returns its local ee object, and any other
     * binder is wrapped in eg.
     */
    public static ee a(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.fitness.internal.IStatusCallback");
        return (queryLocalInterface == null || !(queryLocalInterface instanceof ee)) ? new eg(iBinder) : (ee) queryLocalInterface;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        Status status = null;
        switch (i) {
            // Descriptor query: the reply carries the interface name.
            case 1598968902:
                parcel2.writeString("com.google.android.gms.fitness.internal.IStatusCallback");
                return true;
            case 1:
                parcel.enforceInterface("com.google.android.gms.fitness.internal.IStatusCallback");
                // A zero int marks a null Status. Any other value means a parcelled Status
                // follows.
                if (parcel.readInt() != 0) {
                    status = Status.CREATOR.createFromParcel(parcel);
                }
                a(status);
                parcel2.writeNoException();
                return true;
            default:
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(i, parcel, parcel2, i2);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
