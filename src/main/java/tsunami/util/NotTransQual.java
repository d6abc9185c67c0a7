/*
 * Recognises qualifiers that mark a feature as pseudo, using the fixed names "pseudo" and
 * "pseudogene". A single name is checked against a set built from that list in the constructor. An
 * ExcelFeature is checked by asking it about each name in list order.
 */
package tsunami.util;

import java.util.HashSet;
import java.util.Set;

import tsunami.util.excel.data.ExcelFeature;

/**
 * 非転写系（pseudo）を示す修飾子を扱うクラス<br>
 */



public class NotTransQual {

    
//  クラス変数

    /**<p>
     * 非転写系フラグ<br>
     * この一覧の修飾子が1つでも存在すれば該当とみなす<br>
     */
    private static final String[] PSEUDO_QUALS =
        { "pseudo",
          "pseudogene",
        };

    
//    インスタンス変数

        
    /**<p>
     * 非転写性修飾子<br>
     */
    private Set<String> pseudoSet;



//    コンストラクタ

    public NotTransQual(){
      super();
        pseudoSet = new HashSet<String>(PSEUDO_QUALS.length);
        setPseudoSet();
    }



//    メソッド
    
    private void setPseudoSet(){
        for(int ii=0; ii<PSEUDO_QUALS.length; ii++){
            pseudoSet.add(PSEUDO_QUALS[ii]);
        }
    }
    
    public String[] toStringArray(){
        // Returns the class's own array, the same one the feature checks loop over, not a copy.
        return PSEUDO_QUALS;
    }



    
    public String getValue(){
        StringBuffer markers = new StringBuffer();
        // Joins the names with ", ", giving "pseudo, pseudogene".
        for(String mark : NotTransQual.PSEUDO_QUALS){
            if(markers.length() > 0)
                markers.append(", ");
            markers.append(mark);
        }
        return markers.toString();
    }
    

    
    /**
     * 与えられた修飾子名が非転写系修飾子かどうか？
     * @param fQual 修飾子名（先頭の"/"は無視する）
     * @return 非転写系修飾子であれば true
     */
    public boolean existsPseudoQual(String fQual){

        // "/pseudo" and "pseudo" both match. The match is exact and case-sensitive, so "Pseudo"
        // does not match.
        if(fQual.startsWith("/")){
            fQual = fQual.substring(1);
        }
        return pseudoSet.contains(fQual);
    }
    
    
    public boolean existsPseudoQual(ExcelFeature f){
        for(int ii=0;  ii<PSEUDO_QUALS.length; ii++){
            // A qualifier counts as present when qualifierAt returns a non-empty result for that
            // name.
            if(0<f.qualifierAt(PSEUDO_QUALS[ii]).size()){
                return true;
            }
        }
        return false;
    }
    
    
    public String getPseudoQual(ExcelFeature f){
        for(int ii=0;  ii<PSEUDO_QUALS.length; ii++){
            // Checks in array order, so a feature that carries both names reports "pseudo".
            if(0<f.qualifierAt(PSEUDO_QUALS[ii]).size()){
                return PSEUDO_QUALS[ii];
            }
        }
        return null;
    }



}
