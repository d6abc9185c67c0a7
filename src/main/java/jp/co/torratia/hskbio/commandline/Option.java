/*
 * Holds the definition of one dash-prefixed command-line option. This includes its name and
 * description, and three integer attributes: whether the option must appear, whether it takes a
 * value, and whether it may repeat. It also holds an optional facet that checks the value and a
 * display name for that value. Fields are filled through setters after construction and are
 * checked together only when assertSelf runs. assertSelf rejects a missing name, a facet on a
 * valueless option, and a value-taking option without a value name.
 */
package jp.co.torratia.hskbio.commandline;

/**
 * コマンド オプション（"-" で始まるオプション項目）を表します。
 */
public class Option
implements Cloneable {

	/** 
	 * 省略可能な（出現しなくてもよい）オプション項目であることを表す、
	 * 引数の必須属性の値です。
	 */
	public static final int OPTIONAL = 1;

	/** 
	 * 必須の（必ず出現する）オプション項目であることを表す、
	 * 引数の必須属性の値です。
	 */
	public static final int MANDATORY = 2;

	/** 
	 * 単体のオプション項目であることを表す、
	 * 引数の出現可能属性の値です。
	 */
	public static final int SINGLE = 1;

	/** 
	 * 複数存在可能なオプション項目であることを表す、
	 * 引数の出現可能属性の値です。
	 */
	public static final int MULTIPLE = 2;

	/** 
	 * 値を指定しないオプション項目であることを表す、
	 * 引数の値属性の値です。
	 */
	public static final int VALUE_NONE = 0;

	/** 
	 * 値無しにも値有りにもなるオプション項目であることを表す、
	 * 引数の値属性の値です。
	 */
	public static final int VALUE_OPTIONAL = 1;

	/** 
	 * 必ず値を指定しなければいけないオプション項目であることを表す、
	 * 引数の値属性の値です。
	 */
	public static final int VALUE_MANDATORY = 2;

	/** オプション項目名です。 */
	private String name = null;

	/** オプション項目の説明です。 */
	private String description = null;

	/** 省略可能または必須を表す属性値です。 */
	private int required = OPTIONAL;

	/** 値無しまたは値有りを表す属性値です。 */
	private int valued = VALUE_NONE;

	/** 単体または複数存在可能を表す属性値です。 */
	private int occurence = SINGLE;

	/** 値の妥当性を判定する ファセットオブジェクトです。 */
	private Facet facet = null;

	/** 値の名称です。 */
	private String valueName = null;

	/** オプション項目名を取得します。 */
	public String getName() { return name; }

	/** 
	 * オプション項目名を設定します。
	 * （これは必ず設定しなければいけません。）
	 */
	public void setName(String name) { this.name = name; }

	/** オプション項目の説明を取得します。 */
	public String getDescription() { return description; }

	/** 
	 * オプション項目の説明を設定します。
	 */
	public void setDescription(String description) { this.description = description; }

	/** 
	 * 省略可能または必須を表す、オプション項目の属性値を取得します。
	 */
	public int getRequired() { return required; }

	/** 
	 * 省略可能または必須を表す、オプション項目の属性値を指定します。
	 */
	public void setRequired(int required) { this.required = required; }

	/** 
	 * 値無しまたは値有りを表す、オプション項目の属性値を取得します。
	 */
	public int getValued() { return valued; }

	/** 
	 * 値無しまたは値有りを表す、オプション項目の属性値を指定します。
	 */
	public void setValued(int valued) { this.valued = valued; }

	/** 
	 * 単体または複数存在可能を表す、オプション項目の属性値を取得します。
	 */
	public int getOccurence() { return occurence; }

	/** 
	 * 単体または複数存在可能を表す、オプション項目の属性値を指定します。
	 */
	public void setOccurence(int occurence) { this.occurence = occurence; }

	/** 値の妥当性を判定する ファセットオブジェクトを取得します。 */
	public Facet getFacet() { return facet; }

	/** 
	 * 値の妥当性を判定する ファセットオブジェクトを指定します。
	 * 値を持たないオプション項目には指定できません。
	 */
	public void setFacet(Facet facet) { this.facet = facet; }

	/** 値の名称を取得します。 */
	public String getValueName() { return valueName; }

	/** 
	 * 値の名称を設定します。
	 * （値を持ち得るオプション項目では必ず設定しなければいけません。）
	 */
	public void setValueName(String valueName) { this.valueName = valueName; }

	/** 引数無しのコンストラクタです。 */
	public Option() {}

	/** 引数のオプション項目名を持つインスタンスを生成します。 */
	public Option(String name) {
		// The constructor goes through setName, and the other attributes keep their field defaults
		// of OPTIONAL, VALUE_NONE and SINGLE.
		setName(name);
	}

	public Object clone() {
		// Object.clone copies field by field, so the clone shares the same Facet object with the
		// original.
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			// This cannot be reached because the class implements Cloneable; the checked exception
			// is turned into an error only to fit the signature of Object.clone.
			throw new InternalError();
		}
	}

	/** このオブジェクトが妥当な状態にあるか否かを判定します。 */
	public void assertSelf()
	throws AssertException {
		// The name check comes first, so a nameless option fails here before the later messages
		// could print a null name.
		if (name == null) throw new AssertException("Option doesn't have a name.");
		// Only VALUE_NONE forbids a facet; VALUE_OPTIONAL and VALUE_MANDATORY options may both
		// carry one.
		if (valued == VALUE_NONE && facet != null)
			throw new AssertException("Option '" + name + "' cannot have a value, but a facet is specified.");
		// Both VALUE_OPTIONAL and VALUE_MANDATORY need a value name, since either of them may
		// consume a value.
		if (valued != VALUE_NONE && valueName == null)
			throw new AssertException("Option '" + name + "' might have a value, but value name is not given.");
	}
}
