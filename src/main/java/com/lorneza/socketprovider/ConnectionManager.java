/*
 * Keeps one socket session to a quote server and routes requests and responses over it. Callers
 * register a Packet by reqId, with an optional HandlerCallback, and pass it to the RequestQueue
 * sender, which writes through the current SocketClient. SocketClient reports connecting,
 * connection, failure and received packets back through the package-private on* methods. Responses
 * are dispatched on a callback pool to every ResponseListener, including the internal one that
 * routes each to its callback. login obtains a token, then connectWithToken opens the socket, and
 * a successful authenticate resends every pending request. The int state, the connecting flag and
 * closedByUser together decide whether connect, reconnect or disconnect may proceed.
 */
package com.lorneza.socketprovider;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.lorneza.app.stock.protobuf.BaseProto;
import com.lorneza.data.Auth;
import com.lorneza.data.ResultAuth;
import com.lorneza.httpprovider.ApiFactory;
import com.lorneza.socketprovider.handler.MessageHandler;
import com.lorneza.socketprovider.handler.ResponseListener;
import com.lorneza.socketprovider.handler.SocketListener;
import com.lorneza.socketprovider.cache.SubscriptionCache;
import com.lorneza.socketprovider.config.ConnectConfig;
import com.lorneza.socketprovider.prefs.SharedPrefsHelper;

import common.net.socket.queue.FailureListener;
import common.net.socket.queue.RequestQueue;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionManager {

    /**
     * Shared instance created lazily by getInstance; PendingRequest and the tasks posted here
     * reach the manager through it.
     */
    private static ConnectionManager instance;

    private String account;
    private String token;
    private String password;
    private Context context;
    /**
     * Failed authentication results so far; authenticate retries while it is below 2 and resets it
     * to 0 on success or when giving up.
     */
    int retryCount = 0;

    /**
     * Failed token fetches in login; a failure seen when it is already 3 shows a toast, clears the
     * stored token and resets it to 0.
     */
    int loginRetries;

    /**
     * Source of reqIds; nextReqId offsets each value by 1000000.
     */
    protected AtomicInteger seqCounter;

    /**
     * True while a token fetch is in flight: set in the subscriber's onStart and cleared on each
     * outcome. login stores its arguments and then returns early while it is set.
     */
    private boolean loading = false;

    private ConnectionEventListener eventListener;

    /**
     * Told of authentication success or final failure; replaced on every login call.
     */
    private RequestCallback authCallback;

    /**
     * Copy-on-write sets let listeners be added or removed while another thread iterates over them
     * to notify.
     */
    private CopyOnWriteArraySet<SocketListener> connectionListeners = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<ResponseListener> messageListeners = new CopyOnWriteArraySet<>();

    private volatile SocketClient socketClient;

    /**
     * Requests awaiting a response, keyed by reqId and guarded by requestLock because SparseArray
     * has no synchronization of its own; subscriptions stay here until removed explicitly, and the
     * whole set is sent again after authentication succeeds.
     */
    private SparseArray<Packet> pendingRequests = new SparseArray<>();

    /**
     * HandlerCallbacks keyed by the same reqIds, guarded separately by callbackLock; removeRequest
     * drops both entries together.
     */
    private SparseArray<HandlerCallback> responseCallbacks = new SparseArray<>();
    private Object requestLock = new Object();
    private Object callbackLock = new Object();
    /**
     * With a core size of 1 and an unbounded queue the pool never grows past one thread, so queued
     * sends run one at a time in submission order.
     */
    private ExecutorService executor = new ThreadPoolExecutor(1, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Same shape as executor, so response dispatches run one at a time in the order they were
     * posted.
     */
    private ExecutorService callbackExecutor = new ThreadPoolExecutor(1, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    //连接状态: 0 空闲, 1 连接中, 2 已连接, 3 重连中, 4 出错, 6 已断开
    private volatile int state = 0;

    /**
     * Once true, disconnect(boolean) never sets it back to false; only connectWithToken resets it,
     * so after a user close later internal disconnects also end in state 6.
     */
    private boolean closedByUser;//当前客户端已经被用户关闭


    /**
     * Set while a connect or reconnect is underway; compareAndSet on it admits one caller into
     * connectWithToken or reconnect, and the connection callbacks clear it.
     */
    private AtomicBoolean connecting = new AtomicBoolean(false);
    private String host;
    private int port;
    private ConnectConfig config = new ConnectConfig();

    /**
     * Reconnect attempts, compared with config.maxRetries in shouldReconnect; reset to 0 by
     * onConnected and connectWithToken.
     */
    private long reconnectCount = 0;

    public RequestPool pool = new RequestPool();

    /**
     * Outgoing queue; it writes through the channel set to the current SocketClient, is started by
     * onConnected and is stopped by disconnect.
     */
    RequestQueue sender;

    /**
     * Blocks a redundant connect: with no host or a zero port, or while a client in a state other
     * than 0 or 4 already points at the same host and port, it returns false. After configure the
     * state is 0, so this returns true for any non-empty host and non-zero port.
     */
    private boolean shouldConnect() {
        if (TextUtils.isEmpty(host) || port == 0) {
            Logger.info("-----host is empty or port == 0");
            return false;
        }
        if (state != 0 && state != 4 && socketClient != null) {
            String sHost = socketClient.getHost();
            int sPort = socketClient.getPort();
            if (!TextUtils.isEmpty(sHost) && sHost.equals(host) && sPort == port) {
                Logger.info("-----host and port is same, and socketClient is enabled ");
                return false;
            }
        }

        return true;
    }

    /**
     * Refused without a usable address and after a user close (state 6). After an error (4, or 5)
     * it needs autoReconnect and fewer than maxRetries attempts; with maxRetries 3, counts 0, 1
     * and 2 pass and 3 fails. Any other state allows it.
     */
    private boolean shouldReconnect() {
        if (TextUtils.isEmpty(host) || port == 0) {
            Logger.info("-----reconnect host is empty or port == 0");
            return false;
        }
        if (state == 4 || state == 5) {
            return config.autoReconnect && reconnectCount < config.maxRetries;
        } else if (state != 6) {
            return true;
        }
        return false;
    }

    /**
     * Connecting is allowed in any state other than connecting (1), connected (2) or reconnecting
     * (3).
     */
    private boolean canConnect() {
        return state != 1 && state != 2 && state != 3;
    }


    /**
     * Double-checked creation under the class lock so concurrent first callers share one instance.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Wires the queue's failure reporting, the connection event listener and the internal response
     * router; field initializers run before this body, so responseListener is already set when
     * registered.
     */
    public ConnectionManager() {
        sender = new RequestQueue();

        // When the queue fails to send a packet, the request registered under the same reqId is
        // looked up and every message listener's onFail is called, which reaches the matching
        // HandlerCallback through responseListener.
        sendFailedListener = new FailureListener<Packet>() {

            @Override
            public void onFailed(Packet packet) {
                if (packet != null) {
                    Logger.info("SendFailed----" + packet.getBaseMsg());
                    Packet requestPack = getRequest((int) packet.getBaseMsg().getHead().getReqID());
                    for (ResponseListener listener : messageListeners) {
                        listener.onFail(requestPack, packet.getBaseMsg());
                    }
                }
            }
        };

        sender.setFailureListener(sendFailedListener);

        seqCounter = new AtomicInteger();

        eventListener = new ConnectionEventListener(this);
        addConnectionListener(eventListener);
        addMessageListener(responseListener);
    }

    private FailureListener<Packet> sendFailedListener;

    /**
     * Internal router registered in the constructor: it hands each response or failure to the
     * HandlerCallback stored for its reqId, then unregisters one-shot requests, while
     * subscriptions stay registered for later pushes.
     */
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onStart(Packet requestPack) {

        }

        @Override
        public void onMessage(Packet requestPack, BaseProto.BaseMsg msg) {
            //获取reqId
            int reqId = (int) msg.getHead().getReqID();
            // Handler exceptions are caught so the cleanup below still runs.
            try {
                MessageHandler messageHandler = getResponseCallback(reqId);
                if (messageHandler != null) {
                    messageHandler.onMessage(requestPack, msg);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Packet packet = getRequest(reqId);
            if (packet != null && !packet.isSubscription()) {
                //如果不是订阅的请求, 请求过后，要删除请求列表中的packet
                removeRequest((int) msg.getHead().getReqID());
            }

        }

        @Override
        public void onFail(Packet requestPackage, BaseProto.BaseMsg msg) {
            int reqId = (int) msg.getHead().getReqID();
            // Same routing and cleanup as onMessage, but through the callback's onFail.
            try {
                HandlerCallback hcallback = getResponseCallback(reqId);
                if (hcallback != null) {
                    hcallback.onFail(requestPackage, msg);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Packet packet = getRequest(reqId);
            if (packet != null && !packet.isSubscription()) {
                //如果不是订阅的请求, 请求过后，要删除请求列表中的packet
                removeRequest((int) msg.getHead().getReqID());
            }
        }
    };

    public boolean isConnected() {
        return state == 2;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Clears the connecting flag so a later connect or reconnect can start, then notifies
     * listeners as disconnected; the state is left unchanged.
     */
    void onConnectFailed() {
        connecting.set(false);
        for (SocketListener listener : connectionListeners) {
            listener.onDisconnected();
        }
    }

    /**
     * The count is reset, state 2 set and the queue started before listeners run, so sends issued
     * from a listener pass the isConnected check in sendRequest.
     */
    void onConnected() {
        reconnectCount = 0;
        connecting.set(false);
        setState(2);
        sender.start();
        for (SocketListener listener : connectionListeners) {
            listener.onConnected();
        }
    }


    void onConnecting() {
        connecting.set(true);
        for (SocketListener listener : connectionListeners) {
            listener.onReconnecting();
        }
    }

    /**
     * Passes the closed-by-user flag to each listener's onLoginChanged.
     */
    void onDisconnected(boolean closedByUser) {
        connecting.set(false);
        for (SocketListener listener : connectionListeners) {
            listener.onLoginChanged(closedByUser);
        }
    }


    /**
     * Passes the current attempt count to each listener's onServerTime.
     */
    void onReconnectAttempt(long reconnectCount) {
        for (SocketListener listener : connectionListeners) {
            listener.onServerTime(reconnectCount);
        }
    }


    /**
     * A received packet goes to the subscription cache, then to the queue as a response, then is
     * dispatched with the request registered under its reqId, which is null when none is
     * registered.
     */
    void onMessageReceived(Packet packet) {
        if (packet != null) {
            SubscriptionCache.instance.onPush(packet);
            sender.onResponse(packet);
            dispatchResponse(getRequest((int) packet.getBaseMsg().getHead().getReqID()), packet);
        }
    }

    /**
     * Called by SocketClient.send just before writing, while it holds the packet's lock.
     */
    void onRequestSent(Packet packet) {
        for (ResponseListener listener : messageListeners) {
            listener.onStart(packet);
        }
    }

    /**
     * 在回调线程池中执行
     *
     * @param runnable
     */
    public void postCallback(Runnable runnable) {
        // A pool that has been shut down is replaced so callbacks keep running.
        if (callbackExecutor == null || callbackExecutor.isShutdown()) {
            callbackExecutor = new ThreadPoolExecutor(1, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        callbackExecutor.execute(runnable);
    }

    /**
     * 重连
     */
    public void reconnect() {
        // compareAndSet lets one caller through; shouldReconnect is checked again under the
        // monitor because the state may have changed in between, and if it now fails the
        // connection is closed as a user close.
        if (shouldReconnect() && connecting.compareAndSet(false, true)) {
            synchronized (this) {
                if (shouldReconnect()) {
                    setState(3);
                    Logger.info("-----reconnecting host: " + host + ", port: " + port);
                    socketClient = new SocketClient(this, host, port);
                    onReconnectAttempt(reconnectCount);
                    sender.setChannel(socketClient);
                    // Unlike connectWithToken, this connects on the calling thread.
                    socketClient.connect();
                    reconnectCount++;
                } else {
                    disconnect();
                }
            }
        }
    }


    /**
     * 获取下一个reqId
     *
     * @return
     */
    public int nextReqId() {
        // The first call returns 1000001, the next 1000002, and so on.
        return seqCounter.incrementAndGet() + 1000000;
    }


    /**
     * 获取reqId对应的回调
     *
     * @return
     */
    public HandlerCallback getResponseCallback(int reqId) {
        synchronized (callbackLock) {
            return responseCallbacks.get(reqId);
        }
    }

    public ConnectConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    public Packet getRequest(int reqId) {
        synchronized (requestLock) {
            return pendingRequests.get(reqId);
        }
    }

    /**
     * 删除请求
     *
     * @param reqId
     */
    public final void removeRequest(int reqId) {
        Logger.info("---remove FdzqPackage  reqId: " + reqId);
        // Each map is cleared under its own lock, so a reader may briefly see the request without
        // its callback.
        synchronized (requestLock) {
            pendingRequests.remove(reqId);
        }
        synchronized (callbackLock) {
            responseCallbacks.remove(reqId);
        }
    }


    public void removeMessageListener(ResponseListener messageListener) {
        if (messageListener != null) {
            messageListeners.remove(messageListener);
        }
    }

    public void executeTask(Runnable task) {
        // A pool that has been shut down is replaced before the task is queued.
        if (executor == null || executor.isShutdown()) {
            executor = new ThreadPoolExecutor(1, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        executor.execute(task);
    }

    /**
     * 发送请求
     */
    public void sendRequest(Packet packet) {
        // Only state 2 enqueues; otherwise the packet is dropped here, though one registered with
        // addRequest stays in pendingRequests and is sent again if authenticate later succeeds.
        if (isConnected()) {
            sender.enqueue(packet);
        } else {
            Logger.info("send message no connected");
        }
    }

    /**
     * 外部观察者（可以获得响应）
     *
     * @param callback
     */
    public PendingRequest send(Packet packet, HandlerCallback callback) {
        // Returns a handle the caller can cancel. If the subscription cache already serves this
        // request, its handle is returned and nothing is sent; otherwise the packet and callback
        // are registered by reqId and sent on the executor.
        if (callback != null) {
            callback.setReqId((int) packet.getHead().getReqID());
        }
        PendingRequest sub = SubscriptionCache.instance.subscribe(packet, callback);
        if (sub != null) {
            //如果存在订阅
            return sub;
        }

        addRequest(packet, callback);
        return sendAsync(packet);
    }

    public PendingRequest sendAsync(final Packet request) {
        // Returns at once; the send happens later on the executor thread, so by then the
        // connection may be down and sendRequest drops the packet.
        getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                sendRequest(request);
            }
        });
        return new PendingRequest(request);
    }

    /**
     * 取消原请求，并异步发送取消订阅的请求
     */
    public void resend(Packet request, final Packet unsubscribePacket) {
        // Acts only when the subscription cache does not hold the subscription (a shared one is
        // released there and torn down after a delay). It marks the request cancelled, drops its
        // registration, then sends the unsubscribe asynchronously.
        if (!SubscriptionCache.instance.unsubscribe(unsubscribePacket)) {
            // State 2 makes SocketClient.send refuse this packet if it is still queued.
            request.setState(2);
            removeRequest((int) request.getBaseMsg().getHead().getReqID());
            executeTask(new Runnable() {
                @Override
                public void run() {
                    sendRequest(unsubscribePacket);
                }
            });
        }
    }

    /**
     * 添加请求
     */
    public final void addRequest(Packet packet, HandlerCallback handlerCallback) {
        // A null packet is ignored; put replaces any earlier packet or callback stored under the
        // same reqId.
        if (packet != null) {
            int reqId = (int) packet.getBaseMsg().getHead().getReqID();
            Logger.info("---add FdzqPackage  reqId: " + reqId);
            synchronized (requestLock) {
                pendingRequests.put(reqId, packet);
            }
            if (handlerCallback != null) {
                handlerCallback.setReqId(reqId);
                synchronized (callbackLock) {
                    responseCallbacks.put(reqId, handlerCallback);
                }
            }
        }
    }

    /**
     * 添加请求,不添加callback
     */
    public final void addRequestOnly(Packet packet) {
        // Registers the packet without touching responseCallbacks, so a callback stored earlier
        // under the same reqId remains.
        if (packet != null) {
            int reqId = (int) packet.getBaseMsg().getHead().getReqID();
            Logger.info("---add FdzqPackage  reqId: " + reqId);
            synchronized (requestLock) {
                pendingRequests.put(reqId, packet);
            }
        }
    }

    /**
     * 监听socket Connection
     *
     * @param connectionListener
     */
    public void addConnectionListener(SocketListener connectionListener) {
        if (connectionListener != null) {
            connectionListeners.add(connectionListener);
        }
    }

    public void addMessageListener(ResponseListener messageListener) {
        if (messageListener != null) {
            messageListeners.add(messageListener);
        }
    }

    public void setServer(String host, int port) {
        configure(host, port);
    }

    public void configure(String host, int port) {
        this.host = host;
        this.port = port;
        // State 0 makes shouldConnect ignore the current client's address, so the next
        // connectWithToken replaces that client.
        setState(0);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The arguments are stored before the loading check, so a call made during a fetch still
     * updates the account, password, context and callback used later.
     */
    public void login(final String account, final String password, final Context context,
                      final RequestCallback callback) {
        SharedPrefsHelper.init(context);
        this.account = account;
        this.password = password;
        this.context = context;
        this.authCallback = callback;
        if (isLoading()) {
            return;
        }
        String JQToken = "";
        long JQTokenTime = 0;
        String JQTokenData = "";
        if (context != null) {
            // The stored value has the form token@millis; without an @ the token and time stay
            // empty and zero, which forces a fetch.
            JQTokenData = SharedPrefsHelper.getString2(context, "JQ", "JQToken");
            if (JQTokenData != null && !TextUtils.isEmpty(JQTokenData)) {
                String[] data = JQTokenData.split("@");
                if (data.length > 1) {
                    JQTokenTime = Long.parseLong(data[1]);
                    JQToken = data[0];
                }
            }
        }
        // A cached token is reused when saved within the last 86400000 ms (24 hours): saved at t
        // and read at t + 3600000 it is reused, read at t + 90000000 a new one is fetched.
        if (JQTokenData != null && !TextUtils.isEmpty(JQTokenData) && JQTokenTime != 0 && (System.currentTimeMillis() - JQTokenTime <= 86400000)) {
            setToken(JQToken);
            connectWithToken();
        } else {
            // Results are observed on the main thread; a received token is saved with the current
            // time and then used to connect.
            ApiFactory.getJqApi().getQuoteJurisdiction()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<ResultAuth>() {

                        @Override
                        public void onNext(ResultAuth auth) {
                            setLoading(false);
                            if (getContext() != null) {
                                SharedPrefsHelper.putString2(getContext(), "JQ", "JQToken", auth.data + "@" + System.currentTimeMillis());
                                setToken(auth.data);
                                connectWithToken();
                            }
                        }

                        @Override
                        public void onCompleted() {
                            setLoading(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            setLoading(false);
                            // Counts 0, 1 and 2 retry, so the fourth consecutive failure shows the
                            // toast; loading was cleared above, so the retried login is not turned
                            // away by the loading check.
                            if (loginRetries >= 3) {
                                Toast.makeText(context, "行情获取失败，请重新进入", Toast.LENGTH_SHORT).show();
                                SharedPrefsHelper.clearPrefs("JQ");//清理token
                                loginRetries = 0;
                            } else {
                                login(account, password, context, authCallback);
                                loginRetries++;
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            setLoading(true);
                        }
                    });
        }
    }


    public void connectWithToken() {
        // Same guard as reconnect: compareAndSet admits one caller, then shouldConnect is checked
        // under the monitor.
        if (canConnect() && connecting.compareAndSet(false, true)) {
            synchronized (this) {
                try {
                    if (shouldConnect()) {
                        if (socketClient != null) {
                            //已经建立了SocketClient，需要明确关闭SocketClient
                            disconnect(false);
                            // disconnect ends in onDisconnected, which clears the flag, so it is
                            // set again to keep other callers out.
                            connecting.set(true);
                        }
                        //初始化请求队列
                        sender.init(config);
                        Logger.info("-----connect host: " + host + ", port: " + port);
                        reconnectCount = 0;
                        // Clearing the user-close flag lets later errors end in state 4, where
                        // reconnect is possible.
                        closedByUser = false;
                        setState(1);
                        socketClient = new SocketClient(this, host, port);
                        sender.setChannel(socketClient);

                        // The socket connects on its own thread; if a disconnect moved the state
                        // off 1 before the thread runs, the attempt is abandoned.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (state != 1) {
                                    return;
                                }
                                if (socketClient == null) {
                                    socketClient = new SocketClient(ConnectionManager.this, host, port);
                                }
                                socketClient.connect();
                            }
                        }).start();

                    } else {
                        connecting.set(false);
                    }
                } catch (Throwable e) {
                    // A failure anywhere in the setup releases the connecting flag through
                    // onConnectFailed.
                    onConnectFailed();
                }
            }
        }
    }

    public void disconnect() {
        disconnect(true);
    }

    /**
     * 关闭SocketClient
     *
     * @param closedByUser
     */
    synchronized void disconnect(boolean closedByUser) {
        Logger.info("-----disconnect");
        if (!this.closedByUser) {//由用户关闭还不可以关闭，其他的可以关闭
            this.closedByUser = closedByUser;
        }
        //请求队列 清空
        sender.stop();
        SubscriptionCache.instance.resetLastPackets();
        if (this.closedByUser) {//如果socket被关闭了，就可以清除请求队列
            // State 6 makes shouldReconnect refuse, while state 4 allows reconnecting within the
            // retry limit and keeps the queued packets.
            setState(6);
            sender.clear();
        } else {
            setState(4);
        }
        // Closing also cancels the client's heartbeat timeout; nulling the field keeps
        // shouldConnect from matching the old client.
        if (socketClient != null) {
            socketClient.close();
            socketClient = null;
        }
        onDisconnected(this.closedByUser);
    }

    /**
     * 清除所有请求
     */
    public void stop() {
        clearAll();
    }


    void authenticate() {
        // On result 0 the callback is told and every pending request is sent again under
        // requestLock, which re-establishes pending subscriptions on the new connection; each send
        // is guarded so one failure does not stop the rest.
        QuoteRequests.requestAuth(account, token, password, new HandlerCallback<Auth>() {
            @Override
            protected void onResult(Auth auth) {
                if (auth.result == 0) {
                    retryCount = 0;
                    if (authCallback != null) {
                        authCallback.onSuccess();
                    }
                    //认证成功后，发送新的请求队列
                    synchronized (requestLock) {
                        for (int i = 0; i < pendingRequests.size(); i++) {
                            Packet packet = pendingRequests.valueAt(i);
                            if (packet != null) {
                                try {
                                    getInstance().sendRequest(packet);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    // Counts 0 and 1 retry, so the third failed result reports the error and
                    // resets the count.
                    if (retryCount < 2) {
                        authenticate();
                        retryCount++;
                    } else {
                        retryCount = 0;
                        if (authCallback != null) {
                            authCallback.onError("鉴权失败");
                        }
                    }
                }
            }
        });
    }

    /**
     * 清除所有订阅
     */
    public final void clearAll() {
        // Empties the subscription cache and both reqId maps; the connection itself is left open.
        SubscriptionCache.instance.clearAll();
        synchronized (requestLock) {
            pendingRequests.clear();
        }
        synchronized (callbackLock) {
            responseCallbacks.clear();
        }
    }

    public void dispatchResponse(final Packet requestPack, final Packet responsePack) {
        // Runs on the callback pool, so listeners are called off the socket thread and in arrival
        // order; requestPack may be null when no request is registered for the reqId.
        postCallback(new Runnable() {
            @Override
            public void run() {
                for (ResponseListener listener : messageListeners) {
                    listener.onMessage(requestPack, responsePack.getBaseMsg());
                }
            }
        });
    }

}
