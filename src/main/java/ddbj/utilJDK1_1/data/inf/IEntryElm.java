package ddbj.utilJDK1_1.data.inf;

import java.util.Vector;

//
//	IEntryElm
//		エントリー要素インターフェース
//
public interface IEntryElm {

    //すべてのIFeatureElmを取得
    Vector getIFeatureElms();

    //features[index]に当たるIfeatureElmを取得
    IFeatureElm getIFeatureElmAt(int index);

    //指定KFNameに当たるIfeatureElmを取得
    Vector getIFeatureElms(String kfName);

    //<entry>属性値を取得
    String getEntryName();

    //フィーチャー数
    int size();

    //ライン数
    int lineNum();
}
