package tsunami.resource.exception;

import tsunami.resource.ResourceType;

/**
 *  セットされたリソースに対して実行できない処理を要求された場合の例外
 * <br>
 * UnsupportedResourceException is 継承不可クラス。
 *
 * <br>  The Object used for setting of an exception is One of constructor.
 *
 */
public final class UnsupportedResourceException extends IllegalStateException {

  /**
   * リソースタイプを保持するフィールド
   */
  private ResourceType type;


  /***
   * インスタンスを作成します。
   */
  public UnsupportedResourceException() {
    super();
    type = null;
  }


  /***
   * 詳細な情報を設定可能なコンストラクタ。
   * @param detail 問題の詳細を示す文字列。
   */
  public UnsupportedResourceException(String detail) {
    super(detail);
    type = null;
  }


  /**
   * UnsupportedResourceException オブジェクトを構築します。
   * @param   type   ResourceType
   * @param   detail String
   */
  public UnsupportedResourceException(ResourceType type, String detail) {
    super(detail);
    // Only this constructor records a type; the other two leave it null, so getResourceType may
    // return null.
    this.type = type;
  }


  /***
   * 発生した時のリソースタイプを返します。
   * @return ResourceType   リソースタイプ
   */
  public ResourceType getResourceType() {
    return type;
  }


  /***
   * 例外の内容を返します。
   * @return  String リソースタイプと問題の詳細を含む文字列。
   */
  public String toString() {
    // Produces "ClassName: type: message"; a null type or message appears as the text "null".
    return (new StringBuffer(255))
        .append(super.getClass().getName())
        .append(": ").append(type).append(": ")
        .append(super.getMessage())
        .toString();
  }

}
