/*
 * Runs the library end to end under Robolectric and prints what each side saw instead of
 * asserting. It registers FakePrintService for the bind intent and FakePrinterService with the
 * service manager. A Printer then connects, the main looper is idled so the binding completes, and
 * the test reads status, versions and fonts, sends a series of print tasks and disconnects.
 * Finally it opens a PrinterSocket through PrinterManager and shows bytes passing in both
 * directions across its pipes.
 */
package com.android.printer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import printservice.FakePrintService;

/** Runs both parts as an app would, against the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class PrinterExample {

  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();

    // The host's part: the print service app answers the bind, the system holds the printer service.
    FakePrintService printService = new FakePrintService();
    Intent intent = new Intent("xprinter.xpos.printservice.IXposService").setPackage("xprinter.xpos.printservicev2");
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
        new ComponentName("xprinter.xpos.printservicev2", "PrintService"), printService);
    // With this set, unbinding delivers no onServiceDisconnected to the connection.
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    FakePrinterService printerService = new FakePrinterService();
    ShadowServiceManager.addBinderService(IPrinterService.class.getName(), IPrinterService.class, printerService);

    PrinterTest.Heard connection = new PrinterTest.Heard();
    PrinterTest.Heard tasks = new PrinterTest.Heard();
    Printer printer = new Printer();
    printer.connect(app, connection);
    // The binding is delivered on the main looper, so without idling, the getters below would run
    // with no connection.
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("firmware status: " + printer.getFirmwareStatus() + ", firmware version: "
        + printer.getFirmwareVersion() + ", service version: " + printer.getServiceVersion()
        + ", fonts: " + printer.getSupportFont());
    printer.printerInit(tasks);
    printer.printText("Hello, printer", tasks);
    printer.printTextWithFont("default", "Total 12.50", 28f, tasks);
    printer.printTableText(new String[] {"Tea", "2", "5.00"}, new int[] {2, 1, 1}, new int[] {0, 1, 2}, tasks);
    printer.printBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), tasks);
    printer.printBarCode("0123456789", 8, 80, 2, 2, tasks);
    printer.printQRCode("receipt 42", 6, 1, tasks);
    printer.sendCommand(new byte[] {0x1b, 0x40}, tasks);
    printer.disconnect(app, connection);
    // Lets any work posted by the disconnect run before the recorded callbacks are printed.
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("connection callback heard: " + connection);
    System.out.println("task callback heard: " + tasks);
    System.out.println("print service received: " + printService.requests);

    PrinterManager manager = PrinterManager.getInstance(app);
    System.out.println("printer status: " + manager.getStatus());
    // try-with-resources closes the socket, and with it both stream descriptors, when the block
    // ends.
    try (PrinterSocket socket = manager.openPrinter()) {
      OutputStream out = socket.getOutputStream();
      out.write("PING".getBytes());
      byte[] received = new byte[4];
      // Reads on the service's side of the pipe what the caller wrote; a single read can return
      // fewer than 4 bytes, so count bounds the string that is built.
      int count = printerService.fromCaller.read(received);
      System.out.println("printer service received: " + new String(received, 0, count));
      printerService.toCaller.write(new byte[] {0x10, 0x04});
      InputStream in = socket.getInputStream();
      byte[] answer = new byte[2];
      // The bytes written by the service arrive on the socket's input, and copyOf trims the buffer
      // to the count this read returned.
      count = in.read(answer);
      System.out.println("socket read: " + Arrays.toString(Arrays.copyOf(answer, count)));
    }
  }
}
