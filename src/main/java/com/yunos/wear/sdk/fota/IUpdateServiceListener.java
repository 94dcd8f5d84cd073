package com.yunos.wear.sdk.fota;

import android.os.IInterface;
import android.os.RemoteException;

import com.yunos.fotasdk.model.FotaRootXmlInfo;

/**
 * What UpdateService tells the listeners registered with it.
 */
public interface IUpdateServiceListener extends IInterface {

    void onServiceStatusChange(int status) throws RemoteException;

    void onGotUpdate(FotaRootXmlInfo info) throws RemoteException;

    void onDownloadProgress(int progress) throws RemoteException;

    void onDownloadError(int code, String msg) throws RemoteException;
}
