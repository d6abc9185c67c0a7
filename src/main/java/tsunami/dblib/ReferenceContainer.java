/*
 * Holds a bibliographic reference as strings: title, the list of authors, journal, volume, first
 * and last page, and year. The full constructor turns empty strings into null and splits the
 * author text on ", ". toString renders one tagged line per field and one per author. For
 * externalization, the title is written as a length followed by chunks of up to 63000 characters,
 * and the other fields as plain objects. readExternal must read them back in the same order.
 */
package tsunami.dblib;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ReferenceContainer implements Externalizable{
  private static final long serialVersionUID = -8444383220993149573L;
  
  private String title;
  private String[] authors;
  private String journal;
  private String volume;
  private String firstPage;
  private String lastPage;
  private String year;
  
  public ReferenceContainer(){
    title   = null;
    authors = null;
    journal = null;
    volume  = null;
    firstPage = null;
    lastPage  = null;
    year  = null;
  }
  
  public ReferenceContainer(String title, String authors, String journal,
      String volume, String firstPage, String lastPage, String year) {
    
    this.title = parse( title );
    this.authors = parseAuthor( authors );
    this.journal = parse( journal );
    this.volume = parse( volume );
    this.firstPage = parse( firstPage );
    this.lastPage = parse( lastPage );
    this.year = parse( year );
  }
  
  /**
   * 文字列が空文字の場合と、nullの場合を統一してnullとして処理する
   */
  private String parse( String str ){
    // Both null and "" become null, so callers need to check only for null.
    if( str != null && str.length() > 0 ){
      return str;
    }
    return null;
  }
  
  private String[] parseAuthor( String str ){
    String[] auth_str = null;
    if( null != str ){
      // Authors are not passed through parse. "A, B" gives ["A","B"], "A,B" gives one element, and
      // "" gives an array with one empty string.
      auth_str = str.split( ", ");
    }
    return auth_str;
  }
  
  public String getTitle() {
    return title;
  }
  
  public String[] getAuthor() {
    return authors;
  }
  
  public String getJournal() {
    return journal;
  }
  
  public String getVolume() {
    return volume;
  }
  
  public String getFirstPage() {
    return firstPage;
  }
  
  public String getLastPage() {
    return lastPage;
  }
  
  public String getYear() {
    return year;
  }

  public String toString(){
    // Null fields print as the text "null". With no authors, no author lines appear.
    String ret = "<title>" + title + "</title>\n";
    if( authors != null ){
      for( int i=0; i < authors.length; i++ )
        ret += "<author>" + authors[i] + "</author>\n";
    }
    ret += "<journal>" + journal + "</journal>\n";
    ret += "<volume>" + volume + "</volume>\n";
    ret += "<firstPage>" + firstPage + "</firstPage>\n";
    ret += "<lastPage>" + lastPage + "</lastPage>\n";
    ret += "<year>" + year + "</year>";
    return ret;
  }

  /**
   * writeExternal
   * 
   * @param out
   * @throws IOException
   */
  public final void writeExternal(ObjectOutput out) throws IOException{
    // The order of writes must match readExternal exactly.
    writeLongString( title, out );
    out.writeObject( authors );
    out.writeObject( journal );
    out.writeObject( volume );
    out.writeObject( firstPage );
    out.writeObject( lastPage );
    out.writeObject( year );
  }
  
  /**
   * readExternal
   * 
   * @param in
   * @throws IOException, ClassNotFoundException
   */
  public final void readExternal(ObjectInput in) throws IOException,
      ClassNotFoundException{
    title = readLongString( in );
    authors = (String[]) in.readObject();
    journal = (String) in.readObject();
    volume = (String) in.readObject();
    firstPage = (String) in.readObject();
    lastPage = (String) in.readObject();
    year = (String) in.readObject();
  }
  
  private final void writeLongString( String str, ObjectOutput out ) throws IOException{
    if( str != null ) {
      // The total length comes first, and -1 stands for a null title.
      out.writeInt( str.length() );
      int from = 0;
      for( int i = 63000; i < str.length(); i += 63000 ) {
        out.writeObject( str.substring( from, i ) );
        from = i;
      }
      // An empty title writes length 0 followed by a single empty chunk.
      out.writeObject( str.substring( from ) );
    } else {
      out.writeInt( -1 );
    }
  }
  
  private final String readLongString( ObjectInput in ) throws IOException, ClassNotFoundException{
    String str = null;
    int len = in.readInt();
    if( len != -1 ) {
      // Length 0 reads the single empty chunk the writer always sends.
      if( len == 0 ) {
        /* empty string */
        str = (String) in.readObject();
      } else {
        StringBuffer strBuf = new StringBuffer( len );
        // The number of chunks is not stored, so chunks are read until the total length is
        // reached.
        while( strBuf.length() < len ) {
          strBuf.append( (String) in.readObject() );
        }
        str = strBuf.toString();
      }
    }
    return str;
  }

}
