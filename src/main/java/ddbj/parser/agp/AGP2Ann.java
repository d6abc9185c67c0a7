/*
 * Merges CONTIG features built from an AGP file into an annotation file. A first pass over the AGP
 * rows builds a list of five-column CONTIG rows for each entry and serialises it to a temporary
 * file keyed by entry name. A second pass reads the annotation file: ContigRemover strips existing
 * CONTIG features from entries that have new rows, and ContigAppender adds the new rows and writes
 * each entry. Each AGP entry that was not written is then reported, and its temporary file
 * deleted. If the appender wrote no entry at all, every AGP entry is first written on its own.
 */
package ddbj.parser.agp;

import ddbj.parser.ann.AnnProcesserBase;
import ddbj.parser.ann.IAnnotationProcesserInfomation;
import ddbj.parser.ann.base.IAnnEntryProcesser;
import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.ProcesserBase;
import ddbj.parser.base.ProcesserExecuterBase;
import ddbj.util.comparator.StringComparator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AGP2Ann extends ProcesserExecuterBase implements IEntryProcesser, IAGPParserInformation, IAnnotationProcesserInfomation {

	/**
	 * Set false by an I/O or processing failure; goNextEntry sets it true again for each AGP
	 * entry.
	 */
	private boolean canExecute;

	private BufferedWriter resultWriter;

	/**
	 * Source for the second pass; run() reads it after the AGP pass.
	 */
	private BufferedReader annReader;

	/**
	 * Named in ENTRY_NOT_FOUND reports for AGP entries that were never written.
	 */
	private File annFile;

	/**
	 * Name of the AGP entry being read, taken from column 0 of its first row; null means the next
	 * row starts an entry.
	 */
	private String entryName;

	/**
	 * CONTIG rows for the current entry, each [entry, feature, location, qualifier, value] with
	 * the entry column empty.
	 */
	private List madeAnnImage;

	/**
	 * Entry name to the temporary file holding the CONTIG rows made for that entry.
	 */
	private Map entryTmpFileMap;

	/**
	 * Named in reports for annotation entries that have no AGP rows.
	 */
	private File agpFile;

	public AGP2Ann() {
		loadMessageResource("ddbj.parser.agp.AGPParserResource");
		loadMessageResource("ddbj.parser.agp.AGPToolResource");
		this.resultWriter = null;
		this.annReader = null;
		this.annFile = null;
		// Ordered by StringComparator, so the final report walks entries in that order.
		this.entryTmpFileMap = new TreeMap(new StringComparator());
		this.agpFile = null;
		// Called here so canExecute is true and entryName is null before the first AGP row.
		goNextEntry();
	}

	public void setResultWriter(BufferedWriter writer){
		this.resultWriter = writer;
	}

	public void setAnnotaionReader(BufferedReader reader, File annFile){
		this.annReader = reader;
		this.annFile = annFile;
	}

	public void setReader(BufferedReader reader, File agpFile){
		this.agpFile = agpFile;
		super.setReader(reader);
	}

	public void endOfEntry() {
		try{
			if(canExecute){
				// store the CONTIG rows of this entry in a temporary file
				File tmpFile = File.createTempFile("AGP2Ann." + entryName + ".", ".ann");
				ObjectOutputStream output = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmpFile,false)));
				// A later AGP entry with the same name replaces this mapping.
				entryTmpFileMap.put(entryName,tmpFile);
				// Files are removed at exit even if run() fails before deleting them.
				tmpFile.deleteOnExit();
				// The whole list is written as one object so getNewFeature can restore it with a
				// single readObject.
				output.writeObject(madeAnnImage);
				output.close();
			}
		} catch (IOException e){
			canExecute = false;
			addStackTrace(e);
		}
	}

	public void goNextEntry() {
		entryName = null;
		madeAnnImage = null;
		canExecute = true;
	}

	/**
	 * Column 4 decides the row kind. For example, a component row with column 5 ctg1, columns 6
	 * and 7 '1' and '500', and column 8 equal to ORIENTATION_MINUS yields an entry row with value
	 * ctg1, a piece_bases row with 1..500 and a complement row. A sized gap keeps column 5 as its
	 * value; a gap of unknown size gets unk100.
	 */
	public boolean process(List components, int lineCount) {
		if(canExecute){
			// the first line of an entry starts a new CONTIG image
			if(null == entryName){
				entryName = (String)components.get(0);
				madeAnnImage = new ArrayList();
			}
			Object componentType = components.get(4);
			String featureKey=""; 
			String qualifierValue="";
			// choose the CONTIG qualifier by component type
			if (CTYPE_GAP_WITH_SPECIFIED_SIZE[0].equals(componentType)){
				featureKey="gap";
				//componentLength
				qualifierValue=(String)components.get(5);
			}else if (CTYPE_GAP_OF_UNKNOWN_SIZE[0].equals(componentType)){
				featureKey="gap";
				qualifierValue="unk100";
			}else{
				featureKey="entry";
				// contigID
				qualifierValue=(String)components.get(5);
			}
			// The empty entry column lets these rows follow the rows of the annotation entry they
			// are added to.
			madeAnnImage.add(Arrays.asList(new Object[]{
					""
					,"CONTIG"
					,""
					,featureKey
					,qualifierValue}));
			// an entry component also gets piece_bases and, if reversed, complement
			if("entry".equals(featureKey)){
				qualifierValue = (String)components.get(6) + ".." + (String)components.get(7);
				madeAnnImage.add(Arrays.asList(new Object[]{
						""
						,""
						,""
						,"piece_bases"
						,qualifierValue}));

				if(ORIENTATION_MINUS[0].equals(components.get(8))){
					madeAnnImage.add(Arrays.asList(new Object[]{
							""
							,""
							,""
							,"complement"
							,""}));
				}
			}
		}
		return canExecute;
	}

	public void run(){
		try{
			this.addEntryProcesser(this);
			// The AGP pass must finish first, since both annotation processers look up the
			// temporary files it leaves.
			super.run();

			ProcesserExecuterBase sub = new ProcesserExecuterBase();
			AnnProcesserBase annProcesser = new AnnProcesserBase();
			ContigRemover contigRemover = new ContigRemover();
			ContigAppender contigAppender  = new ContigAppender();
			// The remover is registered ahead of the appender, which is the one that writes
			// entries.
			annProcesser.addAnnEntryProcesser(contigRemover);
			annProcesser.addAnnEntryProcesser(contigAppender);
			sub.addEntryProcesser(annProcesser);
			sub.setReader(annReader);
			// The second pass reports through this object's message handler.
			sub.setMessageHandler(messageHandler);
			sub.run();

			// report AGP entries that were not found in the annotation file
			List enList = contigAppender.getProcessedEntryList();
			// Computed before the loop because the appender calls below add to enList, which is
			// the appender's own list, not a copy.
			boolean isEntry = 0==enList.size()? true: false;

			Object[] entryArray = entryTmpFileMap.keySet().toArray();
			for(int i=0; i< entryArray.length; i++){
				if(isEntry){
					List entryImage = new ArrayList(); 
					entryImage.add(Arrays.asList(new Object[]{entryArray[i],"","","",""}));
					// A one-row entry holding just the name makes the appender fill that row from
					// the first CONTIG row, add the rest and write it. Once written, the name is
					// in enList, so the check below passes.
					contigAppender.processEntry(entryImage,0,null);
				}
				if(!enList.contains(entryArray[i])) {
					this.throwER1("ENTRY_NOT_FOUND", new Object[]{entryArray[i], this.annFile});
				}
				File enFile = (File) entryTmpFileMap.get(entryArray[i]); 
				// Deleted for every AGP entry, whether found or not.
				enFile.delete();
			}
		} catch (Exception e){
			// A failure in either pass is recorded here and clears canExecute.
			this.addStackTrace(e);
			this.canExecute = false;
		}
	}

	/**
	 * Writes each row as its cells joined by tabs and ended by a newline; every cell must be a
	 * String or the cast fails.
	 */
	private void writeLines(BufferedWriter writer, List list) throws IOException {
		Iterator i = list.iterator();
		while(i.hasNext()){
			List singleRow = (List)i.next();
			Iterator i1 = singleRow.iterator();
			while(i1.hasNext()){
				writer.write((String)i1.next());
				if(i1.hasNext()){
					writer.write("\t");
				}
			}
			writer.newLine();;
		}
	}

	private boolean hasNewFeature(Object entryName){
		return entryTmpFileMap.containsKey(entryName);
	}

	/**
	 * Reads back the list that endOfEntry serialised. It returns null when the entry has no file,
	 * and callers treat that as an entry absent from the AGP file.
	 */
	private List getNewFeature(Object entryName) throws IOException, ClassNotFoundException{
		List newFeature = null;
		File file = (File)this.entryTmpFileMap.get(entryName);
		if(null != file && file.exists()){
			ObjectInputStream inputStream = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
			newFeature = (List)inputStream.readObject();
			inputStream.close();
		}
		return newFeature;
	}

	/**
	 * Writes each annotation entry together with the CONTIG rows made from the AGP file.
	 */
	private class ContigAppender extends ProcesserBase implements IAnnEntryProcesser{

		/**
		 * Names of entries written so far, handed out as this same list by getProcessedEntryList.
		 */
		private List  processedEntryList ;

		private boolean canExecute;

		public ContigAppender(){
			processedEntryList = new ArrayList();
			this.canExecute = true;
		}

		/**
		 * A call with no entry but a commons list writes those rows unchanged. An annotation entry
		 * with no AGP rows is reported as ENTRY_NOT_FOUND and is not written.
		 */
		public boolean processEntry(List oneEntry, int lineCount, List commons) {
			try{
				if(null == oneEntry && null != commons){
					writeLines(resultWriter, commons);
				} else {
					List singleRow = (List)oneEntry.get(0);
					Object entryName = singleRow.get(0);
					List newFeature = getNewFeature(entryName);
					if(null != newFeature){
						Iterator i = newFeature.iterator();
						// an entry consisting of only its name row takes over the first new row
						if("".equals(singleRow.get(1)) && 1 == oneEntry.size()){
							// The iterator is now past the first new row, so that row is not
							// appended again; for example, [E1,'','','',''] becomes
							// [E1,'CONTIG','','entry','ctg1'].
							List newRow = (List)i.next();
							singleRow.set(1,newRow.get(1));
							singleRow.set(2,newRow.get(2));
							singleRow.set(3,newRow.get(3));
							singleRow.set(4,newRow.get(4));
						}
						while(i.hasNext()){
							// New rows go after all existing rows of the entry.
							oneEntry.add(i.next());
						}
						writeLines(resultWriter, oneEntry);
						processedEntryList.add(entryName);
					} else {
						this.throwER1("ENTRY_NOT_FOUND", new Object[]{entryName, agpFile});
					}
				}
			} catch (Exception e) {
					this.canExecute = false;
					this.addStackTrace(e);
			}
			return this.canExecute;
		}

		public List getProcessedEntryList(){
			return this.processedEntryList;
		}

	}

	/**
	 * Removes existing CONTIG features and their qualifier rows from entries
	 * that get new CONTIG rows from the AGP file.
	 */
	private class ContigRemover extends ProcesserBase implements IAnnEntryProcesser{

		/**
		 * Entries without new CONTIG rows are returned untouched; a commons-only call does
		 * nothing.
		 */
		public boolean processEntry(List oneEntry, int lineCount, List commons) {
			boolean canExecute=true;
			try{
				if(null == oneEntry && null != commons){

				} else {
					List singleRow = (List)oneEntry.get(0);
					Object entryName = singleRow.get(0);
					if(!hasNewFeature(entryName)){
						return canExecute;
					}
					for(int i=0;i<oneEntry.size();i++ ){
						List singleRow1 = (List)oneEntry.get(i);
						// For example, with rows [E1,source,...], ['',CONTIG,...],
						// ['','','',piece_bases,...], ['',gene,...], removal at i=1 drops the
						// CONTIG and piece_bases rows. It stops at the gene row, whose feature
						// column is not empty.
						if("CONTIG".equals(singleRow1.get(1))){
							Object contigNumber = singleRow1.get(0);
							Object next1 = "";
							int j = i; 
							// remove the CONTIG row and the qualifier rows following it
							while((j<oneEntry.size()) && ("".equals(next1))){
								oneEntry.remove(j);
								if(j < oneEntry.size()){
									next1 = ((List)oneEntry.get(j)).get(1);
								}
							}
							// keep the entry name of the removed row
							if(j < oneEntry.size()){
								((List)oneEntry.get(j)).set(0,contigNumber);
								// Steps back so the row now at j is examined by the next pass of
								// the loop.
								i = j -1;
							} else if(!"".equals(contigNumber)) {
								// If removal reached the end and the CONTIG row carried the entry
								// name, a name-only row is added back so the entry keeps its name;
								// ContigAppender later fills it.
								oneEntry.add((Arrays.asList(new Object[]{contigNumber,"","","",""})));
								i = j -1;
							}
						}
					}
				}
			} catch(Exception e){
				// Fatal
				canExecute = false;
				addStackTrace(e);
			}
			return canExecute;
		}
	}
}
