package com.android.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Binder contract whose transaction codes and parcel layout must match between Proxy and
 * Stub.onTransact.
 */
public interface IPrinterService extends IInterface {
  int getStatus() throws RemoteException;

  ParcelFileDescriptor openDevice(ParcelFileDescriptor descriptor) throws RemoteException;

  /**
   * Fallback with fixed answers: status 0, a null descriptor and no binder.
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
      public static IPrinterService sDefaultImpl;

      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return "com.android.printer.IPrinterService";
      }

      public int getStatus() throws RemoteException {
        Parcel parcel2 = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try {
          parcel2.writeInterfaceToken("com.android.printer.IPrinterService");
          // A false return from transact means the remote handled nothing. Only then, and only if
          // a default was set, the call goes to that default instead of reading the reply.
          if (!this.mRemote.transact(1, parcel2, parcel1, 0) && IPrinterService.Stub.getDefaultImpl() != null)
            return IPrinterService.Stub.getDefaultImpl().getStatus();
          // Rethrows any exception the service recorded. It must come before readInt because
          // onTransact writes the exception header first.
          parcel1.readException();
          return parcel1.readInt();
        } finally {
          parcel1.recycle();
          parcel2.recycle();
        }
      }

      public ParcelFileDescriptor openDevice(ParcelFileDescriptor descriptor) throws RemoteException {
        Parcel parcel2 = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try {
          parcel2.writeInterfaceToken("com.android.printer.IPrinterService");
          // A 1 or 0 flag precedes the descriptor so that null can be sent. onTransact reads the
          // same flag before unparceling.
          if (descriptor != null) {
            parcel2.writeInt(1);
            descriptor.writeToParcel(parcel2, 0);
          } else {
            parcel2.writeInt(0);
          }
          if (!this.mRemote.transact(2, parcel2, parcel1, 0) && IPrinterService.Stub.getDefaultImpl() != null)
            return IPrinterService.Stub.getDefaultImpl().openDevice(descriptor);
          parcel1.readException();
          if (0 != parcel1.readInt()) {
            descriptor = ParcelFileDescriptor.CREATOR.createFromParcel(parcel1);
          } else {
            descriptor = null;
          }
          return descriptor;
        } finally {
          parcel1.recycle();
          parcel2.recycle();
        }
      }
    }

    public Stub() {
      // Registers this object so that asInterface in the same process returns it directly.
      attachInterface(this, "com.android.printer.IPrinterService");
    }

    public static IPrinterService asInterface(IBinder binder) {
      if (binder == null)
        return null;
      // A local binder yields the object itself without parceling. Any other binder is wrapped in
      // a Proxy.
      IInterface iInterface = binder.queryLocalInterface("com.android.printer.IPrinterService");
      if (iInterface != null && iInterface instanceof IPrinterService)
        return (IPrinterService)iInterface;
      return new Proxy(binder);
    }

    public static IPrinterService getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    /**
     * Only the first non-null implementation is kept. Later calls return false and change nothing.
     */
    public static boolean setDefaultImpl(IPrinterService impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public IBinder asBinder() {
      return (IBinder)this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      String str = "com.android.printer.IPrinterService";
      // Codes 1 and 2 match TRANSACTION_getStatus and TRANSACTION_openDevice.
      if (code != 1) {
        if (code != 2) {
          // 1598968902 is IBinder.INTERFACE_TRANSACTION
          if (code != 1598968902)
            return super.onTransact(code, data, reply, flags);
          reply.writeString(str);
          return true;
        }
        data.enforceInterface(str);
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
          // Flag 1 marks the descriptor as a return value.
          result.writeToParcel(reply, 1);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
      data.enforceInterface(str);
      int status = getStatus();
      reply.writeNoException();
      reply.writeInt(status);
      return true;
    }
  }
}
