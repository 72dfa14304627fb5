/*
 * Carries a task's outcome back from the print service app over binder: a boolean result, a
 * string, or an error code with a message. A caller holding a remote binder gets a Proxy from
 * asInterface. The Proxy writes the interface token and the arguments into a parcel and makes a
 * synchronous transaction. On the receiving side, CallbackStub.onTransact checks the token, reads
 * the arguments back in the same order and calls the abstract methods that a subclass implements.
 */
package printservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the print service app calls back with the result of a task. Transaction codes and parcel
 * layout must match between Proxy and CallbackStub.onTransact.
 */
public interface PrintCallback extends IInterface {
  void onRunResult(boolean isSuccess) throws RemoteException;

  void onReturnString(String result) throws RemoteException;

  void onRaiseException(int code, String msg) throws RemoteException;

  public static abstract class CallbackStub extends Binder implements PrintCallback {
    private static final String DESCRIPTOR = "printservice.PrintCallback";

    /**
     * Codes run contiguously from 1 to 3, and onTransact relies on that range to decide when to
     * enforce the interface token.
     */
    static final int TRANSACTION_onRunResult = 1;

    static final int TRANSACTION_onReturnString = 2;

    static final int TRANSACTION_onRaiseException = 3;

    private static class Proxy implements PrintCallback {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      public IBinder asBinder() {
        return this.mRemote;
      }

      public void onRunResult(boolean isSuccess) throws RemoteException {
        Parcel data = start();
        // Booleans travel as an int, 1 or 0, and onTransact treats any nonzero value as true.
        data.writeInt(isSuccess ? 1 : 0);
        call(TRANSACTION_onRunResult, data);
      }

      public void onReturnString(String result) throws RemoteException {
        Parcel data = start();
        data.writeString(result);
        call(TRANSACTION_onReturnString, data);
      }

      public void onRaiseException(int code, String msg) throws RemoteException {
        Parcel data = start();
        data.writeInt(code);
        data.writeString(msg);
        call(TRANSACTION_onRaiseException, data);
      }

      private Parcel start() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
      }

      private void call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
          this.mRemote.transact(code, data, reply, 0);
          // Rethrows here any exception that the receiver recorded in the reply, so a failure in
          // the receiver surfaces to the caller.
          reply.readException();
        } finally {
          // Both parcels go back to the pool even when transact or readException throws.
          reply.recycle();
          data.recycle();
        }
      }
    }

    public CallbackStub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static PrintCallback asInterface(IBinder binder) {
      if (binder == null)
        return null;
      IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
      // In the same process the local object is returned, and calls reach it directly without
      // parceling.
      if (iInterface instanceof PrintCallback)
        return (PrintCallback)iInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      // Only the three known codes carry a token, so codes that fall through to Binder's own
      // handler are not checked here.
      if (code >= TRANSACTION_onRunResult && code <= TRANSACTION_onRaiseException)
        data.enforceInterface(DESCRIPTOR);
      switch (code) {
        case TRANSACTION_onRunResult:
          onRunResult(data.readInt() != 0);
          break;
        case TRANSACTION_onReturnString:
          onReturnString(data.readString());
          break;
        case TRANSACTION_onRaiseException:
          onRaiseException(data.readInt(), data.readString());
          break;
        default:
          return super.onTransact(code, data, reply, flags);
      }
      reply.writeNoException();
      return true;
    }
  }
}
