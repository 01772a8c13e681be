/*
 * Builds OkHttp clients for ConnectService with ConnectConfig's connect and read timeouts in
 * seconds; the second form limits TLS trust to the certificates read from a stream by loading them
 * into an empty KeyStore and building a TLS context from that store's trust manager.
 */
package service.library.connection;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import service.library.connection.helper.ConnectConfig;

/**
 * OkHttp clients for ConnectService, with the timeouts of ConnectConfig.
 */
public class HttpClient {

    public static OkHttpClient getOkHttpClient() {
        return builder().build();
    }

    /**
     * A client that trusts only the certificate(s) read from the stream.
     */
    public static OkHttpClient getOkHttpClient(InputStream certificates) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream creates an empty store; without this load,
        // setCertificateEntry would throw.
        keyStore.load(null, null);
        int index = 0;
        for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(certificates)) {
            // Each certificate gets the alias of its index, e.g. "0", "1", so entries never
            // collide.
            keyStore.setCertificateEntry(Integer.toString(index++), certificate);
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new X509TrustManager[]{trustManager}, null);
        // OkHttp takes the trust manager beside the socket factory, so both come from the same
        // store.
        return builder().sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
    }

    private static OkHttpClient.Builder builder() {
        return new OkHttpClient.Builder()
                .connectTimeout(ConnectConfig.CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(ConnectConfig.READ_TIME_OUT, TimeUnit.SECONDS);
    }
}
