/*
 * Stand-in back end (part of no library): the signed-in user's coupons and orders (NEW_STOCK rjhy-edu-proxy), from
 * data/coupons.json and data/orders.json by the user's phone. Coupons: type 0 the usable ones (not used, not
 * expired), type 1 the history (used or expired), soonest expiry first; orders: status 0 all, 1 awaiting payment,
 * newest first; both paged (coupon pages count from 1, order pages from 0, as the screens ask for them).
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class EduService implements Service {

    private static final int COUPON_PAGE = 10;

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/rjhy-edu-proxy/api/1/android/",
            "https://test-gateway.example/rjhy-edu-proxy/api/1/android/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.get("coupon/customer", call -> {
            JsonObject user = MessageService.signedIn(call);
            if (user == null) return MessageService.refusal(call);
            boolean history = call.param("type", "0").equals("1");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject coupon : mine("coupons", user)) {
                int days = (int) Data.number(coupon, "validDays", 0);
                boolean spent = coupon.get("used").getAsBoolean() || days < 0;
                if (spent != history) continue;
                JsonObject out = new JsonObject();
                for (String field : new String[] {"id", "name", "coupon_title", "price", "type_str"}) {
                    out.addProperty(field, Data.string(coupon, field, ""));
                }
                out.addProperty("coupon_id", Data.string(coupon, "id", ""));
                out.addProperty("validity_date", Data.date(days, "yyyy-MM-dd") + " 23:59:59");
                out.addProperty("status", coupon.get("used").getAsBoolean() ? "2" : days < 0 ? "3" : "1");
                list.add(out);
            }
            list.sort(Comparator.comparing((JsonObject c) -> c.get("validity_date").getAsString()));
            return Results.ok(pageData(list, call.param("pageNo", 1), COUPON_PAGE));
        });
        r.get("order/List", call -> {
            JsonObject user = MessageService.signedIn(call);
            if (user == null) return MessageService.refusal(call);
            boolean unpaid = call.param("status", 0) == 1;
            SimpleDateFormat format = Data.format("yyyy-MM-dd HH:mm:ss");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject order : mine("orders", user)) {
                if (unpaid && !Data.string(order, "status", "").equals("1")) continue;
                JsonObject out = new JsonObject();
                for (String field : new String[] {"order_no", "description", "price", "amount", "status"}) {
                    out.addProperty(field, Data.string(order, field, ""));
                }
                out.addProperty("id", Data.string(order, "order_no", ""));
                out.addProperty("uid", Data.string(user, "userId", ""));
                long time = Data.day(-(int) Data.number(order, "daysAgo", 0)) + 10 * 3600_000L + list.size() * 600_000L;
                out.addProperty("c_time", format.format(new Date(time)));
                list.add(out);
            }
            list.sort(Comparator.comparing((JsonObject o) -> o.get("c_time").getAsString()).reversed());
            return Results.ok(pageData(list, call.param("pageNo", 0) + 1, Math.max(1, call.param("pageSize", 20))));
        });
    }

    private static List<JsonObject> mine(String file, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : Data.array(file)) {
            JsonObject item = element.getAsJsonObject();
            if (Data.string(item, "phone", "").equals(Data.string(user, "phone", ""))) list.add(item);
        }
        return list;
    }

    /** CouponListData / OrderListData: data (the page), num, page, pages, total. */
    private static JsonObject pageData(List<JsonObject> list, int page, int size) {
        JsonObject data = new JsonObject();
        data.add("data", Results.page(list, Math.max(1, page), size));
        data.addProperty("num", size);
        data.addProperty("page", Math.max(1, page));
        data.addProperty("pages", (list.size() + size - 1) / size);
        data.addProperty("total", list.size());
        return data;
    }
}
