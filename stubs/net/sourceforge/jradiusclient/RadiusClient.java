/*
 * Builds and signs one Access-Request, sends it once over UDP and waits for a reply with the same
 * identifier.
 */
package net.sourceforge.jradiusclient;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for jradius-client's RadiusClient (the library is not on Maven Central): sends an
 * Access-Request over UDP to the server's authentication port (RFC 2865), with NAS-Identifier and
 * Message-Authenticator (RFC 3579), and returns the checked reply. Only what RadiusServiceTest uses.
 */
public class RadiusClient
{
	private static final SecureRandom random = new SecureRandom();

	private InetAddress server;
	private int authPort;
	private int acctPort;
	private byte[] secret;
	private int timeout;

	public RadiusClient(String host, int authPort, int acctPort, String sharedSecret, int timeout) throws Exception
	{
		if (sharedSecret == null || sharedSecret.length() == 0)
			throw new IllegalArgumentException("no shared secret");
		this.server = InetAddress.getByName(host);
		this.authPort = authPort;
		// Stored but never read, since only authentication is done.
		this.acctPort = acctPort;
		this.secret = sharedSecret.getBytes();
		this.timeout = timeout;
	}

	public RadiusPacket authenticate(RadiusPacket request) throws Exception
	{
		int id = random.nextInt(256);
		byte[] authenticator = new byte[16];
		random.nextBytes(authenticator);

		ByteArrayOutputStream attrs = new ByteArrayOutputStream();
		attrs.write(request.getAttributes(secret, authenticator));
		byte[] nas = "eG agent".getBytes();
		attrs.write(32);
		attrs.write(nas.length + 2);
		attrs.write(nas);
		attrs.write(80);
		attrs.write(18);
		attrs.write(new byte[16]);
		byte[] packet = packet(request.getPacketType(), id, authenticator, attrs.toByteArray());
		Mac hmac = Mac.getInstance("HmacMD5");
		hmac.init(new SecretKeySpec(secret, "HmacMD5"));
		System.arraycopy(hmac.doFinal(packet), 0, packet, packet.length - 16, 16);

		DatagramSocket socket = new DatagramSocket();
		try
		{
			socket.setSoTimeout(timeout);
			socket.send(new DatagramPacket(packet, packet.length, server, authPort));
			byte[] buffer = new byte[4096];
			while (true)
			{
				DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
				socket.receive(reply);
				int length = ((buffer[2] & 0xff) << 8) | (buffer[3] & 0xff);
				if ((buffer[1] & 0xff) != id || length < 20 || length > reply.getLength())
					continue;
				byte[] received = Arrays.copyOf(buffer, length);
				byte[] check = received.clone();
				System.arraycopy(authenticator, 0, check, 4, 16);
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.update(check);
				md5.update(secret);
				if (!Arrays.equals(md5.digest(), Arrays.copyOfRange(received, 4, 20)))
					throw new Exception("RADIUS reply from " + server + ":" + authPort + " has a wrong authenticator (shared secret?)");
				// Only the reply's code is returned and its attributes are dropped, unlike the
				// library, which returns them too.
				return new RadiusPacket(received[0] & 0xff);
			}
		}
		finally
		{
			socket.close();
		}
	}

	private static byte[] packet(int code, int id, byte[] authenticator, byte[] attributes)
	{
		int length = 20 + attributes.length;
		byte[] p = new byte[length];
		p[0] = (byte) code;
		p[1] = (byte) id;
		p[2] = (byte) (length >> 8);
		p[3] = (byte) length;
		System.arraycopy(authenticator, 0, p, 4, 16);
		System.arraycopy(attributes, 0, p, 20, attributes.length);
		return p;
	}
}
