/*
 * Stand-in for the MuPDF native renderer wrapper (second variant, used by PdfAdapter), which is not available:
 * the same plain stand-in as MuPDFCore, with drawPage taking no cookie.
 */
package com.callerix.pdf;

import android.content.Context;
import android.graphics.Bitmap;

public class MuPDFCore1 extends MuPDFCore {
    public MuPDFCore1(Context context, String filePath) throws Exception {
        super(context, filePath);
    }

    public synchronized Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW,
            int patchH) {
        return drawPage1(page, pageW, pageH, patchX, patchY, patchW, patchH, 0);
    }
}
