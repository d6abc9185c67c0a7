/*
 * Base for named checks that run on a whole parsed ArgumentSet, with subclasses supplying the
 * name, description and validate. assertSelf requires a non-null name and description, and checks
 * the name first.
 */
package jp.co.torratia.hskbio.commandline;

/**
 * コマンドライン引数の検証規則を表す抽象クラスです。
 */
public abstract class Rule {

	/** ルール名を取得します。 */
	public abstract String getName();

	/** ルールの説明を取得します。 */
	public abstract String getDescription();

	/**
	 * コマンドライン引数の妥当性が検証されます。
	 * 妥当ではない場合 <code>false</code> を、妥当な場合は <code>true</code> を返します。
	 */
	public abstract boolean validate(ArgumentSet cl);

	/** このオブジェクトが妥当な状態にあるか否かを判定します。 */
	public void assertSelf()
	throws AssertException {
		if (this.getName() == null) throw new AssertException("Rule doesn't have a name.");
		if (this.getDescription() == null)
			throw new AssertException("Rule '" + this.getName() + "' doesn't have a description.");
	}
}
