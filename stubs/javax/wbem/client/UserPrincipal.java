package javax.wbem.client;

import java.security.Principal;

/** Stand-in for Sun's WBEM Services API (javax.wbem): the user of a CIM server. */
public class UserPrincipal implements Principal
{
	private String name;

	public UserPrincipal(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
