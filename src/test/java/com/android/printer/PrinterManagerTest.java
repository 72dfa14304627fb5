/*
 * Checks that PrinterManager finds the printer service through the service manager and works with
 * it. The cases cover status reads, a socket whose pipes carry bytes both ways and leave no
 * descriptor open, and the default implementation giving a null socket and status 0. They also
 * cover calls made through a binder proxy, and the stub's default implementation answering when
 * the remote handles nothing.
 */
package com.android.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class PrinterManagerTest {
  private static final String NAME = IPrinterService.class.getName();
  private final Application app = RuntimeEnvironment.getApplication();
  private final FakePrinterService service = new FakePrinterService();

  /** The host's part: the system holds this service under the interface's class name. */
  private PrinterManager register(IPrinterService implementation) {
    ShadowServiceManager.addBinderService(NAME, IPrinterService.class, implementation);
    // getInstance looks the service up under NAME, and the first test shows it returns null once
    // that name is marked unavailable.
    return PrinterManager.getInstance(app);
  }

  @Test
  public void findsTheServiceAndReadsItsStatus() {
    service.status = PrinterManager.STATUS_NO_PAPER;
    assertEquals(PrinterManager.STATUS_NO_PAPER, register(service).getStatus());
    ShadowServiceManager.setServiceAvailability(NAME, false);
    assertNull(PrinterManager.getInstance(app));
  }

  @Test
  public void opensThePrinter() throws IOException {
    // Counts open descriptors before anything is opened, so the end of the test can compare
    // against this number.
    int open = openDescriptors();
    PrinterSocket socket = register(service).openPrinter();
    socket.getOutputStream().write(new byte[] {27, 64});
    byte[] received = new byte[2];
    // The two bytes written to the socket's output are read unchanged from the service's end of
    // the pipe.
    assertEquals(2, service.fromCaller.read(received));
    assertArrayEquals(new byte[] {27, 64}, received);
    service.toCaller.write(new byte[] {1, 2, 3});
    byte[] answer = new byte[3];
    assertEquals(3, socket.getInputStream().read(answer));
    assertArrayEquals(new byte[] {1, 2, 3}, answer);
    socket.close();
    service.toCaller.close();
    service.fromCaller.close();
    // Once both sides close, no descriptor of the pipes stays open: the caller's copy of the write
    // end that it handed to the service is closed too.
    assertEquals(open, openDescriptors());
  }

  private static int openDescriptors() {
    // Each entry under /proc/self/fd is one open descriptor of this process, so the count moves by
    // one for each descriptor opened or closed.
    return new File("/proc/self/fd").list().length;
  }

  @Test
  public void defaultServiceGivesNoSocketAndStatusOff() {
    PrinterManager manager = register(new IPrinterService.Default());
    assertNull(manager.openPrinter());
    assertEquals(0, manager.getStatus());
  }

  @Test
  public void remoteCallsGoThroughTheParcel() {
    service.status = PrinterManager.STATUS_ON;
    PrinterManager manager = register(IPrinterService.Stub.asInterface(new RemoteBinder(service)));
    assertEquals(PrinterManager.STATUS_ON, manager.getStatus());
    service.status = PrinterManager.STATUS_NO_PAPER;
    assertEquals(PrinterManager.STATUS_NO_PAPER, manager.getStatus());
  }

  @Test
  public void defaultImplAnswersWhenTheRemoteHandlesNothing() {
    FakePrinterService first = new FakePrinterService();
    first.status = PrinterManager.STATUS_NO_PAPER;
    // The test expects setDefaultImpl to succeed only the first time, so the second call returns
    // false and first stays in place.
    assertTrue(IPrinterService.Stub.setDefaultImpl(first));
    assertFalse(IPrinterService.Stub.setDefaultImpl(new FakePrinterService()));
    // A plain Binder handles none of the printer codes, and the test expects the proxy to fall
    // back to the default implementation and report first's status.
    PrinterManager manager = register(IPrinterService.Stub.asInterface(new Binder()));
    assertEquals(PrinterManager.STATUS_NO_PAPER, manager.getStatus());
  }
}
