/*
 * Accumulates elapsed wall-clock milliseconds over repeated start/stop intervals, with startAt of
 * 0 marking the stopped state. read adds the running interval without stopping the watch.
 */
package jp.co.torratia.hskbio.util;

/**
 * 時間を計測するユーティリティです。
 * 計測を繰り返すことで累積時間を計測できます。
 */
public class StopWatch{
  private long ellapsed = 0;
  private long startAt = 0;

  /**
   * 累計時間をリセットします。
   */
  public void reset(){
    ellapsed = 0;
    startAt = 0;
    return;
  }

  /**
   * 計測を開始します。
   * 既に計測を開始している場合は何も起きません。
   */
  public void start(){
    if(startAt==0) startAt = System.currentTimeMillis();
    return;
  }

  /**
   * 計測を終了します。
   * 既に計測を終了している場合は何も起きません。
   */
  public void stop(){
    if(startAt!=0){
      long current = System.currentTimeMillis();
      // Adds the interval just ended: with start at 1000 and stop at 1500, ellapsed grows by 500.
      ellapsed += (current-startAt);
      startAt = 0;
    }
    return;
  }

  /**
   * 計測された累積値を読み取ります。
   */
  public long read(){
    if(startAt!=0){
      long current = System.currentTimeMillis();
      return ellapsed+(current-startAt);
    }else{
      return ellapsed;
    }
  }
}
