/*
 * Element wrapper for one flat-file text keyed by ac_id. Its record (HupFlatFileRec) is created
 * lazily by invoke and, when the element is tied to a key, loaded through the connector. Reads and
 * writes of the text call invoke first, and exuviate copies the key into the record and saves it
 * by update. delete and enroll always return false, so only existing rows can be written.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * 本番用テーブルのフラットファイルをハンドルするクラスである。
 * 
 * @see HupFlatFileRec
 */
public class HupFlatFileElm extends AnonymElm{
    
    public static final String KEY_AC_ID = "ac_id";
    
    private static final long serialVersionUID = -8321398455478733546L;

    public HupFlatFileElm(){
        super();
    }
    
    private HupFlatFileElm(final IConnector connect){
        super(connect);
    }

    public HupFlatFileElm(final IConnector connect, final PrimaryKey key){
        super(connect, key);
        // A missing key, no ac_id, or a value of 0 or below marks the element detached, so it is
        // not loaded from the database; ac_id must be a Long here.
        if(key == null || key.containsKey(KEY_AC_ID) == false || ((Long)key.get(KEY_AC_ID)).longValue() <= 0){ // allowed null primary;
            detached();
        }
    }

    public final boolean delete(){ return false; }

    protected final void makeRecordContainer(){
        if(rec == null){
            rec = new HupFlatFileRec(connector);
        }
    }
    
    public final boolean enroll(){ return false; }

    public final String getHupFf(){
        String ret = null;
        if(invoke()){
            ret = ((HupFlatFileRec)rec).hup_ff;
        }
        return ret;
    }
    public final boolean setHupFf(String hup_ff){
        if(invoke()){
            ((HupFlatFileRec)rec).hup_ff = hup_ff;
            touch();
        }
        return status;
    }

    public final long getAcId(){
        long ret = 0;
        if(keys != null){
            Object obj = keys.get(KEY_AC_ID);
            // Reads the key directly without loading the record; the result is 0 when there is no
            // key or no ac_id.
            ret = obj != null ? ((Number)obj).longValue() : 0;
        }
        return ret;
    }
    public final boolean setAcId(long ac_id){
        if(invoke()){
            if(keys == null) keys = new PrimaryKey();
            keys.put(KEY_AC_ID, new Long(ac_id));
            tied();
            touch();
        }
        return status;
    }

    public final boolean exuviate(){
        boolean ret;
        if(keys != null && keys.containsKey(KEY_AC_ID)){
            // Loads the record only if it is not there yet. The key is then copied into it,
            // because the record's update reads its own acId and not the element's key.
            ret = rec != null || invoke();
            if(ret){
                ((HupFlatFileRec)rec).acId = (Long)keys.get(KEY_AC_ID);
                ret = update();
            }
        }
        else{
            // No key means there is nothing to write, which counts as success.
            ret = true;
        }
        if(ret){
            syncUp();
        }
        return ret;
    }


    /**
     * レコードを遅延生成し、キーがあればコネクタ経由で読み込む。
     */
    public final boolean invoke(){
        if(rec == null){
            if(status){
                makeRecordContainer();
                status = rec.getStatus();
                
                // Only a tied element with keys is read from the database; a detached one keeps an
                // empty record.
                if(isDetached() == false && keys != null && status){
                    ((HupFlatFileRec)rec).acId = (Long)keys.get(KEY_AC_ID);
                    status = true;
                    rec = connector.invoke(rec);
                    status = rec.getStatus() && connector.getStatus();
                }
            }
        }
        return status;
    }
}
