/*
 * Element for one nucleotide sequence keyed by ac_id and seq_version; its data lives in a
 * DistNucleotidesRec created on demand. The key setters change keys only while the element is
 * detached, while the sequence accessors load the record through invoke first. Enrolling and
 * deleting are refused. Changes reach the database only through update, which copies the keys into
 * the record before handing it to the connector, and through exuviate, which calls update when the
 * element is detached or dirty.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.util.DBUtilities;

public class DistNucleotidesElm extends AnonymElm
	{
	private static final long serialVersionUID = 4096670078744217437L;
	
	public DistNucleotidesElm()
		{
		super();
		}
	
	/**
	 * Creates an element whose status is <b>false</b>.
	 * 
	 * @see AnonymElm#AnonymElm(IConnector)
	 */
	public DistNucleotidesElm(IConnector connector)
		{
		super(connector);
		status = false;
		}
	
	/**
	 * @param connector
	 * @param primaryKey
	 */
	public DistNucleotidesElm(IConnector connector, PrimaryKey primaryKey)
		{
		super(connector, primaryKey);
		}
	
	protected void makeRecordContainer()
		{
		// An existing record is kept. convertTo clears rec first so that a fresh one bound to the
		// new connector is made.
		if (rec == null)
			rec = new DistNucleotidesRec(connector);
		return;
		}
	
	/**
	 * @see tsunami.dblib.anonym.AnonymElm#enroll()
	 */
	public boolean enroll()
		{
		// 登録はサポートしない。
		return false;
		}
	
	/**
	 * @see tsunami.dblib.anonym.AnonymElm#delete()
	 */
	public boolean delete()
		{
		// 削除はサポートしない。
		return false;
		}
	
	/**
	 * @see AnonymElm#isValidPrimaryKey(PrimaryKey)
	 */
	public boolean isValidPrimaryKey(PrimaryKey pkey)
		{
		if (super.isValidPrimaryKey(pkey))
			{
			// Besides the base check, both key parts must pass the DBUtilities checks for ac_id
			// and seq_version.
			Object aid = pkey.get(DistributeElm.KEY_AC_ID);
			Object sv = pkey.get("seq_version");
			if (DBUtilities.getInstance().isValidAcId(aid) && DBUtilities.getInstance().isValidSeqVersion(sv))
				return true;
			else
				return false;
			}
		else
			return false;
		}
	
	/**
	 * @return 「ac_id」の値。
	 */
	public long getAcId()
		{
		long aid = 0;
		if (keys != null)
			aid = ((Number) keys.get(DistributeElm.KEY_AC_ID)).longValue();
		return aid;
		}
	
	/**
	 * @param aid
	 */
	public boolean setAcId(long aid)
		{
		// Returns whether the key was changed; an attached element keeps its key.
		boolean detached = isDetached();
		if (detached)
			{
			if (keys == null)
				keys = new PrimaryKey();
			keys.put(DistributeElm.KEY_AC_ID, new Long(aid));
			touch();
			}
		return detached;
		}
	
	/**
	 * keysから 「seq_version」の値を得ます。
	 * 
	 * @return 「seq_version」の値。
	 */
	public int getSeqVersion()
		{
		int sv = 0;
		if (keys != null)
			sv = ((Number) keys.get("seq_version")).intValue();
		return sv;
		}
	
	/**
	 * keysに 「seq_version」の値をセットします。
	 * 
	 * @param sv
	 *           「seq_version」の値。
	 */
	public boolean setSeqVersion(int sv)
		{
		boolean detached = isDetached();
		if (detached)
			{
			if (keys == null)
				keys = new PrimaryKey();
			// Stored as Long. getSeqVersion reads through Number, so the type difference does not
			// matter.
			keys.put("seq_version", new Long(sv));
			touch();
			}
		return detached;
		}
	
	/**
	 * @return 塩基配列。
	 */
	public String getNucleotides()
		{
		return invoke() ? (String) rec.getValue(DistNucleotidesRec.KEY_NUCLEOTIDES) : null;
		}
	
	/**
	 * @param nuc
	 */
	public boolean setNucleotides(String nuc)
		{
		// Nothing is set when invoke fails, and the returned status is not changed here.
		if (invoke())
			{
			rec.setValue(DistNucleotidesRec.KEY_NUCLEOTIDES, nuc);
			touch();
			}
		return status;
		}
	
	/**
	 * @param connector
	 */
	public boolean convertTo(IConnector connector)
		{
		boolean b = false;
		if (connector.getStatus() && invoke())
			{
			this.connector = connector;
			
			// The old record is kept only long enough to copy its key and sequence into the record
			// for the new connector.
			AnonymRec tmpRec = this.rec;
			this.rec = null;
			makeRecordContainer();
			this.rec.setValue("PrimaryKey", tmpRec.getValue("PrimaryKey"));
			this.rec.setValue(DistNucleotidesRec.KEY_NUCLEOTIDES, tmpRec.getValue(DistNucleotidesRec.KEY_NUCLEOTIDES));
			// Keys are saved and restored around detached(), so the element stays identified by
			// the same ac_id and seq_version after conversion.
			PrimaryKey tmpKey = this.keys;
			detached();
			this.keys = tmpKey;
			b = true;
			}
		return b;
		}
	
	/**
	 * detachedまたはdirtyな場合に{@link #update()}で変更を反映する。
	 * 
	 * @see AnonymElm#exuviate()
	 */
	public boolean exuviate()
		{
		boolean b = status;
		// A detached or dirty element is written through update and then synced. A clean, attached
		// one returns its status unchanged.
		if (b == true && (isDetached() == true || isDirty() == true))
			{
			if (update() == true)
				{
				syncUp();
				b = status;
				}
			else
				b = false;
			}
		return b;
		}
	
	/**
	 * keysをセットしてレコードを更新する。
	 * 
	 * @see tsunami.dblib.anonym.AnonymElm#update()
	 */
	public boolean update()
		{
		boolean b = status;
		if (b == true)
			{
			if (rec != null)
				{
				// The record carries the element's keys, so key changes made while detached reach
				// the update. A null record counts as nothing to write, and update returns true.
				rec.setValue("PrimaryKey", keys);
				rec = connector.update(rec);
				status = connector.getStatus();
				b = rec.getStatus() == true && status == true;
				if (b == true)
					syncUp();
				}
			else
				b = true;
			}
		return b;
		}
	}
