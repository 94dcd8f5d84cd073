/*
 * Binder callback interface that carries an app device token, or an error string, across
 * processes. The receiving side extends Stub, whose onTransact unpacks transaction 1 into a local
 * getAppDeviceToken call. The sending side wraps the received IBinder with asInterface, which
 * returns the local object in the same process or otherwise a Proxy that writes both strings into
 * a Parcel and transacts. Both sides must use the same descriptor and the same string order.
 */
package com.yunos.baseservice.cmns_client.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface AppDeviceToken
  extends IInterface
{
  public abstract void getAppDeviceToken(String appDeviceToken, String error)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements AppDeviceToken
  {
    private static final String DESCRIPTOR = "com.yunos.baseservice.cmns_client.sdk.AppDeviceToken";
    static final int TRANSACTION_getAppDeviceToken = 1;
    
    public Stub()
    {
      attachInterface(this, "com.yunos.baseservice.cmns_client.sdk.AppDeviceToken");
    }
    
    /**
     * A null binder gives null; the local-interface check stops a same-process object from being
     * wrapped in a Proxy.
     */
    public static AppDeviceToken asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.yunos.baseservice.cmns_client.sdk.AppDeviceToken");
      if ((localInterface != null) && ((localInterface instanceof AppDeviceToken))) {
        return (AppDeviceToken)localInterface;
      }
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // Standard Binder interface-descriptor query, answered with this interface's descriptor.
      case 1598968902: 
        reply.writeString("com.yunos.baseservice.cmns_client.sdk.AppDeviceToken");
        return true;
      case 1: 
        // Rejects a parcel that carries a different interface token; the two strings are read in
        // the order Proxy wrote them.
        data.enforceInterface("com.yunos.baseservice.cmns_client.sdk.AppDeviceToken");
        String appDeviceToken = data.readString();
        String error = data.readString();
        getAppDeviceToken(appDeviceToken, error);
        reply.writeNoException();
        return true;
      }
    }
    
    private static class Proxy
      implements AppDeviceToken
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public void getAppDeviceToken(String appDeviceToken, String error)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.yunos.baseservice.cmns_client.sdk.AppDeviceToken");
          data.writeString(appDeviceToken);
          data.writeString(error);
          // Flag 0 makes the call wait for the reply, so readException rethrows any exception the
          // remote side wrote.
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Both pooled parcels are returned even when transact throws.
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getInterfaceDescriptor()
      {
        return "com.yunos.baseservice.cmns_client.sdk.AppDeviceToken";
      }
    }
  }
}
