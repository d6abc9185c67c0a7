package tsunami.annotation.journal.util;

import tsunami.annotation.journal.part.JnlInfoBean;
import tsunami.util.CharCodeChecker;
import tsunami.util.lex.LexQualAbbrev;
import tsunami.util.lex.LexQualMedia;
import tsunami.util.lex.LexQualTxtUnDoubleSpace;

/**
 * The class Validator is given data validation.
 *
 */
public class Validator {
	private static final String STRING_BLANK = "";
	
	/**
	 * Validates a required field.
     * @param value The value validation is being performed on.
     * @return true if the value is not null and not blank, otherwise false
     */
    public static boolean validateRequired(Object value) {
    	// A value whose toString() is empty counts as missing; a single space is not blank and
    	// passes.
    	return value != null && !value.toString().equals(STRING_BLANK);
    }	

    /**
     * check journal info before update.
     * @param jnlInfo JnlInfoBean
     * @return error message, or null if valid
     */
    public static String chk4Update(JnlInfoBean jnlInfo){
		// A null bean returns null, the same result as a valid one, so callers cannot tell the two
		// apart.
		if(jnlInfo == null){
			return null;
		}else{
			// FullName is mandatory
			if(! validateRequired(jnlInfo.getFullname())) {
				// Checks run in a fixed order and stop at the first failure, so only one message
				// is returned per call.
				return Validator.getErrMesNullFN();
	        }
			// Check of Full Name Length
			if(! Validator.checkFullNameLength(jnlInfo.getFullname())){
				return Validator.getErrMes4chkFNLen();
			}
			// Check of Full Name Char
			if(! Validator.checkFullNameChar(jnlInfo.getFullname())){
				return Validator.getErrMes4chkFNChar();
			}
			// ISSN is optional
			if(validateRequired(jnlInfo.getIssn())){
				// Check of ISSN Length
				if(! Validator.checkISSNLength(jnlInfo.getIssn())){
					// ISSN and ESSN share checkISSNLength, so both are limited to 10 characters.
					return Validator.getErrMes4chkISSNLen();
				}
				// Check of ISSN Char
				if(! Validator.isASCII(jnlInfo.getIssn())){
					return Validator.getErrMes4chkISSNChar();
				}
			}
			// ESSN is optional
			if(validateRequired(jnlInfo.getEssn())){
				// Check of ESSN Length
				if(! Validator.checkISSNLength(jnlInfo.getEssn())){
					return Validator.getErrMes4chkESSNLen();
				}
				// Check of ESSN Char
				if(!Validator.isASCII(jnlInfo.getEssn())){
					return Validator.getErrMes4chkESSNChar();
				}
			}
			// Journal ID is optional
			if(validateRequired(jnlInfo.getJrid())){
				// Check of Journal ID Length
				if(! Validator.checkJrIdLength(jnlInfo.getJrid())){
					return Validator.getErrMes4chkJrIdLen();
				}
				// Check of Journal ID Char
				if(! Validator.isLong(jnlInfo.getJrid())){
					// A numeric Journal ID of up to 12 characters always fits in a long, so this
					// check only fails on non-digit content, such as a letter or a stray sign.
					return Validator.getErrMes4JridIsLong();
				}
			}
		}
		return null;
	}

    /**
     * check MAX_LENGTH of abbreviation.
     * @param value abbreviation
     * @return boolean
     */
    public static boolean checkAbbrevLength(String value){
    	boolean result = true;
    	LexQualAbbrev abbrevCheck = new LexQualAbbrev();
    	// The limit comes from LexQualAbbrev; a null value throws here because only the character
    	// check catches exceptions.
    	if(abbrevCheck.getMAX_LENGTH() < value.length())result = false;
    	return result;
    }

    /**
     * check character of abbreviation.
     * @param value abbreviation
     * @return boolean
     */
    public static boolean checkAbbrevChar(String value){
    	boolean result = true;
    	LexQualAbbrev abbrevCheck = new LexQualAbbrev();
    	try{
    		for(int i = 0; i < value.length(); i++){
    			char c = value.charAt(i);
    			if(!abbrevCheck.check(c)){
    				result = false;
    				break;
    			}
    		}
    	}catch(Exception e){
    		// Any exception from the character checker is treated as an invalid value rather than
    		// passed to the caller.
    		e.printStackTrace();
    		result = false;
    	}
    	return result;
    }

    /**
     * check MAX_LENGTH of Full Name.
     * @param value Full Name
     * @return boolean
     */
    public static boolean checkFullNameLength(String value){
    	boolean result = true;
    	LexQualMedia fullNameCheck = new LexQualMedia();
    	// The limit comes from LexQualMedia, while the message text states 500, so the two must be
    	// kept in step by hand.
    	if(fullNameCheck.getMAX_LENGTH() < value.length())result = false;
    	return result;
    }

    /**
     * check character of Full Name.
     * @param value Full Name
     * @return boolean
     */
    public static boolean checkFullNameChar(String value){
    	boolean result = true;
    	LexQualMedia fullNameCheck = new LexQualMedia();
    	try{
    		for(int i = 0; i < value.length(); i++){
    			char c = value.charAt(i);
    			if(!fullNameCheck.check(c)){
    				result = false;
    				break;
    			}
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    		result = false;
    	}
    	return result;
    }

    /**
     * check MAX_LENGTH of ISSN ESSN.
     * @param value ISSN ESSN
     * @return boolean
     */
    public static boolean checkISSNLength(String value){
    	boolean result = true;
    	final int max = 10;
    	// A length of exactly 10 passes; 11 fails.
    	if(max < value.length())result = false;
    	return result;
    }

    /**
     * check MAX_LENGTH of Journal ID.
     * @param value Journal ID
     * @return boolean
     */
    public static boolean checkJrIdLength(String value){
    	boolean result = true;
    	final int max = 12;
    	// A length of exactly 12 passes; 13 fails.
    	if(max < value.length())result = false;
    	return result;
    }

    /**
     * check is Long or not.
     * @param value Journal ID
     * @return boolean
     */
    public static boolean isLong(String value){
    	boolean result = true;
    	// An empty string counts as a valid number here, although Long.parseLong would reject it.
    	if(value.length() == 0)return result;
    	try{
    		// Long.parseLong accepts a leading sign, so "-5" passes as numeric.
    		Long.parseLong(value);
    	}catch(NumberFormatException e){
    		result = false;
    	}
    	return result;
    }

    /**
     * check each character of String.
     * @param value check String
     * @return boolean
     */
    public static boolean isASCII(String value){
    	return CharCodeChecker.isASCII(value);
    }

    /**
     * Checks that the value has no invalid double space.
     * @param value The value validation is being performed on.
     * @return true if the value is blank or null, or if it has no invalid
     *         double space, otherwise false
     */
	public static boolean checkDoubleSpace(String value) {
	    boolean result = true;
        // Null and empty values always pass this check.
        if ((value == null) || (value.length() == 0)) {
            return result;
        }
	    try {
	    	LexQualTxtUnDoubleSpace txtUnDoubleSpaceCheck = new LexQualTxtUnDoubleSpace();
	        if (!txtUnDoubleSpaceCheck.check(value)) {
	        	result = false;
	        }
	    }catch (Exception e){
	    	// Unlike the character checks, an exception here leaves the result true, so the value
	    	// passes.
	    	e.printStackTrace();
	    }
	    return result;
	}
	public static String getErrMes4chkAbbrevLen(){
		// The limit in this text is not read from LexQualAbbrev and must be changed by hand if
		// that limit changes.
		return "Abbrev is too long.(limit 128 character)";
	}
	public static String getErrMesNullAbbrev(){
		return "Please, Enter Journal Abbreviation.";
	}
	public static String getErrMes4chkFNLen(){
		return "Full Name is too long.(limit 500 character)";
	}
	public static String getErrMesNullFN(){
		return "Please, Enter Journal Full Name.";
	}
	public static String getErrMes4chkISSNLen(){
		return "ISSN is too long.(limit 10 character)";
	}
	public static String getErrMes4chkESSNLen(){
		return "ESSN is too long.(limit 10 character)";
	}
	public static String getErrMes4chkJrIdLen(){
		return "JrId is too long.(limit 12 character)";
	}
	public static String getErrMes4JridIsLong(){
		return "JrId has alphabetical character.(only numeric character)";
	}
	public static String getErrMes4DoubleSpaceAbbrev(){
		return "Journal Abbreviation invalid double space.";
    }
	public static String getErrMes4ExistsDB(String str){
		return "This " + str + " is already exist.";
	}
	public static String getErrMes4isASCII(){
		return "Only ASCII code is permitted for Search Word.";
	}
	public static String getErrMes4chkFNChar(){
		return "Invalid character in Full Name.";
	}
	public static String getErrMes4chkAbbrevChar(){
		return "Invalid character in Abbreviation.";
	}
	public static String getErrMes4chkISSNChar(){
		return "Invalid character in ISSN.";
	}
	public static String getErrMes4chkESSNChar(){
		return "Invalid character in ESSN.";
	}
}
