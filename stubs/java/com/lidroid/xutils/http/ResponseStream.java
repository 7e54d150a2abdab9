/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the reply of HttpUtils.sendSync.
 * The body is already read into memory, so an unread stream holds no connection.
 */
package com.lidroid.xutils.http;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;

public class ResponseStream {
    private final int statusCode;
    private final byte[] body;
    private String directResult;

    public ResponseStream(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The body's lines (UTF-8) joined without separators; later calls return the same string. */
    public String readString() throws IOException {
        if (directResult == null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(body), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            directResult = sb.toString();
        }
        return directResult;
    }

    /** Writes the body to savePath (creating its folder); nothing happens once readString has consumed it. */
    public void readFile(String savePath) throws IOException {
        if (directResult != null) {
            return;
        }
        File file = new File(savePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }
}
