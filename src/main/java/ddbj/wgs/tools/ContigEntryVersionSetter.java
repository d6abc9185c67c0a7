/*
 * Rebuilds the location of a CON entry as a join(...) string from its CONTIG features and sends
 * it, with the entry's target accession, to the version manager. The manager's result replaces the
 * value of the common qualifier as a LocSymbol. Each CONTIG feature is either a piece or a gap. A
 * piece has entry and piece_bases qualifiers and may add complement; a gap has only a gap
 * qualifier. process skips entries whose own division and common division are both not CON.
 * getContigSequence splices repository sequences and runs of 'n' into one base string.
 */
package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.utilJDK1_1.nuc.BasicSequencer;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.io.IOException;
import java.util.List;

import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class ContigEntryVersionSetter extends VersionSetter{
	public ContigEntryVersionSetter(VersionManager versioner, ExcelEntry common){
		super(versioner,common);
	}
	
	/**
	 * Walks the CONTIG features in order and sorts each one's qualifiers into locals. For a piece,
	 * it resolves the newest repository id with manager.repository.lastId, loads that sequence and
	 * splices the location out of it, passing the negated complement flag. For a gap, it appends
	 * that many 'n'. Errors are reported without stopping the loop, so every bad feature is logged
	 * before the single IOException at the end.
	 */
	private String getContigSequence(Entry entry,MessageHandler errHandler) throws IOException{
		StringBuffer locBuf = new StringBuffer(4096);
		boolean isLegal = true;
		List contigFeats = entry.featureAt("CONTIG");
		for(int i = 0; i < contigFeats.size(); i++){
			ExcelFeature feature = (ExcelFeature)contigFeats.get(i);
			String accession = null;
			LocDescription location = null;
			// -1 means no gap qualifier was seen. A non-numeric gap value becomes 0, which still
			// counts as a gap but appends nothing.
			int gap = -1;
			boolean isComplement = false;
			for(int j = 0; j < feature.size(); j++){
				ExcelQualifier qual = feature.qualifierAt(j);
				if( qual.identity().equals("entry") ){
					accession = qual.value().toString();
				}
				else if( qual.identity().equals("piece_bases") ){
					location = LocDescription.parseDescriptionAll( qual.value().toString() );
					if( location == null ){
						errHandler.throwMessage(MessageHandler.ERROR_STATUS,entry.getEntryName() + " Illegal location statement : " + qual.value().toString());
						isLegal = false;
					}
				}
				else if( qual.identity().equals("gap") ){
					try{
						gap = Integer.parseInt( qual.value().toString() );
					}
					catch(NumberFormatException e){
						gap = 0;
					}
				}
				else if( qual.identity().equals("complement") ){
					isComplement = true;
				}
				else{
					errHandler.throwMessage(MessageHandler.ERROR_STATUS,entry.getEntryName() + " Illegal qualifier [" + qual.identity() + "] at CONTIG feature.");
					isLegal = false;
				}
			}
			// Any other mix falls to the error branch, for example entry without piece_bases, or a
			// gap together with complement.
			if( accession != null && location != null && gap == -1 ){ // in case of piece
				String subAccession = manager.repository.lastId(accession);
				String target = manager.loadSequence(subAccession);
				String subLocBuf = null;
				try{
					subLocBuf = location.splice(subAccession,new BasicSequencer(subAccession, target),!isComplement);
				}
				catch(Exception e){
					subLocBuf = "";
					isLegal = false;
				}
				locBuf.append( subLocBuf );
			}
			else if( accession == null && location == null && gap != -1 && !isComplement ){ // in case of gap
				// For example, gap 100 appends 100 'n' characters.
				for(int j = 0; j < gap; j++) locBuf.append('n');
			}
			else{
				errHandler.throwMessage(MessageHandler.ERROR_STATUS,entry.getEntryName() + " Such combination of qualifiers is wrong at CONTIG feature.");
				isLegal = false;
			}
		}
		if( !isLegal ) throw new IOException(entry.getEntryName() + "Sequence of Contig has not been built.");
		return locBuf.toString();
	}
	
	/**
	 * Parses the qualifiers the same way as getContigSequence but only builds text, for example
	 * join(A:loc1,gap(100),complement(B:loc2)), where each loc is location.toString(). An
	 * accession missing from the repository is only a warning. Illegal qualifiers or combinations
	 * make the method return null instead of throwing.
	 */
	private String getContigLocation(Entry entry,MessageHandler errHandler) throws IOException{
		StringBuffer locBuf = new StringBuffer(256);
		boolean isLegal = true;
		List contigFeats = entry.featureAt("CONTIG");
		locBuf.append("join(");
		for(int i = 0; i < contigFeats.size(); i++){
			ExcelFeature feature = (ExcelFeature)contigFeats.get(i);
			String accession = null;
			LocDescription location = null;
			String gap = null;
			boolean isComplement = false;
			for(int j = 0; j < feature.size(); j++){
				ExcelQualifier qual = feature.qualifierAt(j);
				if( qual.identity().equals("entry") ){
					accession = qual.value().toString();
					// check if it exists in the repository
					if( manager.repository.lastId(accession) == null ){
						errHandler.throwMessage(MessageHandler.WARNING_STATUS,entry.getEntryName() + " " + accession + " is NOT found in repository.");
					}
				}
				else if( qual.identity().equals("piece_bases") ){
					location = LocDescription.parseDescriptionAll( qual.value().toString() );
					if( location == null ){
						errHandler.throwMessage(MessageHandler.ERROR_STATUS,entry.getEntryName() + " Illegal location statement : " + qual.value().toString());
						isLegal = false;
					}
				}
				else if( qual.identity().equals("gap") ){
					gap = qual.value().toString();
				}
				else if( qual.identity().equals("complement") ){
					isComplement = true;
				}
				else{
					errHandler.throwMessage(MessageHandler.ERROR_STATUS,entry.getEntryName() + " Illegal qualifier [" + qual.identity() + "] at CONTIG feature.");
					isLegal = false;
				}
			}
			if( accession != null && location != null && gap == null ){ // in case of piece
				// Every feature after the first is preceded by a comma. A bad earlier feature does
				// not matter here, because the whole result is then null.
				if( i > 0 ) locBuf.append(",");
				if( isComplement ){
					locBuf.append( "complement(" ).append( accession ).append(":").append( location.toString() ).append(")");
				}
				else{
					locBuf.append( accession ).append(":").append( location.toString() );
				}
			}
			else if( accession == null && location == null && gap != null && !isComplement ){ // in case of gap
				if( i > 0 ) locBuf.append(",");
				locBuf.append("gap(").append( gap ).append(")");
			}
			else{
				errHandler.throwMessage(MessageHandler.ERROR_STATUS,entry.getEntryName() + " Such combination of qualifiers is wrong at CONTIG feature.");
				isLegal = false;
			}
		}
		locBuf.append( ")" );
		return ( isLegal ) ? locBuf.toString() : null;
	}
	
	/**
	 * The target accession is the common qualifier's value, or getAccession(entry) when that value
	 * is empty. Returns 1 when the qualifier was rewritten with the checked location. It returns 0
	 * when the location was illegal (null) or when checkVersion threw; in the second case the
	 * status is set to false and an error is reported.
	 */
	protected int processQualifier(Entry entry,ExcelFeature feature,ExcelQualifier common,MessageHandler errHandler){
		int versioned = 0;
		
		String target = common.value().toString();
		if( target.length() == 0 ) target = getAccession(entry);
		String locSymb = null;
		try {
			locSymb = getContigLocation(entry,errHandler);
			if( locSymb != null ){
				locSymb = manager.checkVersion(target,locSymb);
				common.setValue(new LocSymbol(locSymb));
				versioned++;
			}
		}
		catch (IOException e) {
			setStatus(false);
			errHandler.throwMessage(MessageHandler.ERROR_STATUS,"Failed to check version for entry " + entry.getEntryName() + " : " + e.getMessage());
		}
		return versioned;
	}

	public boolean process(Entry entry,MessageHandler errHandler){
		// Entries outside CON count as passed and are left unchanged.
		if( !"CON".equals(commonDivision) && !"CON".equals(getQualifierValue(entry,"DIVISION","division")) ) return true;
		return super.process(entry,errHandler);
	}

}
