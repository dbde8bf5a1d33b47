package com.citrix.insight.nitro.service;

import com.citrix.insight.nitro.exception.nitro_exception;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the NetScaler Insight Center NITRO SDK's nitro_service (that SDK is not on Maven
 * Central), with the members the eG code calls and one generic read. It speaks the NITRO
 * convention: login and logout are a POST of object={...} to /nitro/v1/config/, reads are
 * GET /nitro/v1/&lt;stat|config&gt;/&lt;type&gt; with the session cookie; a non-zero errorcode in a reply
 * throws nitro_exception. Served here by HttpStandIn from files a person writes.
 */
public class nitro_service
{
	private final String base;
	private String sessionid;

	public nitro_service(String host, String protocol) throws nitro_exception
	{
		if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol))
			throw new nitro_exception("protocol must be http or https: " + protocol);
		base = protocol + "://" + host + "/nitro/v1/";
	}

	public JsonObject login(String username, String password, Integer timeout) throws Exception
	{
		JsonObject login = new JsonObject();
		login.addProperty("username", username);
		login.addProperty("password", password);
		login.addProperty("timeout", timeout);
		JsonObject object = new JsonObject();
		object.add("login", login);
		JsonObject reply = post(object);
		sessionid = reply.has("sessionid") ? reply.get("sessionid").getAsString() : null;
		return reply;
	}

	public boolean isLogin()
	{
		return sessionid != null;
	}

	public void logout() throws Exception
	{
		JsonObject object = new JsonObject();
		object.addProperty("sessionid", sessionid);
		object.add("logout", new JsonObject());
		sessionid = null;
		post(object);
	}

	/** The JSON reply to GET /nitro/v1/&lt;kind&gt;/&lt;type&gt; in this session. */
	public String get(String kind, String type) throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) new URL(base + kind + "/" + type).openConnection();
		con.setRequestProperty("Cookie", "sessionid=" + sessionid);
		String text = read(con);
		check(text);
		return text;
	}

	private JsonObject post(JsonObject object) throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) new URL(base + "config/").openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = con.getOutputStream();
		out.write(("object=" + URLEncoder.encode(object.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		out.close();
		return check(read(con));
	}

	private static String read(HttpURLConnection con) throws Exception
	{
		InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
		if (in == null)
			throw new nitro_exception("HTTP " + con.getResponseCode(), con.getResponseCode());
		try
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		finally
		{
			in.close();
		}
	}

	private static JsonObject check(String text) throws nitro_exception
	{
		JsonObject reply = new JsonParser().parse(text).getAsJsonObject();
		int errorcode = reply.has("errorcode") ? reply.get("errorcode").getAsInt() : 0;
		if (errorcode != 0)
			throw new nitro_exception(reply.has("message") ? reply.get("message").getAsString() : "errorcode " + errorcode, errorcode);
		return reply;
	}
}
