/*
 * Carries fetch events from the service back to its client over Binder, in the standard AIDL
 * layout. The client subclasses Stub and passes it to the service, whose side uses asInterface to
 * wrap the received IBinder in a Proxy. Proxy methods write their arguments into a Parcel under a
 * numbered transaction code. Stub.onTransact reads them back in the same order, calls the real
 * method and writes the result; booleans travel as ints, 1 for true and 0 for false. Default is a
 * do-nothing implementation that can be installed as the fallback for transactions the remote side
 * does not handle.
 */
package com.meizu.suggestion.webfetch;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WebFetchCallback extends IInterface {
        public static abstract class Stub extends Binder implements WebFetchCallback {
            /**
             * Written at the head of every call and checked by enforceInterface, so a parcel meant
             * for another interface is rejected; both ends must use this same string.
             */
            private static final String DESCRIPTOR = "com.meizu.suggestion.webfetch.WebFetchCallback";

            /**
             * Codes start at IBinder.FIRST_CALL_TRANSACTION, which is 1. Proxy and onTransact must
             * agree on each number, or calls land on the wrong method.
             */
            static final int TRANSACTION_buildInvokeJs = 1;
            static final int TRANSACTION_onJsExecuteResult = 2;
            static final int TRANSACTION_shouldOverrideUrlLoading = 3;
            static final int TRANSACTION_onPageFinished = 4;
            static final int TRANSACTION_onFetchTimeout = 5;

            public Stub() {
                // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface can
                // hand it back directly when the caller is in the same process.
                this.attachInterface(this, DESCRIPTOR);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }

            /**
             * Returns null for null, the object itself when it lives in this process, and
             * otherwise a Proxy that marshals each call across processes.
             */
            public static WebFetchCallback asInterface(IBinder obj) {
                if ((obj == null)) {
                    return null;
                }
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (((iin != null) && (iin instanceof WebFetchCallback))) {
                    return ((WebFetchCallback) iin);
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
                    // Answers the standard Binder interface query with the descriptor string.
                    case INTERFACE_TRANSACTION: {
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    case TRANSACTION_buildInvokeJs: {
                        data.enforceInterface(DESCRIPTOR);
                        java.lang.String _arg0;
                        // Reads must follow the write order in Proxy.buildInvokeJs: url, then
                        // tick.
                        _arg0 = data.readString();
                        int _arg1;
                        _arg1 = data.readInt();
                        // A null script from the implementation is written as a null string and
                        // read back as null by the Proxy.
                        java.lang.String _result = this.buildInvokeJs(_arg0, _arg1);
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    }
                    case TRANSACTION_onJsExecuteResult: {
                        data.enforceInterface(DESCRIPTOR);
                        java.lang.String _arg0;
                        _arg0 = data.readString();
                        java.lang.String _arg1;
                        _arg1 = data.readString();
                        boolean _result = this.onJsExecuteResult(_arg0, _arg1);
                        reply.writeNoException();
                        // Encodes the boolean as 1 or 0; the Proxy treats any nonzero int as true.
                        reply.writeInt(((_result) ? (1) : (0)));
                        return true;
                    }
                    case TRANSACTION_shouldOverrideUrlLoading: {
                        data.enforceInterface(DESCRIPTOR);
                        java.lang.String _arg0;
                        _arg0 = data.readString();
                        boolean _result = this.shouldOverrideUrlLoading(_arg0);
                        reply.writeNoException();
                        reply.writeInt(((_result) ? (1) : (0)));
                        return true;
                    }
                    case TRANSACTION_onPageFinished: {
                        data.enforceInterface(DESCRIPTOR);
                        java.lang.String _arg0;
                        _arg0 = data.readString();
                        boolean _result = this.onPageFinished(_arg0);
                        reply.writeNoException();
                        reply.writeInt(((_result) ? (1) : (0)));
                        return true;
                    }
                    case TRANSACTION_onFetchTimeout: {
                        data.enforceInterface(DESCRIPTOR);
                        this.onFetchTimeout();
                        reply.writeNoException();
                        return true;
                    }
                }
                // Binder's default handling returns false for these unknown codes, and the calling
                // Proxy then falls back to getDefaultImpl if one is set.
                return super.onTransact(code, data, reply, flags);
            }

            private static class Proxy implements WebFetchCallback {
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
                public java.lang.String buildInvokeJs(
                        java.lang.String url,
                        int tick)
                        throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    java.lang.String _result;
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(url);
                        data.writeInt(tick);
                        // Flags 0 make this a blocking call that waits for the remote reply.
                        boolean __ret = mRemote.transact(TRANSACTION_buildInvokeJs, data, reply, 0);
                        // False means the remote did not handle the code. With a default
                        // installed, the call is answered locally instead; with none, the reply is
                        // read as usual.
                        if (!__ret && getDefaultImpl() != null) {
                            return getDefaultImpl().buildInvokeJs(url, tick);
                        }
                        // Rethrows any exception the remote side recorded with writeException,
                        // before the result is read.
                        reply.readException();
                        _result = reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return _result;
                }

                @Override
                public boolean onJsExecuteResult(
                        java.lang.String url,
                        java.lang.String result)
                        throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    boolean _result;
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(url);
                        data.writeString(result);
                        boolean __ret = mRemote.transact(TRANSACTION_onJsExecuteResult, data, reply, 0);
                        if (!__ret && getDefaultImpl() != null) {
                            return getDefaultImpl().onJsExecuteResult(url, result);
                        }
                        reply.readException();
                        // Any nonzero int reads as true, matching the 1 or 0 written in
                        // onTransact.
                        _result = (0 != reply.readInt());
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return _result;
                }

                @Override
                public boolean shouldOverrideUrlLoading(java.lang.String url)
                        throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    boolean _result;
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(url);
                        boolean __ret = mRemote.transact(TRANSACTION_shouldOverrideUrlLoading, data, reply, 0);
                        if (!__ret && getDefaultImpl() != null) {
                            return getDefaultImpl().shouldOverrideUrlLoading(url);
                        }
                        reply.readException();
                        _result = (0 != reply.readInt());
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return _result;
                }

                @Override
                public boolean onPageFinished(java.lang.String url)
                        throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    boolean _result;
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(url);
                        boolean __ret = mRemote.transact(TRANSACTION_onPageFinished, data, reply, 0);
                        if (!__ret && getDefaultImpl() != null) {
                            return getDefaultImpl().onPageFinished(url);
                        }
                        reply.readException();
                        _result = (0 != reply.readInt());
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return _result;
                }

                @Override
                public void onFetchTimeout()
                        throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // Even with no return value the call waits for the reply, so a slow remote
                        // onFetchTimeout holds this thread.
                        boolean __ret = mRemote.transact(TRANSACTION_onFetchTimeout, data, reply, 0);
                        if (!__ret && getDefaultImpl() != null) {
                            getDefaultImpl().onFetchTimeout();
                            return;
                        }
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                /**
                 * Process-wide fallback shared by every Proxy of this interface, set through
                 * Stub.setDefaultImpl.
                 */
                public static WebFetchCallback sDefaultImpl;
            }

            /**
             * Once a default is set, any further call throws, even with null. Before that, null
             * returns false and sets nothing.
             */
            public static boolean setDefaultImpl(WebFetchCallback impl) {
                if ((Stub.Proxy.sDefaultImpl != null)) {
                    throw new IllegalStateException("setDefaultImpl() called twice");
                }
                if ((impl != null)) {
                    Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
                return false;
            }

            public static WebFetchCallback getDefaultImpl() {
                return Stub.Proxy.sDefaultImpl;
            }
        }

        /**
         * Reached from the fetcher's buildScript request through WebFetchBinder, which passes null
         * on if the remote call fails.
         */
        java.lang.String buildInvokeJs(
        java.lang.String url,
                int tick)
                throws RemoteException;

        /**
         * Receives the content string the fetcher produced for url. The boolean becomes the
         * fetcher's onContentReady answer, and WebFetchBinder uses false if the call fails.
         */
        boolean onJsExecuteResult(
                java.lang.String url,
                java.lang.String result)
                throws RemoteException;

        /**
         * The answer becomes the fetcher's shouldStopUrl result, and WebFetchBinder uses false if
         * the call fails.
         */
        boolean shouldOverrideUrlLoading(java.lang.String url)
                throws RemoteException;

        /**
         * The answer becomes the fetcher's onPageLoaded result, and WebFetchBinder uses false if
         * the call fails.
         */
        boolean onPageFinished(java.lang.String url)
                throws RemoteException;

        /**
         * Sent when the fetcher reports a timeout; it returns nothing, but a Proxy caller still
         * waits for the reply.
         */
        void onFetchTimeout()
                throws RemoteException;

        /**
         * Answers every call with null, false or nothing. Its asBinder is null, so passing it to
         * startFetch would send no callback binder at all.
         */
        class Default implements WebFetchCallback {
            @Override
            public java.lang.String buildInvokeJs(java.lang.String url, int tick) throws RemoteException {
                return null;
            }

            @Override
            public boolean onJsExecuteResult(java.lang.String url, java.lang.String result) throws RemoteException {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(java.lang.String url) throws RemoteException {
                return false;
            }

            @Override
            public boolean onPageFinished(java.lang.String url) throws RemoteException {
                return false;
            }

            @Override
            public void onFetchTimeout() throws RemoteException {
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        }
    }
