/*
 * Sends HTTP GET requests to ad URLs in two ways. call is fire-and-forget and runs asynchronously
 * through OkHttp, only logging the outcome. callUrlConnection blocks the calling thread and
 * returns the HTTP status code. For https URLs, the blocking path first installs a TLS socket
 * factory wrapper as the process-wide HttpsURLConnection default, then attaches a hostname
 * verifier that delegates to the platform default.
 */
package com.torbedor.module.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.Tls12SocketFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import lombok.Lombok;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdNetworkClient {

    /**
     * Delegates every check to the platform's default hostname verifier, looked up at call time.
     */
    private static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
    };

    /**
     * Creates a fresh TLS context on each call and sets it as the process-wide default factory,
     * wrapped in Tls12SocketFactory. Any failure is swallowed and leaves the previous default in
     * place.
     */
    private static void enableTls() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(new Tls12SocketFactory(sslSocketFactory));
        } catch (Exception e) {
        }
    }

    /**
     * Replaces any User-Agent header with the given one. A new OkHttpClient is built for each
     * call, and the context parameter is unused. The result is never reported back to the caller.
     */
    public static void call(Context context, String url, String userAgent) {

        Request request = new Request.Builder()
                .url(url)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", userAgent)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (AdDebugUtils.isDebug()){
                    LOG.I("OkHttp_TAG", "onFailure, error : " + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (AdDebugUtils.isDebug()){
                    LOG.I("OkHttp_TAG", "success, response : " + response.toString());
                }
                // Closing the response releases its connection; failures have no body, so they
                // need nothing closed.
                response.close();
            }
        });
    }

  /**
   * An empty URL returns 404 without any network access. Otherwise the result is the server's
   * status code after redirects are followed.
   */
  public static int callUrlConnection(String url, String userAgent) {
        HttpURLConnection connection = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return 404;
            }
            URL requestUrl = new URL(url);
            if ("https".equals(requestUrl.getProtocol())) {
                enableTls();
                // The TLS default must be installed before openConnection, so that the new
                // connection takes the wrapped factory.
                connection = (HttpsURLConnection) requestUrl.openConnection();
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
                if (AdDebugUtils.isDebug()){
                    LOG.I("OkHttp_TAG", ", HttpURLConnection 是 https");
                }
            } else {
                connection = (HttpURLConnection) requestUrl.openConnection();
                if (AdDebugUtils.isDebug()){
                    LOG.I("OkHttp_TAG", ", HttpURLConnection 是 http");
                }
            }
            // Connect and read each time out after 5000 ms; a timeout surfaces as an exception.
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-agent", userAgent);
            connection.connect();
            return connection.getResponseCode();
        } catch (Throwable throwable) {
            // Rethrows any checked exception, such as IOException, without declaring it, so
            // callers must catch Throwable or RuntimeException-style failures themselves.
            throw Lombok.sneakyThrow(throwable);
        } finally {
            // Runs on success and on failure alike, so the connection is always released once it
            // was opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
