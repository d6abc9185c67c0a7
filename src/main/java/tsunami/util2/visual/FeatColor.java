/*
 * Holds one shared table from feature key names to the AWT color used to draw them, filled once
 * when the class loads. Lookups use the exact, case-sensitive key, and Hashtable.get returns null
 * for any key not listed.
 */
package tsunami.util2.visual;

import java.awt.Color;
import java.util.Hashtable;

/**
 * 各Featureの色を指定します.
 */

class FeatColor {
  static Hashtable map = null;
  static {
    // Colors are grouped by kind: transcript, RNA and operon keys are red; CDS is blue; peptide,
    // region and segment keys are green; binding, structure, origin, centromere, telomere and
    // regulatory keys are yellow; difference, variation, STS and gap keys are gray; iDNA and
    // misc_recomb are orange; repeat and mobile element keys are magenta; misc_feature is pink.
    map = new Hashtable();
    map.put("exon",         Color.red);
    map.put("intron",       Color.red);
    map.put("mRNA",         Color.red);
    map.put("polyA_site",   Color.red);
    map.put("precursor_RNA",Color.red);
    map.put("prim_transcript",Color.red);
    map.put("rRNA",         Color.red);
    map.put("tRNA",         Color.red);
    map.put("3'UTR",        Color.red);
    map.put("5'UTR",        Color.red);
    map.put("misc_RNA",     Color.red); 
    map.put("CDS",          Color.blue);
    map.put("mat_peptide",  Color.green);
    map.put("sig_peptide",  Color.green);
    map.put("transit_peptide", Color.green);
    map.put("C_region",     Color.green);
    map.put("D_segment",    Color.green);
    map.put("J_segment",    Color.green);
    map.put("N_region",     Color.green);
    map.put("S_region",     Color.green); 
    map.put("V_region",     Color.green);
    map.put("V_segment",    Color.green);
    map.put("primer_bind",  Color.yellow);
    map.put("protein_bind", Color.yellow);
    map.put("misc_binding", Color.yellow);
    map.put("rep_origin",   Color.yellow);
    map.put("D-loop",       Color.yellow);
    map.put("stem_loop",    Color.yellow);
    map.put("misc_structure",Color.yellow);
    map.put("misc_difference",Color.gray);
    map.put("modified_base",Color.gray);
    map.put("STS",          Color.gray);
    map.put("unsure",       Color.gray);
    map.put("variation",    Color.gray);
    map.put("iDNA",         Color.orange);
    map.put("misc_recomb",  Color.orange);
    map.put("repeat_region",Color.magenta);
    map.put("misc_feature", Color.pink);
    // These later entries follow the same grouping; a repeated put with an existing key would
    // replace the earlier color.
    map.put("ncRNA", Color.red);
    map.put("operon", Color.red);
    map.put("tmRNA", Color.red);
    map.put("oriT", Color.yellow);
    map.put("gap", Color.gray);
    map.put("mobile_element", Color.magenta);
    map.put("assembly_gap", Color.gray );
    map.put("centromere", Color.yellow);
    map.put("telomere", Color.yellow);
    map.put("regulatory", Color.yellow);
    map.put("propeptide", Color.green);
  }
}
