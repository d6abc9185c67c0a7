/*
 * Builds the FEATURES block of a DDBJ flat-file entry as one string: a fixed heading line, then
 * for each feature a key/location line followed by one formatted line per qualifier. The resource
 * object decides which feature names are collected, how they are ordered, which qualifiers each
 * feature may carry and in what order, how each value is delimited and whether it is printed at
 * all. It must be handed over through setResource before build runs. Long lines go through the
 * TokenTurnBackFormat, whose header the constructor sets to 21 spaces and build swaps only briefly
 * for long locations. Problems are reported through the MessageHandler, and output carries on past
 * them, except when the resource is missing.
 */
package ddbj.wgs.format.ddbj;

import ddbj.util.featuresort.FFFeatureComparator;
import ddbj.util.featuresort.FeatureSorter;
import ddbj.utilJDK1_1.loc.LocAnticodon;
import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.TokenTurnBackFormat;
import ddbj.wgs.util.OverFlowException;
import ddbj.wgs.util.TextLeftAligningFormat;

import java.util.List;
import java.util.Set;
import java.util.Vector;

import jp.ac.selvevia.ddbj.mst.QualifierElmManager;
import jp.ac.selvevia.ddbj.mst.TranslationResult;
import jp.ac.selvevia.ddbj.mst.Translator;

import tsunami.util.NotTransQual;
import tsunami.util.excel.data.ExcelFasta;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

/**
 * Featuresを作成するクラス.
 * 
 */
public class FeaturesBuilderFactory extends DDBJContentsBuilderFactory {
    /**
     * Five spaces put the feature key at column 6; with the key padded to 16 characters this makes
     * a 21-character prefix, so the location starts at column 22.
     */
    private final String partOfHeaderStr  = "     ";
    /**
     * Twenty-one spaces, the same width as that prefix, used as the formatter header so qualifier
     * lines line up under the location column.
     */
    private final String headerSpaceStr = "                     ";
    /**
     * Stays null until setResource is called; build reports an error and returns null while it is
     * null.
     */
    private FeaturesBuilderResource resource = null;

    /**
     * コンストラクタ.
     * 
     * @param entry Entry
     * @param errHandler MessageHandler
     * @param formatter TokenTurnBackFormat
     */
    public FeaturesBuilderFactory(Entry entry, MessageHandler errHandler, TokenTurnBackFormat formatter) {
        super(entry, errHandler, formatter);

        // 継続行のヘッダを設定
        formatter.setheader( headerSpaceStr );
    }

    /**
     * リソースファイル保持用のクラス
     * 
     * @param resource
     *            FeaturesBuilderResource
     */
    public void setResource(FeaturesBuilderResource resource) {
        this.resource = resource;
    }


    /**
     * 与えられた<CODE>ExcelDataAccess.Entry</CODE>を基に,DDBJ
     * FlatFileFormatのFEATURESを作成する.
     * 
     * @return 作成されたFEATURESのフォーマット情報
     */
    @Override
    public String build() {

		String location = "";
        String qualValue = null;

        // リソース保持用クラスが存在しなければ、エラーを出して null を返す
        if ( resource == null ) {
        	errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName()+" Resource file is not found.");
            return null;
        }

        StringBuffer output = new StringBuffer();
        output.append( "FEATURES             Location/Qualifiers" );


        // Feature名の出力順序に従ってFeature情報を取得する
        Set featNames = resource.getFeatureSet();
        // Only features whose names are keys of the resource's feature-order map are collected, so
        // any other feature in the entry is left out. The key set comes from a HashMap and has no
        // fixed order, which is why the list is sorted next.
        Object[] features = featNames.toArray();

        Vector featList = new Vector();
        for( int i = 0; i < featNames.size(); i++ ) {
            featList.addAll( entry.featureAt( (String)features[i] ) );
        }


        // 出力順序によってFeatureの並べ替えを行う
        FeatureSorter sorter = new FeatureSorter();
        // The comparator is given the resource's feature-order map, the same map whose keys
        // selected the features above.
        sorter.setComparator(new FFFeatureComparator( resource.getFeatOrderResource()) );
        sorter.sort(featList);


        // The catch below shows that format raises OverFlowException for keys longer than 16
        // characters.
        TextLeftAligningFormat leftAlign = new TextLeftAligningFormat(16);

        // 各FEATUREについて、Location及びQualifierを取得しフォーマットする
        for ( int featIndex = 0; featIndex < featList.size(); featIndex++ ) {
            ExcelFeature feature = (ExcelFeature)featList.get(featIndex);

            StringBuffer featLine = new StringBuffer();
            // 05桁開ける
            featLine.append(partOfHeaderStr);

            try {
                featLine.append( leftAlign.format(feature.identity()) );
            } catch ( OverFlowException e ) {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName()+" Feature name is too long.(within 16 characters)");
                // On overflow the key is cut to its first 16 characters, which keeps the location
                // at column 22.
                featLine.append(feature.identity().substring(0,16));
            }

            // ---------- Location 出力 --------------------
            // 22桁目からLocation開始
            if ( feature.location() != null ) {
                location = feature.location().toString();
            } else {
            	location = "";
            }

            // A location of up to 57 characters is appended straight after the 21-character
            // prefix. A longer one, such as an 80-character join of several ranges, is formatted
            // with that prefix as header. The 21-space header is put back at once so the qualifier
            // lines that follow are unaffected.
            if ( location.length() > 57 ) {
                // Locationが57桁を超える場合は折り返す
                // 出力フォーマットにヘッダ情報を設定
                formatter.setheader((featLine.toString()));

                // 出力
                output.append(LINEFEED).append((formatter.format(location)));

                // ヘッダ情報を標準に戻す
                formatter.setheader(headerSpaceStr);
            } else {
                output.append(LINEFEED).append((featLine.toString())).append(location);
            }

            // FEATUREのQualifierを出力順序に従って取得する
            List qualNames = resource.getQualOrder(feature.identity());

            // Featureフォーマットリソースへエントリーされていなければ、エラーを出す
            if ( qualNames == null ) {
            	errHandler.throwMessage(MessageHandler.ERROR_STATUS,entry.getEntryName()+"("+"line:"+feature.lineNum()+") "+
    					feature.identity()+ " is unknown feature name.");
                // The feature line has already been written; continue skips its qualifiers and
                // also the unknown-qualifier check at the end of the loop.
                continue;
            }

            // ---------- Qualifier 出力 --------------------
            int cntQual = 0;
            for ( int qualIndex = 0; qualIndex < qualNames.size(); qualIndex++ ) {
                // エントリーから該当する名前のQualifierを取得する
                List qualList = feature.qualifierAt( (String)qualNames.get(qualIndex) );

                // リソースに定義されたQualifierの数を数える
                cntQual += qualList.size();

				//CDSのtranslationのQual出力
				if(feature.identity().equals("CDS") && qualNames.get(qualIndex).equals("translation")){
					//例外判定
					if((qualList.size() == 0 && feature.qualifierAt("exception").size() > 0)||
						(new NotTransQual().existsPseudoQual(feature)) ){
						// No translation is written when a CDS has an exception qualifier but no
						// translation, or when NotTransQual reports a pseudo qualifier; in the
						// pseudo case a supplied translation is dropped as well.
						continue;
					}
					//translationがない場合
					else if(qualList.size() == 0){
						//AminoAcidSequence作成
						ExcelFasta fasta = new ExcelFasta();
						// With no translation given, one is computed: the whole entry sequence is
						// wrapped in an ExcelFasta and translated over the feature location, with
						// the feature's qualifiers passed in the form built by
						// getQualifierElmManager.
						fasta.addSequence(entry.getSequence());

						TranslationResult trans = Translator.translation(entry.getEntryName(), fasta, feature.location() ,getQualifierElmManager(feature)) ;
						// The buffer is presized from getResSeqLength, and the residue strings in
						// getResSeq are concatenated in order.
						StringBuffer aaSeq = new StringBuffer(trans.getResSeqLength());
						List resList = trans.getResSeq();
						for(int aaSeqIndex = 0; aaSeqIndex < resList.size(); aaSeqIndex++ ){
							aaSeq.append( (String)resList.get(aaSeqIndex) );
						}
						StringBuffer transLine = new StringBuffer();
						transLine.append("/").append("translation").append("=").append("\"").append(aaSeq).append("\"");
						// The computed value is written as /translation="..." and continue skips
						// the normal loop, whose list is empty here. When translation qualifiers
						// do exist, control falls through and they print like any other quoted
						// qualifier.
						output.append(LINEFEED).append(formatter.format(transLine.toString()));
						continue;
					}
				}


				// 各Qualifierの出力
				for ( int qualListIndex = 0; qualListIndex < qualList.size(); qualListIndex++ ) {
					ExcelQualifier qual = (ExcelQualifier)qualList.get(qualListIndex);

					// "/"を出力
					StringBuffer qualLine = new StringBuffer();
					// Holds "/name" and receives "=value" according to the qualifier's type before
					// it is formatted.
					qualLine.append("/").append(qual.identity());

					// Qualifierの公開区分を取得する
					int assortFlag = resource.getQualStatus(qual.identity());

					// 非公開の指定であれば次へ
					if ( assortFlag==resource.PRIVATE ) {
						// Only PRIVATE is suppressed; a name with no status entry gets -1 and is
						// still printed.
						continue;
					}

					// gap,assembly_gapのestimated_lengthのknownはLocationから長さを算出して出力する
					if ( (feature.identity().equals("gap") || feature.identity().equals("assembly_gap")) && qual.identity().equals("estimated_length") && qual.value().toString().trim().equals("known")) {
						// A gap whose estimated_length is "known" has that value replaced by the
						// gap length computed from the location text.
						String loc = feature.getLocation();
						String estLength = "";
						int gapLen = 1;

						try{
							if(loc.indexOf(".") == -1){
								gapLen = 1;
							} else {
								// The start is the text before the first '.', and the end is the
								// text two characters after it, past "..". For "101..150" indexOf
								// gives 3, the end is "150", the start is "101", so 150 - 101 + 1
								// = 50. A location without a dot is one base and gives 1.
								gapLen = Integer.parseInt(loc.substring(loc.indexOf(".") +2)) - Integer.parseInt(loc.substring(0,loc.indexOf("."))) + 1;
							}
							estLength = Integer.toString(gapLen);
						} catch(Exception e){
							// location指定間違いはエラーとする
							errHandler.throwMessage(MessageHandler.ERROR_STATUS,entry.getEntryName()+"("+"line:"+feature.lineNum()+") "+
									"As for "+feature.identity()+ " feature, location is invalid.");
						}
						qualLine.append("=").append(estLength);
						output.append(LINEFEED).append(formatter.format(qualLine.toString()));
						continue;
					}

					// 型別にQualifier値の区切り文字を設定し、値を出力する
					if ( resource.getQualType(qual.identity())==resource.DOUBLEQUOTATION ) {
						// Quoted values are trimmed; an empty one is reported and replaced by
						// "####" so the line keeps its quoted shape.
						qualValue = qual.value().toString().trim();
						if(qualValue.equals("")){
							errHandler.throwMessage(MessageHandler.ERROR_STATUS,entry.getEntryName()+"(line:"+qual.lineNum()+") "+
									qual.identity()+" qualifier value is not found.");
							qualLine.append( "=" ).append("\"").append("####").append("\"");
						} else {
							// メタ情報用例外処理
							if ( feature.getKfName().equals("source") ) {
								// For source features, a qualifier whose getKqName equals an entry
								// of ConvertMeta's Metaqual has its value passed through convent.
								ConvertMeta meta = new ConvertMeta( entry.getEntryName());
								for ( int eachQual=0; eachQual < meta.Metaqual.length; eachQual++ ) {
									if ( qual.getKqName().equals(meta.Metaqual[eachQual])) {
										qualValue = meta.convent( qualValue );
									}
								}
								// type_material 用例外処理(普通でない事例...)
								if ( qual.identity().equals("type_material")) {
									// type_material gets the first organism value appended. For
									// example, "holotype" with organism "Homo sapiens" becomes
									// "holotype of Homo sapiens"; without an organism qualifier it
									// ends in " of ".
									List orgList = feature.qualifierAt("organism");
									String orgName = "";
									if ( orgList.size() > 0 ) {
										orgName = ((ExcelQualifier)orgList.get(0)).value().toString().trim();
									}
									qualValue = qualValue + " of " + orgName;
								}
							}
							qualLine.append( "=" ).append("\"").append(qualValue).append("\"");
						}
					} else if ( resource.getQualType(qual.identity())==resource.NO_DOUBLEQUOTATION ) {
						// Unquoted values follow the same trimming and "####" rule, without
						// quotes.
						qualValue = qual.value().toString().trim();
						if(qualValue.equals("")){
							errHandler.throwMessage(MessageHandler.ERROR_STATUS,entry.getEntryName()+"(line:"+qual.lineNum()+") "+
									qual.identity()+" qualifier value is not found.");
							qualLine.append( "=" ).append("####");
						} else {
							// codon_startのpseudo_culmn用例外処理
							if ((qual.identity().equals("codon_start")) && (new NotTransQual().existsPseudoQual(feature)) ){
								// codon_start is dropped when NotTransQual reports a pseudo
								// qualifier, the same test that suppresses the CDS translation.
								continue;
							}

							// tRNA_anticodon例外処理
							if (feature.getKfName().equals("tRNA") && qual.identity().equals("anticodon") ){
								String anticodonPosStr = null;
								String aminoAcidStr    = null;
								String anticoSeqStr = null;
								// The anticodon value is rebuilt as "(pos:P,aa:A,seq:S)". P is the
								// functional position, or the metrical one when there is no
								// functional one. A is the parsed amino-acid entry. S is the bases
								// spliced from the entry sequence at P.
								LocAnticodon anticodon = LocAnticodon.parseAnticodonAll(qualValue);
								if (anticodon != null){
									LocDescription anticoPosLoc = anticodon.getAnticodonPos().getFunctional();
									if(anticoPosLoc == null){
										anticoPosLoc = anticodon.getAnticodonPos().getMetrical();
									}
									anticodonPosStr = anticoPosLoc.toString();
									aminoAcidStr = anticodon.getEntry().toString();

									// アンチコドンの配列を取得
									ExcelFasta fasta = new ExcelFasta();
									fasta.addSequence(entry.getSequence());
									try {
										anticoSeqStr = anticoPosLoc.splice(entry.getEntryName(),fasta);
									} catch( Exception e) {
									}
								}
								qualValue = "(pos:"+anticodonPosStr+",aa:"+aminoAcidStr+",seq:"+anticoSeqStr+")";
							}
							qualLine.append( "=" ).append(qualValue);
						}
					} else if ( resource.getQualType(qual.identity())==resource.NOVALUE ) {
					} else if ( resource.getQualType(qual.identity())==resource.BRACKET ) {
						// The NOVALUE branch appends nothing, so such a line is just "/name".
						// Bracket values go inside [ ] with the same empty-value rule.
						qualValue = qual.value().toString().trim();
						if(qualValue.equals("")){
							errHandler.throwMessage(MessageHandler.ERROR_STATUS,entry.getEntryName()+"(line:"+qual.lineNum()+") "+
									qual.identity()+" qualifier value is not found.");
							qualLine.append( "=" ).append("[").append("####").append("]");
						} else {
							// pub_location(citation)は１つインクリメントする
							if ( qual.identity().equals("citation")) {
								// Adds 1 to a numeric citation, e.g. 0 becomes [1]. The test
								// compares string contents.
								qualValue = String.valueOf(Integer.parseInt(qualValue)+1);
							}
							qualLine.append( "=" ).append("[").append(qualValue).append("]");
						}
					} else {
						// A qualifier with no type entry is reported, and its bare "/name" is
						// still written below.
						errHandler.throwMessage(MessageHandler.ERROR_STATUS,entry.getEntryName()+"(line:"+qual.lineNum()+") "+
								"As for "+qual.identity()+" qualifier, qual_type isn't defining.");
					}

					// Each qualifier is formatted on its own under the 21-space header set in the
					// constructor.
					output.append(LINEFEED).append(formatter.format(qualLine.toString()));
				}
            }

            // 不明なQualifierが存在しないかチェックする
            if ( cntQual != feature.size() ) {
                // The scan runs only when the counts differ. Each qualifier whose name matches
                // nothing in qualNames is reported with its own line number.
                for ( int qualListIndex = 0; qualListIndex < feature.size(); qualListIndex++ ) {
                    String tmpQualName = feature.qualifierAt(qualListIndex).identity();

                    int chkIndex = 0;
                    for ( ; chkIndex < qualNames.size(); chkIndex ++ ) {
                        if ( tmpQualName.equals((String)qualNames.get(chkIndex)) ) {
                            break;
                        }
                    }
                    if ( chkIndex == qualNames.size() ) {
	                	errHandler.throwMessage(MessageHandler.ERROR_STATUS,entry.getEntryName()+"(line:"+feature.qualifierAt(qualListIndex).lineNum()+") "+
	       								tmpQualName+" qualifier is unknown name.");
                    }
                }
            }
        }

        // The text begins with the heading line, every later line is preceded by LINEFEED, and
        // there is no trailing line feed.
        return output.toString();
    }

	/**
	 * Turns each qualifier of the feature, in feature order, into a QualifierElmManager for the
	 * translator. Each one is built from a tab-separated line of three empty fields, the name, the
	 * value and a closing tab, e.g. "\t\t\tcodon_start\t1\t".
	 */
	private Vector getQualifierElmManager( ExcelFeature feature ){
		Vector qualElmVec =  new Vector();

		for(int qualIndex = 0 ;  qualIndex < feature.size() ; qualIndex++ ){
			ExcelQualifier qual = feature.qualifierAt(qualIndex);
			StringBuffer qualElmBuf  = new StringBuffer();

			qualElmBuf.append("\t").append("\t").append("\t");
			qualElmBuf.append(qual.identity()).append("\t");
			qualElmBuf.append(qual.value().toString()).append("\t");

			QualifierElmManager qualElm = new QualifierElmManager();
			qualElm.setElm( qualElmBuf.toString() ) ;

			qualElmVec.add(qualElm) ;
		}
		return qualElmVec;
	}
}
