package jp.co.torratia.hskbio.rmi.service2;

/**
 * サービスの仕様と条件を定義するインターフェースです。
 * このインターフェースは実装するクラスに一致条件を定義する独自のメソッドを持たせることが出来、
 * またやりとりを行うので必ずSerializableでなければなりません。
 */
public interface ServiceDescription extends java.io.Serializable {
  /**
   * 本インスタンスと指定されたインスタンスの一致度を返します。
   * 負の値が返却された場合、条件が一致しなかったと見なします。
   * 正の値が返却された場合、条件が一致したと見なします。
   * 一致度の値のオーダーは実装するクラスが決定します。
   * @param desc 比較するサービスの条件
   * @return 一致度
   */
  public int match(ServiceDescription desc);
}
