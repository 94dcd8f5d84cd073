package com.yunos.baseservice.cmns_client.sdk;

import android.os.IInterface;
import android.os.RemoteException;

/** Placeholder until branch sdk's MessageResult is merged: the result callback of a push send. */
public interface MessageResult extends IInterface {

    void sendSuccess(int ticket) throws RemoteException;

    void sendError(String message) throws RemoteException;

    void sendOver() throws RemoteException;
}
