/*
 * Builds an OkHttpClient whose TLS socket factory comes from an SSLContext set up with the
 * platform's default trust managers, which are loaded from the default keystore.
 */
package app.util;

import okhttp3.OkHttpClient;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class UnsafeHttpClient {
    public static OkHttpClient createUnsafeClient() {
        try {
            // 1. Use the platform's default trust manager
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // 2. Install the trust manager
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // 3. Build OkHttpClient
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The cast assumes the first default trust manager is an X509TrustManager; OkHttp
            // takes that manager together with the factory.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);

            return builder.build();
        } catch (Exception e) {
            // Any setup failure, including a failed cast, is rethrown as an unchecked exception,
            // so callers get no client.
            throw new RuntimeException(e);
        }
    }

}
