/*
 * Defines a Binder interface for a printer service with two calls: a status query and an exchange
 * of one file descriptor for another. On the client, Stub.asInterface returns either the object
 * itself or a Proxy that writes each call into a Parcel and sends it by transaction code. On the
 * service, Stub.onTransact reads those Parcels back in the same order and calls the concrete
 * methods. When a remote transact reports the code as unhandled, the Proxy falls back to the
 * single shared default implementation, if one was registered.
 */
package com.android.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IPrinterService extends IInterface {
  int getStatus() throws RemoteException;

  ParcelFileDescriptor openDevice(ParcelFileDescriptor descriptor) throws RemoteException;

  /**
   * No-op implementation that reports status 0 and returns null for both the device and the
   * binder, suitable for registering through setDefaultImpl.
   */
  public static class Default implements IPrinterService {
    public int getStatus() throws RemoteException {
      return 0;
    }

    public ParcelFileDescriptor openDevice(ParcelFileDescriptor descriptor) throws RemoteException {
      return null;
    }

    public IBinder asBinder() {
      return null;
    }
  }

  public static abstract class Stub extends Binder implements IPrinterService {
    private static final String DESCRIPTOR = "com.android.printer.IPrinterService";

    static final int TRANSACTION_getStatus = 1;

    static final int TRANSACTION_openDevice = 2;

    private static class Proxy implements IPrinterService {
      /**
       * Static and shared by every Proxy; it is written only through setDefaultImpl.
       */
      public static IPrinterService sDefaultImpl;

      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      public int getStatus() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // A false result means the remote did not handle the code, and the default
          // implementation answers only if one is set. Otherwise readException rethrows any
          // exception the service wrote.
          if (!this.mRemote.transact(TRANSACTION_getStatus, data, reply, 0) && IPrinterService.Stub.getDefaultImpl() != null)
            return IPrinterService.Stub.getDefaultImpl().getStatus();
          reply.readException();
          return reply.readInt();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      public ParcelFileDescriptor openDevice(ParcelFileDescriptor descriptor) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // A leading int marks presence: 1 is followed by the descriptor, 0 means null, and
          // onTransact reads the same int before deciding whether to unparcel.
          if (descriptor != null) {
            data.writeInt(1);
            descriptor.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          if (!this.mRemote.transact(TRANSACTION_openDevice, data, reply, 0) && IPrinterService.Stub.getDefaultImpl() != null)
            return IPrinterService.Stub.getDefaultImpl().openDevice(descriptor);
          reply.readException();
          // Mirrors the service side: 1 means a descriptor follows in the reply, 0 means the
          // service returned null.
          if (0 != reply.readInt()) {
            descriptor = ParcelFileDescriptor.CREATOR.createFromParcel(reply);
          } else {
            descriptor = null;
          }
          return descriptor;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Within the same process queryLocalInterface finds the Stub attached in its constructor, so
     * calls skip parceling. Any other binder is wrapped in a Proxy.
     */
    public static IPrinterService asInterface(IBinder binder) {
      if (binder == null)
        return null;
      IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
      if (iInterface instanceof IPrinterService)
        return (IPrinterService)iInterface;
      return new Proxy(binder);
    }

    public static IPrinterService getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    /**
     * Only the first non-null implementation is kept, and any later call returns false without
     * replacing it.
     */
    public static boolean setDefaultImpl(IPrinterService impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Unknown codes go to Binder's handling, while INTERFACE_TRANSACTION is answered with the
      // descriptor string.
      if (code != TRANSACTION_getStatus) {
        if (code != TRANSACTION_openDevice) {
          if (code != INTERFACE_TRANSACTION)
            return super.onTransact(code, data, reply, flags);
          reply.writeString(DESCRIPTOR);
          return true;
        }
        // Checks the token written by writeInterfaceToken before any arguments are read.
        data.enforceInterface(DESCRIPTOR);
        ParcelFileDescriptor descriptor;
        if (0 != data.readInt()) {
          descriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
        } else {
          descriptor = null;
        }
        ParcelFileDescriptor result = openDevice(descriptor);
        reply.writeNoException();
        if (result != null) {
          reply.writeInt(1);
          // The return-value flag lets ParcelFileDescriptor close this side's copy once it has
          // been written into the reply.
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
      // Reached only for TRANSACTION_getStatus.
      data.enforceInterface(DESCRIPTOR);
      int status = getStatus();
      reply.writeNoException();
      reply.writeInt(status);
      return true;
    }
  }
}
