/*
 * Builds the text of one notice mail for several entries that share a hold date and a contact
 * email, by filling four placeholders of a mail template. make sorts the entries by accession
 * number and checks each one against the first. It then collects distinct addressee names,
 * condenses the accession numbers through a Consolidater, and initializes and fills the instance's
 * MetaConverter. That converter is a single per-instance field, so concurrent make calls on one
 * instance would share it.
 */
package tsunami.distributionnotifier;

import ddbj.util.MetaConverter;
import ddbj.util.comparator.AccessionNumberComparator;
import ddbj.util.consolidater.AlnumConsolidationModel;
import ddbj.util.consolidater.Consolidater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class NoticeMailMaker
{
	/**
	 * Maps each placeholder name to its value type; the static block fills it once, and every
	 * instance shares it.
	 */
	private static final Map META_MAP = new HashMap();

	private MetaConverter converter;

	private String lineSeparator;

	static
	{
		META_MAP.put("%%DATE%%",         "string");
		META_MAP.put("%%TO_INFO%%",      "string");
		META_MAP.put("%%ACC_LIST_MASS%%","string");
		META_MAP.put("%%HOLD_DATE%%",    "string");
	}

	public NoticeMailMaker(String mailTemplate, String lineSeparator)
	{
		converter = new MetaConverter(mailTemplate, META_MAP);
		this.lineSeparator = lineSeparator;
	}

	/**
	 * This is an inner, non-static class, so creating one needs an enclosing NoticeMailMaker; its
	 * message names both hold dates and both accession numbers.
	 */
	public class BadHoldDateException extends Exception
	{
		public BadHoldDateException(EntryContainer first, EntryContainer exception)
		{
			super("Hold date is mismatch " + 
					first.getHoldDate() + " of entry " +  first.getAccessionNumber() + " and " +
					exception.getHoldDate() + " of entry " + exception.getAccessionNumber() + ".");
		}
	}

	public class BadContactPersonException extends Exception
	{
		public BadContactPersonException(EntryContainer first, EntryContainer exception)
		{
			super("Contact person information is mismatch " + 
					first.getContactPersonName()+", "+first.getContactPersonEmail()+", "+first.getAdName()+", of entry "+first.getAccessionNumber()+" and "+
					exception.getContactPersonName()+", "+exception.getContactPersonEmail()+", "+exception.getAdName()+", of entry "+exception.getAccessionNumber()+".");
		}
	}

	/**
	 * Throws IllegalArgumentException on a null or empty list. After sorting, the entry with the
	 * lowest accession number is the reference that every other entry must match.
	 */
	public String make(List entries) throws BadHoldDateException, BadContactPersonException
	{		
		if (entries == null || entries.size() == 0)
		{
			throw new IllegalArgumentException("entryList=" + entries);
		}		

		int entryCount = entries.size();
		EntryContainer[] array = new EntryContainer[entryCount]; 
		entries.toArray(array);
		
		//sort
		Arrays.sort(array, new AccessionNumberComparator());

		String[][] keys = new String[entryCount][1];
		String holdDate = makeDate(array[0].getHoldDate().toTimestamp());
		String submitterMail = array[0].getContactPersonEmail();
		List toInfoName = new ArrayList();

		for (int i = 0; i < entryCount; i++)
		{
			// Dates are compared after formatting as day, month and year, so entries that differ
			// only in time of day still pass.
			if(!holdDate.equals(
					makeDate(array[i].getHoldDate().toTimestamp())))
			{
				throw new BadHoldDateException(array[0],array[i]);
			}
			if(!submitterMail.equals(
					array[i].getContactPersonEmail()))
			{
				throw new BadContactPersonException(array[0],array[i]);
			}
			keys[i][0] = array[i].getAccessionNumber();
						
			String name = array[i].getContactPersonName();
			
			// Falls back to the consortium name when the contact name is empty. Names that are
			// still empty are skipped, and repeated names are kept once, in accession order.
			if (name.length() == 0)
			{
				name = array[i].getConsrtm();
			}
			
			if (name.length() != 0)
			{					
				if(!toInfoName.contains(name))
				{
					toInfoName.add(name);
				}
			}
		}		

		Consolidater consolidater =	
			new Consolidater(new AlnumConsolidationModel(0, new int[0]));
		Object[][] resultArray = consolidater.consolidate(keys);
		StringBuffer accessionListBuffer =
			new StringBuffer(80);
		accessionListBuffer.append(resultArray[0][0]);
		for (int i = 1; i < resultArray.length; i++)
		{
			accessionListBuffer.append(lineSeparator());
			accessionListBuffer.append(resultArray[i][0]);
		}	

		converter.initialize();
		converter.replace("%%DATE%%"         , makeDate(new Date()));
		converter.replace("%%TO_INFO%%"      , makeToInfoLine(toInfoName));
		converter.replace("%%HOLD_DATE%%", holdDate);
		converter.replace("%%ACC_LIST_MASS%%", accessionListBuffer.toString());

		return converter.getResult();
	}

	/**
	 * Puts each name on its own "Dear " line, joined by a plain newline rather than the configured
	 * separator. Names A and B give "Dear A", a newline, then "Dear B"; an empty list gives an
	 * empty string.
	 */
	private String makeToInfoLine(List toInfoName)
	{
		if (toInfoName.size() == 0)
		{
			return "";
		}

		StringBuffer buffer = new StringBuffer();
		
		for (int i = 0; i < toInfoName.size(); i++)
		{
			if(i != 0)
			{
				buffer.append("\n");
			}
			buffer.append("Dear " + toInfoName.get(i));
		}
		
		return buffer.toString();		
	}

	/**
	 * Creates a new formatter on each call; the US locale fixes English month abbreviations.
	 */
	private String makeDate(Date date)
	{
		return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date);
	}

	private String lineSeparator()
	{
		return lineSeparator;
	}
}
