package com.android.printer;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the system printer service that drives the printer device inside the system, which
 * can't be had here. It plays the device's end: what the caller writes through the PrinterSocket
 * arrives at fromCaller, and what is written to toCaller comes out of the socket's input stream.
 */
public class FakePrinterService extends IPrinterService.Stub {
  public int status = PrinterManager.STATUS_ON;

  public InputStream fromCaller;

  public OutputStream toCaller;

  public int getStatus() {
    return status;
  }

  /**
   * Keeps a copy of the descriptor it is given, as a call from another process would, to write the
   * device's answers to, and returns the write end of a pipe of its own, whose read end it keeps.
   */
  public ParcelFileDescriptor openDevice(ParcelFileDescriptor descriptor) throws RemoteException {
    ParcelFileDescriptor[] pipe;
    try {
      pipe = ParcelFileDescriptor.createPipe();
      toCaller = new ParcelFileDescriptor.AutoCloseOutputStream(descriptor.dup());
    } catch (IOException e) {
      throw new RemoteException(e.getMessage());
    }
    fromCaller = new ParcelFileDescriptor.AutoCloseInputStream(pipe[0]);
    return pipe[1];
  }
}
