/*
 * Inflates the SMS login layout and reads its area code text as the activity does, with "+"
 * removed. It checks the result is 86 and that AreaCodes.buildPhoneNumber then gives the number
 * without any prefix.
 */
package com.mt.trader.app.module.me.login;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.mt.trader.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AreaCodes;

@RunWith(RobolectricTestRunner.class)
public class LoginAreaCodeLayoutTest {

    @Test
    public void smsLoginStartsWithTheMainlandAreaCodeSoTheNumberGoesOutBare() {
        Context context = ApplicationProvider.getApplicationContext();
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_login, null);
        TextView areaCodeText = root.findViewById(R.id.tv_number_local);

        // LoginActivity.getAreaCode() reads the view this way before any area code is picked.
        String areaCode = areaCodeText.getText().toString().replace("+", "");

        assertEquals("86", areaCode);
        // With 86, the number comes back exactly as typed, with nothing put in front of it.
        assertEquals("13800000000", AreaCodes.buildPhoneNumber(areaCode, "13800000000"));
    }
}
