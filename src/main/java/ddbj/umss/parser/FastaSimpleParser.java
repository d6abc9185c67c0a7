/*
 * Counts the entries of a FASTA file by streaming its lines and counting the header lines.
 */
package ddbj.umss.parser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * FASTAファイルを1ファイル1エントリを意識するが通常のFASTAフォーマットに由来して複数エントリを意識してメソッドを作成
 * よってDDBJのエントリチェックで使用するメタ情報以外のパースは省略
 */
public class FastaSimpleParser {
  // 区切り文字
  public static final String LINE_SEPARATOR = "\n";
  public static final String FASTA_HEAD = ">";
  public static final String FASTA_TAIL = "//";

  // FASTAファイル
  private Path fastaFile;

  public FastaSimpleParser (String path) {
    this.fastaFile = Paths.get(path);
  }

  public FastaSimpleParser (Path path) {
    this.fastaFile = path;
  }

  /**
   * FASTAファイルのエントリをカウントする
   * 一般的なFASTAフォーマットとして1ファイルが1エントリを作成ルールはないので
   * 複数エントリの想定とする
   * @return >から始まる行の行数
   * @throws IOException ファイルストリームをオープン失敗
   */
  public int getEntryNum() throws IOException {
    // '>'で始まる行をカウント
    try (Stream<String> lines = Files.lines(fastaFile)) {
      // The regex needs at least one character after '>', so a bare '>' line is not counted. For
      // example, lines '>a', 'ACGT', '>' and '>b' give 2. The stream is closed by
      // try-with-resources.
      int cnt = (int)lines
                          .filter(text -> text.matches("^>.+"))
                          .count();

      return cnt;
    }
  }
}
