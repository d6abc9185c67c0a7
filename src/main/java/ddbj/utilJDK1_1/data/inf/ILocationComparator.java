package ddbj.utilJDK1_1.data.inf;

//
//	ILocationComparator
//		loc-comparator--有遺伝子の位置情報インターフェース
//

public interface ILocationComparator {

    //遺伝子開始座標値を取得
    int getStart();

    //遺伝子終了座標値を取得
    int getEnd();
}
