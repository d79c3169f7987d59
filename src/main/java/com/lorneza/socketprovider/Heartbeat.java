package com.lorneza.socketprovider;

import com.lorneza.app.stock.protobuf.BaseProto;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Reads the connection: each frame is a 4-byte big-endian length and that many bytes of a
 * BaseMsg. Every message, the server's heartbeats among them, goes to SocketClient.onReceive,
 * which answers heartbeats and arms the heartbeat timeout. A read error ends the loop and is
 * reported to the client; a frame that does not parse is skipped.
 */
class Heartbeat {
    private final SocketClient client;
    private volatile Thread reader;

    Heartbeat(SocketClient client) {
        this.client = client;
    }

    synchronized void start() {
        if (reader != null) {
            return;
        }
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(Thread.currentThread());
            }
        }, "QuoteSocketReader");
        reader.start();
    }

    synchronized void stop() {
        if (reader != null) {
            reader.interrupt();
            reader = null;
        }
    }

    private void readLoop(Thread self) {
        DataInputStream input = client.getInput();
        while (reader == self) {
            byte[] frame;
            try {
                frame = readFrame(input);
            } catch (SocketTimeoutException e) {
                // nothing arrived within the read timeout; the heartbeat timeout decides
                continue;
            } catch (IOException e) {
                if (reader == self) {
                    client.onSocketError(e);
                }
                return;
            }
            try {
                client.onReceive(Packet.create(BaseProto.BaseMsg.parseFrom(frame), null));
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * A negative length is a broken stream and ends the connection like an EOF.
     */
    static byte[] readFrame(DataInputStream input) throws IOException {
        int first = input.read();
        if (first < 0) {
            throw new java.io.EOFException();
        }
        byte[] head = new byte[4];
        head[0] = (byte) first;
        readRest(input, head, 1);
        int length = ((head[0] & 0xff) << 24) | ((head[1] & 0xff) << 16)
                | ((head[2] & 0xff) << 8) | (head[3] & 0xff);
        if (length < 0) {
            throw new java.io.EOFException("bad frame length " + length);
        }
        byte[] frame = new byte[length];
        readRest(input, frame, 0);
        return frame;
    }

    /**
     * Fills buf from off on; once part of a frame is consumed a read timeout waits for the rest.
     */
    private static void readRest(DataInputStream input, byte[] buf, int off) throws IOException {
        while (off < buf.length) {
            try {
                int n = input.read(buf, off, buf.length - off);
                if (n < 0) {
                    throw new java.io.EOFException();
                }
                off += n;
            } catch (SocketTimeoutException e) {
                if (Thread.currentThread().isInterrupted()) {
                    throw e;
                }
            }
        }
    }
}
