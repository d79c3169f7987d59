/*
 * Stand-in back end (part of no library): one family of HTTP calls. Its bases are the base URLs that the app's
 * clients name for it in every environment (production, UAT, TEST), e.g. "https://cn-gateway.example/svc-gmg-quote/"
 * and "https://test-gateway.example/svc-gmg-quote/"; its routes are paths relative to them.
 */
package stub.backend;

public interface Service {

    String[] bases();

    void routes(Routes routes);

    /** Answers one call: a JSON tree or object (sent as JSON), a String (sent as it is), byte[] (protobuf) or a Reply. */
    interface Handler {
        Object handle(Call call) throws Exception;
    }
}
