package com.eg;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reversible coding of passwords in configuration and on the wire: "EGENC:" followed by the
 * Base64 of the UTF-8 bytes mixed with the product key. Text without that mark is plain text and
 * decrypts to itself.
 */
public class EgCrypt
{
	private static final String MARK = "EGENC:";
	private static final byte[] KEY = "zenrero".getBytes(StandardCharsets.UTF_8);

	private static byte[] mix(byte[] bytes)
	{
		byte[] out = new byte[bytes.length];
		// XOR with the repeating key: mix(mix(b)) equals b, so the same step encodes and decodes,
		// and the length is kept.
		for (int i = 0; i < bytes.length; i++)
			out[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
		return out;
	}

	public static String encrypt(String text)
	{
		return encrypt(text, false);
	}

	/** @param forUrl use the URL-safe Base64 alphabet, for passwords sent in a query string */
	public static String encrypt(String text, boolean forUrl)
	{
		if (text == null)
			return null;
		byte[] mixed = mix(text.getBytes(StandardCharsets.UTF_8));
		return MARK + (forUrl ? Base64.getUrlEncoder() : Base64.getEncoder()).encodeToString(mixed);
	}

	public static String decrypt(String text)
	{
		if (text == null || !text.startsWith(MARK))
			return text;
		String coded = text.substring(MARK.length());
		try
		{
			// Only the URL alphabet has '-' or '_'; text with neither decodes the same with either
			// decoder.
			byte[] bytes = coded.indexOf('-') >= 0 || coded.indexOf('_') >= 0
					? Base64.getUrlDecoder().decode(coded) : Base64.getDecoder().decode(coded);
			return new String(mix(bytes), StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			// Malformed Base64 is returned as given, mark included.
			return text;
		}
	}
}
