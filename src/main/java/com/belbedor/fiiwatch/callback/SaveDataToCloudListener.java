/*
 * Callbacks reporting cloud-save progress: per-type success, an error message, and final
 * completion.
 */
package com.belbedor.fiiwatch.callback;

import android.os.RemoteException;

public interface SaveDataToCloudListener {
	public void sendSuccess(int sendType) throws RemoteException;
	public void sendError(String error) throws RemoteException;
	public void sendOver() throws RemoteException;
}
