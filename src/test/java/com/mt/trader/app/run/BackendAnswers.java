package com.mt.trader.app.run;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Waiting for the back end's answers in a test: the main looper run until the screen, presenter or view model has its
 * answer (5 s at most), with its clock moving or still, or failing when the answer is not there in time; and a
 * presenter's view that records its answers.
 */
public final class BackendAnswers {

    private BackendAnswers() {
    }

    /**
     * Runs the main looper, its clock 100 ms on a turn of 50 ms, until done (5 s at most), then its due tasks once more.
     * The clock runs at most twice as fast as real time, so a socket's heartbeat timeout (40 s on that clock) does not
     * fire between the back end's heartbeats (15 s apart in real time).
     */
    public static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper's due tasks, without moving its clock, until done (5 s at most). */
    public static void awaitWithClockStill(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper's due tasks, then its clock 50 ms after a 50 ms sleep, until done (100 turns at most);
     * fails when not done in time.
     */
    public static void awaitInTime(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("in time", done.getAsBoolean());
    }

    /** A view of the type that keeps each call's arguments by method name (the last call's), for a presenter's answers. */
    public static <T> T recording(Class<T> type, Map<String, Object[]> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName();
                default: break;
            }
            calls.put(method.getName(), args == null ? new Object[0] : args);
            Class<?> returns = method.getReturnType();
            if (returns == HashMap.class) return new HashMap<>();
            if (returns == ArrayList.class) return new ArrayList<>();
            return returns == boolean.class ? Boolean.FALSE : null;
        }));
    }
}
