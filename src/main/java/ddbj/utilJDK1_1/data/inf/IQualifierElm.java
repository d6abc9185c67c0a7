package ddbj.utilJDK1_1.data.inf;

//
//	IQualifierElm
//		クオリファイアー要素インターフェース
//

public interface IQualifierElm {

    //<qual-name>属性値を取得(KQ_QUALIFIERNAME=..)
    String getKqName();

    //<value>属性値を取得(KNF_VALUE=..)
    String getValue();

    //ライン数
    int lineNum();
}
