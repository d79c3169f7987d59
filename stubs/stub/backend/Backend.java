/*
 * Stand-in back end (part of no library; the host's side of the app, not the app's): answers the app where its
 * servers would, each answer computed from the data set (Data) and the request. HTTP on 80, HTTPS on 443 and 4106
 * (Http), the quote socket on 9900 (QuoteSocket), MQTT on 1883 (MqttBroker). The hosts file beside this class points
 * every host that the app names at this machine; the app's code and addresses stay as they are.
 * Started once a JVM by BackendRunner, the test runner of the program's runner (StartProgram) and of the jobs' tests,
 * before any Application.
 */
package stub.backend;

public final class Backend {

    /** Every HTTP service family: one line each. */
    static Service[] services() {
        return new Service[] {
            new QuoteHttpService(),
            new SystemService(),
            new BannerService(),
            new RateService(),
            new TradeStartService(),
            new QuoteListService(),
            new HsgtService(),
            new CalendarService(),
            new SmsService(),
            new UserService(),
            new MessageService(),
            new EduService(),
            new TeacherService(),
            new FileService(),
            new SearchService(),
            new OptionalService(),
            new ReminderService(),
            new PickerService(),
            new SimilarKlineService(),
            new IpoService(),
            new AyersTradeService(),
            new AyersTradeService.OpenAccount(),
            new AyersFundService(),
            new IbTradeService(),
            new IbTradeService.Fix(),
            new IbTradeService.AyersFingerprint(),
            new IpoReportService(),
            new GreyMarketService(),
            new StockDetailService(),
            new F10Service(),
            new StockNewsService(),
            new NewsService(),
            new PublisherService(),
            new VideoService(),
            new LiveRoomService(),
            new WordLiveService(),
            new MasterService(),
            new StrikeHkService(),
            new SectorService(),
        };
    }

    private static Http http;

    private Backend() {
    }

    /** Starts every part, once. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            Http server = new Http(services());
            server.start(80, 443, 4106);
            QuoteSocket.start(9900);
            MqttBroker.start(1883);
            http = server;
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in back end can't start", e);
        }
        log("started: http 80, https 443 and 4106, quote socket 9900, mqtt 1883; data %s", Data.dir());
    }

    public static void log(String format, Object... args) {
        System.out.println("backend: " + String.format(format, args));
    }
}
