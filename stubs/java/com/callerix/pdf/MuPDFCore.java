/*
 * Stand-in for the MuPDF native renderer wrapper, which is not available: a plain stand-in that reads the page count
 * and page sizes from the PDF's text and draws every page as a blank white sheet with a thin border.
 */
package com.callerix.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-+\\d.]+)\\s+([-+\\d.]+)\\s+([-+\\d.]+)\\s+([-+\\d.]+)\\s*\\]");

    /** One entry per page object, in file order; null when the page has no MediaBox of its own. */
    private final List<PointF> pages = new ArrayList<PointF>();
    private final PointF defaultSize;

    public MuPDFCore(Context context, String filePath) throws Exception {
        File file = new File(filePath);
        if (!file.isFile()) throw new IOException("cannot open " + filePath);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) off += n;
        } finally {
            in.close();
        }
        String text = new String(data, "ISO-8859-1");
        if (!text.startsWith("%PDF")) throw new IOException("not a PDF: " + filePath);
        Matcher m = PAGE.matcher(text);
        while (m.find()) pages.add(mediaBox(enclosingObject(text, m)));
        m = PAGES.matcher(text);
        PointF doc = m.find() ? mediaBox(enclosingObject(text, m)) : null;
        defaultSize = doc != null ? doc : new PointF(612, 792);
    }

    /** The text of the "n g obj ... endobj" holding the match. */
    private static String enclosingObject(String text, Matcher m) {
        int start = text.lastIndexOf(" obj", m.start());
        int end = text.indexOf("endobj", m.end());
        return text.substring(start < 0 ? m.start() : start, end < 0 ? text.length() : end);
    }

    private static PointF mediaBox(String s) {
        Matcher m = MEDIA_BOX.matcher(s);
        if (!m.find()) return null;
        float w = Math.abs(Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1)));
        float h = Math.abs(Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2)));
        return w > 0 && h > 0 ? new PointF(w, h) : null;
    }

    /** Releases the document (the native renderer frees its memory and file handle); this stand-in drops its page list. */
    public synchronized void onDestroy() {
        pages.clear();
    }

    public synchronized int countPages() {
        return pages.size();
    }

    /** Page size in points: x = width, y = height. */
    public synchronized PointF getPageSize(int page) {
        PointF size = page >= 0 && page < pages.size() ? pages.get(page) : null;
        return new PointF(size != null ? size.x : defaultSize.x, size != null ? size.y : defaultSize.y);
    }

    /** A new white patchW x patchH bitmap with a thin grey border. */
    public synchronized Bitmap drawPage1(int page, int pageW, int pageH, int patchX, int patchY, int patchW,
            int patchH, long cookie) {
        Bitmap bm = Bitmap.createBitmap(Math.max(1, patchW), Math.max(1, patchH), Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.LTGRAY);
        new Canvas(bm).drawRect(0.5f, 0.5f, bm.getWidth() - 0.5f, bm.getHeight() - 0.5f, paint);
        return bm;
    }
}
