// Stand-in for the Gprinter SDK's print-service interface (an AIDL interface in the SDK), written
// from PrinterUtils and PrinterReceiver. GpPrintService implements the Stub; the app binds it in
// process, so asInterface hands back the local Stub.
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {

    /** Returns a GpCom.ERROR_CODE ordinal. portType 3 = network; deviceName is the IP. */
    int openPort(int printerId, int portType, String deviceName, int portNumber) throws RemoteException;

    void closePort(int printerId) throws RemoteException;

    /** 3 while connected, else 0. */
    int getPrinterConnectStatus(int printerId) throws RemoteException;

    /** The answer comes as the broadcast "action.device.real.status". */
    void queryPrinterStatus(int printerId, int timeout, int requestCode) throws RemoteException;

    /** Returns a GpCom.ERROR_CODE ordinal; "action.device.receipt.response" follows the write. */
    int sendEscCommand(int printerId, String base64) throws RemoteException;

    public static abstract class Stub extends Binder implements GpService {

        private static final String DESCRIPTOR = "com.gprinter.aidl.GpService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static GpService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof GpService) return (GpService) local;
            return obj instanceof GpService ? (GpService) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
