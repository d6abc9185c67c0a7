/*
 * Connection properties whose setProperty stores the pair through put and returns the key's
 * previous value or null.
 */
package tsunami.dblib;

import java.util.Properties;

/**
 * Properties class for DB connection.
 * 
 */
public final class ConnectionProperties extends Properties
{
	static final long serialVersionUID =  -4552903785200747485L;

	public Object setProperty(String key, String value)
	{
		return super.put(key, value);
	}
}
