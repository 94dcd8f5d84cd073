package com.yunos.baseservice.cmns_client.sdk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Result of sending a message through the push client: the ticket on success, the error text on
 * failure, then sendOver.
 */
public interface MessageResult extends IInterface {
	void sendSuccess(int ticket) throws RemoteException;

	void sendError(String message) throws RemoteException;

	/**
	 * Comes after sendSuccess or sendError, as the last callback.
	 */
	void sendOver() throws RemoteException;
}
