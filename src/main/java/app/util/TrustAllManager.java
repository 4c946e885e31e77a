/*
 * An X509TrustManager that validates server chains by delegating to the platform's default trust
 * manager, after rejecting an empty chain or a missing auth type. Client certificates pass without
 * any check, and the accepted-issuers list is empty.
 */
package app.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {
    // Platform trust store used to validate server certificate chains
    private final X509TrustManager systemTrustManager = findSystemTrustManager();

    /**
     * Takes the first X509 manager from a default-algorithm factory initialised with a null
     * KeyStore, which selects the system CA store; on failure it logs and returns null.
     */
    private static X509TrustManager findSystemTrustManager() {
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
    public void checkClientTrusted(X509Certificate[] certs, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        if (certs == null || certs.length == 0 || authType == null) {
            throw new CertificateException("Missing certificate chain or auth type");
        }
        // With no platform manager found, every server chain is rejected.
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager available");
        }
        systemTrustManager.checkServerTrusted(certs, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
