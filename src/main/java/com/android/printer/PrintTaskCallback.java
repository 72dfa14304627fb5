/*
 * Receives printer task results: a success flag, a returned string, or an error code.
 */
package com.android.printer;

/**
 * desc   : 打印任务回调
 */
public interface PrintTaskCallback {

    void onRunResult(boolean isSuccess);

    void onReturnString(String result);

    void onRaiseException(int code, String msg);

}
