/*
 * Stand-in for LibRtmp-Client (net.butterflytv.rtmp_client): there is no native librtmp and no
 * network here, so opening a stream always fails with RtmpIOException and nothing is ever read.
 */
package net.butterflytv.rtmp_client;

import java.io.IOException;

public class RtmpClient {

    public void open(String url, boolean isPublishMode) throws RtmpIOException {
        throw new RtmpIOException(RtmpIOException.OPEN_CONNECT_STREAM);
    }

    public int read(byte[] data, int offset, int size) throws RtmpIOException {
        throw new RtmpIOException(RtmpIOException.OPEN_CONNECT_STREAM);
    }

    public void close() {
    }

    public static class RtmpIOException extends IOException {

        public static final int OPEN_CONNECT_STREAM = -3;

        public final int errorCode;

        public RtmpIOException(int errorCode) {
            super("RTMP error: " + errorCode);
            this.errorCode = errorCode;
        }
    }
}
