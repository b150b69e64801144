/*
 * Declares the request side of the fetch protocol and its Binder transport. startFetch hands over
 * a URL, an optional settings Bundle and a callback, and returns a request id; stopFetch takes
 * that id back. Proxy flattens each call into a Parcel, and Stub.onTransact unpacks it in the same
 * order before calling the implementation, such as WebFetchBinder. The callback travels as a
 * strong binder and is rewrapped with WebFetchCallback.Stub.asInterface on the receiving side, so
 * fetch events flow back through that interface.
 */
package com.meizu.suggestion.webfetch;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WebFetchService extends IInterface {

    /**
     * WebFetchBinder returns a fresh id starting at 1, before the fetch has begun; Default returns
     * 0.
     */
    long startFetch(String url, Bundle settings, WebFetchCallback callback) throws RemoteException;

    void stopFetch(long requestId) throws RemoteException;

    abstract class Stub extends Binder implements WebFetchService {
        private static final String DESCRIPTOR = "com.meizu.suggestion.webfetch.WebFetchService";

        /**
         * Proxy and onTransact must use the same number for each method, or calls reach the wrong
         * method.
         */
        static final int TRANSACTION_startFetch = 1;
        static final int TRANSACTION_stopFetch = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static WebFetchService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof WebFetchService))) {
                return ((WebFetchService) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(
                int code,
                android.os.Parcel data,
                android.os.Parcel reply,
                int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startFetch: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    android.os.Bundle _arg1;
                    // A leading int says whether a Bundle follows: 0 gives null, and any other
                    // value reads the Bundle, mirroring Proxy.startFetch.
                    if ((0 != data.readInt())) {
                        _arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    com.meizu.suggestion.webfetch.WebFetchCallback _arg2;
                    // A null binder gives a null callback, and a binder from this same process
                    // comes back as the original object rather than a Proxy.
                    _arg2 = WebFetchCallback.Stub.asInterface(data.readStrongBinder());
                    long _result = this.startFetch(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // The id goes back as a long, and the Proxy reads it with readLong after
                    // checking for a remote exception.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_stopFetch: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    this.stopFetch(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements WebFetchService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public long startFetch(
                    java.lang.String url,
                    android.os.Bundle settings,
                    WebFetchCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                long _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    // Writes 1 and then the Bundle, or 0 alone for null, so onTransact can tell a
                    // null Bundle from an empty one.
                    if ((settings != null)) {
                        data.writeInt(1);
                        settings.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Sends the callback's binder, or null when there is no callback. A callback
                    // that is itself a Proxy sends the remote binder it wraps.
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags 0 make this a blocking call; the caller waits until the service's
                    // startFetch has returned an id.
                    boolean __ret = mRemote.transact(TRANSACTION_startFetch, data, reply, 0);
                    // When the remote side reports the code as unhandled and a default is
                    // installed, the default answers instead, for example 0 from Default.
                    if (!__ret && getDefaultImpl() != null) {
                        return getDefaultImpl().startFetch(url, settings, callback);
                    }
                    reply.readException();
                    _result = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void stopFetch(long requestId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(requestId);
                    boolean __ret = mRemote.transact(TRANSACTION_stopFetch, data, reply, 0);
                    if (!__ret && getDefaultImpl() != null) {
                        getDefaultImpl().stopFetch(requestId);
                        return;
                    }
                    // Rethrows any exception the service recorded, even though stopFetch returns
                    // nothing.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Process-wide fallback shared by every Proxy of this interface, set once through
             * Stub.setDefaultImpl.
             */
            public static WebFetchService sDefaultImpl;
        }

        /**
         * After a default is set, any further call throws, even with null; before that, null
         * returns false and sets nothing.
         */
        public static boolean setDefaultImpl(WebFetchService impl) {
            if ((Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static WebFetchService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Do-nothing implementation. Its startFetch returns 0, a value WebFetchBinder never gives out
     * because its ids start at 1.
     */
    class Default implements WebFetchService {
        @Override
        public long startFetch(java.lang.String url, Bundle settings, WebFetchCallback callback)
                throws RemoteException {
            return 0;
        }

        @Override
        public void stopFetch(long requestId)
                throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
