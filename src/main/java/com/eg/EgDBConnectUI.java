package com.eg;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * A JDBC connection to the manager database, with the settings of manager/config/eg_db.ini
 * (the password may be EgCrypt-encrypted; the JDBC driver must be on the classpath):
 * <pre>
 * [DB]
 * url=jdbc:postgresql://dbhost:5432/eg
 * user=eguser
 * password=...
 * </pre>
 * getConnection() opens the connection (or returns the one still open); releaseConnection() closes it
 * when the caller is done, changeConn() when the caller had an error on it.
 */
public class EgDBConnectUI
{
	private Connection connection = null;

	/** @return the connection, or null if the database cannot be reached */
	public synchronized Connection getConnection()
	{
		try
		{
			// An open connection is reused; eg_db.ini is read again only when a new one is opened,
			// so a change applies after releaseConnection().
			if (connection != null && !connection.isClosed())
				return connection;
			IniFile dbIni = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_db.ini");
			String url = dbIni.getValue("DB", "url");
			if (url == null || url.length() == 0)
			{
				System.err.println("EgDBConnectUI: no url under [DB] in " + EgConfigInfo.egMgrConfigDir + "eg_db.ini");
				return null;
			}
			// A plain-text password passes through decrypt() unchanged.
			connection = DriverManager.getConnection(url, dbIni.getValue("DB", "user"), EgCrypt.decrypt(dbIni.getValue("DB", "password")));
			return connection;
		}
		catch (Exception e)
		{
			System.err.println("EgDBConnectUI: cannot connect to the manager database: " + e);
			// Cleared so the next call tries again.
			connection = null;
			return null;
		}
	}

	/** Closes the connection; the next getConnection() opens a new one. */
	public synchronized void releaseConnection()
	{
		try
		{
			if (connection != null)
				connection.close();
		}
		catch (Exception e)
		{
		}
		// Cleared even when close() throws.
		connection = null;
	}

	/** Drops the connection after an error on it, so that the next getConnection() opens a new one. */
	public void changeConn()
	{
		// Synchronized through releaseConnection().
		releaseConnection();
	}
}
