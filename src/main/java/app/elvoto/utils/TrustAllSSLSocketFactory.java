/*
 * Subclass of the Apache HTTP SSLSocketFactory that creates its sockets from its own TLS
 * SSLContext. That context is initialised with the platform's default trust managers, because a
 * TrustManagerFactory initialised with a null KeyStore uses the system trust store, and with no
 * key managers. The truststore argument therefore only reaches the superclass. Both createSocket
 * overloads delegate to that context's socket factory.
 */
package app.elvoto.utils;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSSLSocketFactory extends SSLSocketFactory {

    /**
     * Field initializers run after super() returns and before the constructor body, so the context
     * exists by the time init is called. getInstance can throw NoSuchAlgorithmException, which the
     * constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSSLSocketFactory(KeyStore truststore)
                                    throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);

        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                                                          autoClose);
    }

}
