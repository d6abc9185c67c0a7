/*
 * Groups stored CDS proteins by entry. Each ac_id maps to a list of Protein, and accDataMap maps
 * the trimmed accession to that same list object, so removals made through getProteinByAccession
 * also show through getValue. valKeyMap is never filled here; getKey scans the lists instead.
 */
package ddbj.jfexcel.dbaccess;

import ddbj.jfexcel.data.Protein;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Proteinのエントリごとの選択結果ハンドラ。
 */
public class ProteinResultHandler extends SelectResultHandlerBase {

	private HashMap accDataMap = new HashMap();

	@Override
	public void handleResultSet(String sql, ResultSet rs) throws SQLException {

		try {
			Protein p = null;
			while (rs.next()) {
				p = new Protein();
				p.setAcId(new Long(rs.getLong("ac_id")));
				p.setAccession(rs.getString("accession").trim());
				String s = rs.getString("protein");
				// The protein column may be null, and the Protein's id is then left unset, so
				// getKey never matches it.
				if (null != s) p.setProteinId(s.trim());
				p.setFtId(new Long(rs.getLong("ft_id")));

				// The first row for an ac_id creates the list and registers it under both the
				// ac_id and the accession; later rows for that ac_id only append to it.
				List prots = (List) getValue(p.getAcId());
				if (null == prots) {
					prots = new ArrayList();
					putData(p.getAcId(), prots);
					accDataMap.put(p.getAccession(), prots);
				}
				prots.add(p);
			}
			logger.writeDebug(this, "result number=" + getResultNumber());
		} finally {
			if (null != rs) rs.close();
		}
	}

	/**
	 * keyValMapに格納する
	 */
	@Override
	public void putData(Object key, Object value) {
		keyValMap.put(key, value);
	}

	/**
	 * valから判別一意な値を得て、DB取得時に対応するキーを返す
	 */
	@Override
	public Object getKey(Object value) {
		// Each stored value here is a List of Protein, so every Protein in the list is compared.
		Object[] keys = getKeys();
		Protein tmp;
		Protein val = (Protein) value;
		for (int i = 0; i < keys.length; i++) {
			List prots = (List) keyValMap.get(keys[i]);
			for (int j = 0; j < prots.size(); j++) {
				tmp = (Protein) prots.get(j);
				// Returns the ac_id of the first list holding a Protein with the same non-null id.
				// Keys come in HashMap order, so if one id appears under two ac_ids, which one is
				// returned is not fixed.
				if (null != val.getProteinId() && val.getProteinId().equals(tmp.getProteinId())) {
					return keys[i];
				}
			}
		}
		return null;
	}

	/**
	 * エントリに対するProteinリストを返す
	 */
	public List getProteinByAccession(String acession) {
		// Returns null for an accession with no rows. The argument must equal the trimmed
		// accession stored above.
		return (List) accDataMap.get(acession);
	}
}
