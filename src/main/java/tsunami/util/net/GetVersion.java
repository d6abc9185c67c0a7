/*
 * Fetches an entry from the version database of the default server with the same DDBJ parser, and
 * names it by its VERSION value instead of its accession.
 */
package tsunami.util.net;

import ddbj.util.nuc.exception.QueryNotFoundException;

import java.io.IOException;

@Deprecated
public class GetVersion extends GetEntry {
    private static final String DBname = "ver_ddbj"; // ver && std.uses the same parser
    public GetVersion(String acc) throws IOException, QueryNotFoundException {
	super(acc, GetEntry.standard_server, GetVersion.DBname);
    }
    @Override
    public String getName() {
	return super.getVersionName();
    }
}
