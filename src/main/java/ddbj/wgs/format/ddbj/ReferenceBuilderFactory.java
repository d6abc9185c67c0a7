/*
 * Builds the REFERENCE section of a DDBJ flat-file entry from the spreadsheet entry's SUBMITTER,
 * REFERENCE and DATE features. build first emits a direct-submission reference from the first
 * SUBMITTER feature. It then emits one reference per REFERENCE feature, numbering all of them
 * through the shared refNumber counter. Inner builder classes each render one part (AUTHORS,
 * CONSRTM, TITLE, JOURNAL, REMARK), reading qualifiers through BaseBuilderFactory.buildQualifier
 * and writing through the shared formatter, whose header each part sets just before formatting.
 * Missing or duplicated features and qualifiers are reported to the error handler, and placeholder
 * text stands in for required values that are absent.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.INSDDateFormat;
import ddbj.wgs.format.TokenTurnBackFormat;
import ddbj.wgs.util.MultiValuesException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class ReferenceBuilderFactory extends DDBJContentsBuilderFactory {

	/**
	 * Placeholder written in place of a required qualifier that is missing; buildQualifier inserts
	 * it after logging an error.
	 */
	protected final static String DUMMY_VALUE = "############";
	/**
	 * Section headers are twelve characters wide, so formatted text starts in the same column
	 * under every tag.
	 */
	private final static String REFERENCE_TAG = "REFERENCE   ";
	private final static String AUTHORS_TAG= "  AUTHORS   ";
	private final static String CONSRTM_TAG= "  CONSRTM   ";
	private final static String TITLE_TAG= "  TITLE     ";
	private final static String JOURNAL_TAG= "  JOURNAL   ";
	private final static String REMARK_TAG= "  REMARK    ";
	
	/**
	 * Blank header of the same width, used for continuation lines inside a section.
	 */
	private final static String NULL_TAG = "            ";
	
	private final static String DOI_HEAD = "DOI:";
	
	private final static String UNPUB_STAT = "unpublished";
	private final static String IN_PREP_STAT = "in preparation";
	private final static String IN_PRESS_STAT = "in press";
	private final static String PUBLISHED_STAT = "published";
	private final static String PUBONLY_STAT = "published only in database";
	private final static String IN_PRESS_E_STAT = "in press with e-pub";
	private final static String PURE_E_STAT = "pure e-pub";
	private final static String JNL_QUAL = "journal";
	private final static String VOL_QUAL = "volume";
	private final static String YEAR_QUAL = "year";
	private final static String UI_QUAL = "ui";
	private final static String MED_QUAL = "media";
	private final static String SPAGE_QUAL = "start_page";
	private final static String EPAGE_QUAL = "end_page";
	private final static String PBTYPE_QUAL = "pb_type";
	private final static String DOI_QUAL = "doi";
	private final static String JNL_TYPE = "journal";
	private final static String PRO_TYPE = "proceedings";
	private final static String PAT_TYPE = "patent";
	private final static String BOOK_TYPE = "book";
	private final static String THE_TYPE = "thesis";
	
	/**
	 * Shared by buildSubmitter and buildReference and never reset in build, so a second build call
	 * continues numbering where the first stopped.
	 */
	private int refNumber = 0; //DIRECT SUBMISSION ナシの場合は、REFERENCEの１番目からカウント、他は１からカウント
	/**
	 * Upper end of the "(bases 1 to N)" range on the direct-submission reference; it stays 0
	 * unless setFullLength is called.
	 */
	private int fullLength = 0;
	/**
	 * Journal-name abbreviation source; makeJournalVal dereferences it, so it must be set before
	 * build whenever a reference carries a journal qualifier.
	 */
	private ReferenceBuilderResource resource = null;
	/**
	 * When true, the direct-submission reference number is written without the bases range.
	 */
	protected boolean isMGA = false;
	
	public ReferenceBuilderFactory(Entry ecd, MessageHandler han, TokenTurnBackFormat form,boolean isMGA) {
		super(ecd, han, form);
		refNumber = 0;
		this.isMGA = isMGA;
	}
	/**
	 * 全長の設定。
	 * @param length 全長
	 */
	public void setFullLength(int length) {
		this.fullLength = length;
	}

	/**
	 * リファレンスビルダーのリソースを設定する。
	 * @param resource ReferenceBuilderResource
	 */
	public void setResource(ReferenceBuilderResource resource) {
		this.resource = resource;
	}

	/**
	 * リファレンスビルダーである。
	 */
	public String build() {
		// The direct-submission block comes first so it takes number 1 when a SUBMITTER feature
		// exists; the references follow after one line break.
		StringBuffer directSubmission = new StringBuffer(512);
		String direct = buildSubmitter();
		// buildSubmitter returns an empty string when no SUBMITTER exists; the separator is then
		// skipped so output begins with the first REFERENCE.
		if(direct.length() > 0) {
			directSubmission.append(direct);
			directSubmission.append(LINEFEED);
		}
		directSubmission.append(buildReference());
		return directSubmission.toString();
	}
	
	/* <SUBMITTER>
	 * REFERENCE   1  (bases 1 to ...)
	 */
	private String buildSubmitter() {
		StringBuffer directSubmission = new StringBuffer(512);
		//SUBMITTER
		List submitters = entry.featureAt("SUBMITTER");
		// Only the first SUBMITTER feature is used; extra ones are reported after the block is
		// built.
		if(submitters.size() > 0) {
			ExcelFeature feature = (ExcelFeature)submitters.get(0);
		
			// The shared formatter keeps whatever header was set last, so every section sets its
			// own header right before formatting.
			formatter.setheader(REFERENCE_TAG);
			StringBuffer reference = new StringBuffer(64);
			// Pre-increment yields 1 here because nothing was numbered before. Example: fullLength
			// 5000 with isMGA false gives "1  (bases 1 to 5000)".
			reference.append(++refNumber);
			if(!isMGA){
				reference.append("  (bases 1 to ");
				reference.append(fullLength).append(")");
			}
			directSubmission.append(formatter.format(reference.toString()));
			directSubmission.append(LINEFEED);
			reference.delete(0, reference.length());
		
			// Author list and consortium come from the submitter feature itself, using the same
			// builders as ordinary references.
			AuthorsBuilderFactory authorsBuilder = new AuthorsBuilderFactory(feature);
			directSubmission.append(authorsBuilder.buildAuthors());
			directSubmission.append(LINEFEED);


			//CONSRTM	
		
			String COM =new ConsrtmBuilderFactory(feature).buildConsrtm();
		
			// The CONSRTM line is emitted only when the feature carries a consrtm qualifier;
			// otherwise no blank line is added.
			if(COM.length() > 0) {
				directSubmission.append(COM);
				directSubmission.append(LINEFEED);
			}
		
			//TITLE
			formatter.setheader(TITLE_TAG);
			// A direct submission's title is fixed text rather than a qualifier value.
			StringBuffer constructor = new StringBuffer(128);
			constructor.append("Direct Submission");
			directSubmission.append(formatter.format(constructor.toString()));
			directSubmission.append(LINEFEED);
			constructor.delete(0, constructor.length());	
		
			//JOURNAL
			SubmitterJournalBuilderFactory journal = new SubmitterJournalBuilderFactory(feature);
			// The journal block ends without a trailing line break; build adds one before the
			// references.
			directSubmission.append(journal.buildSubmitterJournal());
			
			
		} else {
			// A missing SUBMITTER is reported as an error, but processing continues and this
			// method returns an empty string.
			super.errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " SUBMITTER feature is NOT found. It is impossible to construct Author's Reference.");
		}
		
		if(submitters.size() > 1) {
			super.errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Two or more SUBMITTER feature exists. Only the first was used. The remainder ignored.");
		}
		return directSubmission.toString();
	}
	
	/* <REFERENCE>
	 * REFERENCE  置き換え
	 */
	private String buildReference() {
		StringBuffer reference = new StringBuffer(512);
		// Each REFERENCE feature yields one block; blocks are separated by a line break placed
		// before every block but the first.
		List references = entry.featureAt("REFERENCE");
		//repeat for reference feature
		for(int i=0; i<references.size(); i++) {
			ExcelFeature feature = (ExcelFeature)references.get(i);
			if(i > 0 ) reference.append(LINEFEED);
			//<REFERENCE>
			formatter.setheader(REFERENCE_TAG);
			StringBuffer refer = new StringBuffer(64);
			refer.append(++refNumber);
			// addSpace pads after the number: refNumber 3 gives "3" plus two spaces, 12 gives "12"
			// plus one space.
			reference.append(formatter.format(refer.toString()) + this.addSpace(refNumber));
			reference.append(LINEFEED);
			refer.delete(0, refer.length());
			//<AUTHORS>
			AuthorsBuilderFactory authorsBuilder = new AuthorsBuilderFactory(feature);
			reference.append(authorsBuilder.buildAuthors());
			reference.append(LINEFEED);
			//<CONSRTM>
			String COM =new ConsrtmBuilderFactory(feature).buildConsrtm();
			if(COM.length() > 0) {
				reference.append(COM);
				reference.append(LINEFEED);
			}
			//<TITLE>
			formatter.setheader(TITLE_TAG);
			// A missing title is logged and replaced with DUMMY_VALUE.
			refer.append(new BaseBuilderFactory(feature).buildQualifier("title", DUMMY_VALUE));
			reference.append(formatter.format(refer.toString()));
			reference.append(LINEFEED);
			refer.delete(0, refer.length());
			
			// If the journal builder throws MultiValuesException, the error is reported and this
			// reference gets no JOURNAL block, while REMARK is still attempted.
			try{
			ReferenceJournalBuilderFactory journal = new ReferenceJournalBuilderFactory(feature);
			//<JOURNAL>
			reference.append(journal.buildReferenceJournal());
			}catch(MultiValuesException ee){
				super.errHandler.throwMessage(MessageHandler.ERROR_STATUS,ee);
			}
			//<REMARK>
			String revu = new RemarkBuilderFactory(feature).buildRemark();
			if (revu != null){
			if (revu.length() > 0){
				reference.append(LINEFEED);
				reference.append(revu);
				}
			}
			
			
		}
		// With no REFERENCE features an error is logged and an empty string returned, leaving only
		// the direct-submission block.
		if(references.size() == 0) {
			super.errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " REFERENCE feature is NOT found.");
		}
		return reference.toString();
	}
	
	/**
	 * Padding after a reference number: two spaces for one digit, one otherwise, so numbers 1 to
	 * 99 all take three columns.
	 */
	private String addSpace(int num){
		String number = null;
		if(num < 10){
			number = "  ";
		}else{
			number = " ";
		}
		return number;
	}
	
/*
 * <Remark>
 */
	protected class RemarkBuilderFactory extends BaseBuilderFactory {
		/**
		 * Remark sentences for the "in press with e-pub" and "pure e-pub" statuses respectively.
		 */
		public static final String ABAIL = "Publication Status: Available-Online prior to print";
		public static final String ONLY = "Publication Status: Online-Only";
		
		protected RemarkBuilderFactory(ExcelFeature qualifier) {
			super(qualifier);
		}
		
		/**
		 * Builds REMARK text from status, pb_type and doi: a publication-status sentence for the
		 * two e-pub statuses, plus a DOI line when the status allows one and a doi value exists.
		 */
		protected String buildRemark() {
			StringBuffer refName = new StringBuffer(128);
			
			boolean doiflag = false; //DOIをreMarkに入れるかどうか
			String doi = "";
			
			// buildQualifier returns an empty string, not null, when an optional qualifier is
			// absent, so these chained calls always receive a string.
			String pbType =  buildQualifier(PBTYPE_QUAL,null).trim().toLowerCase();
			
			String status = buildQualifier("status",null).toLowerCase();
			
			if (status != null){
				if (status.equals(IN_PRESS_E_STAT)){
					doiflag = true;
					refName.append(ABAIL);
				}else if (status.equals(PURE_E_STAT)){
					doiflag = true;
					refName.append(ONLY);
				}else if (status.equals(PUBLISHED_STAT) &&
						(pbType.equals(JNL_TYPE) || pbType.equals(PRO_TYPE))){
					// A published journal or proceedings article gets a DOI line with no status
					// sentence; other published types get no remark at all.
					doiflag = true;
				}
				
				if(doiflag){
					// The DOI value is lower-cased before output.
					String uu = buildQualifier(DOI_QUAL,null).trim().toLowerCase();
					String pub_id = buildQualifier(UI_QUAL,null).trim().toLowerCase();
					String st_p = buildQualifier(SPAGE_QUAL, null).trim().toLowerCase();
					// Without a doi value no DOI line is made, even when doiflag is set.
					if(uu.length() > 0){ //DOIが存在場合のみ。
						// After a status sentence the DOI goes on a new line under the blank
						// continuation header; otherwise it is formatted with an empty header.
						if(refName.length() > 0){
							refName.append(LINEFEED);
							formatter.setheader(NULL_TAG);
						}else{
							formatter.setheader("");
						}	
						doi = formatter.format(DOI_HEAD+uu);
						
					}
				}
			}
			
			// Example: status "pure e-pub" with doi "10.1000/X" yields the Online-Only sentence
			// under REMARK, then a continuation line "DOI:10.1000/x".
			if(refName.length() > 0 || doi.length() > 0) { //REMARKS文と DOI文か存在すれば生成。
				formatter.setheader(REMARK_TAG);	
				// The DOI text was already formatted with its own header and is appended unchanged
				// after the formatted status sentence.
				return formatter.format(refName.toString()) + doi;
				
			}else{
				return "";
			}
			
		}
				
	}
		
		
	
	/*
	 * <Consrtm>
	 */
	
	protected class ConsrtmBuilderFactory {
		private ExcelFeature reference = null;
		
		protected ConsrtmBuilderFactory(ExcelFeature qualifier) {
			reference = qualifier;
		}
		
		/**
		 * Only the first consrtm qualifier is taken: the loop stops there, so later ones are
		 * ignored without any message.
		 */
		protected String buildConsrtm(){
			StringBuffer consrtm = new StringBuffer(128);
			
			
			List consrtmlist = new ArrayList();
			ExcelQualifier excelQualifier = null;
			for(int i=0; i<reference.size(); i++) {
				ExcelQualifier qualifier = reference.qualifierAt(i);
				
				if(qualifier.identity().equals("consrtm")) {
					consrtmlist.add(qualifier);
					break;
				}
			}
			
			if(consrtmlist.size() > 0) {
				excelQualifier = (ExcelQualifier)consrtmlist.get(0);
			}		
			// Without a consrtm qualifier an empty string is returned, which callers treat as
			// "omit the CONSRTM line".
			if (excelQualifier != null){
				formatter.setheader(CONSRTM_TAG);
				consrtm.append(excelQualifier.getValue());
				
				
				return formatter.format(consrtm.toString());
			}else{
				
				return "";
			}
			
			
			
		}
		
	}
	
	
	/*
	 * <Authors>
	 */
	protected class AuthorsBuilderFactory {
		private ExcelFeature reference = null;
		
		protected AuthorsBuilderFactory(ExcelFeature qualifier) {
			reference = qualifier;
		}
		
		/**
		 * Collects every ab_name value in qualifier order and joins them in English list style:
		 * ["A","B","C"] becomes "A, B and C", two names become "A and B", one name stays as is.
		 */
		protected String buildAuthors(){
			StringBuffer authors = new StringBuffer(128);
			formatter.setheader(AUTHORS_TAG);
					
			List authorslist = new ArrayList();
			for(int i=0; i<reference.size(); i++) {
				ExcelQualifier qualifier = reference.qualifierAt(i);
				if(qualifier.identity().equals("ab_name")) {
					authorslist.add(qualifier.getValue());
				}
				
			}
			if (authorslist.size() >0){
			authors.append(authorslist.get(0));
			for(int i=1; i<authorslist.size()-1; i++) authors.append(", " + authorslist.get(i));
			if(authorslist.size() > 1) authors.append(" and " + authorslist.get(authorslist.size() - 1));
			}
			// With no ab_name qualifier an empty string is still formatted under the AUTHORS
			// header and returned.
			return formatter.format(authors.toString());
						
		}
	}
	/*
	 * <Journal> Direct Submission
	 */
	protected class SubmitterJournalBuilderFactory extends BaseBuilderFactory {
	
		protected SubmitterJournalBuilderFactory(ExcelFeature qualifier) {
			super(qualifier);
		}
		
		/**
		 * Assembles the direct-submission JOURNAL block: the "Submitted (...)" line under the
		 * JOURNAL header, then contact names, affiliation with address, and optional URL, e-mail,
		 * phone and fax lines under the blank header.
		 */
		protected String buildSubmitterJournal() {
			formatter.setheader(JOURNAL_TAG);
			String firstLine = buildFirstLine();
			firstLine = formatter.format(firstLine);
			// From here on every line, including those from the helpers called below, is formatted
			// under the blank header.
			formatter.setheader(NULL_TAG);
			StringBuffer authors = new StringBuffer(64);
			authors.append(buildAuthors());
			StringBuffer affiliation = new StringBuffer(256);
			affiliation.append(buildAffiliation());
			affiliation.append(buildAddress());
			StringBuffer url = new StringBuffer(256);
			url.append(buildUrl());
			url.append(buildConceal());
			// Affiliation and address are formatted as one text, for example "Inst, Dept; Street,
			// City, State 123, Country".
			return firstLine + LINEFEED + authors.toString() + formatter.format(affiliation.toString()) + url.toString();
		}
		
		private String buildUrl() {
			//<URL    >
			StringBuffer value = new StringBuffer(128);
			String buff = buildQualifier("url", null);
			// The URL line appears only when a url qualifier exists; a missing url is not
			// reported.
			if(buff.length() > 0) {
				value.append(LINEFEED);
				value.append(formatter.format("URL    :" + buff));
			}
			return value.toString();
		}
		
		/**
		 * Each contact line is emitted only when its *_pub marker qualifier is present, whatever
		 * its value, as checked by isConceal.
		 */
		private String buildConceal() {
			StringBuffer value = new StringBuffer(128);
				
			//<E-mail >
			if(isConceal("email_pub")) {
				value.append(LINEFEED);
				// If the e-mail marker is present but email is missing, an error is logged and a
				// placeholder address is written.
				value.append(formatter.format("E-mail :" + buildQualifier("email", "###@#####")));
			}
			
			//<Phone  >
			if(isConceal("phone_pub")) {
				// The phone line is assembled directly with NULL_TAG rather than passed through
				// the formatter. Example: phone "03-1234" with phext "56" gives "Phone
				// :03-1234(ex.56)".
				value.append(LINEFEED).append(NULL_TAG).append("Phone  :");
				value.append(buildQualifier("phone", "##-####-####"));
			
				String phext=buildQualifier("phext", null);
			
				if (phext.length() > 0){
					
					value.append("(ex.");
					value.append(phext).append(")");
				}
			}
			//<Fax    >
			if(isConceal("fax_pub")) {
				// Unlike phone and e-mail, fax gets no placeholder: with no fax value the line is
				// skipped even when fax_pub is present.
				String fax = buildQualifier("fax", null);
				if(fax.length() > 0) {
					value.append(LINEFEED).append(NULL_TAG).append("Fax    :");
					value.append(fax);
				}
			}
			return value.toString();
		}
		
		/**
		 * True when the feature has at least one qualifier with this name; a null list counts as
		 * absent.
		 */
		private boolean isConceal(String tag) {
			List concealQula = feature.qualifierAt(tag);
			if(concealQula == null || concealQula.size() == 0) {
				return false;
			} else {
				return true;
			}
		}
		
		/**
		 * Example: street "1 Main", city "Town", zip "411", country "Japan" give "1 Main, Town
		 * 411, Japan"; adding state "Pref" gives "1 Main, Town, Pref 411, Japan".
		 */
		private String buildAddress() {
			//<Address>
			StringBuffer value = new StringBuffer(128);
			value.append(buildQualifier("street", DUMMY_VALUE)).append(", ");
			value.append(buildQualifier("city", DUMMY_VALUE));
			String state = buildQualifier("state", null);
			if(state.length() > 0) {
				value.append(", ").append(state).append(" ");
			} else {
				value.append(" ");
			}
			value.append(buildQualifier("zip", DUMMY_VALUE)).append(", ");
			value.append(buildQualifier("country", DUMMY_VALUE));
			
			
			return value.toString();
		}
		
		/**
		 * Always ends with "; " so the address appended next follows as a separate clause.
		 */
		private String buildAffiliation() {
			//<Affiliation>
			StringBuffer value = new StringBuffer(64);
			value.append(buildQualifier("institute", DUMMY_VALUE));
			String department = buildQualifier("department", null);
			if(department.length() > 0) {
				value.append(", ").append(department).append("; ");
			} else {
				value.append("; ");
			}
			
			return value.toString();
		}
	
		/**
		 * Joins the contact qualifier values like "A, B and C"; when there is no contact
		 * qualifier, the first ab_name stands in for it.
		 */
		private String buildAuthors() {
			//<Contact: >
			StringBuffer authors = new StringBuffer(64);
			List cntlst = new ArrayList();
			ExcelQualifier junior = null; //最初のab_nameクオリファイア
			//contactクオリファイアを集め、無ければ最初のab_nameを使う。
			for(int i=0; i<feature.size(); i++) {
				ExcelQualifier qualifier = feature.qualifierAt(i);
				if(qualifier.identity().equals("contact") ) {
					authors.append("Contact:");
					cntlst.add(qualifier);
				}else if (qualifier.identity().equals("ab_name")
						&& junior == null){
					junior = qualifier;
					
				}

			}
			// With neither contact nor ab_name the method returns an empty string and the block
			// has no contact line.
			if (cntlst.size() == 0 && junior == null){
				return "";//何か入っていないと作らない。				
			}
			
			if (cntlst.size() == 0 && junior != null){
				authors.append("Contact:");
				cntlst.add(junior);
			
			}
			
			if (cntlst.size () > 0){
				ExcelQualifier first = (ExcelQualifier)cntlst.get(0);
				authors.append(first.value().toString().trim());
			
				int i=1;
				// The loop stops one short of the end so the last name can be joined with " and ".
				// Afterwards i is size-1 for two or more names and 1 for a single name, which
				// skips the " and " step.
				for(i = 1; i<cntlst.size() -1 ; i++) {
				ExcelQualifier author = (ExcelQualifier)cntlst.get(i);
				authors.append(", ");
				authors.append(author.value().toString().trim());
				}
			
				if(i < cntlst.size()) {
					ExcelQualifier last = (ExcelQualifier)cntlst.get(i);
					authors.append(" and ");
					authors.append(last.value().toString().trim());
				}
			}
			// The line break is added before formatting, separating the names from the affiliation
			// that buildSubmitterJournal appends next.
			authors.append(LINEFEED);
			return formatter.format(authors.toString());
			
		}
		
		/**
		 * Builds "Submitted (date) to the DDBJ/EMBL/GenBank databases." from the accept_date
		 * qualifier of the DATE feature, converted by INSDDateFormat.
		 */
		private String buildFirstLine() {
			StringBuffer value = new StringBuffer(80);
			value.append("Submitted (");
			List dates = entry.featureAt("DATE");
			// Duplicate DATE features are reported, but accept_date qualifiers from all of them
			// are gathered and the first one wins.
			if(dates.size() > 1) {
				errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Two or more DATE feature exists.");
			}
			List qualifiers = new ArrayList();
			for(int i=0; i<dates.size(); i++) {
				qualifiers.addAll(((ExcelFeature)dates.get(i)).qualifierAt("accept_date"));
			}
			ExcelQualifier firstValue = null;
			INSDDateFormat dataFormat;
			String date = null;
			dataFormat = new INSDDateFormat();
			if(qualifiers.size() > 0) {
				firstValue = (ExcelQualifier)qualifiers.get(0);
				if(qualifiers.size() > 1) {
					errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Two or more accept_date qualifier exists. Only the first was used. The remainder ignored.");
				}
				try {
					// The trimmed text is converted by INSDDateFormat; a ParseException is logged
					// with the qualifier's line number and leaves date null.
					date = dataFormat.format(firstValue.value().toString().trim());
				} catch (ParseException e) {
					errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + firstValue.lineNum() + ") " + firstValue.identity() + "'s value is illegal. >>" + firstValue.value().toString());
				}
			 } else {
			 	// A missing accept_date is only a note, and the current date is used instead.
			 	errHandler.throwMessage(MessageHandler.NOTE_STATUS, entry.getEntryName() + " accept_date qualifier NOT found. Therefore, the present date is used.");
			 	date = dataFormat.format(new Date());
			 }
			 // A null date, which follows a parse failure, becomes a placeholder date.
			 if(date == null)  date = "##-###-####";
			 value.append(date);
			 value.append(") to the DDBJ/EMBL/GenBank databases.");
			return value.toString();
		}
	
	}
	
	
	
	/*
	 * <Journal> REFERENCE
	 */
	
	protected class ReferenceJournalBuilderFactory extends BaseBuilderFactory {
		
		protected ReferenceJournalBuilderFactory(ExcelFeature qualifier) {
			super(qualifier);
		}
		
		/**
		 * Chooses the JOURNAL layout from the status qualifier, compared case-insensitively
		 * through toLowerCase; each known status maps to one builder method.
		 */
		protected String buildReferenceJournal() throws MultiValuesException{
			StringBuffer journal = new StringBuffer(128);
			formatter.setheader(JOURNAL_TAG);
			String status = buildQualifier("status", null); //statusがなかったら必須バリ
			String s_j = status.toLowerCase();			
			
			if(status.length() > 0){
				
				if (s_j.equals(UNPUB_STAT) || s_j.equals(IN_PREP_STAT)){
					buildUnpublished(journal);
				}else if (s_j.equals(IN_PRESS_STAT)){
					buildInPress(journal,s_j);
				}else if (s_j.equals(PUBLISHED_STAT)){
					buildPublished(journal,s_j);
				}else if (s_j.equals(PUBONLY_STAT)){
					buildPubOnly(journal);		
				}else if (s_j.equals(IN_PRESS_E_STAT) || s_j.equals(PURE_E_STAT)){
					buildE_pub(journal,s_j);
				}else{
					// An unknown status is logged with the feature's line number, and the JOURNAL
					// text becomes the placeholder.
					errHandler.throwMessage(MessageHandler.ERROR_STATUS,
							entry.getEntryName() + 
							"(line:" + feature.lineNum() + ") status's value is illegal in " + 
							"REFERENCE" + " feature. >>" + status);
					journal.append(DUMMY_VALUE);
				}
			}else{
				// A missing status is reported here, because buildQualifier was called without a
				// placeholder and stays silent.
				errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " " + 
						"status" + " qualifier NOT found in " + 
						feature.identity() + " feature.");
				journal.append(DUMMY_VALUE);

			}
			
			
			// The chosen builder wrote unformatted text into journal; it is formatted once here
			// under the JOURNAL header.
			return formatter.format(journal.toString());
		}
		
		/**
		 * Example: year 2004 gives "Unpublished (2004)"; a missing year gives "Unpublished (####)"
		 * plus an error.
		 */
		private void buildUnpublished(StringBuffer buf){
			buf.append("Unpublished");
			buf.append(" (" + buildQualifier(YEAR_QUAL,"####") + ")");
		}
		
		/**
		 * Layout "<name> <volume> (<year>) In press"; proceedings use the media qualifier, every
		 * other type the abbreviated journal name.
		 */
		private void buildInPress(StringBuffer buf,String status) throws MultiValuesException{
			String pbtype = buildQualifier(PBTYPE_QUAL,null).trim().toLowerCase();
			String volume = buildQualifier(VOL_QUAL,null).trim().toLowerCase();
			
			// An empty pb_type defaults to journal.
			if (pbtype == null || pbtype.length() == 0) pbtype = JNL_TYPE;
			
			if (pbtype.equals(PRO_TYPE)){
				buf.append(makeMediaVal());
			}else{
				buf.append(makeJournalVal());
			}
			
			// Volume is lower-cased and left out when empty.
			if (volume != null)
				if (volume.length() > 0) buf.append(" " + volume);
			
			buf.append(" (" + buildQualifier(YEAR_QUAL,"####") + ")");
			buf.append(" In press");
		}
	
		/**
		 * Journal and proceedings give "<name> 12, <ui> (2001)" when ui exists, else "<name> 12,
		 * 10-20 (2001)". Book, thesis and patent give the media text with markers filled and
		 * semicolons broken into lines, nothing after it; other types give media only.
		 */
		private void buildPublished(StringBuffer buf ,String status) throws MultiValuesException{
			String pbtype = buildQualifier(PBTYPE_QUAL, null).trim().toLowerCase();
			String ui =  buildQualifier(UI_QUAL,null).trim();
				
			if (pbtype == null || pbtype.length() == 0) pbtype = JNL_TYPE;
				
			String media = "";
			if (pbtype.equals(JNL_TYPE)){
				media = makeJournalVal();
			}else{
				media = makeMediaVal();
				
				// Only these three types get marker replacement and semicolon breaks; proceedings
				// media is written as given.
				if (pbtype.equals(BOOK_TYPE) || pbtype.equals(THE_TYPE)
						|| pbtype.equals(PAT_TYPE)){
					media = replaceMeta(media, pbtype);
					media = breakSemiColon(media);
				}
			}
			buf.append(media);
				
			if (pbtype.equals(JNL_TYPE) || pbtype.equals(PRO_TYPE)){
				String volume = buildQualifier(VOL_QUAL, "").trim();
					
				// When ui is present it replaces the page range.
				if (ui != null && ui.length() > 0){
					if (volume != null && volume.trim().length() > 0) buf.append(" " + volume + ",");
					buf.append(" " + ui);
				}else{
					if (volume != null && volume.trim().length() > 0) buf.append(" " + volume);
					String st_p = buildQualifier(SPAGE_QUAL, null);
					
					// The page range appears only when start_page exists.
					if (st_p != null && st_p.length() > 0){
						buf.append(", ");
						String ed_p = buildQualifier(EPAGE_QUAL,null);
						buf.append(st_p).append("-").append(ed_p);
					}
				}
				buf.append(" (" + buildQualifier(YEAR_QUAL,"####") + ")");
			}
		}
		
		/**
		 * Writes the fixed text followed by the year in parentheses, with a placeholder year after
		 * an error when year is missing.
		 */
		private void buildPubOnly(StringBuffer buf){
			buf.append("Published Only in Database");
			buf.append("(" + buildQualifier(YEAR_QUAL,"####") + ")");
				
		}
			
		/**
		 * Uses the same name, volume, ui and page layout as a published journal; "In press" is
		 * appended only for "in press with e-pub", so "pure e-pub" ends at the year.
		 */
		private void buildE_pub(StringBuffer buf,String status) throws MultiValuesException{
			String pbtype = buildQualifier(PBTYPE_QUAL, null).trim().toLowerCase();
			String volume = buildQualifier(VOL_QUAL, null).trim();
			String ui = buildQualifier(UI_QUAL,null).trim();
				
			if (pbtype == null || pbtype.length() == 0) pbtype = JNL_TYPE;
				
			String media = "";
			if (pbtype.equals(PRO_TYPE)){
				media = makeMediaVal();
			}else{
				media = makeJournalVal();
			}
			buf.append(media);
				
			if (ui != null && ui.length() > 0){
				if (volume != null && volume.trim().length() > 0) buf.append(" " + volume + ",");
				buf.append(" " + ui);
			}else{
				if (volume != null && volume.trim().length() > 0) buf.append(" " + volume);
					
				String st_p = buildQualifier(SPAGE_QUAL, null);
					
				if (st_p != null && st_p.length() > 0){
					buf.append(", ");
					String ed_p = buildQualifier(EPAGE_QUAL,null);
					buf.append(st_p).append("-").append(ed_p);
				}
			}
				
			buf.append(" (" + buildQualifier(YEAR_QUAL,"####") + ")");
			if (status.equals(IN_PRESS_E_STAT)){
				buf.append(" In press");
			}
		}
		
		/**
		 * Looks up the journal qualifier's abbreviation through resource. An unknown name is kept
		 * as written, with a warning, and a missing journal returns the placeholder without a
		 * lookup.
		 */
		private String makeJournalVal() throws MultiValuesException{
			String value = "";
			String journal = buildQualifier(JNL_QUAL, "########");
			if (!journal.equals("########")){
				String abbrev = resource.getAbbrev(journal);
				if (abbrev == null || abbrev.trim().length() == 0){
					abbrev = journal;
					errHandler.throwMessage(MessageHandler.WARNING_STATUS,entry.getEntryName()
							+ " Journal abbreviation corresponding to '"
							+ journal + "' is NOT found.");
				}
				value = abbrev;
			}else{
				value = journal;
			}
			return value;
		}
			
		/**
		 * Returns the media qualifier, or "########" after an error when it is missing.
		 */
		private String makeMediaVal(){
			String value = "";
			String media = buildQualifier(MED_QUAL, "########");
			value = media;
			return value;
		}
		
		/**
		 * Fills "@@[year]@@" markers for book, thesis and patent, and the start_page and end_page
		 * markers for books only, from the matching qualifiers. Example: "Lab Press @@[year]@@"
		 * with year 2003 becomes "Lab Press 2003".
		 */
		private String replaceMeta(String orig,String pbtype){
			String value = orig;
			String yearMeta = "@@\\[year\\]@@";
			String spageMeta = "@@\\[start_page\\]@@";
			String epageMeta = "@@\\[end_page\\]@@";
			
			// Quick exit: text without an "@" cannot contain a marker.
			if (!orig.matches(".*@.*")){
				return value;
			}
			
			if (pbtype.equals(BOOK_TYPE) || pbtype.equals(THE_TYPE) ||
				pbtype.equals(PAT_TYPE)){
				value = value.replaceAll(yearMeta, buildQualifier(YEAR_QUAL,"####"));
			}
			
			if (pbtype.equals(BOOK_TYPE)){
				value = value.replaceAll(spageMeta, buildQualifier(SPAGE_QUAL, "###"))
						.replaceAll(epageMeta, buildQualifier(EPAGE_QUAL,"###"));
			}
			return value;
		}
		
		/*
		 *  ; -> LINEFEED
		 */
		private String breakSemiColon(String orig){
			String value = orig;
			if (!orig.matches(".*;.*")){
				return value;
			}
			
			// Each semicolon plus any spaces after it becomes a semicolon and LINEFEED, so "Pub;
			// Tokyo; 2003" becomes the three lines "Pub;", "Tokyo;" and "2003".
			value = orig.replaceAll("; *", ";" + LINEFEED);
			// A semicolon at the very end would leave a trailing LINEFEED, which is stripped so
			// the caller controls line endings.
			if (value.endsWith(LINEFEED)){
				value = value.replaceAll(LINEFEED +"$", "");
			}
			return value;
		}
	}
	
	/**
	 * Base for the inner builders that read qualifiers from one feature; all go through
	 * buildQualifier, so duplicate and missing-value reporting is uniform.
	 */
	protected class BaseBuilderFactory {
		protected ExcelFeature feature = null;
		
		protected BaseBuilderFactory(ExcelFeature qualifier) {
			feature = qualifier;
		}
		
		
		/**
		 * Returns the first value of the named qualifier, trimmed, reporting and ignoring any
		 * duplicates. When absent, a non-null dummyValue is logged as an error and returned, while
		 * a null dummyValue marks the qualifier optional and yields an empty string with no
		 * message.
		 */
		protected String buildQualifier(String identity, String dummyValue) {
			String value = "";
			List buff = feature.qualifierAt(identity);
			if(buff.size() > 0) {
				value = ((ExcelQualifier)buff.get(0)).value().toString().trim();
				if(buff.size() > 1) {
					errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Two or more " + identity + " qualifier exists. Only the first was used. The remainder ignored.");
				}
				
			} else {
				if(dummyValue != null) {
					errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " " + identity + " qualifier NOT found in " + feature.identity() + " feature.");
					value = dummyValue;
				}
				
			}
			return value;
				
		}
	}
}
