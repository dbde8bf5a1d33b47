package javax.wbem.client;

/** Stand-in for Sun's WBEM Services API (javax.wbem): the user's password. */
public class PasswordCredential
{
	private String password;

	public PasswordCredential(String password)
	{
		this.password = password;
	}

	public String getUserPassword()
	{
		return password;
	}
}
