package com.google.android.gms.b;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * The IStatusCallback interface: receives one Status.
 */
public interface ee extends IInterface {
    void a(Status status) throws RemoteException;
}
