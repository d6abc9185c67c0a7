/*
 * Serves as the base for parsed location descriptions and as their parsing entry point.
 * parseDescription tries the functional, then the referencial, then the metrical parser, and keeps
 * the first accepted result. parseDescriptionAll adds checks on the whole string before parsing,
 * and after parsing requires the context to be fully consumed. The parse, cut and main methods
 * form a console harness: they parse sample strings, then print round-trip, shift or block-cut
 * results.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LocDescription extends LocRelative {
    public LocDescription(String string) {
        super(string);
    }
    public abstract int minValue();
    public abstract int maxValue();

    public static LocDescription parseDescription(Context c, boolean strict) {
        LocDescription description;
        // The order matters: the functional forms are tried before the referencial and metrical
        // ones. The first accepted parser ends the chain.
        if (accept(description = LocFunctional.parseFunctional(c, strict)) ||
            accept(description = LocReferencial.parseReferencial(c)) ||
            accept(description = LocMetrical.parseMetrical(c, strict))) {
            return description;
        }
        return null;
    }

    public static LocDescription parseDescription(Context c) {
        return parseDescription(c, false);
    }

    public static LocDescription parseDescriptionAll(String text, boolean strict) {

	// Any space rejects the text. Several samples in main, such as "101 ..110" and "join(3..5,
	// 10..20)", therefore print "parse failed".
	if(-1 != text.indexOf(" "))
	    return null;

	if(!checkLocationDuplicateJoin(text)) {
	    return null;
	}


        Context c = new Context(text);
        LocDescription d = parseDescription(c, strict);
        // A valid prefix is not enough: trailing unparsed text makes the result null.
        if ((d != null) && (c.eos())) {
            return d;
        }
        return null;
    }

    public static LocDescription parseDescriptionAll(String text) {
        return parseDescriptionAll(text, false);
    }


    public static void parse(String text) {
        LocDescription description = parseDescriptionAll(text);
        if (description == null) {
            System.out.println("parse failed for " + text);
            return;
        }
        // Prints "NG" when toString does not reproduce the input exactly. Parsing still continues,
        // and the shifted form is printed.
        if (!text.equals(description.toString())) {
            System.out.println("NG");
        }
        System.out.println("shift(100) parseDescriptionAll(\"" + text + "\") = \"" + description.shift(100) + "\"");
    }


    // rejects locations containing more than one "join" or "order"
    public static boolean checkLocationDuplicateJoin(String locStrH) {
	// Counts every occurrence of either word anywhere in the string, including inside entry names.
	// Two occurrences, as in "join(1..2,order(3..4))", fail; one passes.
	Pattern ptn= Pattern.compile("join|order");
		Matcher mtr=ptn.matcher(locStrH);
		int matchNo=0;
		while(mtr.find()){
		    matchNo++;
		}
		if(matchNo>1){
		    return false;
		} else {
		    return true;
		}
    }


    public static void cut(String text) {
        // There are nine boundaries for eight blocks. Block i is (blocks[i], blocks[i+1]] and
        // pairs with entries[i]. The last boundary, Integer.MAX_VALUE, leaves the final block
        // open-ended.
        int [] blocks = { 0, 200, 400, 600, 800, 1000, 1500, 2000, Integer.MAX_VALUE };
        String [] entries = { "TMPENTRY-1", "TMPENTRY-2", "TMPENTRY-3", "TMPENTRY-4", "TMPENTRY-5", "TMPENTRY-6", "TMPENTRY-7", "TMPENTRY-8" };
        // Maps each temporary entry name to a final name. rename applies the map after the cut has
        // produced foreign references.
        Hashtable replaceList = new Hashtable();
            replaceList.put("TMPENTRY-1", "AB012345");
            replaceList.put("TMPENTRY-2", "AB012346");
            replaceList.put("TMPENTRY-3", "AB012347");
            replaceList.put("TMPENTRY-4", "AB012348");
            replaceList.put("TMPENTRY-5", "AB012349");
            replaceList.put("TMPENTRY-6", "AB012350");
            replaceList.put("TMPENTRY-7", "AB012351");
            replaceList.put("TMPENTRY-8", "AB012352");

        LocDescription description = parseDescriptionAll(text);
        if (description == null) {
            System.out.println("parse failed for " + text);
        }
        else {
            // Parts in the block chosen by maxBlock are shifted in place. Parts in other blocks
            // become foreign references under their block's temporary name, and rename then
            // replaces those names.
            System.out.println("cut(\"" + text + "\") = " + "\"" + description.cut(description.maxBlock(blocks), blocks, entries).rename(replaceList) + "\"");
        }
    }


    public static void main(String [] args) {
            parse("123");

        parse("12345");
        parse("hladr");
        parse("Alu_rpt1");
        parse("J00193:hladr");
        parse("123ABC:234..567");
        parse("pos:clone3:100..200");
        parse("join(pos:clone3:100..200,aa:Phe)");


        parse("122..221");
        parse("<122..>221");
        parse("<122..(221.224)");

        parse("(122.133)");
        parse("(122.133)..221");
        parse("(122.133)..(204.221)");

        parse("(102.110)");
        parse("(201.202)");

        parse(">234");
        parse("<234");
        parse(">4126");


        parse("complement(334..356)");
        parse("complement(1034..(1122.1126))");

        parse("join(101..110,123..456)");
        parse("join(101..110,123..>456)");
        parse("join(101..110,complement(123..>456))");

        parse("AB001234:(108..202)");

        parse("108^202");

	parse("order(AB023630:(101..110),complement(123..> 456))");
        parse("order(AB023630:(101..110),complement(123..>456))");
	parse("101 ..110");


        parse("AB001234:(join(3..5, 10..20))");
        parse("AB001234:(join(3..5, 10..(20.22)))");
        parse("AB001234:(join(3..5, 10..20^22))");
        parse("join(4..1000, complement((2001.2003)..3000), AB001234:(join(3..5, 10..20^22)))");

        cut("1..50");
        cut("join(1..50,410..420)");
        cut("join(1..250,410..420)");
        cut("join(1..50,410..720)");
        cut("1..775");
        cut("complement(1..775)");
        cut("join(1..150, 350..370)");
        cut("join(1..150, complement(350..370))");
        cut("join(1..300, 350..370)");
        cut("join(1..300, complement(350..370))");
        cut("join(1..300, 350..470)");
        cut("join(1..300, complement(350..470))");
        cut("join(4..300, (351.353)..721)");
        cut("join(4..300, complement((401.403)..567))");
        cut("join(4..300, complement((401.403)..567), AB001234:(join(3..5, 10..20^22)))");
        cut("complement(join(4..300, (503. 505)..700))");


    }
}
