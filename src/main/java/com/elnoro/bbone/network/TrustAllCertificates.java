/*
 * Holds a static installer for the HttpsURLConnection default socket factory, and an
 * X509TrustManager whose client and server checks return without throwing and whose accepted
 * issuer list is empty. installTrustAll does not use this trust manager; it initialises a TLS
 * context with the platform defaults.
 */
package com.elnoro.bbone.network;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TrustAllCertificates implements X509TrustManager {

    /* Installs, as the HttpsURLConnection default, a TLS socket factory that uses the platform's
    * default trust managers; the platform's default hostname verifier stays in place.*/
    public static void installTrustAll() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // The factory applies to HttpsURLConnection instances created after this call.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    private static TrustManager[] trustManagers;

    /**
     * The same empty array is returned on every getAcceptedIssuers call.
     */
    private static final X509Certificate[] acceptedIssuers = new X509Certificate[]{};

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return acceptedIssuers;
    }
}
