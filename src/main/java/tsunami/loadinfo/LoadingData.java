package tsunami.loadinfo;

import java.util.StringTokenizer;

/**
 *   The class for holding one loading log data.
 */
public class LoadingData implements LoadingDataIDs {
    public static class Type{}
    public static final Type SUCCESS = new Type();
    public static final Type ERROR = new Type();

    // the object data
    //
    private final Type type;
    protected final String[] id;
    protected final String [] value;

    // instantiate an object

    public LoadingData(Type type){
	// An unknown type leaves id null, so the array allocation below throws NullPointerException.
	if (type.equals(SUCCESS))
	    this.id = id_for_success;
	else if (type.equals(ERROR))
	    this.id = id_for_error;
	else {
	    System.err.println("ERROR: a buggy type, " + type);
	    this.id = null;
	}
	this.type = type;
	// value is parallel to id; value[i] holds the field named id[i], and null means not yet set.
	this.value = new String[this.id.length];
    }

    public LoadingData(Type type, String exchangedString)
    throws ParseFailedException, DataShortageException {
	this(type);
	// Lines are split on CR or LF; blank lines are skipped.
	setAllValue(exchangedString, "\n\r");
    }

    // return this object Type

    public Type getType(){
	return type;
    }

    /* add a value to this object
     * @param line the name/value pair, which is a one line of the string by
     * the loading log format
     * @EXCEPTION ParseFailedException when any registered id was not found.
     */
    public void addValue(String line) throws ParseFailedException {
	for(int i=0; i<id.length; i++){
	    // A line matches when it starts with the id followed by ";"; the value is everything after
	    // that separator.
	    if (line.startsWith(id[i] + id_value_sepStr)) {
		if(value[i] != null)
		    System.err.println("WARN: duplicated ID, " + id[i]);
		// The one extra character skipped is the single-character separator; a repeated id
		// overwrites the earlier value after a warning.
		value[i] = line.substring(id[i].length() + 1);
		return ;
	    }
	}
	System.err.println("ERROR: line = '" + line + "'");
	throw new ParseFailedException();
    }

    /* loading all values in the data text forcefully
     */
    public void setAllValue(String exchangedString, String delim)
	throws ParseFailedException, DataShortageException {
	StringTokenizer lines 
			= new StringTokenizer(exchangedString, delim);
	while(lines.hasMoreTokens()){
	    String token = lines.nextToken();
	    token = token.trim();
	    if(token.length() > 0) {
		addValue (token);
	    }
	}

	// Every registered id must have appeared, otherwise DataShortageException.
	for(int i=0; i<value.length; i++){
	    if(value[i] == null){
		System.err.println("ERROR: id[i] = " + id[i]);
		throw new DataShortageException();
	    }
	}

    }    

    /* return the value assigned with the given idstring
     * @param idStr an ID string
     * @return corresponding value of the idStr
     * @EXCEPTION NonRegisteredIdException when the given
     * idStr is not registered with this class.
     */
    public String getValue(String idStr)
    throws NonRegisteredIdException {
	for(int i=0; i<id.length ; i++){
	    // Matching is exact and case-sensitive.
	    if(idStr.compareTo(id[i]) == 0) {
			return value[i];
	    }
	}
	System.err.println("ERROR: idStr = " + idStr);
	throw new NonRegisteredIdException();
    }

    /* return all IDs held by this object
     */
    public String [] getAllId(){
	String [] allId = new String[id.length];
	for(int i=0; i<id.length; i++)
	    allId[i] = new String(id[i]);
	return allId;
    }

    public void allIdExists() throws DataShortageException{
	for(int i=0; i<value.length; i++){
	    if(value[i] == null){
		System.err.println("ERROR: id[i] = " + id[i]);
		throw new DataShortageException();
	    }
	}
	return ;
    }

    public static class NonRegisteredIdException extends Exception {}
    public static class ParseFailedException extends Exception {}
    public static class DataShortageException extends Exception{}

}
