package ddbj.wgs.util.cli;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;

/**
 * Rejects any "-x" style argument that is not one of the given options, before the
 * parser sees it.
 */
public class OptionChecker
{
    public static void checkUnrecognizedOption(Options allOptions, String[] args)
        throws UnrecognizedOptionException
    {
        for (int i = 0; i < args.length; i++)
        {
            // Only two-character "-x" arguments are checked. "--long", "-ab" and a lone "-" pass
            // through. A value such as "-1" is checked too.
            if (args[i].startsWith("-") && args[i].length() == 2)
            {
                // Commons CLI strips the leading hyphen before looking the option up.
                if (!allOptions.hasOption(args[i]))
                {
                    throw new UnrecognizedOptionException("Unknown option: " + args[i]);
                }
            }
        }
    }
}
