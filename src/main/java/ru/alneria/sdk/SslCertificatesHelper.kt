/*
 * Builds one PEM bundle from the device's default trusted CA certificates. Certificates from each
 * X509 trust manager are appended in order to one in-memory stream. The total is logged before the
 * bytes are returned.
 */
package ru.alneria.sdk

import android.util.Base64

import java.io.ByteArrayOutputStream
import java.security.KeyStore

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SslCertificatesHelper {
    /**
     * Merges all system CA certificates into byte array with PEM format
     */
    @JvmStatic
    fun getCertificates(): ByteArray? {
        val beginHeader = PEM_BEGIN_HEADER.toByteArray(Charsets.UTF_8)
        val endHeader = PEM_END_HEADER.toByteArray(Charsets.UTF_8)

        val byteArrayOutputStream = ByteArrayOutputStream()

        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the platform's default trust store, so the
            // bundle holds the system CAs.
            trustManagerFactory.init(null as KeyStore?)
            var totalCertificates = 0
            for (trustManager in trustManagerFactory.trustManagers) {
                if (trustManager is X509TrustManager) {
                    for (certificate in trustManager.acceptedIssuers) {
                        byteArrayOutputStream.write(beginHeader)
                        // NO_WRAP puts each certificate's DER bytes on a single Base64 line
                        // between the two headers.
                        byteArrayOutputStream.write(Base64.encode(certificate.encoded, Base64.NO_WRAP))
                        byteArrayOutputStream.write(endHeader)
                        totalCertificates++
                    }
                }
            }
            Logger.i("Loading $totalCertificates system certificates")
            return byteArrayOutputStream.toByteArray()
        } catch (cause: Exception) {
            Logger.e("Failed to load system certificates", cause)
            // Any failure discards the partial bundle. An empty array, not null, means no
            // certificates were found.
            return null
        }
    }

    private const val PEM_BEGIN_HEADER = "-----BEGIN CERTIFICATE-----\n"
    private const val PEM_END_HEADER = "\n-----END CERTIFICATE-----\n"
}
