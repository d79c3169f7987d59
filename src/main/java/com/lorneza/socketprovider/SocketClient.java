/*
 * Socket channel that the request queue writes through: connect opens a TCP socket, send frames
 * each Packet as a 4-byte length followed by its protobuf bytes, and onReceive handles each
 * decoded message. Each received heartbeat sends a new one and restarts a 40-second timeout on the
 * main looper. When that timeout expires or a socket or EOF error is reported, the manager
 * disconnects without a user close. Connection outcomes go back to ConnectionManager through
 * onConnecting, onConnected and onConnectFailed.
 */
package com.lorneza.socketprovider;

import android.os.Handler;
import android.os.Looper;

import com.lorneza.app.stock.protobuf.BaseProto;
import com.lorneza.app.stock.protobuf.MsgIDProto;

import common.net.socket.queue.Channel;
import common.net.socket.queue.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class SocketClient implements Channel {
    private ConnectionManager manager;
    private String host;
    private int port;
    private DataInputStream input;
    private DataOutputStream output;
    private boolean keepAlive = true;
    /**
     * Milliseconds allowed between heartbeats before the connection is treated as dead.
     */
    private static long heartbeatTimeout = 40 * 1000;
    private Handler handler;
    private Socket socket;
    private Heartbeat heartbeat;
    /**
     * Posted on the main looper; the error is raised on a new thread so disconnecting and closing
     * the socket happen off that thread.
     */
    private Runnable heartbeatTimeoutTask = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.info("heartbeat Timeout");
                    onSocketError(new SocketException("heartbeat Timeout > " + heartbeatTimeout));
                }
            }).start();

        }
    };

    public SocketClient(ConnectionManager manager, String host, int port) {
        this.manager = manager;
        this.host = host;
        this.port = port;
        heartbeat = new Heartbeat(this);
    }

    /**
     * The pending timeout is removed before the next heartbeat is sent and a new one scheduled, so
     * only the latest timeout can fire; until connect sets handler, only the send happens.
     */
    private void resetHeartbeat() {
        if (handler != null) {
            handler.removeCallbacks(heartbeatTimeoutTask);
        }
        /**
         * add heartbeat request;
         */
        manager.sendRequest(Packet.heartbeat());
        if (handler != null) {
            handler.postDelayed(heartbeatTimeoutTask, heartbeatTimeout);
        }
    }

    @Override
    public void send(Message data) throws Exception {
        // Anything that is not a Packet, or a packet without a BaseMsg, is skipped without
        // writing.
        if (data != null && data instanceof Packet) {
            Packet packet = (Packet) data;
            BaseProto.BaseMsg baseMsg = packet.getBaseMsg();
            if (baseMsg != null) {
                try {
                    // Holding the packet's lock keeps PendingRequest.release from cancelling it
                    // between the check and the write.
                    synchronized (packet) {
                        // 2: 已取消
                        if (packet.getState() == 2) {
                            Logger.info("no send, because of request is canceled, reqId: " + packet.getReqId());
                            throw new RuntimeException("request is canceled; reqId: " + packet.getReqId());
                        }
                        // 1: 发送中
                        packet.setState(1);
                        Logger.info("send---" + baseMsg);
                        /**
                         * send
                         */
                        manager.onRequestSent(packet);
                        // writeInt is big-endian, so a 300-byte message is preceded by the bytes
                        // 00 00 01 2C.
                        output.writeInt(baseMsg.getSerializedSize());
                        baseMsg.writeTo(output);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onWriteError(e);
                    // Rethrown after any disconnect so the queue also sees the failure.
                    throw e;
                }
            }
        }
    }

    public synchronized void connect() {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // An existing socket is reused: once socket is set, later calls do nothing.
            if (socket == null) {
                socket = new Socket();
                socket.setTrafficClass(4);// IPTOS_RELIABILITY
                socket.setTcpNoDelay(true);// 关闭Nagle算法的作用就是要求把一个应用产生的封包都立即进行传送
                if (keepAlive) {
                    // keepAlive starts true, so reads time out after 60 s unless it is changed.
                    socket.setSoTimeout(60 * 1000);
                } else {
                    socket.setSoTimeout(20 * 1000);
                }
                socket.setReceiveBufferSize(16 * 1024);
                socket.setSendBufferSize(8 * 1024);
                socket.setKeepAlive(keepAlive);
                // Ranks short connection time first, low latency second and high bandwidth third.
                socket.setPerformancePreferences(3, 2, 1);
                socket.setReuseAddress(false);
                Logger.info("socket host: " + host + ", port: " + port + " connecting...");
                manager.onConnecting();
                // Blocks for up to 20 s; any failure up to and including heartbeat.start is
                // reported through onConnectFailed.
                socket.connect(new InetSocketAddress(host, port), 20 * 1000);

                input = new DataInputStream(socket.getInputStream());
                output = new DataOutputStream(socket.getOutputStream());

                // The streams exist before onConnected, because that starts the queue, which may
                // write at once.
                manager.onConnected();

                //心跳要在连接上之后开始
                heartbeat.start();
            }
        } catch (Throwable e) {
            Logger.error(e);
            manager.onConnectFailed();
        }
    }

    synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
                socket = null;
                if (handler != null) {
                    // Removing the timeout keeps a stale heartbeat timeout from disconnecting a
                    // later connection; socket is nulled only if close succeeds.
                    handler.removeCallbacks(heartbeatTimeoutTask);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getHost() {
        return host;
    }

    public DataInputStream getInput() {
        return input;
    }

    public int getPort() {
        return port;
    }

    void onSocketError(Throwable e) {
        // Only SocketException and EOFException disconnect; unlike onWriteError, this also stops
        // the heartbeat.
        if (e instanceof SocketException || e instanceof EOFException) {
            heartbeat.stop();
            manager.disconnect(false);
        }

    }

    void onWriteError(Throwable e) {
        if (e instanceof SocketException || e instanceof EOFException) {
            manager.disconnect(false);
        }
    }

    void onReceive(Message data) {
        if (data != null && data instanceof Packet) {
            Packet packet = (Packet) data;
            BaseProto.BaseMsg baseMsg = packet.getBaseMsg();
            if (baseMsg != null) {
                Logger.info("read----" + baseMsg);
                // Heartbeat replies never reach the manager; they only renew the timeout.
                if (baseMsg.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Heartbeat) {
                    resetHeartbeat();
                } else {
                    manager.onMessageReceived(packet);
                }
            }
        }
    }
}
