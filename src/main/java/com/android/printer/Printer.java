/*
 * Wraps a bound Android print service behind plain method calls. connect binds to a fixed package
 * and action. The ServiceConnection then fills the shared service field and tells the
 * PrinterCallback. Until onConnected fires, every printer call takes its not-connected path. Task
 * methods store their PrintTaskCallback in one shared field and pass the single printCallback stub
 * to the remote call. That stub forwards each result to whichever callback was stored last. Query
 * and page-mode methods return -1 or null both when not connected and when the remote call throws,
 * so callers cannot tell those two cases apart.
 */
package com.android.printer;

import printservice.PrintCallback;
import printservice.PrintService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

/**
 * desc   : 打印机实体类
 */
public class Printer {

    private final String TAG = "Printer";
    private final boolean enabled = true;
    /**
     * Null until onServiceConnected and again after disconnect or onServiceDisconnected; every call
     * to the printer checks it first and does nothing remote without it.
     */
    private PrintService service = null;

    /**
     * Overwritten by every connect and disconnect call; it also gets the immediate event those
     * methods send when the state already matches.
     */
    private PrinterCallback connectionCallback = null;
    /**
     * Shared by all task methods and overwritten on each call. A result from an earlier task that
     * is still running is therefore delivered to the callback of the most recent call, not the one
     * that started it.
     */
    private PrintTaskCallback taskCallback = null;

    //服务获取连接的回调
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Reached when the system reports the service process gone, and directly from disconnect;
        // name is not read, so the null passed there is harmless.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
            // Clearing the field sends later task calls to their "Printer not connect!" branch.
            service = null;

            //服务断开后的回调
            if (connectionCallback != null) {
                connectionCallback.onDisConnected();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.i(TAG, "onServiceConnected");
            // The binder becomes a typed proxy before onConnected is called, so a caller may start
            // printing from inside that callback.
            service = PrintService.PrintServiceStub.asInterface(binder);

            if (connectionCallback != null) {
                connectionCallback.onConnected();
            }
        }
    };

    //服务获取库中的打印任务回调
    private PrintCallback printCallback = new PrintCallback.CallbackStub() {
        // One stub instance serves every task; a callback field that is null at the moment an
        // event arrives makes the event vanish silently.
        @Override
        public void onRunResult(boolean isSuccess) {
            if (taskCallback != null) {
                taskCallback.onRunResult(isSuccess);
            }
        }

        @Override
        public void onReturnString(String result) {
            if (taskCallback != null) {
                taskCallback.onReturnString(result);
            }
        }

        @Override
        public void onRaiseException(int code, String msg) {
            if (taskCallback != null) {
                taskCallback.onRaiseException(code, msg);
            }
        }
    };

    /**
     * 连接并绑定服务
     */
    public void connect(Context context, PrinterCallback callback) {
        // Stored before binding so the asynchronous onServiceConnected can report to it.
        connectionCallback = callback;

        // A second connect on an already bound printer does not bind again; onConnected fires
        // synchronously inside this call instead.
        if (this.service == null) {
            final Intent intent = new Intent();

            intent.setPackage("xprinter.xpos.printservicev2");
            intent.setAction("xprinter.xpos.printservice.IXposService");
            // bindService returns before the connection exists, so service is still null right
            // after connect returns; callers must wait for onConnected before sending tasks.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            //服务已连接(无需重新绑定服务)
            if (connectionCallback != null) {
                connectionCallback.onConnected();
            }
        }
    }

    /**
     * 销毁并解绑服务
     */
    public void disconnect(Context context, PrinterCallback callback) {
        connectionCallback = callback;

        // With nothing bound, the callback is told onDisConnected at once and no unbind is
        // attempted.
        if (this.service == null) {
            if (connectionCallback != null) {
                connectionCallback.onDisConnected();
            }
        } else {
            context.unbindService(serviceConnection);
            // unbindService does not call onServiceDisconnected, so it is called here.
            serviceConnection.onServiceDisconnected(null);
        }
    }

    /**
     * 查询打印机状态
     */
    public int getFirmwareStatus() {
        // Returns whatever code the service reports; -1 covers both no connection and a
        // RemoteException.
        if (this.service != null) {
            try {
                return service.getStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * 查询打印机固件版本
     */
    public String getFirmwareVersion() {
        // null means either not connected or a failed remote call.
        if (this.service != null) {
            try {
                return service.getVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 查询打印机插件服务版本
     */
    public String getServiceVersion() {
        // Same contract as getFirmwareVersion: null when not connected or on RemoteException.
        if (this.service != null) {
            try {
                return service.getServiceVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 获取打印机支持的字体列表
     */
    public List<String> getSupportFont() {
        // The list comes back from the service as-is; null when not connected or on failure.
        if (this.service != null) {
            try {
                return service.getSupportFont();
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 打印机初始化
     */
    public void printerInit(PrintTaskCallback callback) {
        // Registers the shared stub with the service; this method itself reports only failures,
        // and any success event must come from the service through the stub.
        taskCallback = callback;

        if (this.service != null) {
            try {
                service.registerCallback(printCallback);
            } catch (RemoteException e) {
                // A RemoteException is logged here and in the task methods below, and the
                // callback hears it as code -1.
                e.printStackTrace();
                reportFailure(e);
            }
        } else {
            if (taskCallback != null) {
                taskCallback.onRaiseException(-1, "Printer not connect!");
            }
        }
    }

    /**
     * 打印机自检
     */
    public void printerSelfChecking(PrintTaskCallback callback) {
        // Sends unregisterCallback with the shared stub; like the other tasks, a failure reaches
        // the callback as code -1.
        taskCallback = callback;

        if (this.service != null) {
            try {
                service.unregisterCallback(printCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                reportFailure(e);
            }
        } else {
            if (taskCallback != null) {
                taskCallback.onRaiseException(-1, "Printer not connect!");
            }
        }
    }

    /**
     * 打印机换行
     *
     * @param n n行
     */
    public void lineWrap(int n, PrintTaskCallback callback) {
        // n is sent unchanged; this method checks no range and leaves any handling of zero or
        // negative counts to the service.
        taskCallback = callback;

        if (this.service != null) {
            try {
                service.lineWrap(n, printCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                reportFailure(e);
            }
        } else {
            if (taskCallback != null) {
                taskCallback.onRaiseException(-1, "Printer not connect!");
            }
        }
    }

    /**
     * 发送并执行打印机指令
     *
     * @param command 字节数组
     */
    public void sendCommand(byte[] command, PrintTaskCallback callback) {
        // The byte array is passed through untouched, with no validation or copying here.
        taskCallback = callback;

        if (this.service != null) {
            try {
                service.sendData(command, printCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                reportFailure(e);
            }
        } else {
            if (taskCallback != null) {
                taskCallback.onRaiseException(-1, "Printer not connect!");
            }
        }
    }

    /**
     * 设置打印对齐方式
     *
     * @param align int值
     */
    public void setAlignment(int align, PrintTaskCallback callback) {
        // The align value goes to the service unchanged; valid values are not checked here.
        taskCallback = callback;

        if (this.service != null) {
            try {
                service.setAlignment(align, printCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                reportFailure(e);
            }
        } else {
            if (taskCallback != null) {
                taskCallback.onRaiseException(-1, "Printer not connect!");
            }
        }
    }

    /**
     * 设置文字的字体名
     *
     * @param fontName 字体名
     */
    public void setFontName(String fontName, PrintTaskCallback callback) {
        // A null or unknown font name is not checked here and is passed straight on.
        taskCallback = callback;

        if (this.service != null) {
            try {
                service.setFontName(fontName, printCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                reportFailure(e);
            }
        } else {
            if (taskCallback != null) {
                taskCallback.onRaiseException(-1, "Printer not connect!");
            }
        }
    }

    /**
     * 设置文本的字体大小
     *
     * @param fontSize 字体大小
     */
    public void setFontSize(float fontSize, PrintTaskCallback callback) {
        // The size is sent as given; no bounds are enforced in this method.
        taskCallback = callback;

        if (this.service != null) {
            try {
                service.setFontSize(fontSize, printCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                reportFailure(e);
            }
        } else {
            if (taskCallback != null) {
                taskCallback.onRaiseException(-1, "Printer not connect!");
            }
        }
    }

    /**
     * 打印普通文本
     *
     * @param text 待打印文本
     */
    public void printText(String text, PrintTaskCallback callback) {
        // Follows the shared task pattern: callback stored, then the remote call made with the
        // stub, or -1 reported when not connected.
        taskCallback = callback;

        if (this.service != null) {
            try {
                service.printText(text, printCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                reportFailure(e);
            }
        } else {
            if (taskCallback != null) {
                taskCallback.onRaiseException(-1, "Printer not connect!");
            }
        }
    }

    /**
     * 使用指定字体打印文本
     *
     * @param fontName 字体名
     * @param text     待打印文本
     * @param fontSize 字体大小
     */
    public void printTextWithFont(String fontName, String text, float fontSize, PrintTaskCallback callback) {
        // Maps to the service's printTextScaled call, passing fontSize as the scale argument.
        taskCallback = callback;

        if (this.service != null) {
            try {
                service.printTextScaled(fontName, text, fontSize, printCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                reportFailure(e);
            }
        } else {
            if (taskCallback != null) {
                taskCallback.onRaiseException(-1, "Printer not connect!");
            }
        }
    }

    /**
     * 打印表格文本
     */
    public void printTableText(String[] texts, int[] width, int[] align, PrintTaskCallback callback) {
        // The three arrays are sent as given; nothing here makes their lengths match, so texts[i]
        // pairs with width[i] and align[i] only by index.
        taskCallback = callback;

        if (this.service != null) {
            try {
                service.printTable(texts, width, align, printCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                reportFailure(e);
            }
        } else {
            if (taskCallback != null) {
                taskCallback.onRaiseException(-1, "Printer not connect!");
            }
        }
    }

    /**
     * 打印位图
     *
     * @param bitmap 待打印位图
     */
    public void printBitmap(Bitmap bitmap, PrintTaskCallback callback) {
        taskCallback = callback;

        if (this.service != null) {
            try {
                // The bitmap is parcelled across the binder. One larger than the transaction
                // buffer throws TransactionTooLargeException, a RemoteException, which reaches
                // the callback.
                service.printBitmap(bitmap, printCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                reportFailure(e);
            }
        } else {
            if (taskCallback != null) {
                taskCallback.onRaiseException(-1, "Printer not connect!");
            }
        }
    }

    /**
     * 打印条形码
     *
     * @param data          打印数据
     * @param symbology     条码类型
     * @param height        条码高度
     * @param width         条码宽度
     * @param textPosition  条码字体位置
     * @param callback      回调
     */
    public void printBarCode(String data, int symbology, int height, int width, int textPosition, PrintTaskCallback callback) {
        // All five barcode parameters pass through unvalidated to the service.
        taskCallback = callback;

        if (this.service != null) {
            try {
                service.printBarcode(data, symbology, height, width, textPosition, printCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                reportFailure(e);
            }
        } else {
            if (taskCallback != null) {
                taskCallback.onRaiseException(-1, "Printer not connect!");
            }
        }
    }

    /**
     * 打印二维码
     * @param data      打印数据
     * @param stroke    打印格子
     * @param position  打印位置
     * @param callback  回调
     */
    public void printQRCode(String data, int stroke, int position, PrintTaskCallback callback) {
        // stroke and position are sent unchanged to the service.
        taskCallback = callback;

        if (this.service != null) {
            try {
                service.printQRCode(data, stroke, position, printCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
                reportFailure(e);
            }
        } else {
            if (taskCallback != null) {
                taskCallback.onRaiseException(-1, "Printer not connect!");
            }
        }
    }

    /**
     * 进入Page Mode打印
     */
    public int enterPageMode() {
        // Page-mode methods take no task callback and leave taskCallback untouched. They return 0
        // once the remote call returns without throwing, and -1 otherwise.
        if (this.service != null) {
            try {
                service.enterPageMode();
                return 0;
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * 提交Page Mode打印内容
     */
    public int commitPageMode() {
        // A 0 result only means the call reached the service without a RemoteException, not that
        // anything was printed.
        if (this.service != null) {
            try {
                service.commitPageMode();
                return 0;
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * 退出Page Mode打印
     */
    public int exitPageMode(boolean enabled) {
        // The parameter, not the field of the same name, is what gets sent; inside this method it
        // hides that field.
        if (this.service != null) {
            try {
                service.exitPageMode(enabled);
                return 0;
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * 设置默认字体
     */
    public int setDefaultFont(String name) {
        // Returns 0 or -1 like the page-mode calls, without touching taskCallback.
        if (this.service != null) {
            try {
                service.setDefaultFont(name);
                return 0;
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * Tells the task callback, if any, that the remote call failed, as code -1.
     */
    private void reportFailure(RemoteException e) {
        // e.toString() gives the exception class name followed by its message. For example, a
        // service process that has died produces a DeadObjectException, whose class name appears
        // in the message the callback receives.
        if (taskCallback != null) {
            taskCallback.onRaiseException(-1, e.toString());
        }
    }

}
