/*
 * Builds the parameter object for a charge creation request. build fills a Data with the order,
 * payment channel, amount and description, and picks an app id by environment.
 */
package com.sina.ggt.httpprovider.data;

import com.nortevio.domain.DomainUtil;
import com.sina.ggt.httpprovider.data.enums.PayType;

import java.util.HashMap;

public class ChargeCreateParams {

    public String method = "charges.create";
    public Data data;


    public static class Data {
        public PayType channel = PayType.WECHAT;
        public HashMap app;
        public int amount;
        public String order_no;
        public String body;
        public String subject;
        public String currency = "cny";
        public HashMap extra;
    }

    /**
     * body and subject get the same text: uid 7, nickname abc and goods name X give 用户 7 abc 购买 X.
     * amount copies goods.price unchanged, and extra is left null.
     */
    public static ChargeCreateParams build(String order_no, PayType channel, Goods goods, User user) {
        ChargeCreateParams params = new ChargeCreateParams();
        Data data = new Data();
        data.body = data.subject = "用户 " + user.uid + " " + user.nickname + " 购买 " + goods.name;
        data.amount = goods.price;
        data.order_no = order_no;
        data.channel = channel;

        HashMap app = new HashMap();
        // A null environment does not equal TEST, so it takes the second id.
        if ("TEST".equals(DomainUtil.environment)) {
            app.put("id", "YOUR_TEST_APP_ID");
        } else {
            app.put("id", "YOUR_LIVE_APP_ID");
        }

        data.app = app;

        params.data = data;
        return params;
    }
}
