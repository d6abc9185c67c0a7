/*
 * Turns a string array into an ArgumentSet by walking it front to back through a small cursor over
 * the array. A token that starts with a dash and names a known option becomes an OptionArgument,
 * and getValue decides from the option's value attribute whether the next token is consumed as its
 * value. Every other token becomes a plain Argument. After all tokens are read, ArgumentValidater
 * checks the set against the option set.
 */
package jp.co.torratia.hskbio.commandline;

/**
 * コマンドラインを解析します。
 */
public class Parser {

	/** オプション項目の接頭辞を表す文字列です。 */
	public static final String OPT_MARK = "-";

	/**
	 * 引数の文字列から接頭辞を除いた名前と一致する Option オブジェクトを検索し、取得します。
	 * 文字列が <code>null</code> の場合、または一致する Option オブジェクトが
	 * 見つからない場合は <code>null</code> を返します。
	 */
	protected Option findOption(OptionSet optionSet, String optionName) {
		Option option = null;
		// The dash is stripped before lookup, so "-d" is looked up under "d".
		if (optionName != null && optionName.startsWith(OPT_MARK))
			option = optionSet.getOption(optionName.substring(OPT_MARK.length()));
		return option;
	}

	/**
	 * 引数の Queue オブジェクトから \ref Option オブジェクトの属性に適合する値を
	 * 取得します。
	 */
	protected String getValue(Queue queue, Option option, OptionSet optionSet) {
		String value = null;
		int valued = option.getValued();
		switch (valued) {
			case Option.VALUE_NONE:
				break;
			case Option.VALUE_OPTIONAL:
				// An optional value is taken only if the next token is not a known option. With -d
				// defined, "-x -d" leaves -x without a value, while "-x -q" takes "-q" as the
				// value when -q is undefined.
				if (findOption(optionSet, queue.peek()) == null)
					value = queue.get();
				break;
			case Option.VALUE_MANDATORY:
				// A mandatory value takes the next token even if it looks like an option; past the
				// end of the array the value is null.
				value = queue.get();
				break;
			default:
				throw new IllegalArgumentException("Unknown Option.getValued() value: " + valued);
		}
		return value;
	}

	/**
	 * 引数の String 配列を OptionSet オブジェクトに従って解析し、ArgumentSet オブジェクトを
	 * 生成します。
	 */
	public ArgumentSet parse(OptionSet optionSet, String[] cl)
	throws ArgumentException {
		Queue queue = new Queue(cl);
		ArgumentSet argumentSet = new ArgumentSet();
		String opt;
		// The loop stops when get returns null after the last element.
		while ((opt = queue.get()) != null) {
			if (opt.startsWith(OPT_MARK)) {
				Option option = findOption(optionSet, opt);
				if (option != null) {
					String value = getValue(queue, option, optionSet);
					argumentSet.addArgument(new OptionArgument(opt, option, value));
					continue;
				}
			}
			// Dash-prefixed tokens that match no defined option also land here as plain arguments.
			argumentSet.addArgument(new Argument(opt));
		}
		(new ArgumentValidater()).validate(optionSet, argumentSet);
		return argumentSet;
	}

	/** String 配列を FIFO に見立てて参照するクラスです。 */
	protected class Queue {
		/** 要素を格納する文字列配列です。 */
		private String[] elements;
		/** 現在の要素のインデックスです。 */
		private int i = 0;
		/** 引数 String 配列に関連付けた Queue オブジェクトを生成します。 */
		public Queue(String[] elements) { this.elements = elements; }
		/** 現在の要素を取得し、インデックスを１つ進めます。 */
		public String get() { return (i < elements.length) ? elements[i++] : null; }
		/** 次の要素を取得しますが、インデックスは進めません。 */
		public String peek() { return (i < elements.length) ? elements[i] : null; }
	}
}
