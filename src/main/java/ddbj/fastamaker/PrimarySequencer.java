package ddbj.fastamaker;

import ddbj.util.nuc.GetEntrySequenceRetriever;
import ddbj.util.nuc.SequenceRetriever;
import ddbj.util.nuc.SequenceRetrieverFactory;

import java.util.Hashtable;

/**
 * 引数に従ってEntryからsequenceを戻す
 * 
 */
public class PrimarySequencer {

    // フィールド
    protected Hashtable<String, String> dict;
    protected Hashtable<String, String> versions;
    protected SequenceRetrieverFactory retrieverFactory;
    protected String versionname;

    // コンストラクタ
    /**
     * コンストラクタ。初期化を行う。
     * 
     * @param retrieverFactory
     * @return なし
     * @exception なし
     */
    public PrimarySequencer(SequenceRetrieverFactory retrieverFactory) {
        this.dict = new Hashtable<String, String>();
        this.versions = new Hashtable<String, String>();
        this.retrieverFactory = retrieverFactory;
        this.versionname = new String();
    };

    /**
     * versionnameを戻す。
     * 
     * @param なし
     * @return versionname
     * @exception なし
     */
    public String getVersionName() {
        return this.versionname;
    };

    /**
     * 指定されたentry-idのsequenceを戻す。 引数のentry-nameとsequence-idが同じもののみとする。
     * retrieverがGetEntrySequenceRetrieverの場合は、versionnameを取得する。
     * 
     * @param entry_id
     *            sequence-idを返すentryのentry-id
     * @return entry_id に対応するsequence文字列。 entry_idに誤りがあったり、sequence-idがentry-nameと異なる
     *         場合は、nullである。
     */
    public String seqNormal(String entry_id) {
        String seq = dict.get(entry_id);
        // A cache hit gives back the version name kept with the sequence; a new ID starts from null.
        this.versionname = versions.get(entry_id);

        if (seq == null) {
            try {

                SequenceRetriever current_retriever = retrieverFactory.create(entry_id);

                // The sequence is accepted only when the retriever's name matches the requested ID
                // exactly. Otherwise null is returned.
                if (current_retriever.getName().equals(entry_id)) {
                    seq = current_retriever.getSequence();
                }

                if (current_retriever instanceof GetEntrySequenceRetriever) {
                    this.versionname = ((GetEntrySequenceRetriever) current_retriever).getVerName();
                }

            } catch (Exception e) {
            }
            if (seq != null) {
                // Only successful lookups are cached, so failed IDs are retried on each call.
                dict.put(entry_id, seq);
                if (this.versionname != null) versions.put(entry_id, this.versionname);
            }
        }

        return seq;
    }

}
