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

  String getModel() throws RemoteException;

  List<String> getDeviceList() throws RemoteException;

  void registerCallback(PrintCallback callback) throws RemoteException;

  void unregisterCallback(PrintCallback callback) throws RemoteException;

  void queryStatus(int n, PrintCallback callback) throws RemoteException;

  void sendData(byte[] command, PrintCallback callback) throws RemoteException;

  void queryInfo(int align, PrintCallback callback) throws RemoteException;

  void queryConfig(String fontName, PrintCallback callback) throws RemoteException;

  void setDensity(float fontSize, PrintCallback callback) throws RemoteException;

  void printFile(String text, PrintCallback callback) throws RemoteException;

  void printTextScaled(String fontName, String text, float fontSize, PrintCallback callback) throws RemoteException;

  void printTable(String[] texts, int[] width, int[] align, PrintCallback callback) throws RemoteException;

  void printBitmap(Bitmap bitmap, PrintCallback callback) throws RemoteException;

  void printBarcode(String data, int symbology, int height, int width, int textPosition, PrintCallback callback) throws RemoteException;

  void printLine(String data, int stroke, int position, PrintCallback callback) throws RemoteException;

  void feedPaper() throws RemoteException;

  void cutPaper() throws RemoteException;

  void setEnabled(boolean enabled) throws RemoteException;

  void selectPrinter(String name) throws RemoteException;

  public static abstract class PrintServiceStub extends Binder implements PrintService {
    private static final String DESCRIPTOR = "printservice.PrintService";

    static final int TRANSACTION_getStatus = 1;

    static final int TRANSACTION_getVersion = 2;

    static final int TRANSACTION_getModel = 3;

    static final int TRANSACTION_getDeviceList = 4;

    static final int TRANSACTION_registerCallback = 5;

    static final int TRANSACTION_unregisterCallback = 6;

    static final int TRANSACTION_queryStatus = 7;

    static final int TRANSACTION_sendData = 8;

    static final int TRANSACTION_queryInfo = 9;

    static final int TRANSACTION_queryConfig = 10;

    static final int TRANSACTION_setDensity = 11;

    static final int TRANSACTION_printFile = 12;

    static final int TRANSACTION_printTextScaled = 13;

    static final int TRANSACTION_printTable = 14;

    static final int TRANSACTION_printBitmap = 15;

    static final int TRANSACTION_printBarcode = 16;

    static final int TRANSACTION_printLine = 17;

    static final int TRANSACTION_feedPaper = 18;

    static final int TRANSACTION_cutPaper = 19;

    static final int TRANSACTION_setEnabled = 20;

    static final int TRANSACTION_selectPrinter = 21;

    private static class Proxy implements PrintService {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      public IBinder asBinder() {
        return this.mRemote;
      }

      public int getStatus() throws RemoteException {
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

      public String getModel() throws RemoteException {
        return callForString(TRANSACTION_getModel);
      }

      public List<String> getDeviceList() throws RemoteException {
        Parcel reply = call(TRANSACTION_getDeviceList, start());
        try {
          return reply.createStringArrayList();
        } finally {
          reply.recycle();
        }
      }

      public void registerCallback(PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeStrongInterface(callback);
        call(TRANSACTION_registerCallback, data).recycle();
      }

      public void unregisterCallback(PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeStrongInterface(callback);
        call(TRANSACTION_unregisterCallback, data).recycle();
      }

      public void queryStatus(int n, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeInt(n);
        data.writeStrongInterface(callback);
        call(TRANSACTION_queryStatus, data).recycle();
      }

      public void sendData(byte[] command, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeByteArray(command);
        data.writeStrongInterface(callback);
        call(TRANSACTION_sendData, data).recycle();
      }

      public void queryInfo(int align, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeInt(align);
        data.writeStrongInterface(callback);
        call(TRANSACTION_queryInfo, data).recycle();
      }

      public void queryConfig(String fontName, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeString(fontName);
        data.writeStrongInterface(callback);
        call(TRANSACTION_queryConfig, data).recycle();
      }

      public void setDensity(float fontSize, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeFloat(fontSize);
        data.writeStrongInterface(callback);
        call(TRANSACTION_setDensity, data).recycle();
      }

      public void printFile(String text, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeString(text);
        data.writeStrongInterface(callback);
        call(TRANSACTION_printFile, data).recycle();
      }

      public void printTextScaled(String fontName, String text, float fontSize, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeString(fontName);
        data.writeString(text);
        data.writeFloat(fontSize);
        data.writeStrongInterface(callback);
        call(TRANSACTION_printTextScaled, data).recycle();
      }

      public void printTable(String[] texts, int[] width, int[] align, PrintCallback callback) throws RemoteException {
        Parcel data = start();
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
        data.writeInt(symbology);
        data.writeInt(height);
        data.writeInt(width);
        data.writeInt(textPosition);
        data.writeStrongInterface(callback);
        call(TRANSACTION_printBarcode, data).recycle();
      }

      public void printLine(String text, int stroke, int position, PrintCallback callback) throws RemoteException {
        Parcel data = start();
        data.writeString(text);
        data.writeInt(stroke);
        data.writeInt(position);
        data.writeStrongInterface(callback);
        call(TRANSACTION_printLine, data).recycle();
      }

      public void feedPaper() throws RemoteException {
        call(TRANSACTION_feedPaper, start()).recycle();
      }

      public void cutPaper() throws RemoteException {
        call(TRANSACTION_cutPaper, start()).recycle();
      }

      public void setEnabled(boolean enabled) throws RemoteException {
        Parcel data = start();
        data.writeInt(enabled ? 1 : 0);
        call(TRANSACTION_setEnabled, data).recycle();
      }

      public void selectPrinter(String name) throws RemoteException {
        Parcel data = start();
        data.writeString(name);
        call(TRANSACTION_selectPrinter, data).recycle();
      }

      private Parcel start() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
      }

      private String callForString(int code) throws RemoteException {
        Parcel reply = call(code, start());
        try {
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
          reply.readException();
          return reply;
        } catch (RemoteException | RuntimeException e) {
          reply.recycle();
          throw e;
        } finally {
          data.recycle();
        }
      }
    }

    public PrintServiceStub() {
      attachInterface(this, DESCRIPTOR);
    }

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
      return PrintCallback.CallbackStub.asInterface(data.readStrongBinder());
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      if (code >= TRANSACTION_getStatus && code <= TRANSACTION_selectPrinter)
        data.enforceInterface(DESCRIPTOR);
      // Arguments are read in the order the Proxy wrote them.
      switch (code) {
        case TRANSACTION_getStatus: {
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
        case TRANSACTION_getModel: {
          String model = getModel();
          reply.writeNoException();
          reply.writeString(model);
          return true;
        }
        case TRANSACTION_getDeviceList: {
          List<String> fonts = getDeviceList();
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
        case TRANSACTION_queryStatus:
          queryStatus(data.readInt(), readCallback(data));
          break;
        case TRANSACTION_sendData:
          sendData(data.createByteArray(), readCallback(data));
          break;
        case TRANSACTION_queryInfo:
          queryInfo(data.readInt(), readCallback(data));
          break;
        case TRANSACTION_queryConfig:
          queryConfig(data.readString(), readCallback(data));
          break;
        case TRANSACTION_setDensity:
          setDensity(data.readFloat(), readCallback(data));
          break;
        case TRANSACTION_printFile:
          printFile(data.readString(), readCallback(data));
          break;
        case TRANSACTION_printTextScaled:
          printTextScaled(data.readString(), data.readString(), data.readFloat(), readCallback(data));
          break;
        case TRANSACTION_printTable:
          printTable(data.createStringArray(), data.createIntArray(), data.createIntArray(), readCallback(data));
          break;
        case TRANSACTION_printBitmap:
          printBitmap(data.readTypedObject(Bitmap.CREATOR), readCallback(data));
          break;
        case TRANSACTION_printBarcode:
          printBarcode(data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), readCallback(data));
          break;
        case TRANSACTION_printLine:
          printLine(data.readString(), data.readInt(), data.readInt(), readCallback(data));
          break;
        case TRANSACTION_feedPaper:
          feedPaper();
          break;
        case TRANSACTION_cutPaper:
          cutPaper();
          break;
        case TRANSACTION_setEnabled:
          setEnabled(data.readInt() != 0);
          break;
        case TRANSACTION_selectPrinter:
          selectPrinter(data.readString());
          break;
        default:
          return super.onTransact(code, data, reply, flags);
      }
      reply.writeNoException();
      return true;
    }
  }
}
