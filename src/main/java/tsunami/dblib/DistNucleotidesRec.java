/*
 * Holds the nucleotide text of one dist_nuc row, keyed by the ac_id and seq_version in its
 * PrimaryKey value. invokeFromDB and updateDB fetch their templates and pass them to a
 * PostgreSQLLongText bound to the connector's JDBC controller. That object reads or writes the
 * text with ac_id and seq_version as parameters. Before writing, adjust fits the text to the
 * column size and prepares a warning, which is sent only after the write. enrollToFile instead
 * writes the sequence to a text-file connector in 60-character lines closed by a // line.
 */
package tsunami.dblib;

import ddbj.util.database.DBDataSizeAdjuster;

import java.io.BufferedWriter;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ILongText;
import tsunami.dblib.util.PostgreSQLLongText;

/**
 * Record holding the nucleotides of a <b>dist_nuc</b> entry.
 */
public class DistNucleotidesRec extends AnonymRec
	{
	public static final String KEY_NUCLEOTIDES = "nucleotides";
	
	private static final String QRY_TEMPLATE = "distnucleotides.qry";
	
	private static final String UPD_TEMPLATE = "distnucleotides.upd";
	
	private static final long serialVersionUID = 656013028121861327L;
	
	private final transient DBUtilities DBUTIL;
	
	/**
	 * @param connector
	 */
	public DistNucleotidesRec(IConnector connector)
		{
		super(connector);
		DBUTIL = DBUtilities.getInstance();
		}
	
	/**
	 * Adjust the all elements.
	 * 
	 * @param primaryKey
	 * @return
	 */
	public DBErrorMessage[] adjust(
		PrimaryKey primaryKey) throws RemoteException, SQLException, UnsupportedEncodingException
		{
		// Has one slot, for the nucleotides column only; it is null when no resize happened.
		DBErrorMessage msgs[] = new DBErrorMessage[1];
		
		IJdbcController ctrl = SybDBRMIManager.getController(connector.getName());
		DBDataSizeAdjuster adjuster = new DBDataSizeAdjuster(ctrl.getColumnDefManager());
		
		/* The column [nucleotides] of the table [dist_nuc]. */
		
		String uadjNuc = (String) getValue(KEY_NUCLEOTIDES);
		String nuc =
			adjuster.adjustString(uadjNuc, "dist_nuc", KEY_NUCLEOTIDES, DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
		// Identity comparison: a different object means the adjuster returned a resized string.
		// That string is then stored and reported.
		if (uadjNuc != nuc)
			{
			msgs[0] =
				makeDBErrorMessage_STRING_RESIZED_WARNING(
					"dist_nuc",
					KEY_NUCLEOTIDES,
					uadjNuc,
					nuc,
					primaryKey);
			setValue(KEY_NUCLEOTIDES, nuc);
			}
		else
			msgs[0] = null;
		
		return msgs;
		}
	
	/**
	 * @see tsunami.dblib.anonym.AnonymRec#numberOfField()
	 */
	public int numberOfField()
		{
		return 2;
		}
	
	/**
	 * @see tsunami.dblib.anonym.AnonymRec#enrollToFile()
	 */
	public boolean enrollToFile()
		{
		try
			{
			if (status == true)
				{
				// seq write
				BufferedWriter writer = ((ITextFileConnector) connector).getBufferedWriter();
				// 挿入するべき「nucleotides」値を取得。
				String nucleotides = (String) getValue(KEY_NUCLEOTIDES);
				// 60文字と余り文字に分ける。
				int idx = 0;
				// The length is rounded down to a multiple of 60. For example, 130 gives 120: two
				// full lines, then a 10-character line. A length that is an exact multiple of 60
				// ends with an empty line before //.
				int doiVital60 = nucleotides.length() - (nucleotides.length() % 60);
				while (idx < doiVital60)
					{
					writer.write(nucleotides, idx, 60);
					writer.newLine();
					idx += 60;
					}
				writer.write(nucleotides.substring(idx));
				writer.newLine();
				// レコードの終わりを示す区切り。
				writer.write("//");
				writer.newLine();
				}
			}
		catch (Exception x)
			{
			// A null sequence, or a connector that is not an ITextFileConnector, fails inside the
			// try and is handled by catchException.
			catchException(x);
			}
		return status;
		}
	
	/**
	 * Load the sequence text from Database.
	 * 
	 * @see tsunami.dblib.anonym.AnonymRec#invokeFromDB()
	 */
	public boolean invokeFromDB()
		{
		String qry = null;
		try
			{
			qry = this.qry.getTemplate(QRY_TEMPLATE);
			if (this.qry.getStatus() == true)
				{
				IJdbcController ctrl = SybDBRMIManager.getController(connector.getName());
				PrimaryKey primaryKey = (PrimaryKey) getValue("PrimaryKey");
				Object ai = primaryKey != null ? primaryKey.get("ac_id") : null;
				Object sv = primaryKey != null ? primaryKey.get("seq_version") : null;
				// Both key parts must pass the DBUtilities checks before the read. Otherwise
				// nothing is read and status is false.
				if (DBUTIL.isValidAcId(ai) && DBUTIL.isValidSeqVersion(sv))
					{
					ILongText lct = new PostgreSQLLongText(ctrl);
					lct.setReadTemplate(qry);
					Map parameters = new HashMap();
					parameters.put("ac_id", ai);
					parameters.put("seq_version", sv);
					String nuc = lct.readString(parameters);
					setValue(KEY_NUCLEOTIDES, nuc);
					status = connector.getStatus();
					}
				else
					status = false;
				}
			else
				status = false;
			}
		catch (Exception x)
			{
			catchException(x, qry);
			}
		return status;
		}
	
	/**
	 * Update a {@link DistNucleotidesRec} into the database table.
	 * 
	 * @see tsunami.dblib.anonym.AnonymRec#updateDB()
	 */
	public boolean updateDB()
		{
		String upd = null;
		try
			{
			/** 「distnucleotides.upd」 */
			upd = this.upd.getTemplate(UPD_TEMPLATE);
			if (this.upd.getStatus() == true)
				{
				IJdbcController ctrl = SybDBRMIManager.getController(connector.getName());
				PrimaryKey primaryKey = (PrimaryKey) getValue("PrimaryKey");
				// The text is adjusted before the key check so that what is written fits the
				// column. Its warnings are sent only if the write branch is reached.
				DBErrorMessage[] dbErrorMessages = adjust(primaryKey);
				Object ai = primaryKey != null ? primaryKey.get("ac_id") : null;
				Object sv = primaryKey != null ? primaryKey.get("seq_version") : null;
				if (DBUTIL.isValidAcId(ai) && DBUTIL.isValidSeqVersion(sv))
					{
					ILongText lct = new PostgreSQLLongText(ctrl);
					lct.setWriteTemplate(upd);
					Map parameters = new HashMap();
					parameters.put("ac_id", ai);
					parameters.put("seq_version", sv);
					lct.writeString(parameters, (String) getValue(KEY_NUCLEOTIDES));
					// The write's outcome comes from the connector's status.
					status = connector.getStatus();
					sendDBErrorMessages(dbErrorMessages);
					}
				else
					status = false;
				}
			else
				status = false;
			}
		catch (Exception x)
			{
			catchException(x, upd);
			}
		return status;
		}
	}
