/*
 * Exercises the command-line option library by building a set of eight options and three rules,
 * parsing arguments against it, and reporting the results or errors. test1 parses a fixed argument
 * list and prints three values. test2 reads argument lines from standard input and parses each one
 * against a freshly built set. For each line it asserts the result, and on a parse error it prints
 * the message followed by usage and option help. main runs only the interactive loop, which stops
 * at an empty line or at end of input.
 */
package jp.co.torratia.hskbio.test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.torratia.hskbio.commandline.ArgumentException;
import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.AssertException;
import jp.co.torratia.hskbio.commandline.ChoiceFacet;
import jp.co.torratia.hskbio.commandline.CoexistentRule;
import jp.co.torratia.hskbio.commandline.ExclusiveRule;
import jp.co.torratia.hskbio.commandline.Help;
import jp.co.torratia.hskbio.commandline.IntegerFacet;
import jp.co.torratia.hskbio.commandline.KnownOptionRule;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;
import jp.co.torratia.hskbio.commandline.OptionSet;
import jp.co.torratia.hskbio.commandline.Parser;
import jp.co.torratia.hskbio.commandline.ReadableFileFacet;

/**
 * コマンドラインのテスト
 */
public class CommandLineTest
{
	/**
	 * テスト１
	 */
	protected void test1()
		throws AssertException, ArgumentException
	{
		//
		// Options
		//
		
		Option optionInput = new Option();	// 入力ファイル（必須）
		// Options whose inline comment calls them required pass 2 to setRequired and the optional
		// ones pass 1; setValued uses the levels 2, 1 and 0, with 0 on the value-less mode
		// switches A and B.
		optionInput.setName("i");
		optionInput.setRequired(2);
		optionInput.setValued(2);
		optionInput.setValueName("datafile");
		optionInput.setDescription("File name of input data");
		
		Option optionOutput = new Option();	// 出力ファイル（任意，既定値あり）
		optionOutput.setName("o");
		optionOutput.setRequired(1);
		optionOutput.setValued(1);
		optionOutput.setValueName("datafile");
		optionOutput.setDescription(
			"File name of output result (default: stdout)");
			
		Option optionUser = new Option();	// ログインユーザ名（必須）
		optionUser.setName("U");
		optionUser.setRequired(2);
		optionUser.setValued(2);
		optionUser.setValueName("username");
		optionUser.setDescription("Login user name of database");
		
		Option optionPass = new Option();	// ログインパスワード（必須）
		optionPass.setName("P");
		optionPass.setRequired(2);
		optionPass.setValued(2);
		optionPass.setValueName("password");
		optionPass.setDescription("Login password of database");
		
		Option optionQueryA = new Option();		// 検索モード（どちらか一方）
		optionQueryA.setName("A");
		optionQueryA.setRequired(1);
		optionQueryA.setValued(0);
		optionQueryA.setDescription("mode A");
		
		Option optionQueryB = new Option();
		optionQueryB.setName("B");
		optionQueryB.setRequired(1);
		optionQueryB.setValued(0);
		optionQueryB.setDescription("mode B");
		
		Option optionPort = new Option();
		optionPort.setName("p");
		optionPort.setRequired(1);
		optionPort.setValued(2);
		optionPort.setValueName("port");
		optionPort.setDescription("database server's port number");
		// Facets attach value checks to single options: -p gets an IntegerFacet and -h gets a
		// ChoiceFacet built from the three listed host names.
		optionPort.setFacet(new IntegerFacet(1025L));
		
		Option optionHostName = new Option();	// ホスト名
		optionHostName.setName("h");
		optionHostName.setRequired(1);
		optionHostName.setValued(2);
		optionHostName.setValueName("hostname");
		optionHostName.setDescription("database server's host name");
		optionHostName.setFacet(new ChoiceFacet(new String[] {
			"server-a.example", "server-b.example", "server-c.example"}));
		
		//
		// Rules
		//
		
		KnownOptionRule ruleKnown = new KnownOptionRule();
		// ExclusiveRule covers A and B, matching the comment that only one search mode is chosen,
		// while CoexistentRule ties h and p together.
		ExclusiveRule ruleMode = new ExclusiveRule(new String[] { "A", "B" });
		CoexistentRule ruleHost = new CoexistentRule(new String[] { "h", "p" });
		
		//
		// Option Set を作成する
		//
		OptionSet optionSet = new OptionSet();
		
		optionSet.addOption(optionInput);
		optionSet.addOption(optionOutput);
		optionSet.addOption(optionUser);
		optionSet.addOption(optionPass);
		optionSet.addOption(optionQueryA);
		optionSet.addOption(optionQueryB);
		optionSet.addOption(optionHostName);
		optionSet.addOption(optionPort);

		optionSet.addRule(ruleKnown);
		optionSet.addRule(ruleMode);
		optionSet.addRule(ruleHost);
		
		// オプションセットのアサート
		optionSet.assertSelf();

		// 引数を用意する
		String[] stdArguments =	new String[] {
			"-P", "sampleuser", "-U", "sampleuser", "-h", "server-a.example", "-p", "4100",
			"-i", "infile.txt", "-o", "outfile.txt", "-A"
		};
		
		// In the fixed list, each option marked with 2 for required (-i, -U, -P) is present, -A
		// appears without -B, and -h and -p appear together. Unlike in test2(String[]), the
		// resulting argument set is not asserted before use.
		ArgumentSet argumentSet =
			new Parser().parse(optionSet, stdArguments);
		
		// それぞれの値を取得する。
		OptionArgument argUser = argumentSet.getFirstOption("U");
		OptionArgument argPass = argumentSet.getFirstOption("P");
		// The mode line below checks this lookup against null to tell whether -A was given.
		OptionArgument argModeA = argumentSet.getFirstOption("A");
		
		System.out.println("user : " + argUser.getValue());
		System.out.println("password : " + argPass.getValue());
		// Only the presence of -A is tested, so any argument list without -A prints B; with this
		// list the three lines are user : sampleuser, password : sampleuser and mode : A.
		System.out.println("mode : " + (argModeA != null ? "A" : "B"));
	}

	/**
	 * テスト２
	 */
	public void test2(String[] arguments)
	{
		// Declared outside both try blocks so that the help output in the ArgumentException
		// handler can describe the set. A failed set assertion returns before parsing, so the set
		// is always built by the time help runs.
		OptionSet optionSet = null;
		
		try {
			// Options
			
			Option optionInput = new Option();	// 入力ファイル（必須）
			optionInput.setName("i");
			optionInput.setRequired(2);
			optionInput.setValued(2);
			optionInput.setValueName("datafile");
			optionInput.setDescription("File name of input data");
			// Only this variant gives -i a ReadableFileFacet; test1 leaves -i without a facet.
			optionInput.setFacet(new ReadableFileFacet());
			
			Option optionOutput = new Option();	// 出力ファイル（任意，既定値あり）
			optionOutput.setName("o");
			optionOutput.setRequired(1);
			optionOutput.setValued(1);
			optionOutput.setValueName("datafile");
			optionOutput.setDescription(
				"File name of output result (default: stdout)");
				
			Option optionUser = new Option();	// ログインユーザ名（必須）
			optionUser.setName("U");
			optionUser.setRequired(2);
			optionUser.setValued(2);
			optionUser.setValueName("username");
			optionUser.setDescription("Login user name of database");
			
			Option optionPass = new Option();	// ログインパスワード（必須）
			optionPass.setName("P");
			optionPass.setRequired(2);
			optionPass.setValued(2);
			optionPass.setValueName("password");
			optionPass.setDescription("Login password of database");
			
			Option optionQueryA = new Option();		// 検索モード（どちらか一方）
			optionQueryA.setName("A");
			optionQueryA.setRequired(1);
			optionQueryA.setValued(0);
			optionQueryA.setDescription("mode A");
			
			Option optionQueryB = new Option();
			optionQueryB.setName("B");
			optionQueryB.setRequired(1);
			optionQueryB.setValued(0);
			optionQueryB.setDescription("mode B");
			
			Option optionPort = new Option();
			optionPort.setName("p");
			optionPort.setRequired(1);
			optionPort.setValued(2);
			optionPort.setValueName("port");
			optionPort.setDescription("database server's port number");
			optionPort.setFacet(new IntegerFacet(1025L));
			
			Option optionHostName = new Option();	// ホスト名
			optionHostName.setName("h");
			optionHostName.setRequired(1);
			optionHostName.setValued(2);
			optionHostName.setValueName("hostname");
			optionHostName.setDescription("database server's host name");
			optionHostName.setFacet(new ChoiceFacet(new String[] {
				"server-a.example", "server-b.example", "server-c.example"}));
			
			// Rules
			
			KnownOptionRule ruleKnown = new KnownOptionRule();
			ExclusiveRule ruleMode = new ExclusiveRule(new String[] { "A", "B" });
			CoexistentRule ruleHost = new CoexistentRule(new String[] { "h", "p" });
			
			// Option Set を作成する
			optionSet = new OptionSet();
			
			optionSet.addOption(optionInput);
			optionSet.addOption(optionOutput);
			optionSet.addOption(optionUser);
			optionSet.addOption(optionPass);
			optionSet.addOption(optionQueryA);
			optionSet.addOption(optionQueryB);
			optionSet.addOption(optionHostName);
			optionSet.addOption(optionPort);

			optionSet.addRule(ruleKnown);
			optionSet.addRule(ruleMode);
			optionSet.addRule(ruleHost);
			
			// オプションセットのアサート
			optionSet.assertSelf();
		} catch (AssertException e) {
			e.printStackTrace();
			return;
		}
		
		// Parsing and asserting are separate steps: an ArgumentException from parse leads to the
		// help text, while an AssertException from assertSelf only prints a stack trace. A line
		// that passes both prints nothing.
		try {
			// Argument Set を作成する
			ArgumentSet argumentSet = new Parser().parse(optionSet, arguments);
			
			try {
				// アサートする
				argumentSet.assertSelf();
			} catch (AssertException e) {
				e.printStackTrace();
				return;
			}
		} catch (ArgumentException e) {
			System.err.println("Error: " + e.getMessage());
			
			// ヘルプを表示する
			Help help = new Help();
			// Usage and per-option help are both built from the same option set and are written to
			// standard error after the error message.
			String usage = help.getUsage("java -jar xxx.jar", optionSet);
			String optionHelp = help.getOptionHelp(optionSet);
			
			System.err.print(usage);
			System.err.print(optionHelp);
			
			return;
		}
	}
	
	public void test2()
	{
		String[] arguments;
		
		System.out.print("Arguments ? > ");
		// readArgs returns an empty array for a blank line, a line of only spaces or end of input,
		// and that empty array ends the loop below.
		arguments = readArgs();
		
		// 空行が入力されるまで繰り返す
		while (arguments.length != 0) {
			// Each line is parsed against a newly built option set, so one bad line does not
			// affect the next.
			test2(arguments);
			
			System.out.print("Arguments ? > ");
			arguments = readArgs();
		}
	}
	
	protected String[] readArgs()
	{
		try {
			BufferedReader reader =
				new BufferedReader(new InputStreamReader(System.in));
			// A null line means end of input and maps to an empty array, so test2() stops.
			String line = reader.readLine();
			if (line == null) {
				// 入力の終わり
				return(new String[0]);
			}
			Vector args = new Vector();
			
			// Splits on single spaces only: runs of spaces yield no empty tokens and tabs stay
			// inside tokens, so "-i  in.txt -A" becomes {"-i", "in.txt", "-A"}.
			StringTokenizer st = new StringTokenizer(line, " ");
			while (st.hasMoreTokens()) {
				args.addElement(st.nextToken());
			}
			
			String[] str = new String[args.size()];
			args.copyInto(str);
			return(str);
		} catch (IOException e) {
			// A read failure returns a one-element array holding the exception text; that array is
			// not empty, so the loop keeps going and parses the text as an argument.
			return(new String[] { e.toString() });
		}
	}
	
	/**
	 * Application start
	  */
	public void start(String[] args)
	{
		test2();
	}
	
	/**
 	 * Main
 	 */
	public static void main(String[] args)
	{
		// The command-line arguments are passed to start but not used there; only the interactive
		// test runs.
		new CommandLineTest().start(args);
	}
}

/* End of File */
