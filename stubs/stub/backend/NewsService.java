/*
 * Stand-in back end (part of no library): the find tab's news (NEW_STOCK rjhy-news-center and rjhy-news, NEWS
 * svc-news) from data/news.json: the column lists by subject code (要闻 新股 必读 研究 ...), 港股, the 7X24 sub-tabs
 * and their flash news, the 专栏 tags and lists, hot topics with their detail, stocks and list, the column home page,
 * HT cards, video URLs and the research reports (LIVE /api/article, paged from 0). Each item has its columns, a time (day offset from today and minute of the
 * day), stocks ("600519.sh") and, for articles, author, hits, praises, a PDF or a video length. Lists come newest
 * first and page by the app's cursor: the sortTimestamp (or order) of the last item shown, 0 or none for the first.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public final class NewsService implements Service {

    static final String MEDIA = "https://upload.media.example/video/";

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/", "https://test-gateway.example/",
            "https://cn-gateway.example/svc-news/", "https://test-gateway.example/svc-news/",
            "https://live-api.example/", "http://dev-api.example/",
        };
    }

    @Override
    public void routes(Routes r) {
        String center = "rjhy-news-center/api/center/1/";
        String news = "rjhy-news/api/1/android/";
        r.post(center + "news/list/android/bySubCode", call -> centerList(call, "subjectCodeList", false));
        r.post(center + "news/list/android/byColCode", call -> centerList(call, "columnCodes", true));
        r.post(center + "column/android/list/bySubCode", NewsService::subTabs);
        r.get(news + "xl/stock/news/list", NewsService::hkNews);
        r.get(news + "news/list", NewsService::articles);
        r.get("api/1/android/news/list", NewsService::articles);
        r.get(news + "column/subject", NewsService::columnsOfSubject);
        r.get(news + "subject/detail", call -> {
            String code = call.param("subjectCode", "");
            String text = Data.string(Data.object("news").getAsJsonObject("subjects"), code, null);
            if (text == null) return Results.fail(-1, "专题不存在");
            JsonObject detail = new JsonObject();
            detail.addProperty("code", code);
            detail.addProperty("introduction", text);
            return Results.ok(detail);
        });
        Service.Handler columnDetail = call -> {
            JsonObject column = column(call.param("columnCode", ""));
            return column == null ? Results.fail(-1, "栏目不存在") : Results.ok(columnInfo(column));
        };
        r.get(news + "column/detail", columnDetail);
        r.get("api/1/android/column/detail", columnDetail);
        r.get(news + "column/query/attribute", call -> {
            JsonObject column = column(call.param("columnCode", ""));
            if (column == null) return Results.fail(-1, "栏目不存在");
            JsonObject out = new JsonObject();
            out.add("stock", topicStocks(column));
            return Results.ok(out);
        });
        r.get(news + "video/url", call -> {
            JsonObject item = item(call.param("newsId", ""));
            if (item == null || !item.has("video")) return Results.fail(-1, "视频不存在");
            JsonObject url = new JsonObject();
            url.addProperty("url", MEDIA + Data.string(item, "newsId", "") + ".m3u8");
            return Results.ok(url);
        });
        r.get("api/article", call -> {
            if (!"研报".equals(call.param("type", ""))) return Results.ok(new JsonArray());
            List<JsonElement> reports = new ArrayList<>();
            for (JsonObject item : items(i -> inAny(i, Collections.singleton("ztcj_59")))) {
                JsonObject report = new JsonObject();
                report.add("title", item.get("title"));
                report.addProperty("content", "https://upload.example/reports/" + Data.string(item, "newsId", "") + ".pdf");
                String image = image(item, 228, 152);
                report.addProperty("cover", image == null ? "" : image);
                report.addProperty("time", item.get("time").getAsLong());
                reports.add(report);
            }
            return Results.ok(Results.page(reports, call.param("index", 0) + 1, Math.max(1, call.param("page", 5))));
        });
        r.get(news + "news/hitCount/application", call -> {
            JsonObject item = item(call.param("newsId", ""));
            return item == null ? Results.fail(-1, "资讯不存在") : Results.ok(null);
        });
    }

    // ---- the data ----

    /** The news items with their time ("time", ms), newest first. */
    static List<JsonObject> items(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : Data.object("news").getAsJsonArray("news")) {
            JsonObject item = element.getAsJsonObject();
            if (!filter.test(item)) continue;
            item = item.deepCopy();
            item.addProperty("time", Data.day(item.get("day").getAsInt()) + (long) Data.number(item, "minute", 0) * 60_000L);
            list.add(item);
        }
        list.sort(Comparator.comparingLong(item -> -item.get("time").getAsLong()));
        return list;
    }

    static JsonObject item(String newsId) {
        for (JsonObject item : items(i -> newsId.equals(Data.string(i, "newsId", "")))) return item;
        return null;
    }

    static boolean inAny(JsonObject item, Set<String> columns) {
        for (JsonElement column : item.getAsJsonArray("columns")) if (columns.contains(column.getAsString())) return true;
        return false;
    }

    static JsonObject column(String code) {
        for (JsonElement element : Data.object("news").getAsJsonArray("columns")) {
            if (code.equals(Data.string(element.getAsJsonObject(), "code", ""))) return element.getAsJsonObject();
        }
        return null;
    }

    /** The items older than the cursor (0: from the newest), at most size of them. */
    static List<JsonObject> page(List<JsonObject> items, long cursor, int size) {
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject item : items) {
            if (cursor > 0 && item.get("time").getAsLong() >= cursor) continue;
            if (page.size() >= size) break;
            page.add(item);
        }
        return page;
    }

    static String format(long time, String pattern) {
        return Data.format(pattern).format(new Date(time));
    }

    static String image(JsonObject item, int w, int h) {
        String colour = Data.string(item, "image", null);
        return colour == null ? null : BannerService.IMAGES + "news-" + Data.string(item, "newsId", Data.string(item, "code", ""))
                + ".png?w=" + w + "&h=" + h + "&c=" + colour;
    }

    private static Set<String> codes(Call call, String name) {
        Set<String> codes = new HashSet<>();
        JsonObject body = call.json();
        if (body != null && body.get(name) != null && body.get(name).isJsonArray()) {
            for (JsonElement code : body.getAsJsonArray(name)) codes.add(code.getAsString());
        } else {
            for (String code : call.param(name, "").split(",")) if (!code.trim().isEmpty()) codes.add(code.trim());
        }
        return codes;
    }

    // ---- rjhy-news-center ----

    /** NewStockNewsList {total, data:[NewStockNews]} of the columns (subject codes or 7X24 column codes). */
    private static Object centerList(Call call, String field, boolean flash) {
        Set<String> columns = codes(call, field);
        if (columns.isEmpty()) return Results.fail(-1, "栏目编号不能为空");
        List<JsonObject> all = items(item -> inAny(item, columns));
        JsonArray rows = new JsonArray();
        for (JsonObject item : page(all, call.param("sortTimestamp", 0L), Math.max(1, call.param("pageSize", 20)))) {
            long time = item.get("time").getAsLong();
            JsonObject row = new JsonObject();
            row.add("newsId", item.get("newsId"));
            row.add("title", item.get("title"));
            row.addProperty("source", Data.string(item, "source", "财经资讯"));
            row.addProperty("showTime", format(time, "yyyy-MM-dd HH:mm:ss"));
            row.addProperty("publishTime", format(time, "yyyy-MM-dd HH:mm:ss"));
            row.addProperty("sortTimestamp", time);
            row.addProperty("content", flash ? Data.string(item, "content", "") : "");
            row.addProperty("optionType", 0);
            JsonArray images = new JsonArray();
            String image = image(item, 228, 152);
            if (image != null) images.add(image);
            row.add("appImageUrlList", images);
            JsonArray stocks = new JsonArray();
            for (JsonObject stock : stocks(item)) {
                JsonObject ref = new JsonObject();
                ref.addProperty("stockCode", Data.string(stock, "code", ""));
                ref.addProperty("stockMarket", Data.string(stock, "market", ""));
                stocks.add(ref);
            }
            row.add("stocks", stocks);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("data", rows);
        return Results.ok(data);
    }

    /** ResultTabList {total, data:[{code,id,name}]}: the columns under the subject codes (7X24's sub-tabs). */
    private static Object subTabs(Call call) {
        Set<String> subjects = codes(call, "subCodeList");
        List<JsonElement> tabs = new ArrayList<>();
        int id = 0;
        for (JsonElement element : Data.object("news").getAsJsonArray("columns")) {
            JsonObject column = element.getAsJsonObject();
            id++;
            if (!subjects.contains(Data.string(column, "subject", ""))) continue;
            JsonObject tab = new JsonObject();
            tab.add("code", column.get("code"));
            tab.addProperty("id", id);
            tab.add("name", column.get("name"));
            tabs.add(tab);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", tabs.size());
        data.add("data", Results.page(tabs, call.param("pageNo", 1), call.param("pageSize", 20)));
        return Results.ok(data);
    }

    // ---- rjhy-news ----

    /** List<HkUsStockNews> of type hkstock, older than order (none: the newest), 20 a page. */
    private static Object hkNews(Call call) {
        String type = call.param("type", "");
        List<JsonObject> all = items(item -> inAny(item, Collections.singleton(type)));
        JsonArray rows = new JsonArray();
        for (JsonObject item : page(all, call.param("order", 0L), 20)) {
            JsonObject row = new JsonObject();
            row.add("title", item.get("title"));
            row.addProperty("source", Data.string(item, "source", ""));
            String image = image(item, 228, 152);
            row.addProperty("p_url", image == null ? "" : image);
            row.addProperty("url", "https://release-pages.example/hk-news/" + Data.string(item, "newsId", "") + ".html");
            row.addProperty("order", item.get("time").getAsLong());
            rows.add(row);
        }
        return Results.ok(rows);
    }

    /**
     * news/list: the articles of the columns (columnCodes) or of the columns under a subject (subject), as StockNews
     * and RecommendInfo read them; older than sortTimestamp (direction DOWN or none, all the app sends), limit a page.
     * hasPraises: the user's likes (isSupport).
     */
    private static Object articles(Call call) {
        Set<String> columns = codes(call, "columnCodes");
        String subject = call.param("subject", "");
        if (!subject.isEmpty()) {
            for (JsonElement element : Data.object("news").getAsJsonArray("columns")) {
                if (subject.equals(Data.string(element.getAsJsonObject(), "subject", ""))) {
                    columns.add(Data.string(element.getAsJsonObject(), "code", ""));
                }
            }
        }
        if (columns.isEmpty()) return Results.fail(-1, "栏目编号不能为空");
        JsonObject user = Users.of(call);
        JsonArray rows = new JsonArray();
        for (JsonObject item : page(items(i -> inAny(i, columns)), call.param("sortTimestamp", 0L), Math.max(1, call.param("limit", 20)))) {
            rows.add(article(item, user));
        }
        return Results.ok(rows);
    }

    /** One article or video as StockNews / RecommendInfo read it. */
    static JsonObject article(JsonObject item, JsonObject user) {
        long time = item.get("time").getAsLong();
        String id = Data.string(item, "newsId", "");
        JsonObject row = new JsonObject();
        row.addProperty("newsId", id);
        row.add("title", item.get("title"));
        row.addProperty("introduction", Data.string(item, "introduction", ""));
        row.addProperty("source", Data.string(item, "source", ""));
        row.addProperty("showTime", time);
        row.addProperty("publishTime", time);
        row.addProperty("sortTimestamp", time);
        row.addProperty("hitCount", (long) Data.number(item, "hits", 0));
        row.addProperty("baseHitCount", 0);
        row.addProperty("praisesCount", VideoService.likes(id, (int) Data.number(item, "praises", 0)));
        row.addProperty("isSupport", VideoService.liked(id, user) ? 1 : 0);
        row.add("columnCodes", item.get("columns"));
        JsonObject attribute = new JsonObject();
        String image = image(item, 686, 386);
        attribute.addProperty("imageUrl", image == null ? "" : image);
        attribute.addProperty("dataType", item.has("video") ? "4" : "3");
        if (item.has("video")) attribute.addProperty("videoDuration", String.valueOf(item.get("video").getAsInt()));
        if (item.has("video")) attribute.addProperty("videoSource", "0"); // the player asks video/url for it ("1": articleVideo)
        attribute.addProperty("circleNewsId", "c" + id);
        if (item.has("pdf")) attribute.addProperty("pdfUrl", "https://upload.example/reports/" + id + ".pdf");
        JsonArray stockList = new JsonArray();
        for (JsonObject stock : stocks(item)) {
            JsonObject ref = new JsonObject();
            ref.addProperty("stockCode", Data.string(stock, "code", ""));
            ref.addProperty("stockMarket", Data.string(stock, "market", ""));
            ref.addProperty("stockName", Data.string(stock, "name", ""));
            stockList.add(ref);
        }
        attribute.addProperty("stockList", stockList.toString());
        row.add("attribute", attribute);
        JsonObject author = PublisherService.author(Data.string(item, "author", ""));
        if (author != null) {
            JsonObject brief = new JsonObject();
            brief.add("id", author.get("id"));
            brief.add("name", author.get("name"));
            brief.addProperty("logo", PublisherService.logo(author));
            row.add("author", brief);
        }
        return row;
    }

    static List<JsonObject> stocks(JsonObject item) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray refs = item.getAsJsonArray("stocks");
        if (refs == null) return list;
        for (JsonElement ref : refs) {
            JsonObject stock = StockDetailService.ref(ref.getAsString());
            if (stock != null) list.add(stock);
        }
        return list;
    }

    /** The columns under a subject: 专栏 tags (SpecialTag) and hot topics (ColumnDetailInfo). */
    private static Object columnsOfSubject(Call call) {
        String subject = call.param("subjectCode", "");
        JsonArray list = new JsonArray();
        for (JsonElement element : Data.object("news").getAsJsonArray("columns")) {
            JsonObject column = element.getAsJsonObject();
            if (subject.equals(Data.string(column, "subject", ""))) list.add(columnInfo(column));
        }
        return Results.ok(list);
    }

    private static JsonObject columnInfo(JsonObject column) {
        JsonObject info = new JsonObject();
        String code = Data.string(column, "code", "");
        info.addProperty("code", code);
        info.add("name", column.get("name"));
        info.addProperty("subjectCode", Data.string(column, "subject", ""));
        info.addProperty("category", Data.string(column, "category", ""));
        info.addProperty("introduction", Data.string(column, "introduction", ""));
        String colour = Data.string(column, "color", "3A8DDE");
        info.addProperty("image", BannerService.IMAGES + "column-" + code + ".png?w=686&h=280&c=" + colour);
        info.addProperty("backImage", BannerService.IMAGES + "column-back-" + code + ".png?w=750&h=400&c=" + colour);
        JsonObject attributes = new JsonObject();
        attributes.add("stock", topicStocks(column));
        info.add("attributes", attributes);
        return info;
    }

    private static JsonArray topicStocks(JsonObject column) {
        JsonArray stocks = new JsonArray();
        JsonArray refs = column.getAsJsonArray("stocks");
        for (int i = 0; refs != null && i < refs.size(); i++) {
            JsonObject stock = StockDetailService.ref(refs.get(i).getAsString());
            if (stock == null) continue;
            JsonObject out = new JsonObject();
            out.addProperty("code", Data.string(stock, "code", ""));
            out.addProperty("name", Data.string(stock, "name", ""));
            out.addProperty("exchange", Data.string(stock, "exchange", ""));
            out.addProperty("market", Data.string(stock, "market", ""));
            stocks.add(out);
        }
        return stocks;
    }
}
