/*
 * Told when the connection to the print service is made or ends.
 */
package com.android.printer;

/**
 * desc   : 打印机回调
 */
public interface PrinterCallback {

    void onConnected();

    void onDisConnected();

}
