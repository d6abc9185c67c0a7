package tsunami.util.lex;

/**
 * 入力された文字列から候補を探す機能を提供する．
 */
public interface LexSuggestable {

  /**
   * 文字列に対して候補を返す．<br>
   * 候補が一つも見当たらない場合は空文字列を返す．
   * 
   * @param input String 
   * @return 候補
   */
  public String suggest(String input) throws Exception;

    /**
   * 文字列に対して候補を返す．<br>
   * 何文字一致すれば候補とするかは threshHold によって決まる．
   * 
   * @param input String 
   * @param seqFractionThreshold double 0.0-1.0 
   * @return 候補
   */
  public String suggest(String input, double seqFractionThreshold) throws Exception;
  
}
