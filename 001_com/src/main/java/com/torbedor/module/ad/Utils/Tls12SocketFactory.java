/*
 * Wraps another SSLSocketFactory and forwards every socket creation and cipher-suite query to it.
 * Each created socket passes through enableTlsProtocols, which on API levels 16 to 19 limits an
 * SSLSocket's enabled protocols to TLSv1.2 alone. On other levels, or for sockets that are not SSL
 * sockets, the socket is returned unchanged. Cipher suites are never altered.
 */
package com.torbedor.module.ad.Utils;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 在 Android 4.1 - 4.4 上为 SSLSocket 启用 TLSv1.2
 */

public class Tls12SocketFactory extends SSLSocketFactory {

    private static final String[] tls12Protocols = {"TLSv1.2"};
    private final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory delegate) {
        // Rejected here so later calls cannot fail on a null delegate.
        if (delegate == null) throw new NullPointerException();
        this.delegate = delegate;
    }

    /**
     * Builds the delegate from a new TLS SSLContext initialized with the platform's default key
     * managers, trust managers and random source.
     */
    public Tls12SocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
        this.delegate = sslContext.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        return enableTlsProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        return enableTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTlsProtocols(Socket socket) {
        int sdkInt = Build.VERSION.SDK_INT;
        // JELLY_BEAN is inclusive and KITKAT_WATCH exclusive, so levels 16 through 19 match.
        // setEnabledProtocols replaces the whole protocol list, so on those levels a server
        // without TLSv1.2 fails the handshake.
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN &&
                sdkInt < Build.VERSION_CODES.KITKAT_WATCH && socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(tls12Protocols);
        }
        return socket;
    }
}
