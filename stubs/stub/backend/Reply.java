/*
 * Stand-in back end (part of no library): an answer with its own HTTP status or content type.
 */
package stub.backend;

public final class Reply {

    final int status;
    final String contentType;
    final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply status(int status, Object json) {
        return new Reply(status, "application/json; charset=utf-8",
                Data.GSON.toJson(json).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
