/*
 * Exercises Printer against FakePrintService, which Robolectric hands out when Printer binds. Each
 * test connects through connect, which binds and then idles the main looper. It then drives
 * Printer methods and compares what Heard recorded with the requests the service received. The
 * cases cover connect and disconnect ordering, a remote that fails every call, the information
 * getters, relaying of service callbacks to the newest task callback, each setting and print task,
 * page mode, and the answers given when no connection was ever made.
 */
package com.android.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import printservice.FakePrintService;
import printservice.PrintCallback;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final FakePrintService service = new FakePrintService();
  private final Printer printer = new Printer();
  private final Heard heard = new Heard();

  /** Records what a connection or task callback hears. */
  static class Heard extends ArrayList<String> implements PrinterCallback, PrintTaskCallback {
    public void onConnected() { add("onConnected"); }
    public void onDisConnected() { add("onDisConnected"); }
    public void onRunResult(boolean isSuccess) { add("onRunResult " + isSuccess); }
    public void onReturnString(String result) { add("onReturnString " + result); }
    public void onRaiseException(int code, String msg) { add("onRaiseException " + code + " " + msg); }
  }

  /**
   * The host's part: binding the print service app delivers the stand-in as a remote binder, and
   * unbinding calls no onServiceDisconnected, as on a device.
   */
  @Before
  public void installService() {
    installService(new RemoteBinder(service));
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
  }

  private void installService(IBinder binder) {
    // Any bind for an intent equal to this one, with the same action and package, is answered with
    // the given binder.
    Intent intent = new Intent("xprinter.xpos.printservice.IXposService").setPackage("xprinter.xpos.printservicev2");
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
        new ComponentName("xprinter.xpos.printservicev2", "PrintService"), binder);
  }

  private void connect() {
    printer.connect(app, heard);
    // The binding result arrives on the main looper, so onConnected is heard only after idling.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void connectsAndDisconnects() {
    connect();
    assertEquals(List.of("onConnected"), heard);
    // Connecting while already connected reports onConnected again at once, without idling the
    // looper.
    printer.connect(app, heard);
    assertEquals(List.of("onConnected", "onConnected"), heard);
    printer.disconnect(app, heard);
    assertEquals("onDisConnected", heard.get(2));
    // After disconnect, the getters answer as they do when never connected.
    assertEquals(-1, printer.getFirmwareStatus());
    printer.disconnect(app, heard);
    assertEquals(List.of("onConnected", "onConnected", "onDisConnected", "onDisConnected"), heard);
    // There were two disconnects but only one unbound connection, so the second disconnect still
    // reports onDisConnected but unbinds nothing more.
    assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    // Connecting again binds anew: onConnected comes with the binding, not at once.
    printer.connect(app, heard);
    assertEquals(4, heard.size());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("onConnected", heard.get(4));
  }

  @Test
  public void aFailedRemoteCallReachesTheTaskCallback() {
    installService(new Binder() {
      @Override
      protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Every transaction fails with DeadObjectException, a RemoteException, so each task's
        // binder call throws on the client side.
        throw new DeadObjectException();
      }
    });
    connect();
    printer.printerInit(heard);
    printer.printBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), heard);
    // Each failed call shows up on that task's own callback as code -1, with the exception's
    // string form as the message.
    assertEquals(List.of("onConnected", "onRaiseException -1 android.os.DeadObjectException",
        "onRaiseException -1 android.os.DeadObjectException"), heard);
  }

  @Test
  public void readsPrinterInformation() {
    // Values set on the service before connecting are read back through the binder by the getters.
    service.status = 2;
    service.fonts = List.of("serif", "mono");
    connect();
    assertEquals(2, printer.getFirmwareStatus());
    assertEquals(service.version, printer.getFirmwareVersion());
    assertEquals(service.serviceVersion, printer.getServiceVersion());
    assertEquals(List.of("serif", "mono"), printer.getSupportFont());
  }

  @Test
  public void relaysWhatTheServiceSendsToTheNewestTaskCallback() throws RemoteException {
    connect();
    Heard first = new Heard();
    Heard newest = new Heard();
    // printerInit hands the service a callback relay, which the test keeps so it can act as the
    // service.
    printer.printerInit(first);
    assertNotNull(service.callback);
    printer.printText("x", newest);
    // The service calls the relay back from its own process.
    PrintCallback relay = PrintCallback.CallbackStub.asInterface(new RemoteBinder(service.callback.asBinder()));
    relay.onReturnString("ok");
    relay.onRaiseException(3, "paper jam");
    relay.onRunResult(false);
    // The relay forwards only to the latest task's callback, so first hears nothing. Newest hears
    // printText's own result first and then the three relayed calls in order.
    assertEquals(List.of(), first);
    assertEquals(List.of("onRunResult true", "onReturnString ok", "onRaiseException 3 paper jam", "onRunResult false"), newest);
    printer.printerSelfChecking(newest);
    // After printerSelfChecking, the test expects the service to hold no callback.
    assertNull(service.callback);
  }

  @Test
  public void handsTextSettingsToTheService() {
    connect();
    printer.setAlignment(1, heard);
    printer.setFontName("serif", heard);
    printer.setFontSize(24.5f, heard);
    printer.lineWrap(3, heard);
    assertEquals(List.of("setAlignment 1", "setFontName serif", "setFontSize 24.5", "lineWrap 3"), service.requests);
    // Five entries: one onConnected from connect plus one for each of the four tasks.
    assertEquals(5, heard.size());
  }

  @Test
  public void printsTextTableBitmapAndCodes() {
    connect();
    printer.printText("hello", heard);
    printer.printTextWithFont("serif", "big", 30f, heard);
    printer.printTableText(new String[] {"a", "b"}, new int[] {1, 2}, new int[] {0, 2}, heard);
    printer.printBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), heard);
    printer.printBarCode("123", 8, 60, 2, 1, heard);
    printer.printQRCode("https://example.org", 5, 1, heard);
    printer.sendCommand(new byte[] {27, 64, -1}, heard);
    assertEquals(List.of(
        "printText hello",
        "printTextScaled font=serif text=big size=30.0",
        "printTable [a, b] [1, 2] [0, 2]",
        "printBitmap 4x3",
        "printBarcode 123 symbology=8 height=60 width=2 textPosition=1",
        "printQRCode https://example.org stroke=5 position=1",
        "sendData [27, 64, -1]"), service.requests);
    // Eight entries: one onConnected plus one for each of the seven tasks.
    assertEquals(8, heard.size());
  }

  @Test
  public void pageModeAndDefaultFontReachTheService() {
    connect();
    // Page-mode and default-font calls return 0 here, and notConnected shows they return -1
    // without a connection.
    assertEquals(0, printer.enterPageMode());
    assertEquals(0, printer.commitPageMode());
    assertEquals(0, printer.exitPageMode(false));
    assertEquals(0, printer.setDefaultFont("mono"));
    assertEquals(List.of("enterPageMode", "commitPageMode", "exitPageMode false", "setDefaultFont mono"), service.requests);
  }

  @Test
  public void notConnected() {
    assertEquals(-1, printer.getFirmwareStatus());
    assertNull(printer.getFirmwareVersion());
    assertNull(printer.getServiceVersion());
    assertNull(printer.getSupportFont());
    assertEquals(-1, printer.enterPageMode());
    assertEquals(-1, printer.commitPageMode());
    assertEquals(-1, printer.exitPageMode(true));
    assertEquals(-1, printer.setDefaultFont("mono"));

    List<Heard> callbacks = new ArrayList<>();
    // Thirteen callbacks, one for each task method called below, so each outcome is checked on its
    // own.
    for (int i = 0; i < 13; i++)
      callbacks.add(new Heard());
    printer.printerInit(callbacks.get(0));
    printer.printerSelfChecking(callbacks.get(1));
    printer.lineWrap(1, callbacks.get(2));
    printer.sendCommand(new byte[] {1}, callbacks.get(3));
    printer.setAlignment(1, callbacks.get(4));
    printer.setFontName("serif", callbacks.get(5));
    printer.setFontSize(1f, callbacks.get(6));
    printer.printText("x", callbacks.get(7));
    printer.printTextWithFont("serif", "x", 1f, callbacks.get(8));
    printer.printTableText(new String[] {"x"}, new int[] {1}, new int[] {0}, callbacks.get(9));
    printer.printBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), callbacks.get(10));
    printer.printBarCode("1", 8, 1, 1, 0, callbacks.get(11));
    printer.printQRCode("1", 1, 0, callbacks.get(12));
    // Each task method reports to its own callback before it returns.
    for (int i = 0; i < 13; i++)
      assertEquals("task " + i, List.of("onRaiseException -1 Printer not connect!"), callbacks.get(i));
    // Nothing reached the service, because no connection was ever made.
    assertEquals(List.of(), service.requests);
  }
}
