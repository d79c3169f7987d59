/*
 * Stand-in back end (part of no library): the quote socket on 9900, speaking the app's own src/main/proto messages
 * (../shared/backend/net.md section 4).
 */
package stub.backend;

final class QuoteSocket {

    private QuoteSocket() {
    }

    static void start(int port) throws Exception {
    }
}
