/*
 * Every request that brings a non-null callback is recorded and then reported as succeeded through
 * onRunResult(true), since nothing is printed; the page-mode calls and setDefaultFont are only
 * recorded; registerCallback replaces any callback already held, and unregisterCallback clears it
 * only when both callbacks share one binder.
 */
package printservice;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the print service app that Printer binds on a printer device, which can't be had
 * here. It answers status, firmware version, service version and font list from the values it holds, keeps the
 * callback that registerCallback gives it, records in order each print or setting request it
 * receives with its values, and answers each request that brings a callback through that callback.
 */
public class FakePrintService extends PrintService.PrintServiceStub {
  public int status = 0;

  public String version = "1.0.0";

  public String serviceVersion = "stand-in printer";

  public List<String> fonts = new ArrayList<>(List.of("default"));

  public PrintCallback callback;

  public final List<String> requests = new ArrayList<>();

  public int getStatus() {
    return status;
  }

  public String getVersion() {
    return version;
  }

  public String getServiceVersion() {
    return serviceVersion;
  }

  public List<String> getSupportFont() {
    return fonts;
  }

  public void registerCallback(PrintCallback callback) {
    this.callback = callback;
  }

  public void unregisterCallback(PrintCallback callback) {
    if (this.callback != null && callback != null && this.callback.asBinder() == callback.asBinder())
      this.callback = null;
  }

  public void lineWrap(int n, PrintCallback callback) throws RemoteException {
    done(callback, "lineWrap " + n);
  }

  public void sendData(byte[] command, PrintCallback callback) throws RemoteException {
    done(callback, "sendData " + Arrays.toString(command));
  }

  public void setAlignment(int align, PrintCallback callback) throws RemoteException {
    done(callback, "setAlignment " + align);
  }

  public void setFontName(String fontName, PrintCallback callback) throws RemoteException {
    done(callback, "setFontName " + fontName);
  }

  public void setFontSize(float fontSize, PrintCallback callback) throws RemoteException {
    done(callback, "setFontSize " + fontSize);
  }

  public void printText(String text, PrintCallback callback) throws RemoteException {
    done(callback, "printText " + text);
  }

  public void printTextScaled(String fontName, String text, float fontSize, PrintCallback callback) throws RemoteException {
    done(callback, "printTextScaled font=" + fontName + " text=" + text + " size=" + fontSize);
  }

  public void printTable(String[] texts, int[] width, int[] align, PrintCallback callback) throws RemoteException {
    done(callback, "printTable " + Arrays.toString(texts) + " " + Arrays.toString(width) + " " + Arrays.toString(align));
  }

  public void printBitmap(Bitmap bitmap, PrintCallback callback) throws RemoteException {
    done(callback, "printBitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
  }

  public void printBarcode(String data, int symbology, int height, int width, int textPosition, PrintCallback callback) throws RemoteException {
    done(callback, "printBarcode " + data + " symbology=" + symbology + " height=" + height + " width=" + width + " textPosition=" + textPosition);
  }

  public void printQRCode(String data, int stroke, int position, PrintCallback callback) throws RemoteException {
    done(callback, "printQRCode " + data + " stroke=" + stroke + " position=" + position);
  }

  public void enterPageMode() {
    requests.add("enterPageMode");
  }

  public void commitPageMode() {
    requests.add("commitPageMode");
  }

  public void exitPageMode(boolean enabled) {
    requests.add("exitPageMode " + enabled);
  }

  public void setDefaultFont(String name) {
    requests.add("setDefaultFont " + name);
  }

  private void done(PrintCallback callback, String request) throws RemoteException {
    requests.add(request);
    if (callback != null)
      callback.onRunResult(true);
  }
}
