/*
 * Maps status labels to Short codes through one static dictionary shared by every instance;
 * getValue returns the code for a label, or null when the label is absent.
 */
package dalbelio.function.adddataflow;

import java.util.LinkedHashMap;

import jp.co.torratia.hskbio.parameters.ChoiceFacet;
import jp.co.torratia.hskbio.parameters.ParamDef;

public class DataflowStatusParamDef extends ParamDef {
    public final static String NAME = "Dataflow status";
    private static String[] CHOICE = new String[0];
    private static LinkedHashMap DICT = new LinkedHashMap();
    /**
     * Entries merge into the shared map, replacing values for keys already present, and CHOICE is
     * rebuilt from every key in the map's insertion order.
     */
    public static void setDataflowDictionary(LinkedHashMap map) {
        DICT.putAll(map);
        CHOICE = (String[])  DICT.keySet().toArray(new String[DICT.size()]);
    }
    public static String[] getChoices() {
        return CHOICE;
    }
    public static Short getValue(String key) {
        return (Short) DICT.get(key);
    }

    public DataflowStatusParamDef() {
        super(NAME);
        // The facet takes the CHOICE array current at construction, so instances built before
        // setDataflowDictionary runs offer an empty choice list.
        setFacet(new ChoiceFacet(CHOICE));
    }
}
