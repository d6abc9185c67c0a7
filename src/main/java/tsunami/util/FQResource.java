/*
 * Loads feature and qualifier tables from tab-separated files under a working-directory-relative
 * folder when constructed, then serves them as sorted string arrays. The two qualifier lists link
 * each feature on a line to the qualifiers after it. A value list names, for each qualifier, a
 * file whose lines are its allowed values. A load failure is printed, and the object keeps
 * whatever was read before it.
 */
package tsunami.util;

import ddbj.util.QuickSort;
import ddbj.utilJDK1_1.basic.DualBag;
import ddbj.utilJDK1_1.basic.MonoBag;
import ddbj.utilJDK1_1.basic.TabTokenizer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FQResource{

  private static final String[] qualFiles={
    "DBqual_mandatory.list",
    "DBqual_optional.list"
  };
  private static final String valueFile="qual_value.list";

  private static final String path="./resource/FQ/";


  private DualBag pairBag = null;
  private MonoBag featBag = null;
  private MonoBag qualBag = null;
  private Hashtable valuBag=null;


  public FQResource(){
    this.featBag=new MonoBag();
    this.qualBag=new MonoBag();
    this.pairBag=new DualBag();
    this.valuBag=new Hashtable();
    try{
      jbInit();
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  /**
   * Each line's first token is a feature and every further token is one of its qualifiers,
   * recorded both alone and as a feature-qualifier pair.
   */
  private void jbInit() throws Exception{
    BufferedReader buf=null;
    String line=null;

    for(int i=0;i<qualFiles.length;i++){
      buf=new BufferedReader(new FileReader(path+qualFiles[i]));
      line=buf.readLine();
      while(line!=null){
        TabTokenizer tok=new TabTokenizer(line);
        String feat=tok.nextToken();
        if(feat!=null){
          featBag.put(feat);
          String qual=tok.nextToken();
          while(qual!=null){
            qualBag.put(qual);
            pairBag.put(feat,qual);
            qual=tok.nextToken();
          }
        }
        line=buf.readLine();
      }
      buf.close();
    }


    buf=new BufferedReader(new FileReader(path+valueFile));
    line=buf.readLine();
    while(line!=null){
      TabTokenizer tok=new TabTokenizer(line);
      String qual=tok.nextToken();
      String file=tok.nextToken();
      Vector v=new Vector();
      // The name "LexQualPhi" reads no file and stores the single placeholder value "PHI_VALUE".
      if(!file.equals("LexQualPhi")){
        BufferedReader bufv=new BufferedReader(new FileReader(path+file));
        String value=bufv.readLine();
        while(value!=null){
          v.addElement(value);
          value=bufv.readLine();
        }
        bufv.close();
      }
      else{
        v.addElement("PHI_VALUE");
      }
      valuBag.put(qual,v);
      line=buf.readLine();
    }
    buf.close();


  }

  private final String[] toArray(Enumeration e){
    Vector temp=new Vector();
    while(e.hasMoreElements()){
      temp.addElement(e.nextElement());
    }
    String[] sres=new String[temp.size()];
    temp.copyInto(sres);
    return(sres);
  }
  private final String[] toSortedArray(Enumeration e){
    String[] sres = toArray(e);
    QuickSort qs=new QuickSort(sres);
    sres=(String[])qs.sort();
    return(sres);
  }

  public String[] getAllFeatures(){
    Enumeration e = featBag.elements();
    return( (e!=null)?toSortedArray(e):null);
  }

  public String[] getAllQualifiers(){
    Enumeration e = qualBag.elements();
    return( (e!=null)?toSortedArray(e):null);
  }

  public String[] getQualifiers(String feature){
    Enumeration e = pairBag.get(feature).elements();
    return( (e!=null)?toSortedArray(e):null);
  }

  /**
   * Returns null for a qualifier that the value list does not name.
   */
  public String[] getQualValues(String qualifier){
    Vector vect = (Vector)valuBag.get(qualifier);
    return( (vect!=null)?toSortedArray(vect.elements()):null);
  }

  /**
   * Keeps the line order of the value file.
   */
  public String[] getQualValuesNotSorted(String qualifier){
    Vector vect = (Vector)valuBag.get(qualifier);
    return( (vect!=null)?toArray(vect.elements()):null);
  }


}
