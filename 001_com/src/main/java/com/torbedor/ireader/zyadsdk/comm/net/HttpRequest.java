package com.torbedor.ireader.zyadsdk.comm.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A request sent with HttpURLConnection; a POST body goes as a form.
 */
public class HttpRequest extends Request {

    public HttpRequest(String url, Method method, byte[] body) {
        this(url, FetType.DATA, method, body);
    }

    public HttpRequest(String url, FetType fetType, Method method, byte[] body) {
        super(url, fetType, method, body);
    }

    public NetResponse execute() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod(method == Method.POST ? "POST" : "GET");
            if (method == Method.POST && body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    data.write(buf, 0, n);
                }
                in.close();
            }
            return new NetResponse(code, data.toByteArray());
        } finally {
            conn.disconnect();
        }
    }
}
