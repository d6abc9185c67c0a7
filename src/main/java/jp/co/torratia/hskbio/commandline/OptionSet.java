/*
 * Collects the option definitions and validation rules for one command. Options are kept both in
 * insertion order in a vector and by name in a table used for lookup, and addOption and
 * removeOption update both together. Adding a second option with an existing name replaces the
 * table entry but keeps both options in the vector. assertSelf later reports such duplicates, and
 * duplicate rule names, by rebuilding a fresh table. Options without a name are stored only in the
 * vector.
 */
package jp.co.torratia.hskbio.commandline;

import java.util.Hashtable;
import java.util.Vector;

/**
 * オプション項目の集合を表します。
 */
public class OptionSet {

	/** オプション項目のベクタです。 */
	Vector options = new Vector();

	/** ルールオブジェクトのベクタです。 */
	Vector rules = new Vector();

	/** オプション項目名とオプション項目のハッシュテーブルです。 */
	Hashtable optDict = new Hashtable();

	/** オプション項目を追加します。 */
	public void addOption(Option option) {
		String name = option.getName();
		// The name is read once here, so a name set after adding does not put the option into the
		// lookup table.
		if (name != null) optDict.put(name, option);
		options.addElement(option);
	}

	/** 指定されたインデックスのオプション項目を削除します。 */
	protected Option removeOption(int index) {
		Option option = (Option)options.elementAt(index);
		String name = option.getName();
		if (name != null) optDict.remove(name);
		options.removeElementAt(index);
		return option;
	}

	/** 指定した名前のオプション項目を削除します。 */
	public Option removeOption(String optionName) {
		for (int i = 0; i < options.size(); i++) {
			Option element = (Option)options.elementAt(i);
			String name = element.getName();
			// Only the first option whose name matches is removed; options with a null name never
			// match.
			if (name != null && name.equals(optionName)) return this.removeOption(i); 
		}
		return null;
	}

	/** 定義されたオプション項目オブジェクトの配列を取得します。 */
	public Option[] getOptions() {
		Option[] arrayOfOptions = new Option[options.size()];
		return (Option[])this.toArray(options, arrayOfOptions);
	}

	/** 指定したオプション項目名の Option オブジェクトを取得します。 */
	public Option getOption(String name) {
		return (Option)optDict.get(name);
	}

	/** ルールを追加します。 */
	public void addRule(Rule rule) {
		rules.addElement(rule);
	}

	/** 指定した名前のルールを削除します。 */
	public Rule removeRule(String ruleName) {
		for (int i = 0; i < rules.size(); i++) {
			Rule element = (Rule)rules.elementAt(i);
			// Only the first rule whose name equals ruleName is removed.
			if (element.getName().equals(ruleName)) {
				rules.removeElementAt(i);
				return element;
			}
		}
		return null;
	}

	/** 定義されたルールオブジェクトの配列を取得します。 */
	public Rule[] getRules() {
		Rule[] arrayOfRules = new Rule[rules.size()];
		return (Rule[])this.toArray(rules, arrayOfRules);
	}

	/** 定義されたオプション項目が妥当な状態にあるか否かを判定します。 */
	protected void assertOptions()
	throws AssertException {
		Hashtable optDict = new Hashtable();
		for (int i = 0; i < options.size(); i++) {
			Option option = (Option)options.elementAt(i);
			option.assertSelf();
			String name = option.getName();
			// Hashtable.put returns the previous entry, so a non-null result means the name was
			// already seen; for example, two options named "v" fail on the second.
			if (name != null && optDict.put(name, option) != null)
				throw new AssertException("Option '-" + name + "' is duplicated.");
		}
	}

	/** 定義されたルールオブジェクトが妥当な状態にあるか否かを判定します。 */
	protected void assertRules()
	throws AssertException {
		Hashtable optDict = new Hashtable();
		for (int i = 0; i < rules.size(); i++) {
			Rule rule = (Rule)rules.elementAt(i);
			rule.assertSelf();
			String name = rule.getName();
			if (name != null && optDict.put(name, rule) != null)
				throw new AssertException("Rule '" + name + "' is duplicated.");
		}
	}

	/** このオブジェクトが妥当な状態にあるか否かを判定します。 */
	public void assertSelf()
	throws AssertException {
		this.assertOptions();
		this.assertRules();
	}

	/** ベクタを配列オブジェクトに変換します。 */
	protected Object[] toArray(Vector vector, Object[] array) {
		// copyInto needs an array at least as long as the vector, and both callers size it to
		// vector.size().
		vector.copyInto(array); 
		return array;
	}
}
