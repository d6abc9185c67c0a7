/*
 * Validates collection-date qualifier values: a value either matches an entry of a shared list
 * loaded from a file, or is one date or a "date/date" range in one of six ISO-like formats.
 * checkDetail first gathers the parent's errors, then splits on "/" and passes each part to
 * checkDateFormat. checkDateFormat picks a pattern by string length and hands the fields to the
 * checkDate, checkYearMonth, checkYear, checkHour, checkMinute and checkSecond helpers. A date
 * later than the current UTC date is rejected. check is true only when checkDetail finds nothing.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import java.time.LocalDate;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Enumeration;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

public class LexQualCollectionDate extends LexQualAnyChar {
    /**
     * Text reported to users; the length-based choice of format is made in checkDateFormat, whose
     * cases use the same six lengths.
     */
    private final static String LENGTH_CONDITION="20 or 17 or 14 or 10 or 7 or 4(line length)";
    private final static String VALUE_CONDITION="YYYY-MM-DDThh:mm:ssZ | YYYY-MM-DDThh:mmZ | YYYY-MM-DDThhZ | YYYY-MM-DD | YYYY-MM | YYYY";
    private static final String qualFile = "collection_date.list";
    /**
     * Loaded once when the class is initialised and shared by all instances; a value found here
     * skips every format check, and each entry is quoted in getValueCondition.
     */
    static MonoBag collectionDateList = LexQualLister.loadlist(qualFile);

    @Override
    public ValueError[] checkDetail(String value) throws Exception {
        ValueErrorVec errorvec = new ValueErrorVec();

        // Parent errors are added first, so they are returned even when the value is empty or
        // listed.
        errorvec.addArray(super.checkDetail(value));

        try{
            if(value.length()>0){
                //listed values are accepted as they are
                if(this.collectionDateList.get(value)){
                    return errorvec.asArray();
                }

                // A limit of -1 keeps trailing empty parts: "2010/" gives two parts, the second
                // empty, which checkDateFormat rejects. Three or more parts go to the default
                // case.
                String[] dates= value.split("/",-1);

                switch (dates.length){
                case 1:
                    if(! checkDateFormat(dates[0])){
                        errorvec.addElement(new InvalidArrangedValueError(value, getValueCondition(),messageList));
                    }
                    break;
                case 2:
                    boolean fIssue=false;
                    for(int ii=0;ii<dates.length;ii++){
                        if(! checkDateFormat(dates[ii])){
                            fIssue=true;
                            break;
                        }
                    }
                    if(! fIssue){
                        //must be same format; YYYY-MM-DD or YYYY-MM or YYYY
                        if(dates[0].length()!=dates[1].length()){
                            fIssue=true;
                        }
                    }

                    if(! fIssue){
                        //date2-date1 in the numeric form should not be minus (can be a zero :: in the case of "2010-01-01/2010-01-01")
                        //also negative value is already dealt;(YYYY-MM-DD-SS(negative value) is check by DateTimeFormatter)
                        Long d1 = Long.parseLong(dates[0].replaceAll("\\D",""));
                        Long d2 = Long.parseLong(dates[1].replaceAll("\\D",""));
                        if(d2-d1<0){
                            fIssue=true;
                        }
                    }

                    if(fIssue){
                        errorvec.addElement(new InvalidArrangedValueError(value, getValueCondition(),messageList));
                    }
                    break;
                default:
                    errorvec.addElement(new InvalidArrangedValueError(value, getValueCondition(),messageList));
                    break;
                }
            }
        }catch (NumberFormatException | DateTimeParseException e){
         errorvec.addElement(new InvalidArrangedValueError(value, getValueCondition(),messageList));
        }
     return errorvec.asArray();
    }

    @Override
    public boolean check(String value) throws Exception{
        // Counts errors from the parent as well as format errors, so a listed value can still fail
        // when the parent objects.
        ValueError[] e = checkDetail(value);
        if(e.length>0){
            return false;
        }
        return true;
    }

    @Override
    public String getLengthCondition(){
        return LENGTH_CONDITION;
    }

    @Override
    public String getValueCondition(){
        // The result is the fixed format list followed by each listed value in double quotes, each
        // joined by " | ".
        StringBuilder sb = new StringBuilder();
        sb.append(VALUE_CONDITION);

        Enumeration colen = this.collectionDateList.elements();
        if(colen.hasMoreElements()){
            while(colen.hasMoreElements()){
                sb.append(" | ");
                sb.append("\"");
                sb.append((String)colen.nextElement());
                sb.append("\"");
            }
        }
        return sb.toString();
    }

    /**
     * The length picks the format, and the anchored regex fixes where the digits are, so every
     * substring below holds only digits. Any other length leaves the result false. Impossible
     * dates throw instead of returning false.
     */
    private boolean checkDateFormat(String value) throws NumberFormatException,DateTimeParseException {
        boolean okFlag=false;
        if(value==null || value.length()==0){
            return okFlag;
        }

        switch (value.length()){
        case 20:  //YYYY-MM-DDThh:mm:ssZ
            if(value.matches("^[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}Z$")){
                String YYYY=value.substring(0, 4);
                String MM=value.substring(5, 7);
                String DD=value.substring(8, 10);
                String hh=value.substring(11, 13);
                String mm=value.substring(14, 16);
                String ss=value.substring(17, 19);

                // The checks are nested, so every part must pass: date, then hour, minute and
                // second.
                if(checkDate(YYYY, MM, DD)){
                    if(checkHour(hh)){
                        if(checkMinute(mm)){
                            if(checkSecond(ss)){
                                okFlag=true;
                            }
                        }
                    }
                }
            }
            break;
        case 17: //YYYY-MM-DDThh:mmZ
        if(value.matches("^[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}Z$")){
            String YYYY=value.substring(0, 4);
            String MM=value.substring(5, 7);
            String DD=value.substring(8, 10);
            String hh=value.substring(11, 13);
            String mm=value.substring(14, 16);

            if(checkDate(YYYY, MM, DD)){
                if(checkHour(hh)){
                    if(checkMinute(mm)){
                        okFlag=true;
                    }
                }
            }
        }
        break;

        case 14: //YYYY-MM-DDThhZ
            if(value.matches("^[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}Z$")){
                String YYYY=value.substring(0, 4);
                String MM=value.substring(5, 7);
                String DD=value.substring(8, 10);
                String hh=value.substring(11, 13);

                if(checkDate(YYYY, MM, DD)){
                    if(checkHour(hh)){
                        okFlag=true;
                    }
                }
            }
            break;

        case 10: //YYYY-MM-DD
            if(value.matches("^[0-9]{4}-[0-9]{2}-[0-9]{2}$")){
                String YYYY=value.substring(0, 4);
                String MM=value.substring(5, 7);
                String DD=value.substring(8, 10);

                if(checkDate(YYYY, MM, DD)){
                  okFlag=true;
                }
            }
            break;

        case 7: //YYYY-MM
            if(value.matches("^[0-9]{4}-[0-9]{2}$")){
                String YYYY=value.substring(0, 4);
                String MM=value.substring(5, 7);

                if(checkYearMonth(YYYY, MM)){
                    okFlag=true;
                }
            }
            break;

        case 4: //YYYY
            if(value.matches("^[0-9]{4}$") && checkYear(value)){
                okFlag=true;
            }
        }
        return okFlag;
    }

    private boolean checkYear(String yyyy) throws DateTimeParseException{
        // Under STRICT resolution the pattern must use "uuuu" rather than "yyyy", so the year
        // resolves without an era. The current UTC year passes; any later year fails.
        DateTimeFormatter f = DateTimeFormatter.ofPattern("uuuu").withResolverStyle(ResolverStyle.STRICT);
        Year date = Year.parse(yyyy, f);
        Year now = Year.now(ZoneOffset.UTC);
        if (date.isAfter(now)) {
            return false;
        }
        return true;
    }

    private boolean checkYearMonth(String yyyy, String mm) throws DateTimeParseException{
        // Same approach as checkYear: a strictly parsed year-month, rejected only if it is after
        // the current UTC month. A month of "13" throws rather than returning false.
        DateTimeFormatter f = DateTimeFormatter.ofPattern("uuuu-MM").withResolverStyle(ResolverStyle.STRICT);
        YearMonth date = YearMonth.parse(yyyy+"-"+mm, f);
        YearMonth now = YearMonth.now(ZoneOffset.UTC);
        if (date.isAfter(now)) {
                return false;
        }
        return true;
    }

    private boolean checkDate(String yyyy, String mm, String dd) throws DateTimeParseException{
        // STRICT resolution throws for days that do not exist, such as 2011-02-29 or 2010-04-31. A
        // date equal to today's UTC date is accepted.
        DateTimeFormatter f = DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);
        LocalDate date = LocalDate.parse(yyyy+"-"+mm+"-"+dd, f);
        LocalDate now = LocalDate.now(ZoneOffset.UTC);
        if (date.isAfter(now)) {
            return false;
        }
        return true;
    }

    private boolean checkHour(String hh) throws NumberFormatException{
        // The caller's regex guarantees two digits, so parsing cannot fail here. Only 00 to 23
        // pass.
        int HH = Integer.parseInt(hh);
        if(0>HH || HH>23){
            return false;
        }
        return true;
    }
    private boolean checkMinute(String mm) throws NumberFormatException{
        int MM = Integer.parseInt(mm);
        if(0>MM || MM>59){
            return false;
        }
        return true;
    }
    private boolean checkSecond(String ss) throws NumberFormatException{
        // Only 00 to 59 pass, so a seconds value of 60 is rejected.
        int SS = Integer.parseInt(ss);
        if(0>SS || SS>59){
            return false;
        }
        return true;
    }
}
