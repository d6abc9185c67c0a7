/*
 * Command-line entry point that reserves accession IDs through the shared IdReserverBase flow. It
 * supplies a default width of six number digits, which -d can override, and
 * UnregisteredEntryCounter as the processor that counts what still needs an ID.
 */
package ddbj.wgs.tools.idreserver;

/**
 * accessionの採番ツールです。
 * AccessionReserver : WGS accession reservation system
 * class IdReserverBase の仕様に従います。
 */
public class AccessionReserver extends IdReserverBase {
  static final String TITLE = ("AccessionReserver"
                             + " : WGS accession reservation system");
  
  private static final int DEFAULT_DIGITS = 6;
  private int digits = DEFAULT_DIGITS;

  public AccessionReserver() {
	  super();
  }

  protected String getHelpHeader() {
	return TITLE + "\nVersion: " + getVersion();
  }

  protected String getVersion() {
    return "2.04";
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
    return new UnregisteredEntryCounter();
  }

  public static void main(String args[]) {
    AccessionReserver trans = new AccessionReserver();
    trans.start(args);
  }
}
