/*
 * Builds the text of a DDBJ-style DEFINITION line for one entry from its main source feature and
 * its other features. build() first prefixes any TPA/TSA and TLS tags. It then either uses the
 * ff_definition qualifier or composes organism words, organelle/plasmid words and a phrase chosen
 * from the highest-ranked feature type present. Finally it adds a closing period and passes the
 * text to the inherited formatter. setMainSource and setResource must both be called before build,
 * because the helpers read both. Problems are reported through errHandler, and the affected piece
 * is left empty instead of stopping the build.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.TokenTurnBackFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class DefinitionBuilderFactory extends DDBJContentsBuilderFactory{

    private final static String header = "DEFINITION  ";
    /**
     * Limit on the line length once a product list is added: the list is dropped with an ALERT
     * when the total would reach 134 characters or more.
     */
    private final static int MAX_DEF_VALUE_SIZE = 134;
    /**
     * Message levels passed to errHandler.throwMessage: SETTING_ERROR for missing, repeated or
     * unknown qualifier values, ALERT for skipped product lists and unnamed exons.
     */
    private static final byte SETTING_ERROR = 1;
    private static final byte ALERT                   = 2;
    /**
     * Source feature that supplies organism, organelle, plasmid, mol_type and ff_definition; while
     * it is null, build reports an error and formats empty text.
     */
    private ExcelFeature mainSource = null;
    /**
     * Lookup tables for mol_type words, organelle words and feature ranks; the helpers that
     * build() calls read this object whenever a main source is set.
     */
    private DefinitionBuilderResource resource = null;

    public DefinitionBuilderFactory(
                        Entry entry,
                        MessageHandler handler,
                        TokenTurnBackFormat format){
        super(entry,handler,format);
        // The formatter receives the DEFINITION keyword, padded to twelve characters, before any
        // build call.
        format.setheader(header);
    }

    public void setMainSource(ExcelFeature main){
    	mainSource = main;
    }

    public void setResource(DefinitionBuilderResource resource){
        this.resource = resource;
    }

    @Override
    public String build(){
        StringBuffer buf = new StringBuffer(64);

    	// Without a main source nothing is appended, so the period step below is skipped and only
    	// an empty string reaches the formatter.
    	if(mainSource != null){
    		String value = getTPAHeader();
    		if(value.length() >0){
    			buf.append(value);
    		}
    		
    		value = getTLSheader();
    		if(value.length() >0){
    			buf.append(value);
    		}
    		
    		// An ff_definition qualifier replaces the whole composed text; only its first value is
    		// used, after ConvertMeta.convqual has processed it.
    		List list = mainSource.qualifierAt("ff_definition");
            if(list.size() > 0){
            	if(list.size() > 1){
                    errHandler.throwMessage(
                                    SETTING_ERROR,
                                    entry.getEntryName() + "(line:"
                                    + mainSource.lineNum()
                                    + ") Two or more ff_definition qualifier exists. "
                                    + "Only the first was used. The remainder ignored.");
            	}
                String ff_definition = ((ExcelQualifier)list.get(0)).value().toString();
                byte preType = 0;
                byte nextType = 0;
            	ff_definition = new ConvertMeta(entry.getEntryName()).convqual(ff_definition,mainSource);
                // Only the first character is raised to upper case, and only when it is a
                // lowercase ASCII letter; an empty ff_definition is written as it is.
                if(ff_definition.length() > 0 && ff_definition.substring(0,1).matches("[a-z]")){
                    ff_definition = ff_definition.substring(0,1).toUpperCase() + ff_definition.substring(1);
                }
            	buf.append(ff_definition);
            }else{
            	String tmp = null;
            	tmp = getOrganism();
            	if(tmp.length() >0){
            		buf.append(tmp).append(" ");
            	}
            	
            	tmp = getSubOrganism();
            	if(tmp.length() >0){
            		buf.append(tmp).append(" ");
            	}

            	// buf.length() here counts any header tag plus the organism and sub-organism
            	// words, so the length checks see the whole line, e.g. "TPA_inf: " (9) + "Homo
            	// sapiens " (13) gives 22.
            	tmp = getFeatureInfo(buf.length());
            	buf.append(tmp);
            }
    	}else{
            errHandler.throwMessage(
                            SETTING_ERROR,
                            entry.getEntryName() + " Main source feature is not found. "
                            + "Therefore, a DEFINITION line cannot be built.");
    	}

    	String ret = buf.toString();
    	// A period is added only to non-empty text that lacks one, e.g. "Homo sapiens mRNA for
    	// kinase" gains a final ".", while text already ending in "." is left as is.
    	if(ret.length() > 0 && ret.charAt(ret.length() - 1) !='.'){
    		ret += ".";
    	}
    	ret = formatter.format(ret);
    	return ret;
    }

    /**
     * Returns the first organism value trimmed, with its first character upper-cased, e.g. " homo
     * sapiens" becomes "Homo sapiens"; a missing qualifier is reported and yields "".
     */
    private String getOrganism(){
    	String organism = "";
    	List list = mainSource.qualifierAt("organism");

		if(list.size() > 0){
        	if(list.size() > 1){
	            errHandler.throwMessage(
	                            SETTING_ERROR,
	                            entry.getEntryName() + "(line:"
	                            + mainSource.lineNum()
	                            + ") Two or more organism qualifier exists. "
	                            + "Only the first was used. The remainder ignored.");
        	}
        	organism = ((ExcelQualifier)list.get(0)).value().toString();
		}else{
            errHandler.throwMessage(
                    SETTING_ERROR,
                    entry.getEntryName() + "(line:"
                    +  mainSource.lineNum()
                    + ") organism qualifier is not found at main source feature.");
		}

		organism = organism.trim();
		if(organism.length() > 0){
			organism = organism.substring(0, 1).toUpperCase() + organism.substring(1);
		}
		return organism;
    }

    /**
     * Walks the main source qualifiers in their stored order and joins organelle, plasmid,
     * macronuclear and proviral words with single spaces; all other qualifiers are ignored.
     */
    private String getSubOrganism(){
    	StringBuffer buf = new StringBuffer(64);
    	for(int i = 0; i < mainSource.size(); i++){
    		ExcelQualifier qual = mainSource.qualifierAt(i);
    		if(qual.identity().equals("organelle")){
    			// Organelle values are translated through the resource table; a value with no
    			// entry is reported and contributes an empty word.
    			String organella = resource.getDefinitionOrganella(qual.value().toString());
    			if(organella == null){
                    errHandler.throwMessage(
                                    SETTING_ERROR,
                                    entry.getEntryName() + "(line:"
                                    + qual.lineNum()
                                    + ") organelle's value is illegal in source feature. "
                                    + ">>" + qual.value().toString());
                    organella = "";
    			}
    			buf.append(" ").append(organella);
    			
    		}else if(qual.identity().equals("plasmid")){
    			String plasmid = qual.value().toString();
    			// A leading "plasmid" is cut off before the fixed "plasmid:" prefix is added, so
    			// "pUC19" and "plasmidpUC19" both give "plasmid:pUC19".
    			if(plasmid.startsWith("plasmid")){
    				plasmid = plasmid.substring("plasmid".length());
    			}

    			buf.append(" ").append("plasmid:").append(plasmid);
    		
    		}else if(
    			qual.identity().equals("macronuclear")
    			|| qual.identity().equals("proviral")
    		){
    			buf.append(" ").append(qual.identity());
    		}
    	}
    	return buf.toString().trim();
    }
    
    /**
     * The first key present in the fixed order CDS, rRNA, tRNA, scRNA, snRNA, exon, mRNA,
     * mat_peptide, repeat_region, repeat_unit picks the helper; beforeLength is the length of the
     * text already in the line and is passed on for the length check.
     */
    private String getFeatureInfo(int beforeLength){
    	StringBuffer buf = new StringBuffer();

    	Map map = getFeatureRankByEntry();

    	if(map.size() >0){
    		if(map.containsKey("CDS")){
    			buf.append(getProteinInfo((List)map.get("CDS"),beforeLength));
    		}else if(map.containsKey("rRNA")){
    			buf.append(getRNAInfo((List)map.get("rRNA"),beforeLength,"rRNA"));
    		}else if(map.containsKey("tRNA")){
    			buf.append(getRNAInfo((List)map.get("tRNA"),beforeLength,"tRNA"));
    		}else if(map.containsKey("scRNA")){
    			buf.append(getRNAInfo((List)map.get("scRNA"),beforeLength,"scRNA"));
    		}else if(map.containsKey("snRNA")){
    			buf.append(getRNAInfo((List)map.get("snRNA"),beforeLength,"snRNA"));
    		}else if(map.containsKey("exon")){
    			buf.append(getExonInfo((List)map.get("exon"),beforeLength));
    		}else if(map.containsKey("mRNA")){
    			buf.append(getProteinInfo((List)map.get("mRNA"),beforeLength));
    		}else if(map.containsKey("mat_peptide")){
    			buf.append(getProteinInfo((List)map.get("mat_peptide"),beforeLength));
    		}else if(map.containsKey("repeat_region")){
    			buf.append(getRepeatInfo((List)map.get("repeat_region"),beforeLength));
    		}else if(map.containsKey("repeat_unit")){
    			buf.append(getRepeatInfo((List)map.get("repeat_unit"),beforeLength));
    		}else{
    			// When none of the listed types is present, whichever key the HashMap yields first
    			// is used, giving e.g. "for gap", or "for gaps" when that type has several
    			// features.
    			Object key = map.keySet().iterator().next();
    			buf.append("for ").append(key.toString());
    			if(((List)map.get(key)).size() > 1){
    				buf.append("s");
    			}
    		}
    	}else{
    		// When the entry has no ranked feature at all, the phrase is just the mol_type word.
    		buf.append(getMolType());
    	}


    	// The completeness suffix is added only when the chosen rank holds one feature type with
    	// exactly one feature. A CDS with neither a partial qualifier nor '<' or '>' in its
    	// location gets "complete cds"; otherwise it gets "partial cds". Other types get ",
    	// partial sequence" only under the same partial tests, and nothing otherwise.
    	if(map.size() == 1){
            List list = (List)map.get(map.keySet().iterator().next());
            if(list.size() == 1){
                ExcelFeature feature = (ExcelFeature)list.get(0);
                // A null location is treated as empty, so it can never mark the feature partial.
                String loc = null == feature.getLocation() ? "" : feature.getLocation();
                if(feature.identity().equals("CDS")){
                    if(feature.qualifierAt("partial").size() == 0
                            && loc.indexOf("<") == -1 && loc.indexOf(">") == -1){
                        buf.append(", complete cds");
                    }else if(feature.qualifierAt("partial").size() > 0){
                        buf.append(", partial cds");
                    }else if(loc.indexOf("<") != -1 || loc.indexOf(">") != -1){
                        // A location with '<' or '>' at either end is called partial.
                        buf.append(", partial cds");
                    }
                }else{
                    if(feature.qualifierAt("partial").size() > 0){
                        buf.append(", partial sequence");
                    }else if(loc.indexOf("<") != -1 || loc.indexOf(">") != -1){
                        buf.append(", partial sequence");
                    }
                }
            }
    	}


    	return buf.toString().trim();
    }
    
    /**
     * Builds "<mol type> for p1, p2" from the distinct product (or standard_name) values. The
     * product part is dropped with an ALERT when beforeLength plus both parts reaches 134, e.g.
     * 100 + 11 + 25 = 136 keeps only the mol type.
     */
    private String getProteinInfo(List list,int beforeLength){
        StringBuffer buf = new StringBuffer();
        buf.append(getMolType());

        List products = getQualValueList(list,"product","standard_name","unknown");
        StringBuffer productsBuf = new StringBuffer();
        if(products.size() > 0){
        	productsBuf.append(" for ").append((String)products.get(0));
        	for(int i = 1; i < products.size(); i++){
        		productsBuf.append(", ").append((String)products.get(i));
        	}
        	
            int nextLength = beforeLength + buf.length() + productsBuf.length();
            if(nextLength < MAX_DEF_VALUE_SIZE){
            	buf.append(productsBuf.toString());
            }else{
                errHandler.throwMessage(
                        ALERT,
                        entry.getEntryName()
                        + " DEFINITION line is too long. "
                        + "Therefore, products information is skipped.");
            }
        }
        return buf.toString().trim();
    }

    private String getRNAInfo(List list, int beforeLength,String type){
        StringBuffer buf = new StringBuffer();

        // When the mol_type word equals the RNA type itself, products are listed without "for" or
        // the mol type; with no product names the type name is used, with an "s" added for several
        // features. Any other mol_type falls back to getProteinInfo.
        if(!type.equals(getMolType())){
        	buf.append(getProteinInfo(list,beforeLength));
        }else{
           List products = getQualValueList(list,"product","standard_name","unknown");
           StringBuffer productsBuf = new StringBuffer();
           if(products.size() > 0){
        	   productsBuf.append(" ").append((String)products.get(0));
        	   for(int i = 1; i < products.size(); i++){
        		   productsBuf.append(", ").append((String)products.get(i));
        	   }
        	
        	   // Only beforeLength and the product list are counted, because buf is still empty on
        	   // this path.
        	   int nextLength = beforeLength + productsBuf.length();
        	   if(nextLength < MAX_DEF_VALUE_SIZE){
        		   buf.append(productsBuf.toString());
        	   }else{
        		   errHandler.throwMessage(
        				   ALERT,
        				   entry.getEntryName()
        				   + " DEFINITION line is too long. "
        				   + "Therefore, products information is skipped.");
        	   }
           }else{
        	   buf.append(type);
               if(list.size() > 1){
            	   buf.append("s");
               }
           }
        }
        return buf.toString().trim();
    }

    /**
     * Appends an exon part to the protein phrase. Several distinct products give ", exon" or ",
     * exons". Otherwise the number qualifiers of all the given features are listed in feature
     * order, e.g. ", exon 2, 3", and without numbers the bare word is used.
     */
    private String getExonInfo(List list, int beforeLength){
    	StringBuffer buf = new StringBuffer();
    	buf.append(getProteinInfo(list,beforeLength));

    	List products = getQualValueList(list,"product","standard_name","unknown");

        List numberList = new ArrayList();
        for(int i = 0; i < list.size(); i++){
            ExcelFeature feature = (ExcelFeature)list.get(i);
            List tmpList = feature.qualifierAt("number");
            numberList.addAll(tmpList);
        }


        StringBuffer exonBuf = new StringBuffer();
        if(products.size() >1){
        	exonBuf.append(", exon");
        	if(list.size() > 1){
        		exonBuf.append("s");
        	}
        }else{
        	if(numberList.size() >0){
        		exonBuf.append(", exon ");

                ExcelQualifier qual = (ExcelQualifier)numberList.get(0);
                String num = qual.value().toString();
                exonBuf.append(num);
                for(int i = 1; i < numberList.size(); i++){
                    qual = (ExcelQualifier)numberList.get(i);
                    num = qual.value().toString();
                    exonBuf.append(", ").append(num);
                }
        	}else{
        		exonBuf.append(", exon");
        		if(list.size() > 1){
        			exonBuf.append("s");
        		}
        	}
        	
        	// A single product is accepted; only a complete lack of product and standard_name
        	// values raises the ALERT.
        	if(products.size() == 0){
        		errHandler.throwMessage(
        				ALERT,
        				entry.getEntryName()
        				+ " exon have no product or standard_name qualifier.");
        	}
        }
        buf.append(exonBuf.toString());
        return buf.toString().trim();
    }

    /**
     * Follows the same scheme as getProteinInfo, using rpt_family (or standard_name) values placed
     * after " for repeat sequence". That phrase is added only together with at least one family
     * name.
     */
    private String getRepeatInfo(List list,int beforeLength){
        StringBuffer buf = new StringBuffer();
        buf.append(getMolType());

        List products = getQualValueList(list,"rpt_family","standard_name","unknown");
        StringBuffer productsBuf = new StringBuffer();
        productsBuf.append(" for repeat sequence");
        if(products.size() > 0){
        	productsBuf.append(" ").append((String)products.get(0));
        	for(int i = 1; i < products.size(); i++){
        		productsBuf.append(", ").append((String)products.get(i));
        	}
        	
            // The fixed 20-character " for repeat sequence" counts toward the 134 limit as well.
            int nextLength = beforeLength + buf.length() + productsBuf.length();
            if(nextLength < MAX_DEF_VALUE_SIZE){
            	buf.append(productsBuf.toString());
            }else{
                errHandler.throwMessage(
                        ALERT,
                        entry.getEntryName()
                        + " DEFINITION line is too long. "
                        + "Therefore, products information is skipped.");
            }
        }else if(list.size() > 1){
    	   buf.append("s");
        }
        return buf.toString().trim();
    }
   
    /**
     * For each feature, takes the first value of qualifiername1, or of qualifiername2 when the
     * first is absent. Values equal to ignoreString in any letter case are dropped, and each
     * remaining value is kept once in first-seen order; e.g. kinase, Unknown, kinase gives
     * [kinase]. Extra values of the chosen qualifier are reported and not used.
     */
    private List getQualValueList(
                    List list,
                    String qualifiername1,
                    String qualifiername2,
                    String ignoreString){
        List vallist = new ArrayList();
        for(int i = 0; i < list.size(); i++){
            ExcelFeature feature = (ExcelFeature)list.get(i);
            
            List qual = feature.qualifierAt(qualifiername1);
            
            if(qual.size() == 0){
            	qual = feature.qualifierAt(qualifiername2);
            }

            if(qual.size() > 0){
                ExcelQualifier product = (ExcelQualifier)qual.get(0);
                String value = product.value().toString();
                if(!value.equalsIgnoreCase(ignoreString)){
					if(!vallist.contains(value)){
						vallist.add(value);
					}
				}
                if(qual.size() > 1){
                    errHandler.throwMessage(
                                    SETTING_ERROR,entry.getEntryName()
                                    + "(line:"
                                    + feature.lineNum()
                                    + ") Two or more "
                                    + product.identity()
                                    + " qualifier exists. "
                                    + "Only the first was used. The remainder ignored.");
                }
            }
        }
        return vallist;
    }

    /**
     * Maps the first mol_type value through the resource table to the word used in the line; a
     * missing qualifier, or a value without a table entry, is reported and gives "".
     */
    private String getMolType(){
        String ret = "";

        List list  = mainSource.qualifierAt("mol_type");
		if(list.size() > 0){
        	if(list.size() > 1){
	            errHandler.throwMessage(
	                            SETTING_ERROR,
	                            entry.getEntryName() + "(line:"
	                            + mainSource.lineNum()
	                            + ") Two or more mol_type qualifier exists. "
	                            + "Only the first was used. The remainder ignored.");
			}
			ret = resource.getDefinitionMolType(((ExcelQualifier)list.get(0)).value().toString());
			if(ret == null){
	            errHandler.throwMessage(
	                            SETTING_ERROR,
	                            entry.getEntryName() + "(line:"
	                            + ((ExcelQualifier)list.get(0)).lineNum()
	                            + ") mol_type's value is illegal in source feature. "
	                            + ">>" + ((ExcelQualifier)list.get(0)).value().toString());
				ret = "";
			}
		}else{
            errHandler.throwMessage(
                    SETTING_ERROR,
                    entry.getEntryName() + "(line:"
                    +  mainSource.lineNum()
                    + ") mol_type qualifier is not found at main source feature.");
		}
        return ret.trim();
    }

    // Collects the entry's features of the highest-priority rank that has any present.
    private Map getFeatureRankByEntry(){
    	Map map = new HashMap();
    	int MAX_PRIORITY = 35;
    	
    	// Ranks 1 to 34 are tried in order, and the loop stops after the first rank that adds any
    	// feature, so lower numbers take precedence; ranks absent from the table are skipped. The
    	// map's keys are feature names and its values are the entry's lists of those features.
    	for(int i = 1; i < MAX_PRIORITY && map.size() == 0; i++){
    		Set set = resource.getFeaturesByRank(i);
    		if(set != null){
    			Iterator ite = set.iterator();
    			while(ite.hasNext()){
    				String feature = String.valueOf(ite.next());
    				List list = entry.featureAt(feature);
    				if(list.size() > 0){
    					map.put(feature,list);
    				}
    			}
    		}
    	}
    	return map;
    }

    /**
     * KEYWORD values choose the TPA tag, with inferential taking precedence over experimental and
     * experimental over assembly, regardless of the order they appear in. Without any of them, a
     * TSA division on the first DIVISION feature gives "TSA: ". Each tag carries its trailing
     * space.
     */
    private String getTPAHeader(){
    	String ret = "";
    	
    	boolean inf = false;
    	boolean exp = false;
    	boolean asm = false;
    	
    	List list = entry.featureAt("KEYWORD");
    	for(int i = 0; i < list.size(); i++){
        	List tmpList = ((ExcelFeature)list.get(i)).qualifierAt("keyword");
        	for(int j = 0; j < tmpList.size(); j++){
        		ExcelQualifier qual = (ExcelQualifier)tmpList.get(j);
        		if(qual.value().toString().equals("TPA:inferential")){
        			inf = true;
        		}else if(qual.value().toString().equals("TPA:experimental")){
        			exp = true;
        		}else if(qual.value().toString().equals("TPA:assembly")){
        			asm = true;
        		}
        	}
    	}
    	if(inf == true){
    		ret = "TPA_inf: ";
    	}else if(exp == true){
    		ret = "TPA_exp: ";
    	}else if(asm == true){
    		ret = "TPA_asm: ";
    	}else{
    		list = entry.featureAt("DIVISION");
    		if(list.size() > 0){
    			list = ((ExcelFeature)list.get(0)).qualifierAt("division");
    			if(list.size() > 0 && ((ExcelQualifier)list.get(0)).value().toString().equals("TSA")){
        			ret = "TSA: ";
    			}
    		}
    	}
    	return ret;
    }
    
    /**
     * Returns "TLS: " when the first type qualifier of the first DATATYPE feature is exactly TLS;
     * build appends it after any TPA or TSA tag.
     */
    private String getTLSheader(){
    	String ret = "";
    	List list = entry.featureAt("DATATYPE");
    	if(list.size() > 0){
    		list = ((ExcelFeature)list.get(0)).qualifierAt("type");
    		if(list.size() > 0 && ((ExcelQualifier)list.get(0)).getValue().equals("TLS")){
    			ret = "TLS: ";
    		}
    	}
    	return ret;
    }
}
