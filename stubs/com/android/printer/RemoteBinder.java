package com.android.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the binder driver between two processes: it holds no local interface, so
 * asInterface wraps it in the Proxy, and every call goes through the parcel to the target's
 * onTransact as it would across processes.
 */
public class RemoteBinder extends Binder {
  private final IBinder target;

  public RemoteBinder(IBinder target) {
    this.target = target;
  }

  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    return target.transact(code, data, reply, flags);
  }
}
