/*
 * Fetches the nucleotide sequence of one entry from the database and cuts out a requested range.
 * An identifier may end in a '.' suffix: checkSeqVersionType classifies it, and removeSeqVersion
 * strips it before the entry lookup. A suffix starting with '0' also requires the found entry to
 * have sequence version 0. The connection manager must be set, through the constructor or
 * setIConnectionManager, before seqNormal runs.
 */
package tsunami.dblib.nuc;

import ddbj.util.nuc.EntryNotFoundException;
import ddbj.util.nuc.QueryIsOutsideRangeException;
import ddbj.utilJDK1_1.nuc.PhantomSequencer;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnectionManager;
import tsunami.dblib.IConnector;
import tsunami.dblib.SequenceElm;

public class TSUNAMISequencer extends PhantomSequencer
{
    
    protected final byte NoSeqVersion   = 1;// not has sequence version.
    protected final byte ZeroSeqVersion = 2;// has sequence version, but sequence verisoon = 0 number.
    protected final byte WithSeqVersion = 3;// has seuqnece version, and sequence version >=1.
	
	private IConnectionManager connectionManager ;
	
	public TSUNAMISequencer(IConnectionManager connectionManager){
		this.connectionManager = connectionManager;
	}
	public TSUNAMISequencer(){
		this(null);
	}
	
	
	/**
	 * 指定範囲の配列を取得して返します。
	 * @param adf
	 * @param from
	 * @param to
	 * @return
	 * @throws Exception
	 */
	public String seqNormal(String adf, int from, int to) throws Exception {
		
        String elmSequence = null;
        
        // ---- 配列を取得 ----
        elmSequence= getSequence(adf);
        // ---- 範囲の配列文字列を作成 ----
        try
        {
        	// substring takes from inclusive and to exclusive, so from=2, to=5 on "ACGTAC" gives
        	// "GTA". A null sequence (no entry, version mismatch or failed connector) shows up as
        	// NullPointerException and is reported as EntryNotFoundException. A negative from,
        	// from > to, or to past the end raises the range exception with the real length.
        	elmSequence = elmSequence.substring(from, to);
        
        } catch (java.lang.NullPointerException nullEx) {
			throw new EntryNotFoundException(
					EntryNotFoundException.makeStandardMessage(adf));
        } catch (StringIndexOutOfBoundsException ex) {
            // ---- 範囲外に対するエラーを生成して返す
            throw new QueryIsOutsideRangeException(
            		QueryIsOutsideRangeException.makeStandardMessage(
            		from, to, 0L, elmSequence.length()));
         }
        
        return elmSequence;
	}

	public void setIConnectionManager(IConnectionManager aIConnectionManager){
		this.connectionManager = aIConnectionManager;
	}
	public IConnectionManager getIConnectionManager(){
		return this.connectionManager;
	}

	
	/**
	 * DBからエントリの配列を取得して返します。
	 * @param adf
	 * @return
	 * @throws NullPointerException
	 */
	private String getSequence(String adf) throws NullPointerException
	{
		IConnector connector = null;
		String elmSequence = null;
		
		
		// ---- シーケンスバージョンの確認 ----
		EntrySet entrySet = null;
		boolean seqzeroFlag = false;
		// Example: "ABC.2" gives 3 and is looked up as "ABC". "ABC.0" gives 2, is stripped the
		// same way and sets seqzeroFlag. "ABC" and "ABC.x" give 1 and are used unchanged.
		byte result = checkSeqVersionType(adf);
		if (WithSeqVersion == result){//result = 3
			adf = removeSeqVersion(adf);
		}
		else if (ZeroSeqVersion == result){//result = 2
			adf = removeSeqVersion(adf);
			seqzeroFlag = true;
		}
		
		
	    {
	    	// Only the first connector of the "all" group is used.
	    	connector = connectionManager.getConnector("all")[0];
		    if (connector.getStatus())
		    {
	
		    	entrySet = new EntrySet(connector, adf, null,
		    	                null, null, null);
	
		    	// Anything other than exactly one matching entry yields no sequence.
		    	if (entrySet.getStatus() && entrySet.noe() == 1)		//entryの結果は１件のはずだから
		    	{
		    		EntryElm elm = (EntryElm) entrySet.getElement(0);
	
	
		    		SequenceElm entryElm = elm.getSequence();
		    		if (entryElm.invoke())
		    			elmSequence = entryElm.getSequence();
		    		// For a ".0" identifier the entry itself is loaded, and the sequence is kept
		    		// only when its version is 0. A failed load also drops the sequence.
		    		if(seqzeroFlag){//シーケンスバージョン 0 の条件
			    		if(elm.invoke()){
			    			if(0 != elm.getSeqVersion()) elmSequence = null;	//バージョン条件合致なし
			    		}else elmSequence = null;
		    		}
		    	}
		    	else
		    		elmSequence = null;
		    }
		    else
		    {
		    	elmSequence = null;
		    }
	    }
		return elmSequence;
	}

	/**
	 * ("."なし -> 1、"."の直後が"0" -> 2、"."の後が正の整数 -> 3、それ以外 -> 1 を返します。)
	 * seq版
	 * @param data_Ref_Id
	 * @return
	 */
	protected byte checkSeqVersionType( String data_Ref_Id )
    {
        int pointTerminal;
        byte typeSeqversion;
        char zeroTyu = '0';
        
        if ( -1 == (pointTerminal = data_Ref_Id.lastIndexOf('.')) )// "."がない
        {
            typeSeqversion = NoSeqVersion;
        }
        else
        {
        	// A suffix starting with '0' counts as version 0 even when more digits follow, so
        	// "ABC.05" gives 2.
        	if ( zeroTyu == data_Ref_Id.charAt(pointTerminal + 1) ){// "."の直後が0
                 typeSeqversion = this.ZeroSeqVersion;
             }
        	else{
        		try{
        			// The whole suffix must parse as a positive int: ".12" gives 3, ".-1" gives 1,
        			// and ".1a" fails parsing and gives 1.
        			if(0 < Integer.parseInt(data_Ref_Id.substring(pointTerminal + 1))){
        				typeSeqversion = this.WithSeqVersion;
        			} else {
        				typeSeqversion = this.NoSeqVersion;
        			}
        		} catch(NumberFormatException npe2){	//接続ID部のバージョン部は整数であること
        			typeSeqversion = this.NoSeqVersion;
        		}
        		
        	}
        }
        return typeSeqversion;
    }
	/**
	 * 末尾のシーケンスバージョンを取り除きます。
	 * @param data_Ref_Id
	 * @return
	 */
	private String removeSeqVersion(String data_Ref_Id)
	{
		int pointTerminal;
		String cautionResult;
		
		if ( -1 != (pointTerminal = data_Ref_Id.lastIndexOf('.')) )
		{
			// Cuts at the last '.', so "A.B.3" becomes "A.B".
			cautionResult = data_Ref_Id.substring(0, pointTerminal);
		}
		else cautionResult = data_Ref_Id;
		
		return cautionResult;
	}
	
}
