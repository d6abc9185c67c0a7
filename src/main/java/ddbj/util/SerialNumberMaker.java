/*
 * Hands out serial numbers starting at min and stepping by increment. When the next step would
 * pass max or overflow int, it either wraps back to min or switches to -1 for good. Invalid
 * constructor arguments leave it returning -1 on every call.
 */
package ddbj.util;

/**
 * 通し番号を生成するクラス。
 *
 */
public final class SerialNumberMaker {

    /** 次に生成する番号。 */
    int nextNumber;
    
    /** 開始番号。 */
    int min;
    
    /** 終了番号。 */
    int max;
    
    /** 増分 */
    int increment;
    
    /** maxを越えた場合に繰り返すかどうかを表す。 */
    boolean isRepeart;
    
    /**
     * 開始番号0から増分1で毎回繰り返す。
     */
    public SerialNumberMaker() {
        // Counts 0, 1, 2 and so on, returning to 0 after Integer.MAX_VALUE.
        this(0, Integer.MAX_VALUE, 1, true);
    }

     /**
     * コンストラクタ。
     * 不正な引数が指定された場合、getNumberは常に-1を返す。
     * 
     * @param min
     *            開始番号。０以上数値。
     * @param max
     *            終了番号。０以上、開始番号以上の数値。
     * @param increment
     *            増分。０以上数値。
     * @param isRepeart
     *            終了番号を越えた際に開始番号に戻る場合はtrue。
     *            （falseの場合、以降-1を返し、番号枯渇状態を外部へ表す。）
     */
    public SerialNumberMaker(final int min, final int max, final int increment, final boolean isRepeart) {
        // On invalid arguments only nextNumber is set, to -1, which getNumber then returns without
        // ever advancing.
        if (min < 0 || max < 0 || increment < 0 || min > max) {
            this.nextNumber = -1;
        } else {
            this.min = min;
            this.max = max;
            this.increment = increment;
            this.isRepeart = isRepeart;
            this.nextNumber = min;
        }
    }
    
    /**
     * 通し番号を取得する。
     * @return 番号。次の番号が終了番号又はint型最大値を越える場合、<br/>
     * 繰り返す設定なら開始番号に戻し、非繰り返しの場合は以降-1を返す。
     */
    public final synchronized int getNumber() {
        int returnNumber = this.nextNumber;
        if (this.nextNumber != -1) {
            // The sum is formed in long to catch int overflow. With min 0, max 10 and increment 4,
            // the calls return 0, 4, 8 and then 0 again, or -1 without repeating. Increment 0
            // returns min forever.
            long nextNumberTmp = (long)this.nextNumber + this.increment;
            
            if (nextNumberTmp > Integer.MAX_VALUE 
                || (int)nextNumberTmp > this.max) {
                if (this.isRepeart) {
                    this.nextNumber = this.min;
                } else {
                    this.nextNumber = -1;
                }
            } else {
                this.nextNumber = (int)nextNumberTmp;
            }
        }
        return returnNumber;
    }
}
