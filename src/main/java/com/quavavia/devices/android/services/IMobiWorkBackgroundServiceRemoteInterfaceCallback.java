/*
 * Defines a binder interface with a single one-way call, shutdown(). Stub is the receiving side:
 * asInterface hands callers either the local object or a Proxy, and onTransact checks the
 * interface token before running shutdown. Proxy is the calling side: it writes the token into a
 * Parcel and sends it without waiting for a reply. A default implementation registered once
 * through setDefaultImpl is called locally when a transaction is not handled.
 */
package com.quavavia.devices.android.services;

public interface IMobiWorkBackgroundServiceRemoteInterfaceCallback extends android.os.IInterface
{
  /** Default implementation that does nothing. */
  public static class Default implements com.quavavia.devices.android.services.IMobiWorkBackgroundServiceRemoteInterfaceCallback
  {
    @Override public void shutdown() throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements IMobiWorkBackgroundServiceRemoteInterfaceCallback
  {
    /**
     * Written as the interface token by Proxy and checked by enforceInterface in onTransact, so
     * both processes must use the same string.
     */
    private static final java.lang.String DESCRIPTOR = "com.quavavia.devices.android.services.IMobiWorkBackgroundServiceRemoteInterfaceCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.quavavia.devices.android.services.IMobiWorkBackgroundServiceRemoteInterfaceCallback interface,
     * generating a proxy if needed.
     */
    public static IMobiWorkBackgroundServiceRemoteInterfaceCallback asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.quavavia.devices.android.services.IMobiWorkBackgroundServiceRemoteInterfaceCallback))) {
        return ((com.quavavia.devices.android.services.IMobiWorkBackgroundServiceRemoteInterfaceCallback)iin);
      }
      return new com.quavavia.devices.android.services.IMobiWorkBackgroundServiceRemoteInterfaceCallback.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * INTERFACE_TRANSACTION answers with the descriptor. The shutdown code verifies the token and
     * calls shutdown without writing a reply, matching the one-way call. Every other code goes to
     * Binder's own handling.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_shutdown:
        {
          data.enforceInterface(DESCRIPTOR);
          this.shutdown();
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }
    private static class Proxy implements com.quavavia.devices.android.services.IMobiWorkBackgroundServiceRemoteInterfaceCallback
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      /**
       * FLAG_ONEWAY makes transact return without waiting for the remote method, which is why the
       * reply Parcel is null. The data Parcel is recycled in finally on every path.
       */
      @Override public void shutdown() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_shutdown, _data, null, android.os.IBinder.FLAG_ONEWAY);
          // A false status means the transaction was not handled; only then, and only if a default
          // is registered, does the call run locally instead.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().shutdown();
            return;
          }
        }
        finally {
          _data.recycle();
        }
      }
      public static com.quavavia.devices.android.services.IMobiWorkBackgroundServiceRemoteInterfaceCallback sDefaultImpl;
    }
    /**
     * The first user transaction code, shared by Proxy and onTransact to identify shutdown.
     */
    static final int TRANSACTION_shutdown = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    /**
     * The default can be set only once: a later call, or a null argument, leaves it unchanged and
     * returns false.
     */
    public static boolean setDefaultImpl(com.quavavia.devices.android.services.IMobiWorkBackgroundServiceRemoteInterfaceCallback impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.quavavia.devices.android.services.IMobiWorkBackgroundServiceRemoteInterfaceCallback getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void shutdown() throws android.os.RemoteException;
}
