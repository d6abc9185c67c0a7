/*
 * Loads key qualifiers with ids 1 to 150 once and keeps them in two static tables shared by every
 * instance: an array indexed by id and a Hashtable keyed by name. Only a constructor call that
 * finds both tables null queries the database; later instances reuse the tables. writeExternal and
 * readExternal move these static tables, so reading an object replaces them for every instance.
 */
package tsunami.dblib;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

/**
 * キークオリファイア集合管理クラス。
 * キークオリファイアおよびプライバシークオリファイアの組を管理している。
 * キークオリファイアとプライバシークオリファイアは利用者に区別する必要はないので、
 * これはひとつのテーブルにすべての データが入っている。ひとつのデータは何を表すのか
 * を表すテーブルの一部のデータによって示されている。
 * 適切なデータを取得するのに、キークオリファイアのIDが必要である。
 *
 */
public final class KeyQualifierSet implements Externalizable {

    final static long serialVersionUID = 9064829224352454441L;

    /**
     * キークオリファイアの数
     */
    public final static int SET_SIZE = 150;

    /**
     * Slot i holds kq_id i + 1, or null when that id failed to load or has no name.
     */
    private static KeyQualifierElm[] keyQualifiers = null;

    private static Hashtable kqNames = null;

    /**
     * Externalizable 用の引数なしコンストラクタ。テーブルは readExternal で設定される。
     */
    public KeyQualifierSet() {
    }

    public KeyQualifierSet(IConnector connector) {
        if (keyQualifiers == null && kqNames == null) {
            keyQualifiers = new KeyQualifierElm[SET_SIZE];
            kqNames = new Hashtable(SET_SIZE);
            for (int i = 0; i < keyQualifiers.length; i++) {
                keyQualifiers[i] = new KeyQualifierElm(connector, new Long(i + 1));
                if (keyQualifiers[i].invoke()) {
                    String name = keyQualifiers[i].getKqName();
                    // A null name cannot be a Hashtable key, so such an element is dropped from
                    // the array and never mapped.
                    if (name != null) {
                        // With a duplicate name, the later and higher id replaces the earlier one
                        // in the map, while both stay in the array.
                        kqNames.put(name, keyQualifiers[i]);
                    } else {
                        keyQualifiers[i] = null;
                    }
                } else {
                    keyQualifiers[i] = null;
                }
            }
        }
    }

    /**
     * kqId 1 maps to slot 0 and kqId 150 to slot 149; ids outside 1 to 150 throw
     * ArrayIndexOutOfBoundsException, and an id that did not load gives null.
     */
    public final KeyQualifierElm getByKqId(long kqId) {
        return (keyQualifiers[(int) kqId - 1]);
    }

    public final KeyQualifierElm getByKqName(String kqName) {
        KeyQualifierElm elm = null;
        // Hashtable.get throws on a null key, so a null name returns null without a lookup.
        if (kqName != null) {
            elm = (KeyQualifierElm) kqNames.get(kqName);
        }
        return (elm);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(keyQualifiers);
        out.writeObject(kqNames);
    }

    /**
     * Reads in the same order writeExternal writes: array first, then map.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        keyQualifiers = (KeyQualifierElm[]) in.readObject();
        kqNames = (Hashtable) in.readObject();
    }
}
