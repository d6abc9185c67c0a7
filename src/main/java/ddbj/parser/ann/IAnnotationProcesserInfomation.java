package ddbj.parser.ann;

/**
 * COMMON処理をパースされたデータとともに渡すための時に必要なパーサー情報を表す.<br>
 * 単に情報をinterface内にfinalとして宣言するだけなので継承しないと使用できない.<br>
 */
public interface IAnnotationProcesserInfomation {

    /** 行内のEntry名のセル位置. */
    final int CELLPOS_ENTRY = 0; 
    /** 行内のFeature名のセル位置. */
    final int CELLPOS_FEATURE = 1;
    /** 行内のLocationのセル位置. */
    final int CELLPOS_LOCATION = 2;
    /** 行内のQualifierのセル位置. */
    final int CELLPOS_QUALIFIER = 3;
    /** 行内のValueのセル位置. */
    final int CELLPOS_VALUE = 4;
    /** common block name of DDBJ (fixed). */
    final String COMMON_NAME = "COMMON";
}
