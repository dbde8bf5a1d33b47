package net.sourceforge.jradiusclient.packets;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

import net.sourceforge.jradiusclient.RadiusPacket;

/** Stand-in for jradius-client's PAP Access-Request: User-Name and User-Password hidden as RFC 2865 5.2 says. */
public class PapAccessRequest extends RadiusPacket
{
	private byte[] password;

	public PapAccessRequest(String userName, String password)
	{
		super(ACCESS_REQUEST);
		addAttribute(1, userName.getBytes());
		this.password = password.getBytes();
	}

	protected byte[] getAttributes(byte[] secret, byte[] requestAuthenticator) throws Exception
	{
		byte[] padded = new byte[Math.max(16, (password.length + 15) / 16 * 16)];
		System.arraycopy(password, 0, padded, 0, password.length);
		byte[] previous = requestAuthenticator;
		for (int i = 0; i < padded.length; i += 16)
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(secret);
			md5.update(previous);
			byte[] b = md5.digest();
			for (int j = 0; j < 16; j++)
				padded[i + j] ^= b[j];
			previous = java.util.Arrays.copyOfRange(padded, i, i + 16);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(super.getAttributes(secret, requestAuthenticator));
		out.write(2);
		out.write(padded.length + 2);
		out.write(padded);
		return out.toByteArray();
	}
}
