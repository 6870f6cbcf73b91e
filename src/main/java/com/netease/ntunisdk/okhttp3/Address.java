/*
 * Bundles what is needed to reach one origin server: a URL built from host, port and TLS presence,
 * plus DNS, socket factories, proxy settings, protocols, connection specs and TLS helpers. Both
 * constructors validate and store these once, and the longer one also records a separate header
 * host that host() returns. equals and hashCode cover every field except that header host.
 * equalsNonHost compares addresses while ignoring the URL host, and decryptString rebuilds
 * exception and toString text from the short table on every call.
 */
package com.netease.ntunisdk.okhttp3;

import com.netease.ntunisdk.okhttp3.internal.Util;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;

import javax.annotation.Nullable;
import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public final class Address {
  private static short[] encryptedChars = {9804, 9808, 9808, 9812, 9815, 8296, 8308, 8308, 8304, 9121, 9123, 9150, 9129, 9128, 9090, 9140, 9149, 9140, 9138, 9125, 9150, 9123, 9201, 9196, 9196, 9201, 9151, 9124, 9149, 9149, 1946, 1942, 1943, 1943, 1948, 1946, 1933, 1936, 1942, 1943, 1962, 1929, 1948, 1946, 1930, 2009, 1988, 1988, 2009, 1943, 1932, 1941, 1941, 2636, 2638, 2643, 2632, 2643, 2655, 2643, 2640, 2639, 2588, 2561, 2561, 2588, 2642, 2633, 2640, 2640, 62, 60, 33, 54, 55, 15, 59, 58, 38, 43, 32, 58, 39, 45, 47, 58, 33, 60, 110, 115, 115, 110, 32, 59, 34, 34, 8487, 8507, 8503, 8511, 8497, 8480, 8466, 8501, 8503, 8480, 8507, 8486, 8493, 8564, 8553, 8553, 8564, 8506, 8481, 8504, 8504, 8985, 8979, 8974, 9053, 9024, 9024, 9053, 8979, 8968, 8977, 8977, 4637, 4639, 4614, 4612, 4679, 4679, 4613, 4609, 4610, 4638, 4638, 4634, 4682, 4651, 4622, 4622, 4632, 4623, 4633, 4633, 4682, 4657, 4651, 4622, 4622, 4632, 4623, 4633, 4633, 4663, 4682, 4633, 4638, 4619, 4632, 4638, 21736, 21709, 21709, 21723, 21708, 21722, 21722, 21714, 21670, 23072, 23084, 23164, 23166, 23139, 23156, 23157, 23089, 28822, 28826, 28874, 28872, 28885, 28866, 28867, 28905, 28895, 28886, 28895, 28889, 28878, 28885, 28872, 28807, 24000};

  /**
   * Returns characters from index start up to, but not including, end. Each is the stored short
   * XORed with key, and a fresh string is built per call.
   */
  private static String decryptString(int start, int end, int key) {
    char[] decryptedChars = new char[end - start];
    for(int i = 0; i < end - start; i++) {
      decryptedChars[i] = (char) (encryptedChars[start + i] ^ key);
    }
    return new String(decryptedChars);
  }

  /**
   * Only scheme, host and port are set; the scheme depends on whether an SSLSocketFactory was
   * given.
   */
  final HttpUrl url;

  final Dns dns;

  final SocketFactory socketFactory;

  final Authenticator proxyAuthenticator;

  final List<Protocol> protocols;

  final List<ConnectionSpec> connectionSpecs;

  final ProxySelector proxySelector;

  @Nullable final Proxy proxy;
  
  @Nullable final SSLSocketFactory sslSocketFactory;
  @Nullable final HostnameVerifier hostnameVerifier;
  @Nullable final CertificatePinner certificatePinner;

  /**
   * Stays null unless the longer constructor set it, and is left out of equals and hashCode, so
   * two addresses differing only here compare equal.
   */
  String headerHost; // preset host
   /**
    * Runs the other constructor's full validation first, so headerHost is assigned only after
    * every null check has passed; it then prints a message to standard output.
    */
   public Address(String uriHost, String _headerHost, int uriPort, Dns dns, SocketFactory socketFactory,
      @Nullable SSLSocketFactory sslSocketFactory, @Nullable HostnameVerifier hostnameVerifier,
      @Nullable CertificatePinner certificatePinner, Authenticator proxyAuthenticator,
      @Nullable Proxy proxy, List<Protocol> protocols, List<ConnectionSpec> connectionSpecs,
      ProxySelector proxySelector) {
    this(uriHost, uriPort, dns, socketFactory, sslSocketFactory, hostnameVerifier, certificatePinner, proxyAuthenticator, proxy, protocols, connectionSpecs, proxySelector);
    headerHost = _headerHost; 
    System.out.println(decryptString(128, 164, 4714));
  }

  public Address(String uriHost, int uriPort, Dns dns, SocketFactory socketFactory,
      @Nullable SSLSocketFactory sslSocketFactory, @Nullable HostnameVerifier hostnameVerifier,
      @Nullable CertificatePinner certificatePinner, Authenticator proxyAuthenticator,
      @Nullable Proxy proxy, List<Protocol> protocols, List<ConnectionSpec> connectionSpecs,
      ProxySelector proxySelector) {
    // The URL is built before any null check, and a null sslSocketFactory selects the second
    // scheme string.
    this.url = new HttpUrl.Builder()
        .scheme(sslSocketFactory != null ? decryptString(0, 5, 9764) : decryptString(5, 9, 8192))
        .host(uriHost)
        .port(uriPort)
        .build();

    // The checks run in the order dns, socketFactory, proxyAuthenticator, protocols,
    // connectionSpecs, proxySelector, so the first null among them decides which message is
    // thrown.
    if (dns == null) throw new NullPointerException(decryptString(117, 128, 9085));
    this.dns = dns;

    if (socketFactory == null) throw new NullPointerException(decryptString(96, 117, 8532));
    this.socketFactory = socketFactory;

    if (proxyAuthenticator == null) {
      throw new NullPointerException(decryptString(70, 96, 78));
    }
    this.proxyAuthenticator = proxyAuthenticator;

    if (protocols == null) throw new NullPointerException(decryptString(53, 70, 2620));
    // Both lists pass through Util.immutableList before storage, and the accessors return that
    // stored result.
    this.protocols = Util.immutableList(protocols);

    if (connectionSpecs == null) throw new NullPointerException(decryptString(30, 53, 2041));
    this.connectionSpecs = Util.immutableList(connectionSpecs);

    if (proxySelector == null) throw new NullPointerException(decryptString(9, 30, 9169));
    this.proxySelector = proxySelector;

    this.proxy = proxy;
    this.sslSocketFactory = sslSocketFactory;
    this.hostnameVerifier = hostnameVerifier;
    this.certificatePinner = certificatePinner;
  }

 /**
  * Returns headerHost, not url().host(), so it is null for an address built with the
  * twelve-argument constructor.
  */
 public String host() {
    return headerHost;
  }
  public HttpUrl url() {
    return url;
  }

  public Dns dns() {
    return dns;
  }

  public SocketFactory socketFactory() {
    return socketFactory;
  }

  public Authenticator proxyAuthenticator() {
    return proxyAuthenticator;
  }

  public List<Protocol> protocols() {
    return protocols;
  }

  public List<ConnectionSpec> connectionSpecs() {
    return connectionSpecs;
  }

  public ProxySelector proxySelector() {
    return proxySelector;
  }

  @Nullable
  public Proxy proxy() {
    return proxy;
  }

  @Nullable
  public SSLSocketFactory sslSocketFactory() {
    return sslSocketFactory;
  }

  @Nullable
  public HostnameVerifier hostnameVerifier() {
    return hostnameVerifier;
  }

  @Nullable
  public CertificatePinner certificatePinner() {
    return certificatePinner;
  }

  /**
   * Requires an equal url, then defers to equalsNonHost; headerHost takes no part.
   */
  public boolean equals(@Nullable Object other) {
    return other instanceof Address
        && url.equals(((Address) other).url)
        && equalsNonHost((Address) other);
  }

  /**
   * Compares every field except the URL as a whole, but still checks the URL port, so two
   * addresses differing only in URL host match.
   */
  boolean equalsNonHost(Address that) {
    return this.dns.equals(that.dns)
        && this.proxyAuthenticator.equals(that.proxyAuthenticator)
        && this.protocols.equals(that.protocols)
        && this.connectionSpecs.equals(that.connectionSpecs)
        && this.proxySelector.equals(that.proxySelector)
        && Util.equal(this.proxy, that.proxy)
        && Util.equal(this.sslSocketFactory, that.sslSocketFactory)
        && Util.equal(this.hostnameVerifier, that.hostnameVerifier)
        && Util.equal(this.certificatePinner, that.certificatePinner)
        && this.url().port() == that.url().port();
  }

  /**
   * Mixes the same fields equals uses, starting from 17 and multiplying by 31 at each step. A null
   * field adds 0, so with all four nullable fields null the last four steps only multiply by 31.
   */
  public int hashCode() {
    int result = 17;
    result = 31 * result + url.hashCode();
    result = 31 * result + dns.hashCode();
    result = 31 * result + proxyAuthenticator.hashCode();
    result = 31 * result + protocols.hashCode();
    result = 31 * result + connectionSpecs.hashCode();
    result = 31 * result + proxySelector.hashCode();
    result = 31 * result + (proxy != null ? proxy.hashCode() : 0);
    result = 31 * result + (sslSocketFactory != null ? sslSocketFactory.hashCode() : 0);
    result = 31 * result + (hostnameVerifier != null ? hostnameVerifier.hashCode() : 0);
    result = 31 * result + (certificatePinner != null ? certificatePinner.hashCode() : 0);
    return result;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Writes the URL host and port between two table strings, separated by a single character; for
    // example, host example.com and port 443 appear in that order.
    builder.append(decryptString(164, 172, 21673)).append(url.host()).append(decryptString(172, 173, 21660)).append(url.port());
    // A set proxy takes precedence, so proxySelector appears only when proxy is null.
    if (proxy != null) {
      builder.append(decryptString(173, 181, 23052)).append(proxy);
    } else {
      builder.append(decryptString(181, 197, 28858)).append(proxySelector);
    }
    builder.append(decryptString(197, 198, 23997));
    return builder.toString();
  }
}
