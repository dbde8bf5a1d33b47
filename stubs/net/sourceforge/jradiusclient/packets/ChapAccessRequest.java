package net.sourceforge.jradiusclient.packets;

import net.sourceforge.jradiusclient.RadiusPacket;
import net.sourceforge.jradiusclient.util.ChapUtil;

/** Stand-in for jradius-client's CHAP Access-Request: User-Name, CHAP-Password and CHAP-Challenge (RFC 2865 5.3, 5.40). */
public class ChapAccessRequest extends RadiusPacket
{
	public ChapAccessRequest(String userName, String password)
	{
		super(ACCESS_REQUEST);
		ChapUtil chap = new ChapUtil();
		byte id = chap.getNextChapIdentifier();
		byte[] challenge = chap.getNextChapChallenge(16);
		byte[] response = chap.chapEncrypt(id, password.getBytes(), challenge);
		byte[] chapPassword = new byte[17];
		chapPassword[0] = id;
		System.arraycopy(response, 0, chapPassword, 1, 16);
		addAttribute(1, userName.getBytes());
		addAttribute(3, chapPassword);
		addAttribute(60, challenge);
	}
}
