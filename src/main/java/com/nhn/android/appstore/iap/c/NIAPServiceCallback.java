/*
 * Binder interface through which the store service delivers a result bundle back to the app.
 * CallbackStub is the receiving side: it registers itself under the callback descriptor so that
 * queryLocalInterface finds it in the same process, and its onTransact unpacks code 1 into
 * onResult. CallbackProxy is the sending side: it packs the bundle behind the same 1/0 presence
 * flag and posts it as a one-way transaction.
 */
package com.nhn.android.appstore.iap.c;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NIAPServiceCallback extends IInterface {
    public abstract void onResult(Bundle bundle) throws RemoteException;

    public static abstract class CallbackStub extends Binder implements NIAPServiceCallback {

        public CallbackStub() {
            // Registering here lets NIAPService's stub use this object directly when caller and
            // service share a process, so CallbackProxy is skipped.
            this.attachInterface(this, "com.nhn.android.appstore.iap.service.NIAPServiceCallback");
        }

        @Override
        public boolean onTransact(int code, Parcel parcelData, Parcel parcelReply, int flag) throws RemoteException {
            boolean returnValue = false;
            Bundle resultArg;

            switch (code) {

                // 1598968902 is the Binder interface transaction code, answered with this
                // interface's descriptor.
                case 1598968902: {
                    parcelReply.writeString("com.nhn.android.appstore.iap.service.NIAPServiceCallback");
                    returnValue = true;
                    break;
                }
                case 1: {
                    parcelData.enforceInterface("com.nhn.android.appstore.iap.service.NIAPServiceCallback");

                    resultArg = null;
                    // A flag of 0 means a null result bundle was sent, so onResult receives null.
                    if (parcelData.readInt() != 0) {
                        resultArg = Bundle.CREATOR.createFromParcel(parcelData);
                    }
                    this.onResult(resultArg);
                    // No reply is written here because CallbackProxy sends this transaction
                    // one-way with no reply parcel.
                    returnValue = true;
                    break;
                }
                default: {
                    returnValue = super.onTransact(code, parcelData, parcelReply, flag);
                }
            }

            return returnValue;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final class CallbackProxy implements NIAPServiceCallback {

            private IBinder mRemote;

            CallbackProxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final void onResult(Bundle resultArg) throws RemoteException {
                Parcel parcelData = Parcel.obtain();

                try {
                    parcelData.writeInterfaceToken("com.nhn.android.appstore.iap.service.NIAPServiceCallback");

                    if (resultArg != null) {
                        parcelData.writeInt(1);
                        resultArg.writeToParcel(parcelData, 0);
                    } else {
                        parcelData.writeInt(0);
                    }
                    // one-way call, no reply parcel
                    mRemote.transact(1, parcelData, null, 1);
                } finally {
                    // The data parcel is recycled even if transact throws.
                    parcelData.recycle();
                }
            }

        }

    }

}
