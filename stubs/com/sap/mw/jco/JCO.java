/*
 * Imitates the JCo 2 client API on fixture folders: clients log on and run functions through
 * sapjco.Rfc, and pools only count the connections in use.
 */
package com.sap.mw.jco;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;

import sapjco.Rfc;

/**
 * Stand-in for SAP JCo 2 (sapjco.jar, com.sap.mw.jco.JCO): clients, pools, repositories and
 * functions of the members the agent calls, answering from the folders of sapjco.Rfc. A real
 * sapjco.jar can replace it on the class path.
 */
public class JCO
{
	private static final PoolManager poolManager = new PoolManager();

	public static class Exception extends RuntimeException
	{
		private final String key;

		public Exception(int group, String key, String message)
		{
			super(message);
			this.key = key;
		}

		public String getKey()
		{
			return key;
		}

		public String toString()
		{
			return "com.sap.mw.jco.JCO$Exception: (" + key + ") " + getMessage();
		}
	}

	public static class AbapException extends Exception
	{
		public AbapException(String key, String message)
		{
			super(0, key, message);
		}

		public String toString()
		{
			return "com.sap.mw.jco.JCO$AbapException: (126) " + getKey() + ": " + getMessage();
		}
	}

	public static class Client
	{
		private final Properties logon;
		private boolean connected;

		Client(Properties logon)
		{
			this.logon = logon;
		}

		File system()
		{
			return Rfc.system(logon.getProperty("jco.client.ashost"), logon.getProperty("jco.client.sysnr"));
		}

		public void connect()
		{
			try
			{
				Rfc.logon(system(), logon.getProperty("jco.client.user"), logon.getProperty("jco.client.passwd"));
			}
			catch (Rfc.Failure f)
			{
				throw new Exception(0, f.key, f.getMessage());
			}
			connected = true;
		}

		public void disconnect()
		{
			connected = false;
		}

		public boolean isAlive()
		{
			return connected;
		}

		public boolean isValid()
		{
			return connected;
		}

		public void execute(Function f)
		{
			if (!connected)
				throw new Exception(0, "JCO_ERROR_STATE_BUSY", "client not connected");
			try
			{
				f.rfc.execute(system());
			}
			catch (Rfc.Failure e)
			{
				// Every failure of the run becomes AbapException here, even a fixture file that
				// cannot be read, whereas JCo 2 uses that class only for exceptions raised in
				// ABAP.
				throw new AbapException(e.key, e.getMessage());
			}
		}
	}

	public static class Table
	{
		final Rfc.Table t;

		Table(Rfc.Table t)
		{
			this.t = t;
		}

		public void appendRow()
		{
			t.appendRow();
		}

		public void setValue(String value, String field)
		{
			t.setValue(field, value);
		}

		public int getNumRows()
		{
			return t.getNumRows();
		}

		public String getString(String field)
		{
			return t.getString(field);
		}

		public void nextRow()
		{
			t.nextRow();
		}

		public void setRow(int row)
		{
			t.setRow(row);
		}
	}

	public static class ParameterList
	{
		private final Rfc rfc;
		private final java.util.Map<String, String> values;

		ParameterList(Rfc rfc, java.util.Map<String, String> values)
		{
			this.rfc = rfc;
			this.values = values;
		}

		public void setValue(String value, String name)
		{
			values.put(name, value);
		}

		public void setValue(int value, String name)
		{
			values.put(name, String.valueOf(value));
		}

		public String getString(String name)
		{
			String v = values.get(name);
			return v == null ? "" : v;
		}

		public Table getTable(String name)
		{
			try
			{
				return new Table(rfc.table(name));
			}
			catch (Rfc.Failure f)
			{
				throw new Exception(0, f.key, f.getMessage());
			}
		}
	}

	public static class Function
	{
		final Rfc rfc;

		Function(Rfc rfc)
		{
			this.rfc = rfc;
		}

		public String getName()
		{
			return rfc.name;
		}

		public ParameterList getImportParameterList()
		{
			return new ParameterList(rfc, rfc.imports);
		}

		public ParameterList getExportParameterList()
		{
			return new ParameterList(rfc, rfc.exports);
		}

		public ParameterList getTableParameterList()
		{
			return new ParameterList(rfc, null);
		}
	}

	public static class Repository implements IRepository
	{
		private final String name;
		private final Properties logon;

		Repository(String name, Properties logon)
		{
			this.name = name;
			this.logon = logon;
		}

		public String getName()
		{
			return name;
		}

		public IFunctionTemplate getFunctionTemplate(String function)
		{
			final Rfc rfc = Rfc.function(new Client(logon).system(), function.toUpperCase());
			if (rfc == null)
				return null;
			return new IFunctionTemplate() {
				public Function getFunction()
				{
					return new Function(Rfc.function(new Client(logon).system(), rfc.name));
				}
			};
		}
	}

	public static class Pool
	{
		final Properties logon;
		int used, maxUsed, maxConnections;

		Pool(Properties logon, int maxConnections)
		{
			this.logon = logon;
			this.maxConnections = maxConnections;
		}

		public int getNumUsed()
		{
			return used;
		}

		public int getNumWaitingThreads()
		{
			return 0;
		}

		public int getMaxUsed()
		{
			return maxUsed;
		}

		public void setConnectionTimeout(int millis)
		{
		}

		public void setMaxConnections(int n)
		{
			maxConnections = n;
		}

		public void setMaxWaitTime(int millis)
		{
		}

		public void setTimeoutCheckPeriod(int millis)
		{
		}

		public void setMaxPoolSize(int n)
		{
		}
	}

	public static class PoolManager
	{
		final Hashtable<String, Pool> pools = new Hashtable<String, Pool>();

		public Pool getPool(String name)
		{
			return pools.get(name);
		}

		public String[] getPoolNames()
		{
			return pools.keySet().toArray(new String[0]);
		}
	}

	private static class PooledClient extends Client
	{
		final Pool pool;

		PooledClient(Pool pool)
		{
			super(pool.logon);
			this.pool = pool;
		}
	}

	public static Client createClient(Properties logon)
	{
		return new Client(logon);
	}

	public static void addClientPool(String name, int maxConnections, Properties logon)
	{
		poolManager.pools.put(name, new Pool((Properties) logon.clone(), maxConnections));
	}

	public static PoolManager getClientPoolManager()
	{
		return poolManager;
	}

	/**
	 * An exhausted pool throws at once here, whereas JCo 2 first waits up to the pool's maximum
	 * wait time; the timeout and wait setters of Pool have empty bodies, so they change nothing.
	 */
	public static synchronized Client getClient(String poolName)
	{
		Pool pool = poolManager.getPool(poolName);
		if (pool == null)
			throw new Exception(0, "JCO_ERROR_RESOURCE", "Pool " + poolName + " does not exist");
		if (pool.used >= pool.maxConnections)
			throw new Exception(0, "JCO_ERROR_RESOURCE", "Connection pool " + poolName + " is exhausted");
		PooledClient c = new PooledClient(pool);
		c.connect();
		pool.used++;
		pool.maxUsed = Math.max(pool.maxUsed, pool.used);
		return c;
	}

	public static synchronized void releaseClient(Client client)
	{
		if (client instanceof PooledClient && client.isAlive())
			((PooledClient) client).pool.used--;
		client.disconnect();
	}

	public static Repository createRepository(String name, String poolName)
	{
		Pool pool = poolManager.getPool(poolName);
		if (pool == null)
			throw new Exception(0, "JCO_ERROR_RESOURCE", "Pool " + poolName + " does not exist");
		return new Repository(name, pool.logon);
	}

	public static Repository createRepository(String name, Client client)
	{
		return new Repository(name, client.logon);
	}
}
