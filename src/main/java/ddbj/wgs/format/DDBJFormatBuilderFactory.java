/*
 * Assembles the DDBJ flat-file text of one entry by running a fixed sequence of section builders
 * and joining their output, each section followed by LINEFEED except the final termination. The
 * constructor prepares shared inputs: for non-MGA entries a computed full length and an identified
 * main source feature, for MGA entries the single source feature with full length left at 0.
 * Resources for LOCUS, DEFINITION, REFERENCE and FEATURES are looked up by those keys only inside
 * build, so setResources calls must come before build. Every builder receives the same entry,
 * message handler and 79-column formatter.
 */
package ddbj.wgs.format;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.excel.util.FullLengthCalculator;
import ddbj.wgs.excel.util.MainSourceIdentifier;
import ddbj.wgs.format.ddbj.AccessionBuilderFactory;
import ddbj.wgs.format.ddbj.BaseCountBuilderFactory;
import ddbj.wgs.format.ddbj.CommentBuilderFactory;
import ddbj.wgs.format.ddbj.ContigBuilderFactory;
import ddbj.wgs.format.ddbj.DDBJContentsBuilderFactory;
import ddbj.wgs.format.ddbj.DDBJContentsBuilderResource;
import ddbj.wgs.format.ddbj.DefinitionBuilderFactory;
import ddbj.wgs.format.ddbj.DefinitionBuilderResource;
import ddbj.wgs.format.ddbj.FeaturesBuilderFactory;
import ddbj.wgs.format.ddbj.FeaturesBuilderResource;
import ddbj.wgs.format.ddbj.KeywordsBuilderFactory;
import ddbj.wgs.format.ddbj.LocusBuilderFactory;
import ddbj.wgs.format.ddbj.LocusBuilderResource;
import ddbj.wgs.format.ddbj.MGABuilderFactory;
import ddbj.wgs.format.ddbj.OriginBuilderFactory;
import ddbj.wgs.format.ddbj.PrimaryBuilderFactory;
import ddbj.wgs.format.ddbj.ProjectBuilderFactory;
import ddbj.wgs.format.ddbj.ReferenceBuilderFactory;
import ddbj.wgs.format.ddbj.ReferenceBuilderResource;
import ddbj.wgs.format.ddbj.SequenceBuilderFactory;
import ddbj.wgs.format.ddbj.SourceBuilderFactory;
import ddbj.wgs.format.ddbj.TerminationBuilderFactory;
import ddbj.wgs.format.ddbj.VersionBuilderFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tsunami.util.excel.data.ExcelFeature;

public class DDBJFormatBuilderFactory extends INSDFormatBuilderFactory {
	
	/**
	 * Raw map from section name to its resource; filled by setResources and read by buildLocus and
	 * build.
	 */
	protected Map resourceMap = null;
	protected static final int DEFAULT_ROW_SIZE = 79;
	/**
	 * Stays 0 for MGA entries, since setup only runs the calculator on the non-MGA path; the value
	 * goes to the LOCUS and REFERENCE builders.
	 */
	protected int fullLength =0;
	/**
	 * Can be null when the MGA path reports zero or several source features and the handler
	 * returns; passed to the LOCUS, DEFINITION and SOURCE builders.
	 */
	protected ExcelFeature mainSource = null;
	/**
	 * A single formatter instance is shared by every section builder, wrapping at DEFAULT_ROW_SIZE
	 * columns with an empty header.
	 */
	protected TokenTurnBackFormat formatter = new TokenTurnBackFormat(DEFAULT_ROW_SIZE);
	protected boolean isMGA = false;


	public DDBJFormatBuilderFactory(Entry aEntry, MessageHandler aHandler,boolean aIsMGA){
		super(aEntry, aHandler);
		this.resourceMap = new HashMap();
		isMGA = aIsMGA;

		// Called last because setup branches on isMGA and reads entry and errHandler, which must
		// already be assigned.
		setup();

	}
	
	/**
	 * Non-MGA entries get full length and main source from the calculator and identifier helpers;
	 * MGA entries skip the length calculation.
	 */
	private void setup(){
		if(isMGA==false){
			FullLengthCalculator flCalculator = new FullLengthCalculator(entry, this.errHandler);
			this.fullLength = flCalculator.getFullLength();
			MainSourceIdentifier msIdentifier = new MainSourceIdentifier(entry, this.errHandler);
			this.mainSource = msIdentifier.identify();
		}else{
			this.mainSource = getMGASource();
		}

	}
	
	/**
	 * Reads the entry's source feature list; exactly one source is returned, otherwise an error is
	 * reported through errHandler and null is returned.
	 */
	private ExcelFeature getMGASource(){
		
		ExcelFeature ef = null;
		
		List sourceList = entry.featureAt("source");
		if(sourceList.size() ==1){
			ef = (ExcelFeature)sourceList.get(0);
		}else if(sourceList.size() >1){
			this.errHandler.throwMessage(MessageHandler.ERROR_STATUS,"Entry "+entry.getEntryName()+" has multiple source feature.");
		}else{
			this.errHandler.throwMessage(MessageHandler.ERROR_STATUS,"Entry "+entry.getEntryName()+" has no source feature.");
		}
		return ef;
	}

	
	/**
	 * Keyed by section name; a later call with the same name replaces the earlier resource.
	 */
	public void setResources(String aSectioName,DDBJContentsBuilderResource aResource){
		this.resourceMap.put(aSectioName, aResource);
	}
	
	/**
	 * The LOCUS builder needs the resource, main source and full length set before build, and also
	 * receives isMGA.
	 */
	protected String buildLocus(){
		LocusBuilderFactory bFactory = new LocusBuilderFactory(entry, this.errHandler,this.formatter,isMGA);
		LocusBuilderResource bResouce = (LocusBuilderResource)this.resourceMap.get("LOCUS");
		bFactory.setResource(bResouce);
		bFactory.setMainSource(mainSource);
		bFactory.setFullLength(this.fullLength);
		return bFactory.build();
	}

	/* (non-Javadoc)
	 * @see ddbj.wgs.format.INSDFormatBuilderFactory#build()
	 */
	@Override
	public StringBuffer build() {
		StringBuffer buffer = new StringBuffer(1024);

		// One variable is reused for each section and cast to the concrete builder type where
		// extra setters are needed before build.
		DDBJContentsBuilderFactory bFactory = null;

		//LOCUS
		buffer.append(buildLocus()).append(LINEFEED);

		//DEFINITION
		bFactory = new DefinitionBuilderFactory(this.entry,this.errHandler,this.formatter);
		DefinitionBuilderResource defResouce = (DefinitionBuilderResource)this.resourceMap.get("DEFINITION");
		((DefinitionBuilderFactory)bFactory).setResource(defResouce);
		((DefinitionBuilderFactory)bFactory).setMainSource(this.mainSource);
		buffer.append(bFactory.build()).append(LINEFEED);

		//ACCESSION
		bFactory = new AccessionBuilderFactory(this.entry,this.errHandler,this.formatter);
		buffer.append(bFactory.build()).append(LINEFEED);

		//VERSION
		bFactory = new VersionBuilderFactory(this.entry,this.errHandler,this.formatter);
		buffer.append(bFactory.build()).append(LINEFEED);

		//PROJECT
		bFactory = new ProjectBuilderFactory(this.entry,this.errHandler,this.formatter);
		String prj = bFactory.build();
		if(prj!=""){
			buffer.append(prj).append(LINEFEED);
		}
		
		//KEYWORDS
		bFactory = new KeywordsBuilderFactory(this.entry,this.errHandler,this.formatter);
		buffer.append(bFactory.build()).append(LINEFEED);
		
		//SOURCE
		bFactory = new SourceBuilderFactory(this.entry,this.errHandler,this.formatter);
		((SourceBuilderFactory)bFactory).setMainSource(this.mainSource);
		buffer.append(bFactory.build()).append(LINEFEED);
		
		//REFERENCE
		bFactory = new ReferenceBuilderFactory(this.entry,this.errHandler,this.formatter,this.isMGA);
		ReferenceBuilderResource resource = (ReferenceBuilderResource)this.resourceMap.get("REFERENCE");
		((ReferenceBuilderFactory)bFactory).setResource(resource);
		((ReferenceBuilderFactory)bFactory).setFullLength(this.fullLength);
		buffer.append(bFactory.build()).append(LINEFEED);
		
		//COMMENT
		bFactory = new CommentBuilderFactory(this.entry,this.errHandler,this.formatter);
		buffer.append(bFactory.build()).append(LINEFEED);
		
		//PRIMARY
		if(entry.featureAt("PRIMARY_CONTIG").size()>0){
			bFactory = new PrimaryBuilderFactory(this.entry,this.errHandler,this.formatter);
			buffer.append(bFactory.build()).append(LINEFEED);
		}
		
		//FEATURES
		bFactory = new FeaturesBuilderFactory(this.entry,this.errHandler,this.formatter);
		FeaturesBuilderResource fResouce = (FeaturesBuilderResource)this.resourceMap.get("FEATURES");
		((FeaturesBuilderFactory)bFactory).setResource(fResouce);
		buffer.append(bFactory.build()).append(LINEFEED);
		
		//CONTIG or(BASECOUNT,ORIGIN,SEQUENCE) or MGA
		List contigList = entry.featureAt("CONTIG");
		List mgaList = entry.featureAt("MGA");

		// Exactly one tail block is written: CONTIG features take precedence, so an entry with
		// both CONTIG and MGA features gets only the CONTIG section; with neither, base count,
		// origin and sequence follow in that order.
		if(contigList.size()>0){
			bFactory = new ContigBuilderFactory(this.entry,this.errHandler,this.formatter);
			buffer.append(bFactory.build()).append(LINEFEED);
		}else if(mgaList.size()>0){
			bFactory = new MGABuilderFactory(this.entry,this.errHandler,this.formatter);
			buffer.append(bFactory.build()).append(LINEFEED);			
		}else{
			bFactory = new BaseCountBuilderFactory(this.entry,this.errHandler,this.formatter);
			buffer.append(bFactory.build()).append(LINEFEED);

			bFactory = new OriginBuilderFactory(this.entry,this.errHandler,this.formatter);
			buffer.append(bFactory.build()).append(LINEFEED);

			bFactory = new SequenceBuilderFactory(this.entry,this.errHandler,this.formatter);
			buffer.append(bFactory.build()).append(LINEFEED);
		}

		//TERMINATION
		bFactory = new TerminationBuilderFactory(this.entry,this.errHandler,this.formatter);
		// No LINEFEED after termination, so the returned text ends with the termination builder's
		// output.
		buffer.append(bFactory.build());
		
		return buffer;
	}

}
