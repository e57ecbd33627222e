// Stand-in for the outside framework's authentication failure.
package com.adventnet.authentication;

import javax.security.auth.login.LoginException;

public class PAMException extends LoginException
{
	public PAMException(String message)
	{
		super(message);
	}

	public PAMException(String message, Exception cause)
	{
		super(message);
		initCause(cause);
	}
}
