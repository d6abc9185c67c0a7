/*
 * Counts lines per entry by component type. The seven sequence types go into entryCounter, the two
 * gap types go into gapCounter, and unrecognized types count nothing. goNextEntry resets both
 * counters to 0, and getEntryCount and getGapCount read the counts for the current entry. Every
 * access to a counter is synchronized on that counter.
 */
package ddbj.parser.agp.processer;

import ddbj.parser.agp.IAGPParserInformation;
import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.ProcesserBase;
import ddbj.util.Counter;

import java.util.List;

public class CountComponentType extends ProcesserBase implements IEntryProcesser, IAGPParserInformation {
	private Counter entryCounter;
	private Counter gapCounter;

	
	public CountComponentType() {
		entryCounter = new Counter();
		gapCounter = new Counter();

		// Zeros both new counters through the same path used between entries.
		goNextEntry();
	}
	
	public void endOfEntry() { /* null process */ }
	
	public void goNextEntry() {
		synchronized(entryCounter) {
			entryCounter.setValue(0);
		}
		synchronized(gapCounter) {
			gapCounter.setValue(0);
		}
	}
	
	/**
	 * Always returns true, because it only counts and never reports. For example, an entry with
	 * three component lines and two gap lines yields counts of 3 and 2.
	 */
	public boolean process(List aLineData, int lineCount) {
		Object cType = aLineData.get(4);
		if (CTYPE_ACTIVE_FINISHING[0].equals(cType)) {
			synchronized (entryCounter) {
				entryCounter.increment();
			}
		} else if (CTYPE_DRAFT_HTG[0].equals(cType)) {
			synchronized (entryCounter) {
				entryCounter.increment();
			}
		} else if (CTYPE_FINISHING_HTG[0].equals(cType)) {
			synchronized (entryCounter) {
				entryCounter.increment();
			}
		} else if (CTYPE_WHOLE_GENOME_FINISHING[0].equals(cType)) {
			synchronized (entryCounter) {
				entryCounter.increment();
			}
		} else if (CTYPE_GAP_WITH_SPECIFIED_SIZE[0].equals(cType)) {
			synchronized (gapCounter) {
				gapCounter.increment();
			}
		} else if (CTYPE_OTHER_SEQUENCE[0].equals(cType)) {
			synchronized (entryCounter) {
				entryCounter.increment();
			}
		} else if (CTYPE_PRE_DRAFT[0].equals(cType)) {
			synchronized (entryCounter) {
				entryCounter.increment();
			}
		} else if (CTYPE_GAP_OF_UNKNOWN_SIZE[0].equals(cType)) {
			synchronized (gapCounter) {
				gapCounter.increment();
			}
		} else if (CTYPE_WGS_CONTIG[0].equals(cType)) {
			synchronized (entryCounter) {
				entryCounter.increment();
			}
		}
		return true;
	}
	
	public int getEntryCount() {
		return entryCounter.intValue();
	}
	
	public int getGapCount() {
		return gapCounter.intValue();
	}
	
}
