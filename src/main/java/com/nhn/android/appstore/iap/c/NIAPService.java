/*
 * Binder interface for the in-app purchase service, with two calls. request sends a bundle and
 * returns a bundle; requestWithCallback also passes a NIAPServiceCallback binder so the service
 * can answer later. asInterface uses an object in the same process directly and otherwise wraps
 * the binder in ServiceProxy, which writes the arguments into parcels. ServiceStub.onTransact is
 * the receiving side and reads them back in the same order. Both sides must agree on transaction
 * codes 1 and 2, on the descriptor string and on the layout: a presence int, then the bundle, then
 * the callback binder for code 2.
 */
package com.nhn.android.appstore.iap.c;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NIAPService extends IInterface {

    /**
     * Transaction 1 sends the bundle and blocks until the returned bundle arrives, which may be
     * null.
     */
    Bundle request(Bundle bundle) throws RemoteException;
    /**
     * Transaction 2 works like request but also sends a callback binder that the other side may
     * invoke through onResult. A null callback is sent as a null binder.
     */
    Bundle requestWithCallback(Bundle bundle, NIAPServiceCallback callback) throws RemoteException;

    public abstract static class ServiceStub extends Binder implements NIAPService {

        /**
         * Returns null for a null binder. If queryLocalInterface finds an NIAPService registered
         * under the descriptor in this process, calls go straight to it; otherwise every call goes
         * through ServiceProxy as an IPC transaction.
         */
        public static NIAPService asInterface(IBinder iBinder) {

            NIAPService returnInterface = null;

            if (iBinder == null) {
                returnInterface = null;
            } else {
                IInterface interface1 = iBinder.queryLocalInterface("com.nhn.android.appstore.iap.service.NIAPService");

                if (interface1 != null && (interface1 instanceof NIAPService)) {
                    returnInterface = (NIAPService) interface1;
                } else {
                    returnInterface = new ServiceProxy(iBinder);
                }
            }
            return returnInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel parcelData, Parcel parcelReply, int flags) throws RemoteException {
            boolean returnValue = true;
            NIAPServiceCallback serviceCallback = null;

            switch (code) {
                // 1598968902 is the Binder interface transaction code. Answering it with the
                // descriptor lets a caller check which interface this binder implements.
                case 1598968902: {
                    parcelReply.writeString("com.nhn.android.appstore.iap.service.NIAPService");
                    break;
                }
                case 1: {
                    // The caller must first write the same descriptor token, as ServiceProxy does
                    // with writeInterfaceToken. If the tokens differ, the call fails before any
                    // data is read.
                    parcelData.enforceInterface("com.nhn.android.appstore.iap.service.NIAPService");

                    Bundle argument = null;
                    // A leading int of 0 means the caller sent a null bundle, so the argument
                    // stays null. Any other value means a bundle follows.
                    if (parcelData.readInt() != 0)
                        argument = Bundle.CREATOR.createFromParcel(parcelData);

                    Bundle result = this.request(argument);

                    // ServiceProxy reads the reply in this order: the exception header, then a 1/0
                    // presence flag, then the bundle when the flag is 1.
                    parcelReply.writeNoException();
                    if (result != null) {
                        parcelReply.writeInt(1);
                        // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, which marks the bundle as a
                        // return value.
                        result.writeToParcel(parcelReply, 1);
                    } else {
                        parcelReply.writeInt(0);
                    }
                    break;
                }
                case 2: {
                    parcelData.enforceInterface("com.nhn.android.appstore.iap.service.NIAPService");

                    Bundle arg1 = null;
                    if (parcelData.readInt() != 0) {
                    	arg1 = Bundle.CREATOR.createFromParcel(parcelData);
                    }

                    // The callback binder is read after the bundle because ServiceProxy writes it
                    // after the bundle.
                    IBinder binder = parcelData.readStrongBinder();
                    if (binder == null) {
                    	serviceCallback = null;
                    } else {
                        // As in asInterface, a callback object from this same process is used
                        // directly. A binder from another process is wrapped in CallbackProxy, so
                        // onResult becomes a one-way IPC call.
                        IInterface interface1 = binder.queryLocalInterface("com.nhn.android.appstore.iap.service.NIAPServiceCallback");
                        if (interface1 != null && (interface1 instanceof NIAPServiceCallback)) {
                        	serviceCallback = (NIAPServiceCallback) interface1;
                        } else {
                        	serviceCallback = new NIAPServiceCallback.CallbackStub.CallbackProxy(binder);
                        }
                    }
                    final Bundle result = this.requestWithCallback(arg1, serviceCallback);
                    parcelReply.writeNoException();
                    if (result != null) {
                        parcelReply.writeInt(1);
                        result.writeToParcel(parcelReply, 1);
                    } else {
                        parcelReply.writeInt(0);
                    }
                    break;
                }

                default: {
                    // Unknown codes go to Binder's default handling, and its return value is
                    // passed back.
                    returnValue = super.onTransact(code, parcelData, parcelReply, flags);
                }
            }

            return returnValue;
        }

        /**
         * Client-side marshaller that holds only the remote binder. Each call takes fresh parcels
         * and recycles both in finally, even when transact or readException throws.
         */
        private static final class ServiceProxy implements NIAPService {

            private IBinder mRemote;

            ServiceProxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public final Bundle request(Bundle bundle) throws RemoteException {

                Bundle returnBundle = null;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();

                try {
                    parcelData.writeInterfaceToken("com.nhn.android.appstore.iap.service.NIAPService");
                    if (bundle != null) {
                        parcelData.writeInt(1);
                        bundle.writeToParcel(parcelData, 0);
                    } else {
                        parcelData.writeInt(0);
                    }
                    // Flag 0 makes this a blocking two-way call, and the reply parcel is filled
                    // when it returns.
                    mRemote.transact(1, parcelData, parcelReply, 0);
                    // If the service side wrote an exception into the reply instead of
                    // writeNoException, this rethrows it before the payload is read.
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        returnBundle = Bundle.CREATOR.createFromParcel(parcelReply);
                    } else {
                        returnBundle = null;
                    }
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
                return returnBundle;
            }

            @Override
            public final Bundle requestWithCallback(Bundle bundle, NIAPServiceCallback serviceCallback)
                throws RemoteException {

                Bundle returnBundle = null;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();

                try {
                    parcelData.writeInterfaceToken("com.nhn.android.appstore.iap.service.NIAPService");

                    if (bundle != null) {
                        parcelData.writeInt(1);
                        bundle.writeToParcel(parcelData, 0);
                    } else {
                    	parcelData.writeInt(0);
                    }
                    // A null callback is written as a null binder, and the stub turns that back
                    // into a null callback.
                    parcelData.writeStrongBinder(serviceCallback != null ? serviceCallback.asBinder() : null);
                    mRemote.transact(2, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        returnBundle = Bundle.CREATOR.createFromParcel(parcelReply);
                    } else {
                        returnBundle = null;
                    }
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
                return returnBundle;
            }

            @Override
            public final IBinder asBinder() {
                // Returns the remote binder, so passing this proxy on refers to the same service
                // object.
                return mRemote;
            }
        }
    }
}
