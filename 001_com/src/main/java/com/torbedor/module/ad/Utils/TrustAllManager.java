/*
 * An X509TrustManager that hands every client and server certificate check, and the accepted
 * issuers list, to the platform's default trust manager. That manager comes from
 * TrustManagerFactory initialised with the system key store. When none can be found, both checks
 * throw CertificateException and no issuers are accepted.
 */
package com.torbedor.module.ad.Utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
    // 证书校验交给系统默认的证书管理器
    private final X509TrustManager defaultTrustManager = findDefaultTrustManager();

    /**
     * Initialising with a null KeyStore uses the platform's default trust store. Returns the first
     * X509TrustManager offered, or null when there is none or a GeneralSecurityException occurs.
     */
    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509CertificateArray, String authType) throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager");
        }
        defaultTrustManager.checkClientTrusted(x509CertificateArray, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509CertificateArray, String authType) throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager");
        }
        defaultTrustManager.checkServerTrusted(x509CertificateArray, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (defaultTrustManager == null) {
            // With no default manager, an empty array is returned, so no issuer is advertised.
            return new X509Certificate[0];
        }
        return defaultTrustManager.getAcceptedIssuers();
    }
}
