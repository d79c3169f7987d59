package com.lorneza.socketprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorneza.app.stock.protobuf.BaseProto;
import com.lorneza.app.stock.protobuf.MsgIDProto;
import com.lorneza.app.stock.protobuf.quote.Service;
import com.lorneza.socketprovider.prefs.SharedPrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The quote socket against a local server: every message goes out and comes in as a 4-byte
 * big-endian length and a BaseMsg; login authenticates on connect and answers heartbeats.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteSocketTest {
    private ServerSocket server;

    @Before
    public void freshManager() throws Exception {
        newManager();
    }

    @After
    public void tearDown() throws Exception {
        closeServer(server);
    }

    /** Other tests leave requests registered in the shared manager: a new one to start from. */
    static void newManager() throws Exception {
        field(ConnectionManager.class, "instance").set(null, null);
    }

    static java.lang.reflect.Field field(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Disconnects the manager and closes the server, then lets the reader thread see the closed socket before the next
     * test reuses the manager.
     */
    static void closeServer(ServerSocket server) throws Exception {
        ConnectionManager.getInstance().disconnect();
        if (server != null) {
            server.close();
        }
        Thread.sleep(300);
    }

    /** A local quote server that the manager is pointed at, and a quote token fetched just now (used as it is). */
    static ServerSocket localServer(String token) throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        String fetched = token + "@" + System.currentTimeMillis();
        SharedPrefsHelper.putString2(RuntimeEnvironment.getApplication(), "JQ", "JQToken", fetched);
        ConnectionManager.getInstance().setServer("127.0.0.1", server.getLocalPort());
        return server;
    }

    /** The manager's connection as the server takes it; a read waits 10 s at most. */
    static Socket accept(ServerSocket server) throws Exception {
        Socket peer = server.accept();
        peer.setSoTimeout(10000);
        return peer;
    }

    /** Logs the manager in; the latch counts down once it reports the auth a success. */
    static CountDownLatch login() {
        final CountDownLatch authed = new CountDownLatch(1);
        ConnectionManager.getInstance().login("appName", "1.0", RuntimeEnvironment.getApplication(), new RequestCallback() {
            @Override
            public void onSuccess() {
                authed.countDown();
            }

            @Override
            public void onError(String error) {
            }
        });
        return authed;
    }

    static BaseProto.BaseMsg readFrame(DataInputStream in) throws Exception {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return BaseProto.BaseMsg.parseFrom(bytes);
    }

    static void writeFrame(DataOutputStream out, MsgIDProto.EnumMsgID id, long reqId, com.google.protobuf.Message body) throws Exception {
        byte[] bytes = MsgHelper.toBaseMsg(id, reqId, body).toByteArray();
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    @Test
    public void loginAuthenticatesOverLengthPrefixedFramesAndAnswersHeartbeats() throws Exception {
        server = localServer("tok-1");
        CountDownLatch authed = login();
        ConnectionManager manager = ConnectionManager.getInstance();

        Socket peer = accept(server);
        DataInputStream in = new DataInputStream(peer.getInputStream());
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());

        BaseProto.BaseMsg authMsg = readFrame(in);
        assertEquals(MsgIDProto.EnumMsgID.Msg_Quotation_ReqAuth, authMsg.getHead().getMsgID());
        Service.RequestAuth auth = Service.RequestAuth.parseFrom(authMsg.getBody().getMsgData());
        assertEquals("tok-1", auth.getToken());
        assertEquals("appName", auth.getAppName());
        assertEquals("1.0", auth.getAppVer());

        writeFrame(out, MsgIDProto.EnumMsgID.Msg_Quotation_RspAuth, authMsg.getHead().getReqID(),
                Service.ResponseAuth.newBuilder().setResult(Service.ServiceError.ErrServiceOK).setTag("rhAuth").build());
        assertTrue("auth success reported", authed.await(10, TimeUnit.SECONDS));
        assertTrue(manager.isConnected());

        writeFrame(out, MsgIDProto.EnumMsgID.Msg_Heartbeat, 0, null);
        // after a good auth the registered requests are sent again, the auth among them
        BaseProto.BaseMsg next = readFrame(in);
        while (next.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Quotation_ReqAuth) {
            next = readFrame(in);
        }
        assertEquals(MsgIDProto.EnumMsgID.Msg_Heartbeat, next.getHead().getMsgID());
        peer.close();
    }

    @Test
    public void failedAuthIsRetriedTwiceThenReported() throws Exception {
        server = localServer("tok-2");
        final CountDownLatch failed = new CountDownLatch(1);
        final String[] error = new String[1];
        ConnectionManager.getInstance().login("appName", "1.0", RuntimeEnvironment.getApplication(), new RequestCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String e) {
                error[0] = e;
                failed.countDown();
            }
        });

        Socket peer = accept(server);
        DataInputStream in = new DataInputStream(peer.getInputStream());
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        for (int attempt = 0; attempt < 3; attempt++) {
            BaseProto.BaseMsg authMsg = readFrame(in);
            assertEquals(MsgIDProto.EnumMsgID.Msg_Quotation_ReqAuth, authMsg.getHead().getMsgID());
            writeFrame(out, MsgIDProto.EnumMsgID.Msg_Quotation_RspAuth, authMsg.getHead().getReqID(),
                    Service.ResponseAuth.newBuilder().setResult(Service.ServiceError.ErrServiceFail).setTag("rhAuth").build());
        }
        assertTrue("auth failure reported", failed.await(10, TimeUnit.SECONDS));
        assertEquals("鉴权失败", error[0]);
        peer.close();
    }

    /** Reads the connection's auth and answers it ok. */
    static void answerAuth(Socket peer) throws Exception {
        BaseProto.BaseMsg authMsg = readFrame(new DataInputStream(peer.getInputStream()));
        assertEquals(MsgIDProto.EnumMsgID.Msg_Quotation_ReqAuth, authMsg.getHead().getMsgID());
        writeFrame(new DataOutputStream(peer.getOutputStream()), MsgIDProto.EnumMsgID.Msg_Quotation_RspAuth, authMsg.getHead().getReqID(),
                Service.ResponseAuth.newBuilder().setResult(Service.ServiceError.ErrServiceOK).setTag("rhAuth").build());
    }

    @Test
    public void aDropReportedTwiceIsRetriedOnceAndTheNewConnectionStays() throws Exception {
        server = localServer("tok-3");
        CountDownLatch authed = login();
        ConnectionManager manager = ConnectionManager.getInstance();
        Socket first = accept(server);
        answerAuth(first);
        assertTrue("auth success reported", authed.await(10, TimeUnit.SECONDS));
        // the auth is sent again after its success: once it is read, the sender has nothing left to write
        assertEquals(MsgIDProto.EnumMsgID.Msg_Quotation_ReqAuth, readFrame(new DataInputStream(first.getInputStream())).getHead().getMsgID());

        // the connection drops: the heartbeat timeout (which stops the reader first) and the write that failed on it
        // both report it, a second apart; the closed connection's threads have no report left to make after the retry
        SocketClient client = (SocketClient) field(ConnectionManager.class, "socketClient").get(manager);
        client.onSocketError(new SocketException("heartbeat Timeout"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        client.onWriteError(new SocketException("Broken pipe"));
        // the first retry, 5 s after the first report, connects again and authenticates
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        Socket second = accept(server);
        answerAuth(second);
        for (int i = 0; i < 100 && !manager.isConnected(); i++) {
            Thread.sleep(50);
        }
        assertTrue(manager.isConnected());

        // the second report's retry finds the manager connected: no further connection, the new one stays
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        server.setSoTimeout(2000);
        try {
            server.accept().close();
            fail("connected once more while connected");
        } catch (SocketTimeoutException expected) {
            // only the one reconnect
        }
        assertTrue(manager.isConnected());
        first.close();
        second.close();
    }
}
