/*
 * Defines the binder contract between a client and the print service app: status, version and font
 * queries, callback registration, formatting and printing tasks that each carry a PrintCallback,
 * and page-mode and default-font calls. Proxy turns each method into a synchronous transaction.
 * Its start method writes the interface token, the method then appends its arguments, and call
 * transacts, rethrows any recorded exception and hands back the reply, which getters read and each
 * caller recycles. PrintServiceStub.onTransact checks the token, reads arguments in the order
 * Proxy wrote them, calls the implementation and writes a no-exception marker before any result. A
 * new method needs a new code, a Proxy method and a switch case that agree on layout.
 */
package printservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The print service app's binder contract. Transaction codes and parcel layout must match between
 * Proxy and PrintServiceStub.onTransact.
 */
public interface PrintService extends IInterface {
  int getStatus() throws RemoteException;

  String getVersion() throws RemoteException;

  String getServiceVersion() throws RemoteException;

  List<String> getSupportFont() throws RemoteException;

  void registerCallback(PrintCallback callback) throws RemoteException;

  void unregisterCallback(PrintCallback callback) throws RemoteException;

  void lineWrap(int n, PrintCallback callback) throws RemoteException;

  void sendData(byte[] command, PrintCallback callback) throws RemoteException;

  void setAlignment(int align, PrintCallback callback) throws RemoteException;

  void setFontName(String fontName, PrintCallback callback) throws RemoteException;

  void setFontSize(float fontSize, PrintCallback callback) throws RemoteException;

  void printText(String text, PrintCallback callback) throws RemoteException;

  void printTextScaled(String fontName, String text, float fontSize, PrintCallback callback) throws RemoteException;

  void printTable(String[] texts, int[] width, int[] align, PrintCallback callback) throws RemoteException;

  void printBitmap(Bitmap bitmap, PrintCallback callback) throws RemoteException;

  void printBarcode(String data, int symbology, int height, int width, int textPosition, PrintCallback callback) throws RemoteException;

  void printQRCode(String data, int stroke, int position, PrintCallback callback) throws RemoteException;

  void enterPageMode() throws RemoteException;

  void commitPageMode() throws RemoteException;

  void exitPageMode(boolean enabled) throws RemoteException;

  void setDefaultFont(String name) throws RemoteException;

  public static abstract class PrintServiceStub extends Binder implements PrintService {
    private static final String DESCRIPTOR = "printservice.PrintService";

    /**
     * Codes run contiguously from 1 to 21 in declaration order, and onTransact's token check
     * covers exactly that range, so a code placed outside it would skip the check.
     */
    static final int TRANSACTION_getStatus = 1;

    static final int TRANSACTION_getVersion = 2;

    static final int TRANSACTION_getServiceVersion = 3;

    static final int TRANSACTION_getSupportFont = 4;

    static final int TRANSACTION_registerCallback = 5;

    static final int TRANSACTION_unregisterCallback = 6;

    static final int TRANSACTION_lineWrap = 7;

    static final int TRANSACTION_sendData = 8;

    static final int TRANSACTION_setAlignment = 9;

    static final int TRANSACTION_setFontName = 10;

    static final int TRANSACTION_setFontSize = 11;

    static final int TRANSACTION_printText = 12;

    static final int TRANSACTION_printTextScaled = 13;

    static final int TRANSACTION_printTable = 14;

    static final int TRANSACTION_printBitmap = 15;

    static final int TRANSACTION_printBarcode = 16;

    static final int TRANSACTION_printQRCode = 17;

    static final int TRANSACTION_enterPageMode = 18;

    static final int TRANSACTION_commitPageMode = 19;

    static final int TRANSACTION_exitPageMode = 20;

    static final int TRANSACTION_setDefaultFont = 21;

    private static class Proxy implements PrintService {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      public IBinder asBinder() {
        return this.mRemote;
      }

      public int getStatus() throws RemoteException {
        // The request parcel from start is recycled inside call, so only the reply is left to
        // recycle here.
        Parcel reply = call(TRANSACTION_getStatus, start());
        try {
          return reply.readInt();
        } finally {
          reply.recycle();
        }
      }

      public String getVersion() throws RemoteException {
        return callForString(TRANSACTION_getVersion);
      }

      public String getServiceVersion() throws RemoteException {
        return callForString(TRANSACTION_getServiceVersion);
      }

      public List<String> getSupportFont() throws RemoteException {
        Parcel reply = call(TRANSACTION_getSupportFont, start());
        try {
          // Reads the list the stub wrote with writeStringList; a null list written there reads
          // back as null.
          return reply.createStringArrayList();
        } finally {
          reply.recycle();
        }
      }

      public void registerCallback(PrintCallback callback) throws RemoteException {
        Parcel data = start();
        // Only the callback's binder crosses the transaction, and the stub rebuilds an interface
        // from it with CallbackStub.asInterface.
        data.writeStrongInterface(callback);
        call(TRANSACTION_registerCallback, data).recycle();
      }

      public void unregisterCallback(PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeStrongInterface(callback);
        call(TRANSACTION_unregisterCallback, data).recycle();
      }

      public void lineWrap(int n, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeInt(n);
        // The order is part of the contract: the stub reads the int first and the callback binder
        // after it.
        data.writeStrongInterface(callback);
        call(TRANSACTION_lineWrap, data).recycle();
      }

      public void sendData(byte[] command, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        // writeByteArray stores the length before the bytes, -1 for null, and createByteArray on
        // the stub side turns -1 back into null.
        data.writeByteArray(command);
        data.writeStrongInterface(callback);
        call(TRANSACTION_sendData, data).recycle();
      }

      public void setAlignment(int align, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeInt(align);
        data.writeStrongInterface(callback);
        call(TRANSACTION_setAlignment, data).recycle();
      }

      public void setFontName(String fontName, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeString(fontName);
        data.writeStrongInterface(callback);
        call(TRANSACTION_setFontName, data).recycle();
      }

      public void setFontSize(float fontSize, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeFloat(fontSize);
        data.writeStrongInterface(callback);
        call(TRANSACTION_setFontSize, data).recycle();
      }

      public void printText(String text, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeString(text);
        data.writeStrongInterface(callback);
        call(TRANSACTION_printText, data).recycle();
      }

      public void printTextScaled(String fontName, String text, float fontSize, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        // Two strings follow each other, fontName then text; swapping the order on one side only
        // would silently swap the values, since both read as strings.
        data.writeString(fontName);
        data.writeString(text);
        data.writeFloat(fontSize);
        data.writeStrongInterface(callback);
        call(TRANSACTION_printTextScaled, data).recycle();
      }

      public void printTable(String[] texts, int[] width, int[] align, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        // Each array is written with its own length, and nothing here checks that the three
        // lengths agree.
        data.writeStringArray(texts);
        data.writeIntArray(width);
        data.writeIntArray(align);
        data.writeStrongInterface(callback);
        call(TRANSACTION_printTable, data).recycle();
      }

      public void printBitmap(Bitmap bitmap, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        // A 1 or 0 flag precedes the bitmap so that null can be sent.
        data.writeTypedObject(bitmap, 0);
        data.writeStrongInterface(callback);
        call(TRANSACTION_printBitmap, data).recycle();
      }

      public void printBarcode(String text, int symbology, int height, int width, int textPosition, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeString(text);
        // The four ints go in the order symbology, height, width, textPosition, and the stub reads
        // them back by position alone.
        data.writeInt(symbology);
        data.writeInt(height);
        data.writeInt(width);
        data.writeInt(textPosition);
        data.writeStrongInterface(callback);
        call(TRANSACTION_printBarcode, data).recycle();
      }

      public void printQRCode(String text, int stroke, int position, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeString(text);
        data.writeInt(stroke);
        data.writeInt(position);
        data.writeStrongInterface(callback);
        call(TRANSACTION_printQRCode, data).recycle();
      }

      public void enterPageMode() throws RemoteException {
        // Only the token is sent, and nothing is read from the reply beyond the exception check
        // inside call.
        call(TRANSACTION_enterPageMode, start()).recycle();
      }

      public void commitPageMode() throws RemoteException {
        call(TRANSACTION_commitPageMode, start()).recycle();
      }

      public void exitPageMode(boolean enabled) throws RemoteException {
        Parcel data = start();
        // Uses the same 1 or 0 encoding as the callbacks, and the stub reads any nonzero value as
        // true.
        data.writeInt(enabled ? 1 : 0);
        call(TRANSACTION_exitPageMode, data).recycle();
      }

      public void setDefaultFont(String name) throws RemoteException {
        Parcel data = start();
        data.writeString(name);
        call(TRANSACTION_setDefaultFont, data).recycle();
      }

      private Parcel start() {
        Parcel data = Parcel.obtain();
        // Every transaction starts with this token, which enforceInterface checks on the service
        // side before any argument is read.
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
      }

      private String callForString(int code) throws RemoteException {
        Parcel reply = call(code, start());
        try {
          // The string is read only after call has consumed the exception marker, matching the
          // stub, which writes the marker before the value.
          return reply.readString();
        } finally {
          reply.recycle();
        }
      }

      /**
       * Sends data and rethrows any exception that the service recorded. The caller reads the
       * returned reply and recycles it.
       */
      private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
          this.mRemote.transact(code, data, reply, 0);
          // If the service recorded an exception, readException throws it here, and the catch
          // below recycles the reply before rethrowing.
          reply.readException();
          return reply;
        } catch (RemoteException | RuntimeException e) {
          // On failure the caller never receives the reply, so it has to be recycled here or it
          // would not return to the pool.
          reply.recycle();
          throw e;
        } finally {
          // The request parcel is recycled whether or not the call succeeds, so callers must not
          // touch it after call returns.
          data.recycle();
        }
      }
    }

    public PrintServiceStub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null, a binder in the same process gives the stub itself, and any other
     * binder is wrapped in a Proxy.
     */
    public static PrintService asInterface(IBinder binder) {
      if (binder == null)
        return null;
      IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
      if (iInterface instanceof PrintService)
        return (PrintService)iInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder() {
      return this;
    }

    private static PrintCallback readCallback(Parcel data) {
      // A null binder in the parcel yields a null callback, because asInterface returns null for
      // null.
      return PrintCallback.CallbackStub.asInterface(data.readStrongBinder());
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      if (code >= TRANSACTION_getStatus && code <= TRANSACTION_setDefaultFont)
        data.enforceInterface(DESCRIPTOR);
      // Arguments are read in the order the Proxy wrote them.
      switch (code) {
        case TRANSACTION_getStatus: {
          // Getters call the implementation first and then write the no-exception marker ahead of
          // the value, in the order Proxy reads them. If the implementation throws, neither the
          // marker nor the value is written here.
          int status = getStatus();
          reply.writeNoException();
          reply.writeInt(status);
          return true;
        }
        case TRANSACTION_getVersion: {
          String version = getVersion();
          reply.writeNoException();
          reply.writeString(version);
          return true;
        }
        case TRANSACTION_getServiceVersion: {
          String serviceVersion = getServiceVersion();
          reply.writeNoException();
          reply.writeString(serviceVersion);
          return true;
        }
        case TRANSACTION_getSupportFont: {
          List<String> fonts = getSupportFont();
          reply.writeNoException();
          reply.writeStringList(fonts);
          return true;
        }
        case TRANSACTION_registerCallback:
          registerCallback(readCallback(data));
          break;
        case TRANSACTION_unregisterCallback:
          unregisterCallback(readCallback(data));
          break;
        case TRANSACTION_lineWrap:
          lineWrap(data.readInt(), readCallback(data));
          break;
        case TRANSACTION_sendData:
          // The length-prefixed byte array comes before the callback binder, as Proxy.sendData
          // wrote it.
          sendData(data.createByteArray(), readCallback(data));
          break;
        case TRANSACTION_setAlignment:
          setAlignment(data.readInt(), readCallback(data));
          break;
        case TRANSACTION_setFontName:
          setFontName(data.readString(), readCallback(data));
          break;
        case TRANSACTION_setFontSize:
          setFontSize(data.readFloat(), readCallback(data));
          break;
        case TRANSACTION_printText:
          printText(data.readString(), readCallback(data));
          break;
        case TRANSACTION_printTextScaled:
          printTextScaled(data.readString(), data.readString(), data.readFloat(), readCallback(data));
          break;
        case TRANSACTION_printTable:
          printTable(data.createStringArray(), data.createIntArray(), data.createIntArray(), readCallback(data));
          break;
        case TRANSACTION_printBitmap:
          // readTypedObject reads the 1 or 0 flag first and the bitmap only if the flag is 1, so a
          // null bitmap from Proxy arrives as null.
          printBitmap(data.readTypedObject(Bitmap.CREATOR), readCallback(data));
          break;
        case TRANSACTION_printBarcode:
          printBarcode(data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), readCallback(data));
          break;
        case TRANSACTION_printQRCode:
          printQRCode(data.readString(), data.readInt(), data.readInt(), readCallback(data));
          break;
        case TRANSACTION_enterPageMode:
          enterPageMode();
          break;
        case TRANSACTION_commitPageMode:
          commitPageMode();
          break;
        case TRANSACTION_exitPageMode:
          exitPageMode(data.readInt() != 0);
          break;
        case TRANSACTION_setDefaultFont:
          setDefaultFont(data.readString());
          break;
        default:
          // Unknown codes go to Binder's own handling and skip the no-exception marker below.
          return super.onTransact(code, data, reply, flags);
      }
      // Methods without a result share this tail: only the marker is written, and Proxy.call
      // consumes it with readException.
      reply.writeNoException();
      return true;
    }
  }
}
