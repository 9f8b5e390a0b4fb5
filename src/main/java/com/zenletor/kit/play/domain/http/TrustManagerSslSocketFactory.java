/*
 * Wraps the socket factory of a TLS SSLContext built from the one given trust manager. Each
 * createSocket overload delegates, then passes the socket through enableProtocols, which adds
 * TLSv1.1 and TLSv1.2 to the protocols the socket already enables. Cipher suite queries go
 * straight to the delegate.
 */
package com.zenletor.kit.play.domain.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS sockets checked by the given trust manager, with TLS 1.1 and 1.2 turned on, as older
 * Android versions leave them off.
 */
public class TrustManagerSslSocketFactory extends SSLSocketFactory {

	/**
	 * These are added to the enabled set, never replacing it, and any name the socket does not
	 * support is skipped, since setEnabledProtocols rejects unsupported names.
	 */
	private static final String[] PROTOCOLS = {"TLSv1.1", "TLSv1.2"};
	private final SSLSocketFactory delegate;

	public TrustManagerSslSocketFactory(X509TrustManager trustManager) throws GeneralSecurityException {
		SSLContext context = SSLContext.getInstance("TLS");
		// Null key managers mean no client certificate is offered; a null SecureRandom lets the
		// provider pick its default source.
		context.init(null, new TrustManager[]{trustManager}, null);
		delegate = context.getSocketFactory();
	}

	private static Socket enableProtocols(Socket socket) {
		// A non-SSL socket from the delegate is returned untouched.
		if (socket instanceof SSLSocket) {
			SSLSocket sslSocket = (SSLSocket) socket;
			// LinkedHashSet keeps the existing order and drops duplicates: a socket already
			// enabling TLSv1.2 ends up with it once.
			Set<String> protocols = new LinkedHashSet<>(Arrays.asList(sslSocket.getEnabledProtocols()));
			List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
			for (String protocol : PROTOCOLS) {
				if (supported.contains(protocol)) {
					protocols.add(protocol);
				}
			}
			sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
		}
		return socket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket, for example a proxy tunnel; autoClose
		// decides whether closing the TLS socket also closes s.
		return enableProtocols(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return enableProtocols(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return enableProtocols(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enableProtocols(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return enableProtocols(delegate.createSocket(address, port, localAddress, localPort));
	}
}
