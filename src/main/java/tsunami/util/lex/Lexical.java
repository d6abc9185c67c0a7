package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MessageList;
import ddbj.utilJDK1_1.data.inf.IFeatureElm;

import tsunami.util.valueerror.ValueError;

/**
 * 字列解析機能を提供する．
 */
public abstract class Lexical {

  /**
   * メッセージリスト．
   */
  protected MessageList messageList;

  /**
   * lex を使えるようになるための処理を行う．
   */
  public boolean ready() throws Exception {
    // The default needs no preparation and always reports ready. Subclasses may override it to
    // load resources.
    return true;
  }

  /**
   * 文字検査を行う．
   * @param s String
   * @return boolean エラーがなければtrue，あればfalse
   * @throws Exception fatal error.
   */
  public abstract boolean check(String s) throws Exception;

  /**
   * 文字検査を行う．<br>
   * どのような正書法に沿っていないのか，具体的なレコードを
   * 取れる形にしてある．ex.E1,Aa2,...
   * @param s String
   * @return ValueError エラーがあった場合何に問題があったのかエラー情報を取れる．
   * @throws Exception fatal error.
   */
  public abstract ValueError[] checkDetail(String s) throws Exception;

  /**
   * 要素を併せて渡せる汎用Lexical検査．既定ではcheckDetail(String)に委ねる．
   * @param s String
   * @return ValueError エラーがあった場合何に問題があったのかエラー情報を取れる．
   * @throws Exception fatal error.
   */
  public ValueError[] checkDetail(String s, IFeatureElm node) throws Exception {
    // Subclasses that need the feature element override this method. Otherwise the node is
    // ignored.
    return checkDetail(s);
  }

  /**
   * 許可される文字の長さ条件．
   */
  public abstract String getLengthCondition();

  /**
   * 使用される文字への指定．
   */
  public abstract String getCharCondition();

  /**
   * 正しい値の指定．
   */
  public abstract String getValueCondition();

  /**
   * Error objects are built with this list. If it is never set, they receive null.
   */
  public void setMessageList(MessageList messageList) {
    this.messageList = messageList;
  }

}
