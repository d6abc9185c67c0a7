/*
 * Compares the protein_id of each CDS in the loaded entries with the CDS proteins already stored
 * in the database, and logs every mismatch. checkProteinId first calls getProteinId, which
 * connects a BatchExecutor, queues one select for all accessions in the dictionary data, runs it
 * and then disconnects. The returned ProteinResultHandler gives the stored proteins for each
 * accession as a list. Matched proteins are removed from that list while the CDSes are checked, so
 * whatever is left is in the DB but not in the file.
 */
package ddbj.jfexcel.dbaccess;

import ddbj.jfexcel.data.FxCDSFeatureData;
import ddbj.jfexcel.data.FxConfig;
import ddbj.jfexcel.data.FxDataManager;
import ddbj.jfexcel.data.FxEntryData;
import ddbj.jfexcel.data.Protein;
import ddbj.jfexcel.util.FxLog;

import java.sql.SQLException;
import java.util.List;

/**
 * DB上の既存データをチェックするビジネスロジックの簡易的実装。
 * 現状ではprotein_idの整合性チェックのみ
 */
public class FxChecker {

	private FxLog logger = FxLog.getInstance();
	private FxConfig conf = null;
	
	/**
	 * The %AUTH_ID_META and %IN_STR markers are not replaced here; the text goes unchanged to
	 * DBUtil.addSelectSql with the accession list. ProteinResultHandler reads the columns by name,
	 * so ac_id, accession, protein and ft_id must stay as they are.
	 */
	private static final String SELECT_PROTEIN_IN = 
			  "select e.ac_id, e.accession, a.protein, f.ft_id"
			+ " from %AUTH_ID_META.feature f, %AUTH_ID_META.key_feature kf, %AUTH_ID_META.dist_ami a, %AUTH_ID_META.entry e"
			+ " where f.ft_id=a.ft_id"
			+ " and kf.kf_name='CDS'"
			+ " and f.kf_id=kf.kf_id"
			+ " and e.ac_id=f.ac_id"
			+ " and e.accession in (%IN_STR)";

	public FxChecker(FxConfig conf) {
		this.conf = conf;
	}


	/**
	 * 整合性チェック
	 */
	public boolean checkProteinId(FxDataManager dm)
			throws ExecuteException {
		// Stays true only if every protein_id matches and no stored protein is left over; a CDS
		// with no protein_id is logged but does not clear it.
		boolean ret = true;
		
		ProteinResultHandler presult = getProteinId(dm);
		
		//各エントリごとに処理していく
		List entrys = dm.getEntrys();
		for (int i = 0; i < entrys.size(); i++) {
			FxEntryData entry = (FxEntryData) entrys.get(i);
			// Null when the accession has no CDS rows in the DB; every protein_id in that entry is
			// then reported as missing.
			List prot = presult.getProteinByAccession(entry.getAccession());
			List cdses = entry.getCdses();
			for (int j = 0; j < cdses.size(); j++) {
				FxCDSFeatureData cds = (FxCDSFeatureData) cdses.get(j);
				String pid = cds.getProteinId();
				if (pid != null) {
					// "."以降を削除
					int idx = pid.indexOf(".");
					// Strips the version suffix, so "ABC12345.1" becomes "ABC12345". Because idx
					// must be greater than 0, a string that starts with a dot is kept whole.
					if (idx > 0) pid = pid.substring(0, idx);
					boolean exist = false;
					if (null != prot) {
						for (int k = 0; k < prot.size(); k++) {
							Protein p = (Protein) prot.get(k);
							if (pid.equals(p.getProteinId())) {
								exist = true;
								// This removal changes the handler's own list. A second CDS with
								// the same id finds no match and is reported as missing, and only
								// unmatched proteins reach the loop below.
								prot.remove(p);
								break;
							}
						}
					}
					//DBにprotein_idがない場合
					if (!exist) {
						ret = false;
						logger.writeMessage((short) 2, this, "[" + entry.getAccession() + "] CDS with specified protein_id '" + pid + "' doesn't exist in the DB. Protein_id is ignored and a new CDS is created if no -protein option is specified.");
					}
				} else {
					//protein_id未設定
					logger.writeMessage((short) 0, this, "[" + entry.getAccession() + "] CDS(location:" + cds.getLocation() + ") has no protein_id. It will be newly created in the DB.");
				}
			}
			//残ったCDSに警告をだす
			if (prot != null) {
				for (int j = 0; j < prot.size(); j++) {
					ret = false;
					Protein p = (Protein)prot.get(j);
					logger.writeMessage((short) 2, this, "[" + entry.getAccession() + "]"
					+ " CDS with protein_id '" + p.getProteinId() + "' exists in the DB but doesn't in the annotation file. The CDS is deleted if no -protein option is specified.");
				}
			}
		}
		return ret;
	}


	private ProteinResultHandler getProteinId(FxDataManager dm) throws ExecuteException {

		BatchExecutor exec = new BatchExecutor(conf);
		ProteinResultHandler handler = new ProteinResultHandler();
		try {
			exec.connect();
			
			String sql = SELECT_PROTEIN_IN;
			//Accessionリストを渡す
			DBUtil.addSelectSql(exec, sql, dm.getDictData().getAccessionList(), handler);
			exec.execQuery();
		} catch (InterruptedException e) {
			logger.writeMessage((short) 2, this, "interrupted to get protein");
			throw new ExecuteException(2, e);
		} catch (SQLException e) {
			logger.writeException(this, "failed to get protein", e);
			throw new ExecuteException(2, e);
		} finally {
			// Runs on success and after either exception, so the connection is released before the
			// handler is returned or the ExecuteException propagates.
			exec.disconnect();
		}

		return handler;
	}

}
