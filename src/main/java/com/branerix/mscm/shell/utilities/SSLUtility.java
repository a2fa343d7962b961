/*
 * Switches the process-wide defaults used by each HttpsURLConnection created afterwards between
 * two modes. In one mode every server certificate chain and every host name is accepted. In the
 * other, platform trust and the hostname verifier captured when the class loaded are restored.
 * Both methods build a fresh TLSv1.2 SSLContext and replace the default socket factory and
 * hostname verifier, so whichever method ran last decides how later connections behave.
 */
package com.branerix.mscm.shell.utilities;

import android.util.Log;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class SSLUtility {

    private static final String DEBUG_TAG = SSLUtility.class.getSimpleName();

    private static final String ANONYMOUS = "Anonymous";
    private static final String DEFAULT_VERIFIER = "Default";
    private static final String SSL_PROTOCOL = "TLSv1.2";
    /**
     * Read during class initialisation, before either static method body can run, so
     * turnOnSslChecking can put this verifier back after turnOffSslChecking has replaced it.
     */
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * Both check methods return without throwing, so any chain passes; the empty accepted-issuers
     * array names no issuers.
     */
    private static final TrustManager[] CUSTOM_TRUST_MANAGER = new TrustManager[] { new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
            // do nothing
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
            // do nothing
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    } };

    private SSLUtility() {
    }

    /**
     * Each call returns a new verifier whose verify result is true for any host and session.
     */
    private static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                return true;
            }
        };
    }

    public static void turnOffSslChecking() throws NoSuchAlgorithmException, KeyManagementException {
        Log.v(DEBUG_TAG, "SSL checking is OFF");

        SSLContext sslContext = SSLContext.getInstance(SSL_PROTOCOL);
        // Null key managers and a null random source let the installed provider choose its
        // defaults.
        sslContext.init(null, CUSTOM_TRUST_MANAGER, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(getHostnameVerifier());
    }

    public static void turnOnSslChecking() throws KeyManagementException, NoSuchAlgorithmException {
        Log.v(DEBUG_TAG, "SSL checking is ON");

        SSLContext sslContext = SSLContext.getInstance(SSL_PROTOCOL);
        // Null trust managers make the provider use its default trust managers instead of the
        // accept-all array.
        sslContext.init(null, null, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
    }
}
