/*
 * Builds the VERSION line for an entry from the /version qualifiers of its VERSION features,
 * passing the value through the formatter under a "VERSION     " header. Missing, blank or
 * duplicate values are reported through errHandler, and "########.#" stands in when there is no
 * usable value.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.TokenTurnBackFormat;

import java.util.ArrayList;
import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class VersionBuilderFactory extends DDBJContentsBuilderFactory {

	private final String headerStr = "VERSION     ";

	public VersionBuilderFactory(Entry currentEntry
								 , MessageHandler errHandler
								 , TokenTurnBackFormat formatter
								 ) {
		super(currentEntry, errHandler, formatter);
		// The header is set once here rather than in build. build therefore relies on no other
		// user of this formatter changing the header in between.
		formatter.setheader(headerStr);
	}

	@Override
	public String build() {
		StringBuffer sb = new StringBuffer();
		String version;
		List features = entry.featureAt("VERSION");
		if (features.size() == 0) {
			sb.append("########.#");
			errHandler.throwMessage(MessageHandler.ERROR_STATUS
									, new StringBuffer(entry.getEntryName())
									.append(" VERSION Feature is not found.")
									.toString()
									);
		} else {
			List versionList = new ArrayList();
			// Qualifiers from every VERSION feature are pooled, so a /version on a second feature
			// counts as a duplicate of the first.
			for (int i=0; i < features.size(); i++) {
				ExcelFeature f = (ExcelFeature)features.get(i);
				versionList.addAll(f.qualifierAt("version"));
			}
			if (versionList.size() == 0) {
				sb.append("########.#");
				errHandler.throwMessage(MessageHandler.ERROR_STATUS
										, new StringBuffer(entry.getEntryName())
										.append(" /version Qualifier is not found.")
										.toString()
										);
			} else {
				if (1 < versionList.size()) {
					errHandler.throwMessage(MessageHandler.ERROR_STATUS
											, new StringBuffer(entry.getEntryName())
											.append(" Two or more /version Qualifier exists. Only the first was used. The remainder ignored.")
											.toString()
											);
				}
				// Only the first pooled qualifier is used, with surrounding whitespace trimmed.
				ExcelQualifier versionQ = (ExcelQualifier)versionList.get(0);
				version = ((ExcelQualifier)versionList.get(0)).value().toString().trim();
				if (version.equals("")) {
					sb.append("########.#");
					errHandler.throwMessage(MessageHandler.ERROR_STATUS
											, new StringBuffer(entry.getEntryName())
											.append("(line:")
											.append(versionQ.lineNum())
											.append(") /version Qualifier value is not found.")
											.toString()
											);
				} else {
					sb.append(version);
				}
			}
		}
		// Each path appends exactly one value or placeholder to sb, so the result is always a
		// single formatted VERSION line.
		return formatter.format(sb.toString());
	}
}
