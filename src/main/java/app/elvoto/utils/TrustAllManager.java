/*
 * An X509TrustManager whose client and server checks return without throwing for any certificate
 * chain or auth type. It returns null for its accepted issuers. It keeps a reference to the
 * factory it was created with.
 */
package app.elvoto.utils;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

    final TrustAllSSLSocketFactory socketFactory;

    TrustAllManager(TrustAllSSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certificates, String authType) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String authType) {

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

}
