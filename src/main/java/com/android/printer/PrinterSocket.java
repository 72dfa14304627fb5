package com.android.printer;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * What the caller of PrinterManager.openPrinter talks to the printer through: input carries what
 * the printer service writes back, output reaches the printer service's device.
 */
public class PrinterSocket implements Closeable {
  private final InputStream mInputStream;
  
  private final OutputStream mOutputStream;
  
  /**
   * @param input the read end of the pipe whose write end the service got
   * @param output the descriptor that the service returned
   */
  public PrinterSocket(ParcelFileDescriptor input, ParcelFileDescriptor output) {
    this.mInputStream = new ParcelFileDescriptor.AutoCloseInputStream(input);
    this.mOutputStream = new ParcelFileDescriptor.AutoCloseOutputStream(output);
  }
  
  public InputStream getInputStream() {
    return this.mInputStream;
  }
  
  public OutputStream getOutputStream() {
    return this.mOutputStream;
  }
  
  /**
   * Closes both streams and with them both descriptors.
   */
  public void close() throws IOException {
    try {
      this.mInputStream.close();
    } finally {
      this.mOutputStream.close();
    } 
  }
}
