package ddbj.utilJDK1_1.data.inf;

import java.util.Vector;

//
//	IFeatureElm
//		フィーチャー要素インターフェース
//

public interface IFeatureElm {

    //すべてのIQualifierElmを取得
    Vector getIQualifierElms();

    //qualifers[index]に当たるIQualifierElmを取得
    IQualifierElm getIQualifierElmAt(int index);

    //指定KQNameに当たるIQualifierElmを取得
    Vector getIQualifierElms(String kqName);

    //<feature>属性値を取得(KNF_FEATURENAME=..)
    String getKfName();

    //<loc>属性値を取得(KNF_POSITION=..)
    String getLocation();

    //qualifer数
    int size();

    //ライン数
    int lineNum();
}
