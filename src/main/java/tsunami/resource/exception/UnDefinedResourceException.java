package tsunami.resource.exception;

import tsunami.resource.ResourceType;

/**
 * Token を検索した際にリソースが存在しないことを示すための例外です。<br>
 * このクラスはクライアントからの不正な入力があることを示します。<br>
 * 継承関係：<br>
 * <ul>
 * <li>IllegalArgumentException</li>
 * </ul><br>
 * One of constructors <code>getResourceType</code>gives same information as result.
 */
public final class UnDefinedResourceException extends IllegalArgumentException {
  /**
   * リソースタイプを保持するフィールド
   */
  private ResourceType type;

  /**
   * コンストラクタ。
   */
  public UnDefinedResourceException() {
    super();
    type = null;
  }

  /**
   * 詳細な情報を設定可能なコンストラクタ。
   * @param detail 問題の詳細を示す文字列。
   */
  public UnDefinedResourceException(String detail) {
    super(detail);
    type = null;
  }

  /**
   * UnDefinedResourceException オブジェクトを構築します。
   * @param   type   ResourceType
   * @param   detail String
   */
  public UnDefinedResourceException(ResourceType type, String detail) {
    super(detail);
    // Only this constructor records a type; the other two leave it null, so callers of
    // getResourceType must allow for null.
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
    // Format is "ClassName: type: message"; a missing type or message prints as "null" because
    // StringBuffer appends null that way.
    return (new StringBuffer(255))
        .append(super.getClass().getName())
        .append(": ").append(type).append(": ")
        .append(super.getMessage())
        .toString();
  }

}
