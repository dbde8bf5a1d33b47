package net.sourceforge.jradiusclient.util;

import java.security.MessageDigest;
import java.security.SecureRandom;

/** Stand-in for jradius-client's ChapUtil: CHAP identifiers, challenges and the MD5 response (RFC 1994). */
public class ChapUtil
{
	private static final SecureRandom random = new SecureRandom();

	public ChapUtil()
	{
	}

	public byte getNextChapIdentifier()
	{
		return (byte) random.nextInt(256);
	}

	public byte[] getNextChapChallenge(int length)
	{
		byte[] challenge = new byte[length];
		random.nextBytes(challenge);
		return challenge;
	}

	/** MD5(identifier + password + challenge). */
	public byte[] chapEncrypt(byte identifier, byte[] password, byte[] challenge)
	{
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(identifier);
			md5.update(password);
			md5.update(challenge);
			return md5.digest();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
