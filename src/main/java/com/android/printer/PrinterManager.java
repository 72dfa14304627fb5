package com.android.printer;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.ServiceManager;

import java.io.IOException;

public class PrinterManager {
  public static final String ACTION_PRINTER_STATUS_CHANGED = "android.intent.action.PRINTER_STATUS_CHANGED";
  
  public static final String EXTRA_STATUS = "status";
  
  private static final String REMOTE_SERVICE_NAME = IPrinterService.class
    .getName();
  
  public static final int STATUS_NO_PAPER = 2;
  
  public static final int STATUS_OFF = 0;
  
  public static final int STATUS_ON = 1;
  
  private static final String TAG = "PrinterManager";
  
  private final IPrinterService mService;
  
  private PrinterManager(Context context, IPrinterService service) {
    this.mService = service;
  }
  
  /**
   * Returns null when no service is registered under the interface's class name, so callers must
   * check.
   */
  public static PrinterManager getInstance(Context context) {
    IPrinterService service = IPrinterService.Stub.asInterface(ServiceManager.getService(REMOTE_SERVICE_NAME));
    return (service == null) ? null : new PrinterManager(context, service);
  }
  
  public int getStatus() {
    try {
      return this.mService.getStatus();
    } catch (RemoteException e) {
      // A failed call reports STATUS_OFF, so an unreachable service reads as off.
      return STATUS_OFF;
    } 
  }
  
  /**
   * Returns null if the pipe cannot be made, the service returns no descriptor, or the call fails.
   * In the last two cases both pipe ends are closed first.
   */
  public PrinterSocket openPrinter() {
    ParcelFileDescriptor[] pipe;
    try {
      pipe = ParcelFileDescriptor.createPipe();
    } catch (IOException ignored) {
      return null;
    } 
    try {
      // The write end of the pipe is handed to the service; the read end stays here.
      ParcelFileDescriptor output = this.mService.openDevice(pipe[1]);
      if (output == null) {
        try {
          pipe[0].close();
        } catch (IOException ignored) {}
        try {
          pipe[1].close();
        } catch (IOException ignored) {}
        return null; 
      }
      // The service holds its own copy of the write end; closing this one lets the read end see
      // end-of-stream once the service closes its copy.
      try {
        pipe[1].close();
      } catch (IOException ignored) {}
      return new PrinterSocket(pipe[0], output);
    } catch (RemoteException e) {
      try {
        pipe[0].close();
      } catch (IOException ignored) {}
      try {
        pipe[1].close();
      } catch (IOException ignored) {}
      return null;
    } 
  }
}
