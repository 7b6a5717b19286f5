// Stand-in for the Gprinter SDK's print service, written from PrinterUtils, PrinterReceiver and the
// app's bindService. It keeps one TCP connection per printer id to a network ESC/POS printer, does the
// socket work on its own thread, and reports by broadcast (to this app only):
//   "action.connect.status"          extras "connect.status" (2 connecting, 5 connected, 0 failed), "printer.id"
//   "action.device.real.status"      extras "printer.request_code", "action.printer.real.status" (0 ok, 1 offline)
//   "action.device.receipt.response" extra "printer.id", after a receipt has been written
package com.gprinter.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GpPrintService extends Service {

    private static final String TAG = "GpPrintService";

    private final Map<Integer, Socket> sockets = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final GpService.Stub binder = new GpService.Stub() {
        // portType is ignored here, so every printer is reached over TCP at ip:port, unlike the
        // Gprinter SDK's service, which opens a USB, Bluetooth or network port according to the
        // port type.
        @Override
        public int openPort(final int printerId, int portType, final String ip, final int port) {
            if (sockets.containsKey(printerId)) return GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal();
            broadcast(connectStatus(printerId, 2));
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    Socket socket = new Socket();
                    try {
                        socket.connect(new InetSocketAddress(ip, port), 5000);
                        sockets.put(printerId, socket);
                        broadcast(connectStatus(printerId, 5));
                    } catch (IOException e) {
                        Log.e(TAG, "connect " + ip + ":" + port + " failed", e);
                        close(socket);
                        broadcast(connectStatus(printerId, 0));
                    }
                }
            });
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        }

        @Override
        public void closePort(int printerId) {
            Socket socket = sockets.remove(printerId);
            if (socket != null) close(socket);
        }

        @Override
        public int getPrinterConnectStatus(int printerId) {
            return sockets.containsKey(printerId) ? 3 : 0;
        }

        @Override
        public void queryPrinterStatus(final int printerId, final int timeout, final int requestCode) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    int status = 1;
                    Socket socket = sockets.get(printerId);
                    if (socket != null) {
                        try {
                            InputStream in = socket.getInputStream();
                            in.skip(in.available()); // answers to earlier queries (a receipt ends with one)
                            socket.getOutputStream().write(new byte[]{0x10, 0x04, 0x01});
                            socket.getOutputStream().flush();
                            socket.setSoTimeout(timeout);
                            int b = in.read();
                            if (b >= 0) status = (b & 0x08) == 0 ? 0 : 1; // bit 3: offline
                        } catch (IOException e) {
                            Log.e(TAG, "status query failed", e);
                        }
                    }
                    Intent intent = new Intent("action.device.real.status");
                    intent.putExtra("printer.request_code", requestCode);
                    intent.putExtra("action.printer.real.status", status);
                    broadcast(intent);
                }
            });
        }

        @Override
        public int sendEscCommand(final int printerId, String base64) {
            final Socket socket = sockets.get(printerId);
            if (socket == null) return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
            final byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        socket.getOutputStream().write(bytes);
                        socket.getOutputStream().flush();
                        Intent intent = new Intent("action.device.receipt.response");
                        intent.putExtra("printer.id", printerId);
                        broadcast(intent);
                    } catch (IOException e) {
                        Log.e(TAG, "write failed", e);
                        sockets.remove(printerId, socket);
                        close(socket);
                        broadcast(connectStatus(printerId, 0));
                    }
                }
            });
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        for (Socket socket : sockets.values()) close(socket);
        sockets.clear();
        worker.shutdownNow();
        super.onDestroy();
    }

    private static Intent connectStatus(int printerId, int status) {
        Intent intent = new Intent("action.connect.status");
        intent.putExtra("connect.status", status);
        intent.putExtra("printer.id", printerId);
        return intent;
    }

    // Sent from the main thread, to this app only.
    private void broadcast(final Intent intent) {
        final Context app = getApplicationContext();
        intent.setPackage(app.getPackageName());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
