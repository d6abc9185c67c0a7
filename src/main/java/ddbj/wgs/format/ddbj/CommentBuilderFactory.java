/*
 * Builds the COMMENT block from the entry's comment features. A feature named COMMENT contributes
 * each non-blank /line value as wrapped text. Any other feature becomes a structured block between
 * ##tag-START## and ##tag-END## markers, with one "name :: value" row per qualifier. Names are
 * padded to a common width and wrapped values are indented to line up after the delimiter. The
 * formatter's header is switched to "COMMENT" only while buff is still empty and to blank
 * indentation after that, so only the first output line carries the label.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.TokenTurnBackFormat;

import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class CommentBuilderFactory extends DDBJContentsBuilderFactory {
  private final String headerStr = "COMMENT     ";

  /**
   * Twelve spaces, as wide as headerStr, used to indent continuation lines.
   */
  private final String headerSpaceStr = "            ";

  private static final String DELIMITER = " :: ";

  /**
   * Qualifier names longer than this are wrapped across several lines.
   */
  private final int ST_COM_NAME_SIZE = 32;

  public CommentBuilderFactory(Entry entry,MessageHandler errHandler,TokenTurnBackFormat formatter) {
    super(entry, errHandler, formatter);

  }

  public String build(){
    StringBuffer buff = new StringBuffer();

    List comList = entry.getComment();

    // Recomputed for each structured block, so column alignment is kept only within one block.
    int maxNameCount = 0;
    for( int i = 0; i < comList.size(); i++){

      // Every feature after the first is preceded by a line break and the indent.
      if(buff.length() > 0){
       buff.append(LINEFEED).append(headerSpaceStr);
      }
      if( "COMMENT".equals( ((ExcelFeature)comList.get(i)).identity() ) ){
       List qualList = ((ExcelFeature)comList.get(i)).qualifierAt("line");
        for(int j=0; j< qualList.size(); j++){
         ExcelQualifier qual = (ExcelQualifier)qualList.get(j);

           if(buff.length() > 0 ){
             buff.append(LINEFEED);
             formatter.setheader(headerSpaceStr);
           }else{
             formatter.setheader(headerStr);
           }
         // A blank value is reported and skipped; a null value gets its own message.
         if(qual.value() != null && !qual.value().toString().trim().equals("")){
           buff.append(formatter.format(qual.value().toString()));
         } else if ( qual.value() != null ) {
           errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + qual.lineNum() + ") /line Qualifier value is not found.");
         } else {
           errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + qual.lineNum() + ") /line Qualifier value is null.");
         }
       }
      }else{
        List qualList = ((ExcelFeature)comList.get(i)).qualifiers();

        String tagSetId = "";
        if (qualList.size() > 0) {
          // tagset_id is recognised only as the first qualifier, and its value names the markers:
          // "Assembly-Data" gives "##Assembly-Data-START##". Without it the markers become
          // "##-START##" and "##-END##".
          if(((ExcelQualifier)qualList.get(0)).identity() != null &&
             "tagset_id".equals( ((ExcelQualifier)qualList.get(0)).identity() ) ){
             tagSetId = ( (ExcelQualifier)qualList.get(0)).value().toString();
          }

          String start="##"+ tagSetId + "-START##";
          String end="##"+ tagSetId + "-END##";

          maxNameCount = getMaxNameCount(qualList , ST_COM_NAME_SIZE);

          if(buff.length() > 0 ){
              buff.append(LINEFEED);
              formatter.setheader(headerSpaceStr);
          }else{
              formatter.setheader(headerStr);
          }
          buff.append(formatter.format(start));

          for(int j=0; j<qualList.size(); j++){
            ExcelQualifier qual = (ExcelQualifier)qualList.get(j);
            // The tagset_id qualifier has already gone into the markers, so it gets no row of its
            // own.
            if (j==0 && "tagset_id".equals(qual.identity())) {
              continue;
            }
            StringBuffer line = new StringBuffer();
            buff.append(LINEFEED);
            line.append(headerSpaceStr);
            int lastNameSize = 0;
            if(qual.identity() != null){

              TokenTurnBackFormat nameFormat = new TokenTurnBackFormat(ST_COM_NAME_SIZE);

              String formatedStr = nameFormat.format(qual.identity());
              // When the name was wrapped, only its last line sits before the padding, so
              // lastNameSize is that line's length, and the earlier lines get a twelve-space
              // indent after each break.
              int split = formatedStr.lastIndexOf(LINEFEED);
              if(split > 0){
                  lastNameSize = formatedStr.length() - split - LINEFEED.length();
                  formatedStr = addHeaderSpace(formatedStr,headerSpaceStr.length(),LINEFEED);
                  line.append(formatedStr);
              }else{
                  lastNameSize = qual.identity().length();
                  line.append(qual.identity());
              }
            }

            // Pads the name up to the widest name so every delimiter lines up; with maxNameCount
            // 20 and the name "Assembly Method" (15 characters), five spaces come before " :: ".
            for(int sp = 0; sp < maxNameCount - lastNameSize; sp++){
               line.append(" ");
            }
            line.append(DELIMITER);

            if(qual.value() != null){
              // Column where values start: 12 + maxNameCount + 4, so 36 when maxNameCount is 20.
              // The value is wrapped to the row width minus this, and its continuation lines are
              // indented to the same column.
              int headNum = headerSpaceStr.length() + maxNameCount + DELIMITER.length();

              TokenTurnBackFormat valFormat = new TokenTurnBackFormat(formatter.getRowSize() - headNum );
              String formatedStr = valFormat.format(qual.value().toString());
              formatedStr = addHeaderSpace(formatedStr, headNum, LINEFEED);
              line.append(formatedStr);
            }
            buff.append(line.toString());
          }
          buff.append(LINEFEED);

          // The END marker always follows other output, so it gets the blank header instead of the
          // label.
          formatter.setheader(headerSpaceStr);
          buff.append(formatter.format(end));
        }
      }
    }

    // With no comments, the result is the bare label.
    if (buff.length() == 0) {
      buff.append(headerStr);
    }
    return buff.toString();
  }

  /**
   * Returns the length of the longest qualifier name. For a name over maxNameSize, it uses the
   * longest of its wrapped lines. A leading tagset_id and null names are skipped, and the result
   * is 0 when no names are left.
   */
  private int getMaxNameCount(List list, int maxNameSize){
    int maxcount = 0;

    for(int i = 0; i < list.size(); i++){
      ExcelQualifier qual = (ExcelQualifier)list.get(i);
      if(qual.identity() != null){
         if (i==0 && "tagset_id".equals(qual.identity())) {
           continue;
         }
         if(qual.identity().length() > maxNameSize){
            TokenTurnBackFormat nameFormat = new TokenTurnBackFormat(maxNameSize);

            String[] formatedStr = nameFormat.format(qual.identity()).split(LINEFEED);

            for(int j=0; j<formatedStr.length; j++){
              if(formatedStr[j].length() > maxcount){
                maxcount = formatedStr[j].length();
              }
            }
         }else{
           if(qual.identity().length() > maxcount){
             maxcount = qual.identity().length();
           }
         }
      }
    }
    return maxcount;
  }

  /**
   * Inserts headSpaceSize spaces after each line break, leaving the first line unindented. lfStr
   * is used as a regular expression by replaceAll.
   */
  private String addHeaderSpace(String str, int headSpaceSize ,String lfStr){

    StringBuffer space = new StringBuffer();
    while(headSpaceSize > 0){
      space.append(" ");
      headSpaceSize--;
    }
    return str.replaceAll(lfStr,lfStr + space.toString());
  }

}
