package com.mt.trade.ib;

import static com.velretro.trade.module.order.place.TradeJobTest.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.mt.trade.base.data.entity.TradeAccountType;
import com.mt.trade.base.data.repository.TradeDataRepository;
import com.mt.trade.base.module.account.TradeAccountManager;
import com.mt.trader.app.module.NBApplication;
import com.velretro.trade.module.account.fingerprint.FingerprintLoginHandler;
import com.velretro.trade.module.account.fingerprint.FingerprintOpenAction;
import com.velretro.trade.module.account.fingerprint.FingerprintVerifyPresenter;
import com.velretro.trade.module.account.fingerprint.VerifyListener;
import com.velretro.trade.module.order.place.TradeJobTest;
import common.data.cache.CacheStore;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import rjhy.app.base.android.fingerprint.keys.FingerprintKeys;
import rjhy.app.base.android.fingerprint.rsa.RsaHelper;
import stub.backend.BackendRunner;

/**
 * Fingerprint login to the IB account: turned on in a trade session (the back end binds the device), then, with the
 * session gone, the login handler signs in as the sensor's success makes it, with a new trade token; once turned off
 * at the back end, the same login is refused and the app turns fingerprint login off. The sensor is a device: its
 * verification callbacks are driven here as it would after a success.
 */
@RunWith(BackendRunner.class)
@Config(application = TradeJobTest.App.class)
public class FingerprintLoginTest {

    static final class Outcome implements VerifyListener {
        Boolean done;

        @Override
        public void onComplete() {
            done = true;
        }

        @Override
        public void onError() {
            done = false;
        }
    }

    @Test
    public void fingerprintLoginGivesATradeSessionUntilTurnedOff() {
        TradeJobTest.signIn(TradeJobTest.PHONE);
        Activity activity = TradeJobTest.activity();
        TradeJobTest.tradeLogin(activity, "246810", TradeAccountType.IB);
        TradeDataRepository ib = TradeAccountManager.INSTANCE.getComponent(TradeAccountType.IB).getRepository();
        assertTrue(ib.isLogin());
        ShadowFingerprintManager sensor = Shadow.extract(NBApplication.getInstance().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        WeakReference<Context> context = new WeakReference<>(activity);
        String loginKey = FingerprintKeys.KeyNames.fingerprintLoginKey(TradeAccountType.IB);

        // turned on: the back end binds the device; the sensor's success (encrypt mode) stores the switch
        Outcome open = new Outcome();
        new FingerprintOpenAction(context, TradeAccountType.IB, false, open).startVerify();
        TradeJobTest.await(() -> open.done != null);
        assertEquals(Boolean.TRUE, open.done);
        Outcome verified = new Outcome();
        new FingerprintVerifyPresenter(context, TradeAccountType.IB, verified).onSuccess("bFq0yJ3kR2c=");
        assertEquals(Boolean.TRUE, verified.done);
        assertEquals(Boolean.TRUE, CacheStore.get(loginKey, false));

        // the session gone, the sensor's success (verify mode, the secret) logs in with a new trade token
        ib.clearToken();
        assertFalse(ib.isLogin());
        Outcome login = new Outcome();
        new FingerprintLoginHandler(context, TradeAccountType.IB, login).onSuccess("7c1f5e2a9b");
        TradeJobTest.await(() -> login.done != null);
        assertEquals(Boolean.TRUE, login.done);
        assertTrue(ib.isLogin());
        assertTrue(first(ib.getTotalCcyCash("FUT")).isSuccess());

        // turned off at the back end: the next fingerprint login is refused and the app turns it off
        assertTrue(first(ib.fingerprintClose(RsaHelper.encryptByPublicKey("7c1f5e2a9b"))).isSuccess());
        ib.clearToken();
        new FingerprintLoginHandler(context, TradeAccountType.IB, new Outcome()).onSuccess("7c1f5e2a9b");
        TradeJobTest.await(() -> Boolean.FALSE.equals(CacheStore.get(loginKey, true)));
        assertEquals(Boolean.FALSE, CacheStore.get(loginKey, true));
        assertFalse(ib.isLogin());
    }
}
