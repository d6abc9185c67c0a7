/*
 * Records one parsed option occurrence: the raw token, such as "-d", as the argument name, the
 * matched Option definition, and the value taken after it, which is null when none was consumed.
 */
package jp.co.torratia.hskbio.commandline;

/**
 * コマンドライン引数（オプション項目、値）を表します。
 */
public class OptionArgument
extends Argument {

	/** オプション項目です。 */
	private final Option option;

	/** オプション項目値です。 */
	private final String value;

	public OptionArgument(String name, Option option, String value) {
		super(name);
		this.option = option;
		this.value = value;
	}

	/** オプション項目名を取得します。 */
	public String getOptionName() { return (option != null) ? option.getName() : null; }

	/** Option オブジェクトを取得します。 */
	public Option getOption() { return option; }

	/** パラメータ値を取得します。 */
	public String getValue() { return value; }

	public void assertSelf()
	throws AssertException {
		super.assertSelf();
		if (option == null) throw new AssertException("OptionArgument doesn't have an option.");
	}
}
