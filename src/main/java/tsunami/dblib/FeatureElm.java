/*
 * Represents one feature row as an element that loads its FeatureRec on first access and owns that
 * feature's qualifiers, both a live set and a set of removed ones. Getters and setters go through
 * invoke(), which creates the record and, when the element has a key, fills it from the connector.
 * exuviate() enrolls an element that is not yet stored, which gives it a new ft_id, or updates a
 * changed one. It then deletes the removed qualifiers and saves the live ones. Qualifiers can also
 * be pushed in from a bulk-loaded QualifierSet through setQualifiers, which merges them by primary
 * key.
 */
package tsunami.dblib;

import ddbj.utilJDK1_1.data.inf.IFeatureElm;
import ddbj.utilJDK1_1.data.inf.IQualifierElm;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.util.DBUtilities;

/**
 * このクラスは, featureテーブルのデータ1件を抽象化したクラスである。
 * 
 * テーブルから<strong>データを検索し読み出す</strong>ためには, <strong><code>FeatureSet</code>クラス</strong>に対して適切なキーの値を持たせ, <strong>その要素として本クラスのインスタンスを取り出して使用する</strong>。
 * 
 * このクラスは, ロジカルなリレーションを持つレコード(qualifier)をまとめて保持するための<strong>コンテナとして動作</strong>する。
 * 
 * 新規データはセッターで値を設定し, enrollメソッドで登録する。インスタンスのセーブはexuviateを呼び出す。
 */
public final class FeatureElm extends AnonymElm implements IFeatureElm {
  // ラン時クラス互換性をケアするためのUID
  static final long serialVersionUID = 212241190611817306L;

  // qualifierのセット
  QualifierSet qualifierSet;

  // タンパク質情報エレメント
  ProteinElm proteinElm;

  // 削除されたqualifierのセット
  QualifierSet qualifierDelSet;

  /**
   * Delegates with a null connector, so the element starts with no key and no record.
   */
  public FeatureElm() {
    this( ( IConnector )null );
  }

  /**
   * キーを与えず新しいインスタンスを作成する。
   * 
   * @param newOne
   *            接続情報
   */
  public FeatureElm( IConnector newOne ) {
    super( newOne );
    qualifierSet = null;
    // Every constructor creates the removed-qualifier set, so exuviate() can pass it on without a
    // null check; qualifierSet instead stays null until it is first requested.
    qualifierDelSet = new QualifierSet();
  }

  /**
   * 主キーを明示的に与えてインスタンスを作成する。
   * 
   * @param newOne
   *            接続情報
   * @param pKey
   *            主キー
   */
  public FeatureElm( IConnector newOne, PrimaryKey pKey ) {
    super( newOne, pKey );
    qualifierSet = null;
    qualifierDelSet = new QualifierSet();
  }

  /**
   * ft_idをキーにして本クラスのインスタンスを生成する。<code>keys</code>にはft_idを詰めた<code>PrimaryKey</code>オブジェクトがセットされる。
   * 
   * @param ftId
   *            ft_id(nullまたは0以下ならキーを持たない)
   */
  public FeatureElm( IConnector newOne, Long ftId ) {
    super( newOne );
    // Only a positive id becomes a key: for null or 0, keys is left as the superclass set it and
    // tied() is not called.
    if( ftId != null && ftId.longValue() > 0 ) {
      keys = new PrimaryKey();
      keys.put( "ft_id", ftId );
      tied();
    }
    qualifierSet = null;
    qualifierDelSet = new QualifierSet();
  }

  /**
   * アノニム・レコードからエレメントを生成する。アノニム・レコードが持っている主キーを引き継ぐ。
   * 
   * @param rec
   *            アノニム・レコード
   */
  public FeatureElm( AnonymRec rec ) {
    this( rec.getConnector(), ( Long )( ( FeatureRec )rec ).ftId );
    // Keeping the given record means invoke() finds rec non-null and does not query the database
    // again.
    this.rec = rec;
    status = rec.getStatus();
  }

  /**
   * 新しい子レコードで保持用コンテナを生成する。
   */
  protected final void makeRecordContainer() {
    // An existing record, such as one passed to the AnonymRec constructor, is kept; a new one is
    // made only when none exists.
    if( rec == null )
      rec = new FeatureRec( connector );
  }

  /**
   * 新しいデータを作成しキーを取得する。
   * 
   * @return 作成されたらtrue, うまくいかなかったらfalse
   */
  public boolean enroll() {
    // A record must already exist (a setter has run) and the element must have no key and a good
    // status; otherwise nothing is sent and false is returned.
    if( isDetached() && keys == null && rec != null && status ) {
      // The connector hands back the stored record, which holds the ft_id issued in
      // FeatureRec.enrollToDB; the element keeps that returned object.
      rec = ( FeatureRec )( connector.enroll( rec ) );
      status = connector.getStatus() && rec.getStatus();
      if( status ) {
        keys = new PrimaryKey();
        keys.put( "ft_id", ( ( FeatureRec )rec ).ftId );
        syncUp();
        return true;
      }
    }
    return false;
  }

  /**
   * 主キーである<code> ftId </code>を取り出す。キーが無ければ0。
   * 
   * @return ftId
   */
  public final long getFtId() {
    long keyFeatureId = 0;
    if( keys != null ) {
      Object ftId = keys.get( "ft_id" );
      // The value is read as a Number because FeatureSet.getPrimaryKeyFromDB stores an Integer
      // here, while the other paths store a Long.
      keyFeatureId = ftId != null ? ( ( Number )ftId ).longValue() : 0;
    }
    return keyFeatureId;
  }

  // ============
  // メンバーへのアクセス
  // ============

  /**
   * FeatureRecを介して<code> acId </code>を取り出す。IDがnullだったら0。
   * 
   * @return acId
   */
  public final long getAcId() {
    long acId = 0;
    // When loading fails, 0 is returned, the same as for a null ac_id.
    if( invoke() ) {
      Number acIdBoxed = ( ( FeatureRec )rec ).acId;
      acId = acIdBoxed != null ? acIdBoxed.longValue() : 0;
    }
    return acId;
  }

  /**
   * 自分の<code> acId </code>を設定する。
   * 
   * @param newOne
   *            acId
   * @return 成功したらtrue
   */
  public final boolean setAcId( long newOne ) {
    if( invoke() ) {
      ( ( FeatureRec )rec ).acId = new Long( newOne );
      touch();
    }
    return status;
  }

  /**
   * 自分の<code> kfId </code>を取り出す。IDがnullだったら0。
   * 
   * @return kfId
   */
  public final long getKfId() {
    long kfId_ = 0;
    if( invoke() ) {
      Number kfId = ( ( FeatureRec )rec ).kfId;
      kfId_ = kfId != null ? kfId.longValue() : 0;
    }
    return kfId_;
  }

  /**
   * 自分の<code> kfId </code>を設定する。
   * 
   * @param newOne
   *            kfId
   * @return 成功したらtrue
   */
  public final boolean setKfId( long newOne ) {
    if( invoke() ) {
      ( ( FeatureRec )rec ).kfId = new Long( newOne );
      // Unlike setAcId, this setter also copies the record's status, so a record in a failed state
      // makes it return false.
      status = rec.getStatus();
      touch();
    }
    return status;
  }

  /**
   * 自分の<code> location </code>を取り出す。
   * 
   * @return location文字列
   */
  public final String getLocation() {
    String location = null;
    if( invoke() )
      location = ( ( FeatureRec )rec ).location;
    return location;
  }

  /**
   * 自分の<code> location </code>を設定する。
   * 
   * @param newOne
   *            location文字列
   * @return 成功したらtrue
   */
  public final boolean setLocation( String newOne ) {
    if( invoke() ) {
      ( ( FeatureRec )rec ).location = newOne;
      touch();
    }
    return status;
  }

  /**
   * 自分の下の<code>qualifierテーブルのセット</code>を，
   * すべて取り出す。
   * 
   * @return QualifierSet
   */
  public final QualifierSet getQualifiers() {
    // The set is built once and cached: an unstored element gets an empty set to collect new
    // qualifiers, and a stored one loads the qualifiers that belong to its ft_id.
    if( qualifierSet == null ) {
      if( isDetached() )
        qualifierSet = new QualifierSet();
      else {
        Long ftId = new Long( getFtId() );
        qualifierSet = new QualifierSet( connector, ftId );
      }
    }
    return qualifierSet;
  }

  // 指定した名前のqualifierだけを読み込む(既にセットがあればそれを返す)
  public final QualifierSet getQualifiersOf( String qName ) {
    // The cache is shared with getQualifiers(), so the name filter applies only when no set exists
    // yet; after a filtered load, getQualifiers() also returns just that subset.
    if( qualifierSet == null ) {
      if( isDetached() )
        qualifierSet = new QualifierSet();
      else {
        Long ftId = new Long( getFtId() );
        qualifierSet = new QualifierSet( connector, ftId, qName );
      }
    }
    return qualifierSet;
  }

  /**
   * 削除されたqualifierを保持するセットを返す。
   * 
   * @return QualifierSetを返す。
   */
  public final QualifierSet getQualifierDel() {
    return qualifierDelSet;
  }

  /**
   * featureテーブルのkf_idに関連しているものを,
   * key_featureテーブルから探して取り出す。
   * 
   * @return kf_idが0ならnull
   */
  public final KeyFeatureElm getKeyFeature() {
    // Each call queries through a new KeyFeatureSet; the result is not cached.
    return getKfId() != 0 ? new KeyFeatureSet( connector ).getByKfId( getKfId() ) : null;
  }

  /**
   * 更新・保存を行う。未登録なら登録し, 修正が加えられていたならDBのデータを上書きする。その後qualifierも保存する。
   * 
   * @return 保存が成功したらtrue
   */
  public boolean exuviate() {
    boolean success;
    if( isDetached() ) {
      success = enroll();
      long ftId = getFtId();
      long acId = getAcId();
      // Each qualifier takes the new key before it is saved below; for example, if enroll() issues
      // ft_id 120, every qualifier in the set gets ft_id 120 and the feature's ac_id.
      if( status && qualifierSet != null && ftId > 0 ) {
        for( int i = 0 ; i < qualifierSet.noe() ; ++i ) {
          QualifierElm qualifier = ( QualifierElm )qualifierSet.getElement( i );
          qualifier.setFtId( ftId );
          qualifier.setAcId( acId );
        }
      }
    }
    else if( isDirty() && keys != null && rec != null ) {
      success = update();
    }
    else {
      success = true;
    }

    if( success )
      syncUp();

    // This deletion runs whatever the value of success is.
    deleteRelationalRecords( qualifierDelSet );

    if( status && qualifierSet != null ) {
      // The loop stops at the first qualifier that leaves a false status; that status stays on the
      // element, but the method still returns only the feature's own result.
      for( int i = 0 ; status && i < qualifierSet.noe() ; ++i ) {
        QualifierElm qualifier = ( QualifierElm )qualifierSet.getElement( i );
        qualifier.exuviate();
        status = qualifier.getStatus();
      }
    }

    return success;
  }

  /**
   * DBにあるデータを削除する。
   * 
   * @return 削除されたらtrue
   */
  public boolean delete() {
    boolean deleted = false;
    if( status && !isDetached() && invoke() && rec != null ) {
      rec = ( FeatureRec )( connector.delete( rec ) );
      status = rec.getStatus() && connector.getStatus();
      if( status ) {
        ( ( FeatureRec )rec ).ftId = null;
        // After a delete, isDetached() reports the element as not stored, and the record's ft_id
        // is null.
        detached();
        deleted = true;
      }
    }
    return deleted;
  }

  /**
   * レコードが未ロードなら, キーに従ってDBから読み込む。
   * 
   * @return 成功したらtrue
   */
  public boolean invoke() {
    // The work is done only once: after the first call rec is non-null, and the cached status is
    // returned.
    if( rec == null && status ) {
      makeRecordContainer();
      status = rec.getStatus();
      if( !isDetached() && // 登録済み
              keys != null && status ) {
        ( ( FeatureRec )rec ).ftId = new Long( getFtId() );
        rec = ( FeatureRec )( connector.invoke( rec ) );
        status = rec.getStatus() && connector.getStatus();
      }
    }
    return status;
  }

  /**
   * <code>qualifierSet</code>を捨てる
   */
  public final boolean dispose( AnonymSet poison ) {
    boolean success = false;
    // The reference is dropped only for this element's own qualifier set, so the next
    // getQualifiers() reloads it; any other set gives false.
    if( poison == qualifierSet ) {
      qualifierSet = null;
      success = true;
    }
    return success;
  }

  public Vector getIQualifierElms() {
    Vector qualifiers = new Vector();
    QualifierSet set = getQualifiers();
    for( int i = 0 ; i < set.noe() ; ++i )
      qualifiers.addElement( set.getElement( i ) );
    return qualifiers;
  }

  public IQualifierElm getIQualifierElmAt( int index ) {
    return ( IQualifierElm )getQualifiers().getElement( index );
  }

  /**
   * 指定した名前のqualifierを取り出す。先頭の'/'は無視する。
   */
  public Vector getIQualifierElms( String qName ) {
    if( qName == null )
      return null;
    // A leading '/' is stripped, so "/gene" and "gene" select the same qualifiers; matching uses
    // String.equals and is exact.
    String name = qName.charAt( 0 ) == '/' ? qName.substring( 1 ) : qName;
    Vector qualifiers = new Vector();
    QualifierSet set = getQualifiers();
    for( int i = 0 ; i < set.noe() ; ++i ) {
      QualifierElm qualifier = ( QualifierElm )set.getElement( i );
      if( qualifier.getKqName().equals( name ) )
        qualifiers.addElement( qualifier );
    }
    return qualifiers;
  }

  public String getKfName() {
    // A kf_id of 0 has no key feature, so the name is empty.
    KeyFeatureElm kelm = getKeyFeature();
    return kelm == null ? "" : kelm.getKfName();
  }

  public int size() {
    return getQualifiers().noe();
  }

  public int lineNum() {
    return -1;
  }

  /**
   * 一括ロードしたqualifierのセットから, 自分のft_idに属するものを取り込む。
   * 
   * @param set
   *            一括ロードしたqualifierのセット
   * @param replaceInvoked
   *            ロード済みの要素も置き換えるならtrue
   */
  public void setQualifiers( QualifierSet set, boolean replaceInvoked ) {
    // The bulk set is filtered by this feature's ft_id; an element without a key filters on 0.
    PrimaryKey key = new PrimaryKey();
    key.put( "ft_id", new Long( getFtId() ) );
    Iterator iterator = set.getAnonymElmIterator( key, false, false );
    if( isDetached() ) {
      // An empty bulk set still creates an empty qualifier set, so getQualifiers() will not query
      // again; a nonempty bulk set with no match leaves qualifierSet as it was.
      if( ( iterator.hasNext() || set.noe() == 0 ) && qualifierSet == null )
        qualifierSet = new QualifierSet();
      while( iterator.hasNext() )
        qualifierSet.addElement( ( QualifierElm )iterator.next() );
    }
    else {
      Map indexMap = null;
      Map delIndexMap = null;
      if( iterator.hasNext() || set.noe() == 0 ) {
        if( qualifierSet == null )
          qualifierSet = new QualifierSet();
        indexMap = DBUtilities.makeIndexMap( qualifierSet );
        delIndexMap = DBUtilities.makeIndexMap( qualifierDelSet );
      }
      while( iterator.hasNext() ) {
        QualifierElm qualifier = ( QualifierElm )iterator.next();
        PrimaryKey primaryKey = qualifier.getPrimaryKey();
        // Qualifiers that are not stored are appended without a key lookup.
        if( qualifier.isDetached() ) {
          qualifierSet.addElement( qualifier );
          continue;
        }
        // A qualifier with a key already held replaces the old one at the same index, so the order
        // is kept.
        if( indexMap.containsKey( primaryKey ) ) {
          int index = ( ( Integer )indexMap.get( primaryKey ) ).intValue();
          // ロード済みの要素は指定がない限り置き換えない
          if( !replaceInvoked && qualifierSet.getElement( index ).isInvoked() )
            continue;
          qualifierSet.disposeOfElementAt( index );
          qualifierSet.insertElement( qualifier, index );
          continue;
        }
        // 削除済みのものは取り込まない
        if( !delIndexMap.containsKey( primaryKey ) )
          qualifierSet.addElement( qualifier );
      }
    }
  }

  /**
   * Cached like the qualifier set: an unstored feature gets an empty ProteinElm, and a stored one
   * gets a ProteinElm keyed by its ft_id.
   */
  public final ProteinElm getProteinElm() {
    if( proteinElm == null ) {
      if( isDetached() )
        proteinElm = new ProteinElm();
      else {
        PrimaryKey key = new PrimaryKey();
        key.put( "ft_id", new Long( getFtId() ) );
        proteinElm = new ProteinElm( connector, key );
      }
    }
    return proteinElm;
  }
}
