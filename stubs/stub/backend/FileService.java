/*
 * Stand-in back end (part of no library): the files that the other services' answers link to. PDFs: stock notices
 * upload.example/notice/<id>.pdf, account statements upload.broker.example/statement/<daily|monthly>/<account>/<date>.pdf,
 * research reports upload.example/reports/<name>.pdf, each a one-page PDF made on request that names the file; and the
 * head images that users upload (UserService), upload.example/svc-user/head/<name>.
 */
package stub.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves every PDF route by building a fresh one-page PDF from the requested name, with the xref
 * offsets taken from the bytes written so far, and names without a ".pdf" ending get 404. Head
 * images exist only in a static in-memory map filled by putHeadImage, so they are lost when the
 * process stops and give 404 until then.
 */
public final class FileService implements Service {

    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();

    @Override
    public String[] bases() {
        return new String[] {
            "https://upload.example/",
            "https://upload.broker.example/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.get("notice/{name}", call -> pdf(call.param("name"), "Stock notice"));
        r.get("reports/{name}", call -> pdf(call.param("name"), "Research report"));
        r.get("statement/{kind}/{account}/{name}", call -> pdf(call.param("name"),
                ("monthly".equals(call.param("kind")) ? "Monthly" : "Daily") + " statement, account " + call.param("account")));
        r.get("svc-user/head/{name}", call -> {
            byte[] image = images.get(call.param("name"));
            if (image == null) return Reply.status(404, Results.fail(404, "no such image"));
            return new Reply(200, call.param("name").endsWith(".png") ? "image/png" : "image/jpeg", image);
        });
    }

    /** Keeps an uploaded head image under this name (e.g. 100001-<time>.png); its URL. */
    static String putHeadImage(String name, byte[] image) {
        images.put(name, image);
        return "https://upload.example/svc-user/head/" + name;
    }

    private static Object pdf(String name, String title) {
        if (name == null || !name.endsWith(".pdf") || name.length() == 4) return Reply.status(404, Results.fail(404, "no such file"));
        return new Reply(200, "application/pdf", document(title, name.substring(0, name.length() - 4)));
    }

    /** A one-page PDF (A4, Helvetica) with a title line and a second line. */
    static byte[] document(String title, String line) {
        String text = "BT /F1 18 Tf 72 760 Td (" + escape(title) + ") Tj 0 -28 Td /F1 12 Tf (" + escape(line) + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) table.append(String.format("%010d 00000 n \n", offset));
        table.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
