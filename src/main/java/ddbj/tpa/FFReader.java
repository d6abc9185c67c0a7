/*
 * Reads TPA records from a flat file, one per nextEntry call, and returns null once no further
 * LOCUS line is found. read skips ahead to a line starting with the LOCUS prefix. readEntry then
 * dispatches on line prefixes until "//" or end of input. The sub-readers share a
 * PushbackLineReader: the dispatcher pushes each recognised line back so each sub-reader sees its
 * own header line first, and readSequence pushes back the line after the sequence so the
 * dispatcher still sees "//".
 */
package ddbj.tpa;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import tsunami.util.PushbackLineReader;

public class FFReader implements TPAInfo.EntrySource
{
	static final String HEADER_SECOND = "            ";
	static final String HEADER_LOCUS = "LOCUS       ";
	static final String HEADER_VERSION = "VERSION     ";
	static final String HEADER_PRIMARY = "PRIMARY     ";
	static final String HEADER_SEQUENCE = "        1 ";
	static final String HEADER_END = "//";

	/**
	 * Header prefixes are 12 characters wide and the sequence number column is 10, which is the
	 * width of HEADER_SEQUENCE, the prefix of the first sequence line.
	 */
	static final int NORMAL_HEADER_SIZE = 12;
	static final int SEQUENCE_HEADER_SIZE = 10;

	protected PushbackLineReader reader = null;
	
	public FFReader(Reader r)
	{
		reader = new PushbackLineReader(r);
	}

	/**
	 * lazyな読み込み
	 */
	@Override
	public TPAInfo.Entry nextEntry() throws IOException, ParseException
	{
		return read();
	}
	
	
	public TPAInfo.Entry read() throws IOException, ParseException
	{
		TPAInfo.Entry entry = null;

		String line;
		while(entry == null && (line = reader.readLine()) != null)
		{
			if(line.startsWith(HEADER_LOCUS))
			{
				// readEntry reads the pushed-back LOCUS line again and, since it matches no branch
				// there, ignores it.
				reader.pushback(line);
				entry = readEntry(reader);
			}
		}
		return entry;
	}


	protected TPAInfo.Entry readEntry(PushbackLineReader in)
		throws IOException, ParseException
	{
		TPAInfo.Entry entry = new TPAInfo.Entry();

		boolean end = false;

		//読み込み
		String line;
		// Lines with other prefixes are ignored; a record cut off at end of input is still
		// returned with whatever was read.
		while(end == false && (line = in.readLine()) != null)
		{
			if(line.startsWith(HEADER_VERSION))
			{
				in.pushback(line);
				readVersion(in, entry);
			}
			else if(line.startsWith(HEADER_PRIMARY))
			{
				in.pushback(line);
				readPrimary(in, entry);
			}
			else if(line.startsWith(HEADER_SEQUENCE))
			{
				in.pushback(line);
				readSequence(in, entry);
			}
			else if(line.startsWith(HEADER_END))
			{
				end = true;
			}
		}

		return entry;
	}

	protected void readVersion(PushbackLineReader in, TPAInfo.Entry entry)
		throws IOException
	{
		try
		{
			String line = in.readLine();

			StringTokenizer st = new StringTokenizer(line, " ");
			st.nextToken();	// VERSION
			// The identifier is the second space-separated token, e.g. "VERSION     X1.2" gives
			// "X1.2"; without that token the catch names the entry with eight '#' characters and
			// version 0.
			TPAInfo.parseIdentifier(st.nextToken(), entry.getIdentifier());
		}
		catch(NoSuchElementException e)
		{
			// too few fields
			// 取れなければ#####という名前にします。
			entry.getIdentifier().setName("########");
			entry.getIdentifier().setVersion(0);
		}
	}

	protected boolean isSecondLine(String line)
	{
		if(line == null) return false;
		return line.startsWith(HEADER_SECOND);
	}

	protected void readPrimary(PushbackLineReader in,
			TPAInfo.Entry entry)
		throws IOException, ParseException
	{
		// Read the header line.
		// PRIMARYの第一行
		String line = in.readLine();

		// The first PRIMARY line holds only column titles and is discarded; each following line
		// indented by 12 spaces is one primary.
		ArrayList primaries = new ArrayList();//1塩基配列中のプライマリ

		try
		{
			// 2行目以降の各行が1つのプライマリ
			while((line = in.readLine()) != null &&
					isSecondLine(line))
			{
				int lineNum = in.getLineNumber();
				TPAInfo.Primary p = new TPAInfo.Primary();
				// The tokens are TPA span, identifier, primary span and an optional complement
				// tag; fewer than three tokens become a "Broken primary block" ParseException at
				// the current line.
				StringTokenizer st = new StringTokenizer(line, " ");

				// TPA span:
				TPAInfo.parseSpan(st.nextToken(), p.getTpaSpan(), lineNum);

				// Accession:
				TPAInfo.parseIdentifier(st.nextToken(), p.getIdentifier());
	
				// Primary span:
				TPAInfo.parseSpan(st.nextToken(), p.getSpan(), lineNum);
	
				// Optional complementary tag:
				if(st.hasMoreTokens())
				{
					TPAInfo.parseComplementary(st.nextToken(), p, lineNum);
				}
				else
				{
					p.setComplementary(false);
				}
				primaries.add(p);
			}

			entry.setPrimaries((TPAInfo.Primary[])
					primaries.toArray(new TPAInfo.Primary[primaries.size()]));
		}
		catch(NoSuchElementException e)
		{
			throw new ParseException(
					"Broken primary block",
					in.getLineNumber());
		}
	}

	protected boolean isSequenceLine(String line)
	{
		if(line == null) return false;

		// A sequence line has an integer in its first 10 columns, e.g. "       61 acgt" gives
		// "61"; lines shorter than 10 characters never qualify.
		if(line.length() >= SEQUENCE_HEADER_SIZE)
		{
			String numberLabel = line.substring(0, SEQUENCE_HEADER_SIZE).trim();
			try
			{
				Integer.parseInt(numberLabel);
				return true;
			}
			catch(NumberFormatException e)
			{
				return false;
			}
		}

		return false;
	}

	protected void readSequence(PushbackLineReader in, TPAInfo.Entry entry)
		throws IOException
	{
		LinkedList seqLines = new LinkedList();

		// Read the range of sequence blocks:

		String line;
		//sequenceの行が存在する限りreadline
		while((line = in.readLine()) != null && isSequenceLine(line))
		{
			seqLines.add(line);
		}

		if(line != null)
		{
			// The first non-sequence line is pushed back so readEntry can still see "//".
			in.pushback(line);
		}

		// The capacity assumes about 60 bases per line, and the buffer grows if there are more.
		StringBuffer buf = new StringBuffer(60 * seqLines.size());

		for(Iterator i = seqLines.iterator(); i.hasNext(); )
		{
			String sequenceLine = (String)i.next();

			// Dropping the 10-character number column and the spaces between blocks leaves only
			// the bases, e.g. "        1 acgtacgtac gtac" becomes "acgtacgtacgtac".
			sequenceLine = sequenceLine.substring(SEQUENCE_HEADER_SIZE);

			StringTokenizer st = new StringTokenizer(sequenceLine, " ");
			while(st.hasMoreTokens())
			{
				buf.append(st.nextToken());
			}
		}
		
		//バッファを文字列に変換
		entry.setSequence(buf.toString());
	}
}
