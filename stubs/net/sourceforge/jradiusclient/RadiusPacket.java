package net.sourceforge.jradiusclient;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for jradius-client's RadiusPacket (the library is not on Maven Central): a RADIUS
 * packet (RFC 2865) of a code with its attributes. Only what RadiusServiceTest uses.
 */
public class RadiusPacket
{
	public static final int ACCESS_REQUEST = 1;
	public static final int ACCESS_ACCEPT = 2;
	public static final int ACCESS_REJECT = 3;
	public static final int ACCESS_CHALLENGE = 11;

	private int packetType;
	private ByteArrayOutputStream attributes = new ByteArrayOutputStream();

	public RadiusPacket(int packetType)
	{
		this.packetType = packetType;
	}

	public int getPacketType()
	{
		return packetType;
	}

	protected void addAttribute(int type, byte[] value)
	{
		attributes.write(type);
		attributes.write(value.length + 2);
		attributes.write(value, 0, value.length);
	}

	/** The encoded attributes; a request may hide some with the shared secret and its authenticator. */
	protected byte[] getAttributes(byte[] secret, byte[] requestAuthenticator) throws Exception
	{
		return attributes.toByteArray();
	}
}
