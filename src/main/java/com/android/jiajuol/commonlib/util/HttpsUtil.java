/*
 * Builds TLS pieces for the request client. The X509 trust manager is taken from the default
 * factory over the platform's key store and kept once found. Each call to getSSLSocketFactory
 * creates a new TLS context around it. getHostnameVerifier accepts a host in the given list by
 * name alone and hands every other host to the platform's default verifier.
 */
package com.android.jiajuol.commonlib.util;

import android.net.Uri;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up for the request client: the platform's trusted certificates, and host names checked
 * as usual except for the app's own server hosts.
 */
public class HttpsUtil {
    /**
     * This is the host part of RunTimeConstant.HOST; it is null if that URI has no host, and the
     * verifier skips null entries.
     */
    public static final String[] hosts = {Uri.parse(RunTimeConstant.HOST).getHost()};
    private static X509TrustManager trustManager;

    /**
     * This is synchronized so the lazy set-up runs for one caller at a time.
     */
    public static synchronized X509TrustManager getTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null key store makes the factory use the platform's installed certificate
                // authorities.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        // The last X509 manager in the array is kept. If there is none, the field
                        // stays null and the next call tries again.
                        trustManager = (X509TrustManager) manager;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return trustManager;
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Passing null key managers and null randomness means no client certificate and the
            // default secure random source.
            context.init(null, new TrustManager[]{getTrustManager()}, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier(final String[] hostUrls) {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                for (String host : hostUrls) {
                    // The comparison ignores case, because host names are case-insensitive.
                    if (host != null && host.equalsIgnoreCase(hostname)) {
                        return true;
                    }
                }
                // This is the platform's default verifier, which checks the name against the
                // session's certificate.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }
}
