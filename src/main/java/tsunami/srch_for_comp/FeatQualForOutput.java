package tsunami.srch_for_comp;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.FeatureElm;
import tsunami.dblib.FeatureSet;
import tsunami.dblib.IConnector;
import tsunami.dblib.KeyFeatureSet;
import tsunami.dblib.KeyQualifierSet;
import tsunami.dblib.QualifierElm;
import tsunami.dblib.QualifierSet;
import tsunami.util.base.AppBase;

/**
 * Feature Qualifier に値に対応する Entry を output するためのクラスです。<br>
 */
public class FeatQualForOutput {
    private String feature = null;
    private String qualifier = null;
    private Hashtable table = new Hashtable();

    /**
     * @param featName is selected feature name in formView
     * @param qualName is selected qualifier name in formView
     * @param eset is EntrySet, searchResult
     * @param conn is IConnector
     */
    public FeatQualForOutput(String featName, String qualName,
			     EntrySet eset, IConnector conn) {
	feature = featName;
	qualifier = qualName;
	try {
	    jbInit(eset, conn);
	} catch (Exception ex) {
	    // A failure leaves the table with whatever entries were added before the exception.
	    AppBase.throwFatal(ex.getMessage());
	    try {
		AppBase.dumpMessage();
		AppBase.clear();
	    } catch (IOException iex) {
		iex.printStackTrace();
	    }
	}
    }

    /**
     * Returns with an empty table when either combo box still shows its placeholder.
     */
    private void jbInit(EntrySet eset, IConnector conn) throws Exception {
	EntryElm entry = null;

	if (feature.equals("Feature Key") || qualifier.equals("Qualifier Key")) {
	    return;
	}
	// The lookup sets are built once per call and shared across all entries.
	KeyFeatureSet kfSet = new KeyFeatureSet(conn);
	KeyQualifierSet kqSet = new KeyQualifierSet(conn);

	// Every entry gets a table slot keyed by accession, with an empty Vector when nothing matched.
	// A repeated accession overwrites the earlier values.
	for (int i=0;i<eset.noe();i++) {
	    entry = (EntryElm)(eset.getElement(i));
	    Vector values = new Vector();
	    FeatureSet fset = entry.getFeatures();
	    FeatureElm felm = null;
	    for (int j=0;fset != null && j<fset.noe();j++) {
		felm = (FeatureElm)(fset.getElement(j));
		if (felm != null 
		    && kfSet.getByKfId(felm.getKfId()) != null
		    && kfSet.getByKfId(felm.getKfId()).getKfName() != null
		    && kfSet.getByKfId(felm.getKfId()).getKfName().equals(feature)) {
		    // feature match
		    QualifierElm qelm = null;
		    QualifierSet qset = felm.getQualifiers();
		    for (int k=0;qset != null && k<qset.noe();k++) {
			// check qualifier
			qelm = (QualifierElm)(qset.getElement(k));
			if (qelm != null 
			    && kqSet.getByKqId(qelm.getKqId()) != null
			    && kqSet.getByKqId(qelm.getKqId()).getKqName() != null
			    && kqSet.getByKqId(qelm.getKqId()).getKqName().equals("/"+qualifier)) {
			    // qualifier match
			    if (qelm.getType().equals(QualifierElm.QF_STR) ||
				qelm.getType().equals(QualifierElm.QF_TXT)) {
				// string value
				values.addElement(qelm.getStrValue());
			    } else if (qelm.getType().equals(QualifierElm.QF_INT)) {
				// integer value
				values.addElement(String.valueOf(qelm.getIntValue()));
			    }
			}
		    }
		}
	    }
	    table.put(entry.getAccession(),values);
	}
    }

    /**
     * @return true, when set key of feature and qualifier
     */
    public final boolean isSelected() {
	// True unless both the feature and the qualifier are still placeholders.
	return !(feature.equals("Feature Key") && qualifier.equals("Qualifier Key"));
    }

    /**
     * @return list (as Hashtable)
     */
    public final Hashtable getList() {
	return table;
    }

    /**
     * @return String as  "feature/qualifier"
     */
    public final String getKey() {
	return feature+"/"+qualifier;
    }

    /**
     * @return size of record keys
     */
    public final int size() {
	return table.size();
    }
}
