package ddbj.wgs.tools.idreserver;

/**
 * Protein_IDの採番ツールです。
 * ProteinIdReserver : WGS protein_id reservation system
 * class IdReserverBase の仕様に従います。
 */
public class ProteinIdReserver
  extends IdReserverBase {
  /**
   * Command-line entry point that reserves protein_id values through the shared IdReserverBase
   * flow. It supplies a default width of five number digits, which -d can override, and
   * UnregisteredTranslationCounter as the processor that counts what still needs an ID.
   */
  static final String TITLE = ("ProteinIdReserver"
                             + " : WGS protein_id reservation system");
  
  private static final int DEFAULT_DIGITS = 5;
  private int digits = DEFAULT_DIGITS;

  public ProteinIdReserver() {
	  super();
  }

  protected String getHelpHeader() {
	return TITLE + "\nVersion: " + getVersion();
  }

  protected String getVersion() {
    return "2.02";
  }
  
  protected int getDefaultIdDigits() {
    return digits;
  }
  
  protected void setDefaultIdDigits(int digits) {
    this.digits = digits;
  }

  /**
   * Called from the base constructor before this class's field initializers run, so it must not
   * rely on digits.
   */
  protected UnregisteredIdCounter createCounter() {
    return new UnregisteredTranslationCounter();
  }

  public static void main(String args[]) {
	ProteinIdReserver trans = new ProteinIdReserver();
    trans.start(args);
  }
}
