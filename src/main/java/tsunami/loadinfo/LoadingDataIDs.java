/*
 * Holds the field keys a LoadingData accepts for SUCCESS and for ERROR records, and the separator
 * between key and value.
 */
package tsunami.loadinfo;

/**
 *  Holds available IDs.
 */
public interface LoadingDataIDs {
    // ID for registering loading log in the ddbjDB

    public static final String [] id_for_success 
	= new String [] {
	    "Accept Date",
	    "Medium",
	    "Entry Count",
	    "HUP/non-HUP",
	    "EntryID",
	    "Sub_ID",
	    "Contact Person E-mail",
	    "Add Comment",
	    "Hold Date",
	    "note",
	    "Proccess Name"
	} ;

    public static final String [] id_for_error
	= new String [] {
	    "Data File name",
	    "Entry Count",
	    "EntryID",
	    "Contact Person E-mail",
	    "ContactPerson",
	    "Error Code",
	    "Report File"
	};

    /**
     * LoadingData.addValue skips the key length plus one character, so this must stay one
     * character long: "Entry Count;3" yields "3".
     */
    public static final String id_value_sepStr = ";";
}
