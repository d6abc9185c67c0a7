/*
 * Fills in and checks taxonomy data on an entry by looking up its organism name through a
 * TaxonInfoMachine. process first rewrites or adds taxon db_xref qualifiers on every source
 * feature. It then takes the organism from the main source and retrieves its TaxonInfo; if the
 * ut_id is not -1 it checks or fills the DIVISION feature and the ORGANISM feature's lineage,
 * scientific_name, ut_id and genbank_common_name qualifiers. Each step reports problems through
 * the MessageHandler and folds its outcome into one boolean. The commonDivision field, set from
 * the COMMON entry, is kept across later process calls and decides whether a DIVISION feature is
 * created or only compared.
 */
package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.excel.util.MainSourceIdentifier;
import ddbj.wgs.taxon.TaxonInfo;
import ddbj.wgs.taxon.TaxonInfoMachine;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class TaxonSetter implements EntryProcessor {

    public static final String FEATURE_DIVISION = "DIVISION";
    public static final String QUALIFIER_DIVISION = "division";
    public static final String FEATURE_ORGANISM = "ORGANISM";
    public static final String QUALIFIER_LINEAGE = "lineage";
    public static final String QUALIFIER_UT_ID = "ut_id";
    public static final String QUALIFIER_SCIENTIFIC_NAME = "scientific_name";
    public static final String QUALIFIER_ORGANISM = "organism";
	public static final String QUALIFIER_GENBANK_COMMON_NAME = "genbank_common_name";
    public static final String FEATURE_SOURCE = "source";
    public static final String QUALIFIER_DB_XREF = "db_xref";
    public static final String DIVISION_CON = "CON";
    public static final String DIVISION_ENV = "ENV";
    /**
     * Flags passed as the create argument of getFeatures and getQualifiers.
     */
    protected static final boolean CREATE = true;
    protected static final boolean NOT_CREATE = false;
    /**
     * When this is null, process returns false without reading or changing the entry.
     */
    protected TaxonInfoMachine machine;
	/**
	 * Null or empty means no common division, so processDivision creates and fills a DIVISION
	 * feature in each entry instead of checking against this value.
	 */
	protected String commonDivision = null;

	/**
	 * COMMONエントリの division を設定します。
	 * COMMONエントリの処理が終了してから、
	 * {@link #process(Entry, MessageHandler)} 等の各種メソッドのコールまでには
	 * 必ずこのメソッドをコールする必要があります。
	 * 
	 * @param common コモンエントリ
	 * @param handler メッセージハンドラ
	 */
	public void setCommonDivision(ExcelEntry common, MessageHandler handler) {
		// A null common entry leaves commonDivision as it was, so a value from an earlier call
		// stays in effect.
		if (common == null) {
			/* do nothing */
		} else {
			/* COMMONエントリから divisionを取得 */
			List<ExcelFeature> div = common.featureAt(FEATURE_DIVISION);
			// Without a DIVISION feature the field keeps its previous value, which is normally
			// null.
			if (div == null || div.size() == 0) {
				/* DIVISION フィーチャがないのは無視 */
			} else if (div.size() == 1) {
				List<ExcelQualifier> type =
					div.get(0).qualifierAt(QUALIFIER_DIVISION);
				// Exactly one division qualifier is required; zero or several reports an error and
				// leaves the field unchanged.
				if (type == null || type.size() != 1) {
					handler.throwMessage(MessageHandler.ERROR_STATUS,
										 "Division of Common Entry is invalid");
				} else {
					this.commonDivision = type.get(0).getValue();
				}
			} else {
				// Two or more DIVISION features are an error and the field is not set.
				handler.throwMessage(MessageHandler.ERROR_STATUS,
									 "Common has multiple division.");
			}
		}
	}

    /**
     * コンストラクタ
     * @param machine TaxonInfoMachineのインスタンス
     */
    public TaxonSetter(TaxonInfoMachine machine) {
        this.machine = machine;
    }

    protected List getFeatures(Entry e, String name, boolean create,
										MessageHandler handler) {
		List list = e.featureAt(name);
		if (create && (list == null || list.size() == 0)) {
			e.addFeature(new ExcelFeature(name, new LocSymbol(""), 0));
			list = e.featureAt(name);
		}
		return list;
	}

    /**
     * Same rule as getFeatures, applied to one feature's qualifiers: with create true a missing
     * qualifier is added with an empty value before the list is re-read.
     */
    protected List getQualifiers(ExcelFeature f, String name, boolean create,
										MessageHandler handler) {
		List list = f.qualifierAt(name);
		if (create && (list == null || list.size() == 0)) {
			f.addQualifier(new ExcelQualifier(name, new LocSymbol(""), 0));
			list = f.qualifierAt(name);
		}
		return list;
	}

	/**
     * ソースフィーチャを該当するものを選定します。
	 * ここで選定する source は，
	 * COMMON の場合は commonエントリに記述された source
	 * working の場合は Versionエントリに記述された source
	 * のいずれかが選定されます。
     *
     * @param e エントリ
     * @param handler メッセージハンドラ
     * @return ソースフィーチャ
     */
    protected ExcelFeature getMainSource(Entry e, MessageHandler handler) {
        ExcelFeature mainSource = null;
		/* COMMONエントリか否かの判定 */
		if (e.getEntryName().equals("COMMON")) {
			/* COMMONエントリの場合 */
			List featureList = e.featureAt(FEATURE_SOURCE);
			e.featureAt(FEATURE_SOURCE).iterator();
			if (featureList.size() > 0) {
				if (featureList.size() > 1) {
					handler.throwMessage(MessageHandler.WARNING_STATUS, "Entry " + e.getEntryName() + " has multiple source feature.");
				}
				mainSource = (ExcelFeature)featureList.get(0);
			}
		} else {
			/* working エントリの場合 */
            mainSource = new MainSourceIdentifier(e, handler).identify();
        }
        return mainSource;
    }

    /**
     * ソースフィーチャから organism 限定子の生物種名を取得します。
     *
     * @param e エントリ
     * @param handler メッセージハンドラ
     * @return 生物種名
     */
    protected String getOrganism(Entry e, MessageHandler handler) {
        String organ=null;
        // Yields null when there is no main source or it has no organism qualifier; otherwise the
        // first organism value is used and extra ones only raise a warning.
        ExcelFeature source = getMainSource(e, handler);
        if (source != null) {
            List qualList = source.qualifierAt(QUALIFIER_ORGANISM);
            if (qualList != null && qualList.size() > 0) {
                organ = ((ExcelQualifier)qualList.get(0)).value().toString();
                if (qualList.size() > 1) {
                    handler.throwMessage(MessageHandler.WARNING_STATUS, "Entry " + e.getEntryName() + " has multiple organism in a source.");
                }
            }
        }
        return organ;
    }

    /**
     * 生物種名から {@link TaxonInfo} インスタンスを取得します。
     *
     * @param organ 生物種名
     * @param handler メッセージハンドラ
     * @return {@link ddbj.wgs.taxon.TaxonInfo}インスタンス
     */
    protected TaxonInfo getTaxonInfo(String organ, MessageHandler handler){
        TaxonInfo info = null;
        // A null organism skips the lookup and returns null; an SQLException is reported as FATAL
        // and also returns null, so callers see both cases the same way.
        if ( organ != null ) {
            try {
                info = machine.retrieve(organ);
            }
            catch ( SQLException e ) {
                handler.throwMessage(MessageHandler.FATAL_STATUS, 
									 "Database access error: " + e.getMessage());
            }
        }
        return info;
    }

    /**
     * 'DIVISION'を設定します。
     *
     * @param e エントリ
     * @param info 取得された分類情報
     * @param handler メッセージハンドラ
     * @return 処理が正常なら true
     */
    protected boolean processDivision(Entry e, TaxonInfo info,
									 MessageHandler handler){
        boolean result;
		// common and individual are 0/1 flags: common is 1 when a COMMON division is set,
		// individual is 1 when this entry carries its own DIVISION feature.
		int common = 0;
		int individual = 0;
		if (commonDivision != null && 0 < commonDivision.length()) {
			common = 1;
		}

		/* 't_qual'の割り出し */
		ExcelQualifier type = null;
		List divList = null;
		// With a common division the entry's own DIVISION is only read, never created; without one
		// it is created so the looked-up division has a place to go.
		if (common != 0) {
			/* COMMONエントリ用の処理 */
			divList = getFeatures(e, FEATURE_DIVISION, NOT_CREATE, handler);
		} else {
			/* 通常エントリ用の処理 */
			divList = getFeatures(e, FEATURE_DIVISION, CREATE, handler);
		}
		ExcelFeature div;
		List typeList;
        if (divList != null && 0 < divList.size()) {
			if (divList.size() > 1) {
				handler.throwMessage(MessageHandler.ERROR_STATUS, "Entry " + e.getEntryName() + " has multiple divisions.");
				return false;
			}
			div = (ExcelFeature)divList.get(0);
			// The division qualifier is added empty when missing, so typeList has an element for
			// get(0) below.
			typeList = getQualifiers(div, QUALIFIER_DIVISION, CREATE, handler);

			if (typeList.size() > 1) {
				handler.throwMessage(MessageHandler.ERROR_STATUS, "Entry " + e.getEntryName() + " has " + typeList.size() + " divisions.");
				return false;
			}
			type = (ExcelQualifier)typeList.get(0);
			individual = 1;
        }

		// Example: commonDivision "BCT" while the entry also has its own DIVISION feature gives
		// this error and false.
		if (common != 0 && individual != 0) {
			/* COMMONとWorkingの両者が記述されているのはエラー */
			handler.throwMessage(MessageHandler.ERROR_STATUS,
								 "Entry " + e.getEntryName() +
								 " has both common and individual divisions.");
			return false;
		}

		/* type 候補の設定 */
        String t_qual = info.getDivision();
		if (t_qual == null || t_qual.length() == 0) {
			/* divisionなし */
			handler.throwMessage(MessageHandler.ERROR_STATUS,
							 "No division info in unified taxonomy database: "
								 + "ut_id=" + info.getUt_id());
			return false;
		}

		/* 格納 or 判定 */
		if (common != 0) {
			// A common division is accepted when it is CON, ENV or the database division; nothing
			// is written to the entry in this case. Example: common "CON" with database "PLN"
			// gives true.
			if (! (commonDivision.equals(DIVISION_CON)
				   || commonDivision.equals(DIVISION_ENV)
				   || commonDivision.equals(t_qual))) {
				handler.throwMessage
					(MessageHandler.ERROR_STATUS,
					 "Entry " + e.getEntryName() +
					 " may have an wrong division: " +
					 commonDivision + " in common section");
					result = false;
			} else {
				result = true;
			}
		} else {
			// type is set here because without a common division getFeatures was called with
			// CREATE, so divList held one feature.
			String i_qual = type.getValue();
			// An empty value, such as the one just created, is replaced by the database division;
			// a filled value must be CON, ENV or equal the database division.
			if (i_qual.equals("")) {
				type.setValue(new LocSymbol(t_qual));
				result = true;
			} else if (! (i_qual.equals(DIVISION_CON)
						  || i_qual.equals(DIVISION_ENV)
						  || i_qual.equals(t_qual))) {
				handler.throwMessage(MessageHandler.ERROR_STATUS,
									 "Entry " + e.getEntryName() +
									 " may have an wrong division: " +
									 i_qual);
				result = false;
			} else {
				result = true;
			}
		}
		
        return result;
    }

	/**
	 * {@link ddbj.wgs.taxon.TaxonInfo} オブジェクトから lineage取得します。
	 * TaxonInfoはlineageを lineage1, lineage2 に分けて格納しますが、
	 * 本メソッドはこれを連結します。
	 * 
	 * @param info TaxonInfo オブジェクト
	 * @return lineage, なければ空文字列
	 */
	protected String getLineage(TaxonInfo info) {
		// Nulls become empty strings before joining, e.g. lineage1 "A" and lineage2 null give "A";
		// both null give "".
		String lin1 = info.getLineage1();
		if (lin1 == null) {
			lin1 = "";
		}
		String lin2 = info.getLineage2();
		if (lin2 == null) {
			lin2 = "";
		}
		return lin1 + lin2;
	}

	/**
     * 'ORGANISM'を設定します。
     *
     * @param e エントリ
     * @param info 取得された分類情報
     * @param handler メッセージハンドラ
	 * @return ロード件数が正常ならtrue
     */
    protected boolean processOrganism(Entry e, TaxonInfo info,
									  MessageHandler handler) {
		boolean result = true;
        /* 各種変数初期化 */
        ExcelFeature org; /* ORGANISM フィーチャ */
		int loadLineage = 0; /* lineageロード件数 */
		int loadUt_id = 0; /* ut_idロード件数 */
		int loadName = 0; /* scientific_nameロード件数 */
		int loadCommon = 0; /* genbank_common_nameロード件数 */

        /* ORGANISM フィーチャの処理 */
        List orgList = getFeatures(e, FEATURE_ORGANISM, CREATE, handler);
		Iterator i = orgList.iterator();
        while (i.hasNext()) {
            org = (ExcelFeature)i.next();

			/* CONの場合にも lineage を設定する */
            List linList = getQualifiers(org, QUALIFIER_LINEAGE, CREATE, handler);
			String lineage = getLineage(info);
            // An empty lineage is reported and makes the result false, but the qualifiers are
            // still visited and counted below.
            if (lineage == null || lineage.length() == 0) {
				/* lineageなし */
				handler.throwMessage(MessageHandler.ERROR_STATUS,
									 "No lineage in unified taxonomy database: "
									 + "ut_id=" + info.getUt_id());
				result = false;
            }
			Iterator j = linList.iterator();
			while (j.hasNext()) {
				ExcelQualifier lq = (ExcelQualifier)j.next();
				if (lineage != null) {
					lq.setValue(new LocSymbol(lineage));
				}
				loadLineage++;
			}

            List namList = getQualifiers(org, QUALIFIER_SCIENTIFIC_NAME, CREATE, handler);
			String ut_name = info.getUt_name();
			// A missing scientific name is reported; existing qualifiers keep their values when
			// the name is null.
			if (ut_name == null || ut_name.length() == 0) {
				/* 生物種名なし 異常 */
				handler.throwMessage(MessageHandler.ERROR_STATUS,
									 "No scientific name in unified taxonomy database: "
									 + "ut_id=" + info.getUt_id());
				result = false;
            }
			Iterator k = namList.iterator();
			while (k.hasNext()) {
				ExcelQualifier nq = (ExcelQualifier)k.next();
				if (ut_name != null) {
					nq.setValue(new LocSymbol(ut_name));
				}
				loadName++;
			}

            List utIdList = getQualifiers(org, QUALIFIER_UT_ID, CREATE, handler);
			// The ut_id is written as a decimal string, e.g. 9606 becomes "9606".
			String utId = Integer.toString(info.getUt_id());
			k = utIdList.iterator();
			while (k.hasNext()) {
				ExcelQualifier uq = (ExcelQualifier)k.next();
				uq.setValue(new LocSymbol(utId));
				loadUt_id++;
			}

			/* genbank_common_name 不要なのに既存データが存在した場合の処理は未実装 */
			String genName = info.getGenBankCommonName();
			// The qualifier is created and filled only when the database supplies a common name;
			// otherwise any existing genbank_common_name qualifiers are left untouched.
			if (genName != null && 0 < genName.length()) {
				List genList = getQualifiers(org, QUALIFIER_GENBANK_COMMON_NAME,
											 CREATE, handler);
				k = genList.iterator();
				while (k.hasNext()) {
					ExcelQualifier gq = (ExcelQualifier)k.next();
					gq.setValue(new LocSymbol(genName));
					loadCommon++;
				}
			}
        }

		/* ORGANISM関連の個数チェック */
		if (loadLineage != 1) {
			handler.throwMessage(MessageHandler.ERROR_STATUS,
								 "Entry " + e.getEntryName() +
								 " has " + loadLineage + " lineages.");
			result = false;
		}
		if (loadName != 1) {
			handler.throwMessage(MessageHandler.ERROR_STATUS,
								 "Entry " + e.getEntryName() +
								 " has " + loadName + " scientific names.");
			result = false;
		}
		if (loadUt_id != 1) {
			handler.throwMessage(MessageHandler.ERROR_STATUS,
								 "Entry " + e.getEntryName() +
								 " has " + loadUt_id + " ut_id.");
			result = false;
		}
		if (1 < loadCommon) {
			handler.throwMessage(MessageHandler.ERROR_STATUS,
								 "Entry " + e.getEntryName() +
								 " has " + loadCommon + " genbank common names.");
			result = false;
		}
		return result;
    }


	/**
	 * db_xref = taxon:UT-IDタグの処理を行います。
	 * もし存在しなければ、ソースからUT-IDを引いてタグを作成します。
	 * もし存在するなら、ソースからUT-IDを引いて、該当のUT-ID の部分を上書きします。
	 *
	 * @param entry エントリ
	 * @param handler メッセージハンドラ
	 * @return 処理が正常なら true
	 */
	public boolean processDbxref(Entry entry, MessageHandler handler) {
		// Unlike getOrganism, this walks every source feature, not only the main source.
		boolean result = true;
		List sourceList = entry.featureAt(FEATURE_SOURCE);
		for (int sn = 0; sn < sourceList.size(); sn++) {
			ExcelFeature source = (ExcelFeature)sourceList.get(sn);
			String organism = null;
			List organismList = source.qualifierAt(QUALIFIER_ORGANISM);
			// Only the first organism qualifier is used; several are reported as an error but do
			// not change the result.
			if (organismList != null && 0 < organismList.size()) {
				organism =
					((ExcelQualifier)organismList.get(0)).value().toString();
				if (1 < organismList.size()) {
					handler.throwMessage(MessageHandler.ERROR_STATUS, "Entry " +
										 entry.getEntryName() +
										 " has multiple organism in a source.");
				}
			}

			// A source without an organism is skipped and does not affect the result.
			if (organism != null) {
				TaxonInfo info = getTaxonInfo(organism, handler);
				if (info != null) {
					/* ut_id が -1 なら未知の生物種 */
					if (info.getUt_id() != -1) {
						int found = 0;
						// Every db_xref whose value starts with "taxon:" is rewritten, e.g.
						// "taxon:123" with ut_id 456 becomes "taxon:456"; other db_xref values are
						// kept.
						for (int qn = 0; qn < source.size(); qn++) {
							ExcelQualifier db_xref =
								source.qualifierAt(qn);
							if (db_xref.identity().equals(QUALIFIER_DB_XREF)) {
								String tag =
									db_xref.value().toString();
								if (tag.startsWith("taxon:")) {
									found++;
									db_xref.setValue(new LocSymbol("taxon:" + info.getUt_id()));
								}
							}
						}
						// With no taxon db_xref on this source, a new one is appended.
						if (found == 0) {
							source.addQualifier
								(new ExcelQualifier(QUALIFIER_DB_XREF,
													new LocSymbol("taxon:" + info.getUt_id()),
													0));
						}
					} else {
						handler.throwMessage(MessageHandler.ERROR_STATUS, "Entry " +
											 entry.getEntryName() +
											 " has an unknown organism " +
											 organism);
						result = false;
					}
				} else {
					// A null TaxonInfo (no organism lookup result or a reported SQL error) gives
					// false with no further message here.
					result = false;
				}
			} // no organism --> nil
		}
		return result;
	}

	/**
	 * エントリをチェック、修正します。
	 * これをシステム外部のクラスから使う場合は、
	 * 修正された内容を保存することがさらに必要です。
	 * 
	 * @param entry エントリ
	 * @param handler メッセージハンドラ
	 * @return 処理が正常なら true
	 */
	@Override
	public boolean process(Entry entry, MessageHandler handler) {
		boolean result;
		/* machineがセットされているのが前提の処理 */
		if (machine != null) {
			boolean tmpResult = true;
			// The non-short-circuit &= runs every later step even after a failure, while keeping
			// any false result.
			tmpResult &= processDbxref(entry, handler);

            String organism = getOrganism(entry, handler);
			TaxonInfo info = getTaxonInfo(organism, handler);
			// When no TaxonInfo is found, the COMMON entry still passes (it may have no source or
			// organism), but any other entry fails.
			if (info != null) {
				if (info.getUt_id() != -1) {
					tmpResult &= processDivision(entry, info, handler);
					tmpResult &= processOrganism(entry, info, handler);
					result = tmpResult;
				} else {
                    handler.throwMessage(MessageHandler.ERROR_STATUS, "Entry " + entry.getEntryName() + " has an unknown organism " + organism);
					result = false;
				}
			} else {
                if ("COMMON".equals(entry.getEntryName())) {
                    result = true;
                } else {
                    result = false;
                }
			}
		} else {
			/* usage of this class is invalid */
            result = false;
		}
		return result;
	}
}
