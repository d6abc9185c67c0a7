/*
 * Loads key features with ids 1 to 100 once and keeps them in two static tables shared by every
 * instance: an array indexed by id and a Hashtable keyed by name. Only a constructor call that
 * finds both tables null queries the database; later instances reuse the tables. Serialization
 * writes and reads these static tables, so readExternal replaces them for every instance.
 */
package tsunami.dblib;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

/**
 * キーフィーチャ集合管理クラス。
 * 本クラスは、キーフィーチャの組を管理している。
 * このクラスのインスタンスが管理しているキーフィーチャはすべて共通なので、
 * 適切なデータを 取得するのに、キーフィーチャのIDが必要である。
 *
 */
public final class KeyFeatureSet implements Externalizable {

    final static long serialVersionUID = -6694389126922836512L;

    /**
     * キーフィーチャの数
     */
    public final static int SET_SIZE = 100;

    /**
     * Slot i holds kf_id i + 1, or null when that id failed to load or has no name.
     */
    private static KeyFeatureElm[] keyFeatures = null;

    private static Hashtable kfNames = null;

    public KeyFeatureSet() {
    }

    public KeyFeatureSet(IConnector connector) {
        if (keyFeatures == null && kfNames == null) {
            keyFeatures = new KeyFeatureElm[SET_SIZE];
            kfNames = new Hashtable(SET_SIZE);
            for (int i = 0; i < keyFeatures.length; i++) {
                keyFeatures[i] = new KeyFeatureElm(connector, new Long(i + 1));
                if (keyFeatures[i].invoke()) {
                    String name = keyFeatures[i].getKfName();
                    // A null name cannot be a Hashtable key, so such an element is dropped from
                    // the array and never mapped.
                    if (name != null) {
                        // With a duplicate name, the later and higher id replaces the earlier one
                        // in the map, while both stay in the array.
                        kfNames.put(name, keyFeatures[i]);
                    } else {
                        keyFeatures[i] = null;
                    }
                } else {
                    keyFeatures[i] = null;
                }
            }
        }
    }

    /**
     * kfId 1 maps to slot 0 and kfId 100 to slot 99; ids outside 1 to 100 throw
     * ArrayIndexOutOfBoundsException, and an id that did not load gives null.
     */
    public final KeyFeatureElm getByKfId(long kfId) {
        return (keyFeatures[(int) kfId - 1]);
    }

    public final KeyFeatureElm getByKfName(String kfName) {
        KeyFeatureElm elm = null;
        // Hashtable.get throws on a null key, so a null name returns null without a lookup.
        if (kfName != null) {
            elm = (KeyFeatureElm) kfNames.get(kfName);
        }
        return (elm);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(keyFeatures);
        out.writeObject(kfNames);
    }

    /**
     * Reads in the same order writeExternal writes: array first, then map.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        keyFeatures = (KeyFeatureElm[]) in.readObject();
        kfNames = (Hashtable) in.readObject();
    }
}
