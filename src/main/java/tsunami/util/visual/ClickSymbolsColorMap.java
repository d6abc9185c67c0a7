package tsunami.util.visual;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

//ClickSymbolsColorMap class
//A map of colors for special symbols of a sequence.
//This class is singleton.
public class ClickSymbolsColorMap {
  //A static reference to "the" sole instance of this singleton class.
  private static ClickSymbolsColorMap colorMap = new ClickSymbolsColorMap();
  //A private map from char to Color.
  private Map charMap;

  //A private constructor.
  //Instantiates this singleton class with initializing "the" map.
  private ClickSymbolsColorMap() {
    // Both tables share one map, so an entry set later replaces an earlier one for the same
    // character.
    charMap = new HashMap();
    setSequenceColor();
    setAminoColor();
  }

  //A private method. ONLY FOR THE PRIVATE CONSTRUCTOR.
  //Sets a color of character that appears in the sequence (= nucleotide type).
  private void setSequenceColor() {
    // Only lowercase ambiguity codes are listed; uppercase letters are not red unless they appear
    // in the amino-acid table.
    charMap.put(new Character('n'), Color.RED);	//N  (Unknown base)
    charMap.put(new Character('m'), Color.RED);	//ac
    charMap.put(new Character('r'), Color.RED);	//ag
    charMap.put(new Character('w'), Color.RED);	//at
    charMap.put(new Character('s'), Color.RED);	//cg
    charMap.put(new Character('y'), Color.RED);	//ct
    charMap.put(new Character('k'), Color.RED);	//gt
    charMap.put(new Character('v'), Color.RED);	//acg
    charMap.put(new Character('h'), Color.RED);	//act
    charMap.put(new Character('d'), Color.RED);	//agt
    charMap.put(new Character('b'), Color.RED);	//cgt
  }

  //A private method. ONLY FOR THE PRIVATE CONSTRUCTOR.
  //Sets a color of character that appears in the protein sequence (= amino acid).
  private void setAminoColor() {
    // Uppercase M and X are red as amino acids; this also affects any nucleotide text using those
    // letters.
    charMap.put(new Character('M'), Color.RED);	//M (Met)
    charMap.put(new Character('X'), Color.RED);	//X
    charMap.put(new Character('*'), Color.RED);	//Stop and Termination of traslation
  }

  //A public static method.
  //Gets "the" sole instance of this singleton class.
  public static ClickSymbolsColorMap getColorMap() {
    // The instance is created when the class loads and shared by every ClickSymbols.
    return colorMap;
  }

  //A public method.
  //Gets a color that corresponds to a character.
  //Default for characters not in the map is black.
  public Color getColor(char c) {
    // Unlisted characters come back black; callers that check containsChar first never see this
    // default.
    Color color = (Color)charMap.get(new Character(c));
    if (color == null) {
      return Color.BLACK;
    }
    return color;
  }

  //A public method.
  //Tests whether this instance has a valid entry on a character.
  public boolean containsChar(char c) {
    return charMap.containsKey(new Character(c));
  }
}
