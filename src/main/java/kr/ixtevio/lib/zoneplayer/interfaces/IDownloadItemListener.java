/*
 * Binder callback interface through which a download reports progress, status and file details. A
 * caller in another process holds a Proxy that writes each call's arguments into a Parcel under a
 * transaction code. The receiving side subclasses Stub, whose onTransact reads the arguments back
 * in the same order and invokes the matching method. asInterface chooses between the local object
 * and a Proxy, and Default offers empty handlers.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloadItemListener extends IInterface {
    void onUpdateProgress(int downloadId, long totoalReceived, long totalSize) throws RemoteException;

    void onNotifyStatus(int notifyId, int downloadId, int action, String dest,int workerId, String desc) throws RemoteException;

    void onGetFileInformation(int downloadId, int contentLength, int responseCode, long totalCopied, long fileSize, long fileGap, long startTime) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadItemListener {

        /**
         * Interface token that every Proxy call writes first and onTransact checks before reading
         * any argument.
         */
        private static final String DESCRIPTOR = "kr.ixtevio.lib.zoneplayer.interfaces.IDownloadItemListener";
        /**
         * Proxy calls and the switch in onTransact must use the same codes; changing either side
         * alone routes calls to the wrong method.
         */
        static final int TRANSACTION_onUpdateProgress = 0x00000001;
        static final int TRANSACTION_onNotifyStatus = 0x00000002;
        static final int TRANSACTION_onGetFileInformation = 0x00000003;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it
            // within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the object itself when the binder is local and
         * implements this interface; otherwise it returns a Proxy that forwards calls across
         * processes.
         */
        public static IDownloadItemListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = ((IInterface) binder.queryLocalInterface(DESCRIPTOR));
            if (iInterface != null && (iInterface instanceof IDownloadItemListener)) {
                return (IDownloadItemListener) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case Stub.TRANSACTION_onUpdateProgress:
                    // Rejects parcels whose token differs from DESCRIPTOR, then reads an int and
                    // two longs in the order the Proxy's onUpdateProgress writes them.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    long _arg2 = data.readLong();
                    onUpdateProgress(_arg0, _arg1, _arg2);
                    // Marks the reply as having no exception, so the Proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                case Stub.TRANSACTION_onNotifyStatus:
                    data.enforceInterface(DESCRIPTOR);

                    // Reads follow the Proxy's write order: three ints, a string, an int, a
                    // string.
                    int _arg01 = data.readInt();
                    int _arg02 = data.readInt();
                    int _arg03 = data.readInt();
                    String _arg04 = data.readString();

                    int _arg05 = data.readInt();
                    String _arg06 = data.readString();
                    onNotifyStatus(_arg01, _arg02, _arg03, _arg04, _arg05, _arg06);
                    reply.writeNoException();
                    return true;
                case Stub.TRANSACTION_onGetFileInformation:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads three ints, then four longs, matching the Proxy's
                    // onGetFileInformation.
                    int _arg001 = data.readInt();
                    int _arg002 = data.readInt();
                    int _arg003 = data.readInt();
                    long _arg004 = data.readLong();
                    long _arg005 = data.readLong();
                    long _arg006 = data.readLong();
                    long _arg007 = data.readLong();
                    onGetFileInformation(_arg001, _arg002, _arg003, _arg004, _arg005, _arg006, _arg007);
                    reply.writeNoException();
                    return true;
                // Answers the descriptor query with the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Installs a fallback only once: a second call after one is set throws, and a null impl
         * returns false without setting anything.
         */
        public static boolean setDefaultImpl(IDownloadItemListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IDownloadItemListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IDownloadItemListener {

            /**
             * Static fallback shared by every Proxy, used when transact reports that the call was
             * not handled.
             */
            public static IDownloadItemListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onUpdateProgress(int downloadId, long totoalReceived, long totalSize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(downloadId);
                    _data.writeLong(totoalReceived);
                    _data.writeLong(totalSize);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUpdateProgress, _data, _reply, 0);
                    // A false result from transact means the remote side did not handle the code;
                    // the call then goes to the default implementation if one is set, and
                    // otherwise the reply is read as usual.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onUpdateProgress(downloadId, totoalReceived, totalSize);
                        return;
                    }
                    // Rethrows any exception that the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including the early return
                    // and a thrown exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNotifyStatus(int notifyId, int downloadId, int action, String dest, int workerId, String desc) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(notifyId);
                    _data.writeInt(downloadId);
                    _data.writeInt(action);
                    _data.writeString(dest);
                    _data.writeInt(workerId);
                    _data.writeString(desc);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onNotifyStatus, _data, _reply, 0);

                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotifyStatus(notifyId, downloadId, action, dest, workerId, desc);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onGetFileInformation(int downloadId, int contentLength, int responseCode, long totalCopied, long fileSize, long fileGap, long startTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(downloadId);
                    _data.writeInt(contentLength);
                    _data.writeInt(responseCode);
                    _data.writeLong(totalCopied);
                    _data.writeLong(fileSize);
                    _data.writeLong(fileGap);
                    _data.writeLong(startTime);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGetFileInformation, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onGetFileInformation(downloadId, contentLength, responseCode, totalCopied, fileSize, fileGap, startTime);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }

    /**
     * Empty implementation whose asBinder returns null, so it has no binder for cross-process
     * calls; subclasses can override just the callbacks they need.
     */
    class Default implements IDownloadItemListener {

        @Override
        public void onUpdateProgress(int downloadId, long totoalReceived, long totalSize) throws RemoteException {

        }

        @Override
        public void onNotifyStatus(int notifyId, int downloadId, int action, String dest, int workerId, String desc) throws RemoteException {

        }

        @Override
        public void onGetFileInformation(int downloadId, int contentLength, int responseCode, long totalCopied, long fileSize, long fileGap, long startTime) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }

    }
}
