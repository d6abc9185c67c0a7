/*
 * Builds one Reference per rf_id from rows that repeat the reference for each author. The first
 * row for an rf_id fills every field and a nested Publication, and each row adds its author. The
 * reverse index is built only after all rows are read, so the toString() and toStringMin() keys
 * are computed once every author row has been added. As in PublicationResultHandler, a higher
 * publication score decides which reference keeps a shared string.
 */
package ddbj.jfexcel.dbaccess;

import ddbj.jfexcel.data.Publication;
import ddbj.jfexcel.data.Reference;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Referenceの選択結果を受けるResultHandler。
 * rf_idをキーとしてReferenceを格納する
 */
public class ReferenceResultHandler extends SelectResultHandlerBase {

	@Override
	public void handleResultSet(String sql, ResultSet rs) throws SQLException {

		try {
			Long id;
			String name;
			Reference ref = null;
			// Holds only the references created from this result set, so the reverse index below
			// skips those loaded by earlier calls.
			List addedRefs = new ArrayList();
			while (rs.next()) {
				id = new Long(rs.getLong("rf_id"));
				// A non-null result means this row is another author row for a reference already
				// built, so only the author line below applies.
				ref = (Reference)getValue(id);
				if (null == ref) {
					ref = new Reference();
					ref.setRfId(id);
					name = rs.getString("title");
					if (null != name) ref.setTitle(name.trim());
					ref.setPbId(new Long(rs.getLong("pb_id")));
					name = rs.getString("vol");
					if (null != name) ref.setVolume(name.trim());
					name = rs.getString("series_start");
					if (null != name) ref.setSeriesStart(name.trim());
					name = rs.getString("series_end");
					if (null != name) ref.setSeriesEnd(name.trim());
					name = rs.getString("consrtm");
					if (null != name) ref.setConsrtm(name.trim());
					ref.setYear(new Integer(rs.getInt("pub_year")));
					ref.setStatus(new Integer(rs.getInt("status")));
					ref.setOwId(new Long(rs.getLong("ow_id")));
					name = rs.getString("ui");
					if (null != name) ref.setUI(name.trim());
					name = rs.getString("doi");
					if (null != name) ref.setDoi(name.trim());
					Publication pb = new Publication();
					ref.setPublication(pb);
					if (null != rs.getString("pb_abbrev")) pb.setPb_abbrev(rs.getString("pb_abbrev"));
					if (null != rs.getString("pb_name")) pb.setPb_name(rs.getString("pb_name"));
					// getObject is checked because getInt returns 0 for a SQL NULL; this leaves
					// pb_type unset instead of setting it to 0.
					if (null != rs.getObject("pb_type")) pb.setPb_type(new Integer(rs.getInt("pb_type")));
					if (null != rs.getString("pb_issn")) pb.setPb_issn(rs.getString("pb_issn").trim());
					// Stores the reference in keyValMap only; valKeyMap is filled in the loop
					// after all rows are read.
					putData(id, ref);
					addedRefs.add(ref);
				}
				// Runs for every row, including the first one for an rf_id, so each author row
				// contributes exactly one author.
				ref.addDictAuthor(rs.getString("author"));
			}
			for (int i = 0; i < addedRefs.size(); i++) {
				ref = (Reference)addedRefs.get(i);
				boolean fullflg = true;
				boolean minflg = true;
				// Without a publication no scores are compared, so both flags stay true and this
				// reference overwrites any existing entries for its two strings.
				if (ref.havePublication()) {
					Long fullkey = (Long)getKeyFull(ref);
					if (fullkey != null) {
						Reference cmp = (Reference)getValue(fullkey);
						// Only a strictly higher score on the reference already stored keeps that
						// entry; with equal scores this reference takes the string.
						if (cmp.getPublication().getScore() > ref.getPublication().getScore()) {
							fullflg = false;
						}
					}
					Long minkey = (Long)getKeyMin(ref);
					if (minkey != null) {
						Reference cmp = (Reference)getValue(minkey);
						if (cmp.getPublication().getScore() > ref.getPublication().getScore()) {
							minflg = false;
						}
					}
				}
				if (fullflg) {
					valKeyMap.put(ref.toString(), ref.getRfId());
					logger.writeDebug(this, "put Reference(rf_id=" + ref.getRfId() + ")" + ref.toString());
				}
				if (minflg) {
					valKeyMap.put(ref.toStringMin(), ref.getRfId());
					logger.writeDebug(this, "put Reference(rf_id=" + ref.getRfId() + ")" + ref.toStringMin());
				}
			}
			logger.writeDebug(this, "result number=" + getResultNumber());
		} finally {
			if (null != rs) rs.close();
		}
	}

	/**
	 * keyValMapに格納する。valKeyMapへの登録はhandleResultSetで行う。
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
		Object key;
		Reference r = (Reference)value;
		// The min string is used only when there is a publication that lacks an abbreviation or a
		// name; a reference with no publication at all uses the full string.
		if (r.havePublication() && !r.getPublication().haveAbbrevAndName()) {
			key = getKeyMin(r);
		} else {
			key = getKeyFull(r);
		}
		return key;
	}
	
	private Object getKeyMin(Object value) {
		Reference r = (Reference)value;
		if (!valKeyMap.containsKey(r.toStringMin())) {
			logger.writeDebug(this, "getKey Reference:" + r.toStringMin());
		}
		return valKeyMap.get(r.toStringMin());
	}

	private Object getKeyFull(Object value) {
		Reference r = (Reference)value;
		if (!valKeyMap.containsKey(r.toString())) {
			logger.writeDebug(this, "getKey Reference:" + r.toString());
		}
		return valKeyMap.get(r.toString());
	}

}
