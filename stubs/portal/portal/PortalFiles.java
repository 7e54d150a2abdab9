// Stands in for the app's portal server, which can't be had: makes the small files it serves (course manifests,
// stand-in video/audio, PDFs, data.zip, web pages, PNG images, the APK), generated in code at start.
package portal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class PortalFiles {
    /** Manifest items in document order: media folder (seg), title, level (1 chapter, 2 section). */
    static final String[][] ITEMS = {{"ch01", "第一章 导论", "1"}, {"ch01s1", "1.1 背景", "2"},
            {"ch01s2", "1.2 要点", "2"}, {"ch02", "第二章 实践", "1"}};

    private PortalFiles() {
    }

    /** Puts /course/<course_no>/imsmanifest.xml and every chapter's files for the courseware type. */
    static void addCourse(Map<String, byte[]> files, String no, String name, int type) {
        String base = "/course/" + no + "/";
        String main = type == 1 ? "1.mp4" : type == 2 ? "1.pdf" : type == 3 ? "1.mp3" : "index.html";
        StringBuilder items = new StringBuilder(), res = new StringBuilder();
        for (int n = 1; n <= ITEMS.length; n++) {
            String[] it = ITEMS[n - 1];
            boolean chapter = it[2].equals("1");
            if (chapter && n > 1) items.append("</item>\n");
            items.append("<item identifier=\"ITEM").append(n).append("\" identifierref=\"RES").append(n)
                    .append("\"><title>").append(esc(it[1])).append("</title>").append(chapter ? "\n" : "</item>\n");
            res.append("<resource identifier=\"RES").append(n).append("\" type=\"webcontent\" href=\"")
                    .append(it[0]).append('/').append(main).append("\"/>\n");
            String dir = base + it[0] + "/";
            String label = no + " " + it[0];
            if (type == 1) files.put(dir + "1.mp4", mp4());
            else if (type == 2) files.put(dir + "1.pdf", pdf(label, 3));
            else if (type == 3) {
                files.put(dir + "1.mp3", mp3(150));
                files.put(dir + "data.zip", dataZip(label));
            } else files.put(dir + "index.html", utf8("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + esc(it[1]) + "</title></head><body><h1>" + esc(name) + "</h1><h2>" + esc(it[1])
                    + "</h2><p>网页课件内容。</p></body></html>"));
        }
        files.put(base + "imsmanifest.xml", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<manifest identifier=\""
                + no + "\" version=\"1.2\"><organizations default=\"org1\"><organization identifier=\"org1\"><title>"
                + esc(name) + "</title>\n" + items + "</item>\n</organization></organizations>\n<resources>\n" + res
                + "</resources></manifest>\n"));
    }

    /** data.zip of courseware 3: data.xml (outline, page times), course.xml (navigation) and the PDFs they name. */
    static byte[] dataZip(String label) {
        Map<String, byte[]> z = new LinkedHashMap<String, byte[]>();
        z.put("data.xml", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n<outline>\n"
                + "<menu pos=\"0:0:0\" title=\"第一部分\"><item pos=\"0:0:0\" title=\"1.1\"/><item pos=\"0:0:1\" title=\"1.2\"/></menu>\n"
                + "<menu pos=\"0:0:2\" title=\"第二部分\"/>\n</outline>\n"
                + "<times><page time=\"0:0:0\"/><page time=\"0:0:1\"/><page time=\"0:0:2\"/></times>\n</data>\n"));
        z.put("course.xml", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<course>\n"
                + "<nav action=\"play\" src=\"1.pdf\" title=\"讲义\"/>\n"
                + "<nav action=\"open\" src=\"extra.pdf\" title=\"参考资料\"><file src=\"extra.pdf\" title=\"资料一\"/>"
                + "<file src=\"extra2.pdf\" title=\"资料二\"/></nav>\n"
                + "<nav action=\"exit\" src=\"exit\" title=\"退出\"/>\n</course>\n"));
        z.put("1.pdf", pdf(label + " slides", 3));
        z.put("extra.pdf", pdf(label + " material 1", 2));
        z.put("extra2.pdf", pdf(label + " material 2", 2));
        return zip(z);
    }

    static byte[] zip(Map<String, byte[]> entries) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zo = new ZipOutputStream(out);
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zo.putNextEntry(new ZipEntry(e.getKey()));
                zo.write(e.getValue());
                zo.closeEntry();
            }
            zo.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A small valid PDF: one text line per page, each page with /Type /Page and /MediaBox. */
    static byte[] pdf(String title, int pages) {
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int fontObj = 3 + 2 * pages, count = fontObj;
        int[] off = new int[count + 1];
        StringBuilder kids = new StringBuilder();
        for (int k = 0; k < pages; k++) kids.append(3 + 2 * k).append(" 0 R ");
        off[1] = b.length();
        b.append("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        off[2] = b.length();
        b.append("2 0 obj\n<< /Type /Pages /Kids [").append(kids).append("] /Count ").append(pages).append(" >>\nendobj\n");
        for (int k = 0; k < pages; k++) {
            int p = 3 + 2 * k;
            off[p] = b.length();
            b.append(p).append(" 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 ")
                    .append(fontObj).append(" 0 R >> >> /Contents ").append(p + 1).append(" 0 R >>\nendobj\n");
            String s = "BT /F1 24 Tf 72 760 Td (" + title.replaceAll("[^ -~]|[()\\\\]", "?") + " - page " + (k + 1) + ") Tj ET";
            off[p + 1] = b.length();
            b.append(p + 1).append(" 0 obj\n<< /Length ").append(s.length()).append(" >>\nstream\n").append(s)
                    .append("\nendstream\nendobj\n");
        }
        off[fontObj] = b.length();
        b.append(fontObj).append(" 0 obj\n<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>\nendobj\n");
        int xref = b.length();
        b.append("xref\n0 ").append(count + 1).append("\n0000000000 65535 f \n");
        for (int i = 1; i <= count; i++) b.append(String.format("%010d 00000 n \n", off[i]));
        b.append("trailer\n<< /Size ").append(count + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Stand-in video: an ftyp box and a small mdat (not playable media). */
    static byte[] mp4() {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int32(o, 24);
        ascii(o, "ftypisom");
        int32(o, 0x200);
        ascii(o, "isommp41");
        int32(o, 8 + 4096);
        ascii(o, "mdat");
        o.write(new byte[4096], 0, 4096);
        return o.toByteArray();
    }

    /** Stand-in audio: silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono), about 26 ms each. */
    static byte[] mp3(int frames) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] f = new byte[417];
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xFB;
        f[2] = (byte) 0x90;
        f[3] = (byte) 0xC4;
        for (int i = 0; i < frames; i++) o.write(f, 0, f.length);
        return o.toByteArray();
    }

    /** A 32x32 PNG of one colour derived from key. */
    static byte[] png(String key) {
        int w = 32, h = 32, rgb = (key.hashCode() & 0x7F7F7F) | 0x404040;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
            z.close();
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, w);
            int32(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(o, "IHDR", ihdr.toByteArray());
            chunk(o, "IDAT", raw.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return o.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Stand-in APK: a zip with one text entry. */
    static byte[] apk() {
        Map<String, byte[]> z = new LinkedHashMap<String, byte[]>();
        z.put("README.txt", utf8("Stand-in APK served by the portal stand-in."));
        return zip(z);
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
        int32(o, data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(o, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream o, int v) {
        o.write(v >>> 24);
        o.write(v >>> 16);
        o.write(v >>> 8);
        o.write(v);
    }

    private static void ascii(ByteArrayOutputStream o, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        o.write(b, 0, b.length);
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
