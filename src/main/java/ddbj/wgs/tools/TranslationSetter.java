/*
 * Computes the amino-acid translation of CDS features and writes it into their translation
 * qualifier. The constructor settings make the inherited getFeatures and getQualifiers return the
 * CDS features and their translation qualifiers. For each CDS, processFeature builds a CDSFeature
 * wrapper, skips pseudo-like or exception CDSs, gathers the nucleotide sequences the location
 * needs and calls Translator.translation. Other entries named in the location are renamed to their
 * latest ID through the VersionManager. The TranslationResult is stored in the result field, which
 * TranslationErrorThrower and processQualifier read afterwards, so they must run after the
 * translation of the same feature. The entry's own sequence is cached in a static field shared by
 * all instances.
 */
package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.ac.selvevia.ddbj.mst.QualifierElmManager;
import jp.ac.selvevia.ddbj.mst.TranslationResult;
import jp.ac.selvevia.ddbj.mst.Translator;

import tsunami.util.NotTransQual;
import tsunami.util.excel.data.ExcelFasta;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;
import tsunami.util.excel.data.ExcelSequence;

/**
 * CDS features translation を設定するためのクラスです。
 *
 */
public class TranslationSetter extends AbstractEntryProcessor {

	private static final String FEATURE_KEY = "CDS";

	private static final String QULIFIER_NAME = "translation";

	/**
	 * Holds the latest translation; each translated feature overwrites it, and it stays null until
	 * the first translation.
	 */
	protected TranslationResult result = null;
	protected VersionManager manager = null;
	/* 直前に使用したエントリ自身の配列のキャッシュ */
	private static ExcelSequence seqCache = null;

	/**
	 * Static list of qualifier names whose presence makes translation unnecessary; existsPseudo
	 * checks them.
	 */
	private static NotTransQual notTransQual = new NotTransQual();

	/**
	 * CDS features are never created, but a translation qualifier is added when a CDS lacks one;
	 * both COMMON and normal entries are handled.
	 */
	public TranslationSetter(VersionManager manager) {
		this.manager = manager;
		setCreateFeature(false);
		setCreateQualifier(true);
		setFeatureKey(FEATURE_KEY);
		setQualifierName(QULIFIER_NAME);
		setHandleCommon(true); 
		setHandleNormal(true);
	}

	/**
	 * manager stays null until setVersionManager is called; getNucleotideSequence uses it whenever
	 * a location names another entry.
	 */
	public TranslationSetter() {
		//VersionManagerはコンストラクタを介さずに setVersionManager にて設定する
		setCreateFeature(false);
		setCreateQualifier(true);
		setFeatureKey(FEATURE_KEY);
		setQualifierName(QULIFIER_NAME);
		setHandleCommon(true); 
		setHandleNormal(true);
	}

	public void setVersionManager(VersionManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean process(Entry entry, MessageHandler handler) {
		// A null or empty feature list yields true.
		boolean result = true;
		List featureList = getFeatures(entry, handler);
		if (featureList != null) {
			// The loop stops at the first feature whose processFeature result is not exactly 1;
			// e.g. a CDS with two translation qualifiers sums to 2 and counts as a failure, and
			// later features are left unprocessed.
			for (Iterator it = featureList.iterator();
				 result && it.hasNext(); ) {
				int processResult =
					processFeature(entry, (ExcelFeature)it.next(), handler);
				if (processResult == 1) {
					/* 成功 */
					result = true;
				} else {
					/* 失敗 */
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 各 featureに対して行う処理は以下になります。
	 * 　　　　　 (1)ソースエントリの取得
	 * 　　　　　 (2)翻訳情報の作成
	 * 　　　　　 (3)翻訳情報からValue情報を作成
	 */
	@Override
	protected int processFeature(Entry sourceEntry, ExcelFeature feature,
								 MessageHandler handler) {
		/* 以下のケースに対応 */
		/* pseudo が存在する 場合は不要 */
		/* exception が存在する 場合は不要 */

		int processResult = 0;

		CDSFeature cds = new CDSFeature(sourceEntry, feature, handler);
		// A pseudo-like or exception CDS counts as success without translation; an exception
		// without a translation qualifier is reported as an error, yet the result stays 1.
		if (existsPseudo(cds) || cds.isContainedQualifier("exception")) {
			/* 不要な場合は pseudo と exception */
			processResult = 1;

			/* exceptionが在って translationが無い場合はエラー */
			if (cds.isContainedQualifier("exception") 
				 && ! cds.isContainedQualifier("translation")){
				handler.throwMessage
					(MessageHandler.ERROR_STATUS, sourceEntry.getEntryName() +
					 "(line:" + feature.lineNum() +
					 ") There is no translation qualifier" +
					 " in that there is exception qualifier.");
			}

		} else {
			/* 以下、翻訳処理を実装する */
			ExcelFasta fasta = cds.getNucleotideSequence();
			// The first sequence in fasta is the entry's own, and its identity is passed as the
			// sequence name.
			result = Translator.translation(fasta.sequenceAt(0).identity(),
											fasta, feature.location(),
											cds.getQualifierElmManager());

			/* エラー処理 */
			TranslationErrorThrower thrower =
				new TranslationErrorThrower(sourceEntry, feature, handler);
			thrower.throwErrorMessage();

			// Errors without FATAL still count as success but leave the translation qualifier
			// unchanged; any FATAL message gives 0.
			if (thrower.isContainFetal() || thrower.isContainError()) {
				/* FATAL でなければ、本処理は成功とする */
				if (! thrower.isContainFetal()) {
					processResult = 1;
				}
			} else {
                // Only an error-free translation is written; the return value is the number of
                // qualifiers written, since each processQualifier call returns 1.
                List qualList = getQualifiers(sourceEntry, feature, handler);
				if (qualList != null) {
					for (Iterator it = qualList.iterator(); it.hasNext(); ) {
						processResult +=
							processQualifier(sourceEntry, feature,
											 (ExcelQualifier)it.next(),
											 handler);
					}
				} // else nil
			}
		}
		return processResult;
	}

	/**
	 * Returns the translations of the translatable CDS features in feature order; nothing is
	 * written to the entry and translation messages are not reported, but the result field is
	 * overwritten.
	 */
	public String[] getTranslationAminoacid(Entry sourceEntry,
									 MessageHandler handler){
		List aminoacidList = new ArrayList();
		List featureList = getFeatures(sourceEntry, handler);
		if (featureList != null) {
			for (Iterator it = featureList.iterator(); it.hasNext(); ) {
				ExcelFeature feature = (ExcelFeature)it.next();

				String aminoacid = null;
				CDSFeature cds = new CDSFeature(sourceEntry, feature, handler);
				if (existsPseudo(cds) || cds.isContainedQualifier("exception")) {
					/* 不要なら追加しない */
				} else {
					ExcelFasta fasta = cds.getNucleotideSequence();
					result = Translator.translation(fasta.sequenceAt(0).identity(), fasta, feature.location(), cds.getQualifierElmManager());

					StringBuffer buf = new StringBuffer(result.getResSeqLength());
					List aminoacidSet = result.getResSeq();
					for (int i = 0; i < aminoacidSet.size(); i++) {
						buf.append((String)aminoacidSet.get(i));
					}
					aminoacid = buf.toString();
					aminoacidList.add(aminoacid);
				}
			}
		}
		return (String[])aminoacidList.toArray(new String[aminoacidList.size()]);
	}

	@Override
	protected int processQualifier(Entry entry, ExcelFeature feature,
								   ExcelQualifier q, MessageHandler handler) {
		// Joins the residue strings of the latest translation, e.g. ["M","K"] becomes "MK", and
		// replaces the qualifier value.
		StringBuffer buf = new StringBuffer(result.getResSeqLength());
		List aminoacidSet = result.getResSeq();
		for (int i = 0; i < aminoacidSet.size(); i++) {
			buf.append((String)aminoacidSet.get(i));
		}
		q.setValue(new LocSymbol(buf.toString()));
		
		return 1;
	}

	private boolean existsPseudo(CDSFeature cdsFeature) {
		String[] qualifiers = notTransQual.toStringArray();
		for (int i = 0; i < qualifiers.length; i++) {
			if (cdsFeature.isContainedQualifier(qualifiers[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * CDS をラップするクラスです。
	 *
	 */
	protected class CDSFeature {
		private Entry owner = null;
		private ExcelFeature cds = null;
		private MessageHandler handler = null;

		private CDSFeature(Entry owner, ExcelFeature cds,
						  MessageHandler handler) {
			this.owner = owner;
			this.cds = cds;
			this.handler = handler;
		}

		/**
		 * 当該 cds　に連なる限定子を QualifierElmManager の
		 * Vectorのかたちで表現します。
		 */
		protected Vector getQualifierElmManager() {
			// Each qualifier becomes one tab-separated line with three empty leading columns, then
			// name and value and a trailing tab; e.g. product "abc" gives "\t\t\tproduct\tabc\t".
			// Qualifier order is kept.
			Vector vector = new Vector();
			for (int i = 0; i < cds.size(); i++) {
				ExcelQualifier q = cds.qualifierAt(i);
				StringBuffer qual = new StringBuffer(); // to be TSV-formated
				qual.append("\t").append("\t").append("\t");
				qual
					.append(q.identity())
					.append("\t");
				qual
					.append(q.value().toString())
					.append("\t");
				QualifierElmManager elmManager = new QualifierElmManager();
				elmManager.setElm(qual.toString());
				vector.add(elmManager);
			}
			return vector;
		}

		private boolean isContainedQualifier(String name) {
			return 0 < cds.qualifierAt(name).size();
		}

		/**
		 * 外部から利用するのは　getQualifierElmManager()
		 *  getNucleotideSequence()　の2点です。
		 */

		private ExcelSequence getMySequence() {
			// The sequence name is the first qualifier value of the first VERSION feature, falling
			// back to the entry name.
			String name = null;
			List versionList = owner.featureAt("VERSION");
			if (versionList.size() > 0) {
				ExcelFeature versionFeature = (ExcelFeature)versionList.get(0);
				if (versionFeature.qualifierAt(0).value() != null) {
					name = versionFeature.qualifierAt(0).value().toString();
				}
				if (versionList.size() > 1) {
					handler.throwMessage(MessageHandler.ERROR_STATUS,
										 owner.getEntryName()
										 + " VERSION feature exists"
										 + " beyond necessity"
										 + " in this entry.");
				}
			}
			if (name == null) {
				name = owner.getEntryName();
			}

			ExcelSequence seq = null;
			// The cache is reused when its name matches; otherwise it is rebuilt from all bases of
			// the entry, 0 to sequenceSize.
			if ((seqCache != null) && (seqCache.identity().equals(name))) {
				seq = seqCache;
			} else {
				seqCache = new ExcelSequence(name, "");
				seqCache.addBases
					(owner.basesBetween(0, owner.sequenceSize()));
				seq = seqCache;
			}
			return seq;
		}

		/**
		 * 対象とするエントリ自身の配列と、location で参照される
		 * 他エントリの配列を保持する ExcelFasta を返します。
		 * 他エントリの名称は最新の ID に変換され、location も更新されます。
		 */
		protected ExcelFasta getNucleotideSequence() {
			ExcelFasta fasta = new ExcelFasta();
			fasta.addSequence(getMySequence());

			// Each accession is mapped to its latest ID; a null ID leaves that sequence out, and a
			// changed ID rewrites the CDS location before loading. An IOException is reported as
			// FATAL and the loop moves on to the next accession.
			List accList = getForeignEntries();
			for (int i = 0; i < accList.size(); i++) {
				try{
					String acc = (String)accList.get(i);
					String accver = manager.repository.lastId(acc);
					if (accver != null) {
						if (! acc.equals(accver)) {
							updateLocation(acc, accver);
							acc = accver;
						}

						String seqString =
							manager.loadSequence(acc);
						ExcelSequence seq = new ExcelSequence(acc, "");
						seq.addBases(seqString);
						fasta.addSequence(seq);
					}
				}
				catch (IOException e) {
					handler.throwMessage(MessageHandler.FATAL_STATUS, e);
				}
			}

			return fasta;
		}

		private void updateLocation(String oldAcc, String accver) {
			// Replaces every occurrence of oldAcc as plain text; the search resumes after the
			// inserted ID, so "AB1" to "AB1.2" ends. Example: "join(AB1:1..5,AB1:9..12)" becomes
			// "join(AB1.2:1..5,AB1.2:9..12)".
			String old = null == cds.getLocation() ? "" : cds.getLocation();
			int index = old.indexOf(oldAcc);
			while (index != -1) {
				String pre = old.substring(0,index);
				String tail = old.substring(index + oldAcc.length());
				old = pre + accver + tail;
				index = old.indexOf(oldAcc, index + accver.length());
			}
			LocDescription loc =
				LocDescription.parseDescriptionAll(old);

			// When the rewritten text cannot be parsed, an error is reported and the old location
			// is kept.
			if (loc != null) {
				cds.setLocation(loc);
			} else {
				handler.throwMessage
					(MessageHandler.ERROR_STATUS, owner.getEntryName() 
					 + " Illegal Location : " + old 
					 );
			}
		}

		private List getForeignEntries() {
			List accList = new ArrayList();
			String loc = null == cds.getLocation() ? "" : cds.getLocation();
			// For each colon, the last token before it is taken as an accession, splitting on
			// spaces, tabs, newlines and ":<>()," characters. Example:
			// "join(1..10,AB1:5..9,XY2:3..4)" yields "AB1", then "XY2" from "5..9,XY2". Duplicates
			// are added once.
			int s_index = loc.indexOf(":");
			while (s_index != -1) {
				StringTokenizer st = new StringTokenizer
					(loc.substring(0, s_index), " :<>(),\t\n");
				String acc = null;
				while (st.hasMoreTokens()) {
					acc = st.nextToken();
				}
				try {
					if (! accList.contains(acc)) {
						accList.add(acc);
					}
				} catch (Exception e) {
					handler.throwMessage(MessageHandler.ERROR_STATUS, e);
				}

				try {
					loc = loc.substring(s_index + 1);
					s_index = loc.indexOf(":");
				} catch(Exception e) {
					s_index = -1;
				}
			}
			return accList;
		}
	}

	/**
	 * Prefixes each translator message with the entry name and CDS line and reports it with the
	 * status that matches its tag.
	 */
	protected class TranslationErrorThrower {
		private static final String FATAL_HEADER = "[FATAL]";
		private static final String ERROR_HEADER = "[ERROR]";
		private static final String WARNING_HEADER = "[WARNING]";

		private String header = null;
		private MessageHandler handler = null;

		private TranslationErrorThrower(Entry owner, ExcelFeature cds,
										MessageHandler handler) {
			makeHeader(owner, cds);
			this.handler = handler;
		}

		private void makeHeader(Entry owner, ExcelFeature cds) {
			header = owner.getEntryName() + "(line:" + cds.lineNum() + ")";
		}

		protected void throwErrorMessage() {
			List errList = result.getResErr();
			for (int i = 0; i < errList.size(); i++) {
				String message = (String)errList.get(i);
				if (message.startsWith(ERROR_HEADER)) {
					handler.throwMessage
						(MessageHandler.ERROR_STATUS, header +
						 message.substring(ERROR_HEADER.length()));
				} else if (message.startsWith(FATAL_HEADER)) {
					handler.throwMessage
						(MessageHandler.FATAL_STATUS, header +
						 message.substring(FATAL_HEADER.length()));
				} else if (message.startsWith(WARNING_HEADER)) {
					handler.throwMessage
						(MessageHandler.WARNING_STATUS, header +
						 message.substring(WARNING_HEADER.length()));
				} else {
					handler.throwMessage(MessageHandler.NOTE_STATUS, header + message);
				}
			}
		}

		/**
		 * Scans the current result's message list and stops at the first message that starts with
		 * the target tag.
		 */
		private boolean isContain(String target) {
			boolean result = false;
			for (Iterator it = TranslationSetter.this.result.getResErr().iterator();
				 ! result && it.hasNext(); ) {
				if (((String)it.next()).startsWith(target)) {
					result =true;
				}
			}
			return result;
		}

		protected boolean isContainFetal() {
			return isContain(FATAL_HEADER);
		}

		protected boolean isContainError() {
			return isContain(ERROR_HEADER);
		}
	}
}
