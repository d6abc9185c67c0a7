/*
 * A container that writes a string list to a temporary file, runs the FFmaker program on it and
 * captures its output text and error text. Construction validates the inputs and sets status.
 * execute does anything only while status is true, and the getters read the captured text
 * afterwards. Fields cross through writeExternal and readExternal, and the two result strings use
 * writeLongString.
 */
package tsunami.util2;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import tsunami.util.rmi.AppContainer;
import tsunami.util.rmi.RemoteExecuteManager;

/**
 * FFmakerContainer : FFmakerの実行用のコンテナ。<br>
 * execute()をoverrideしてFFmakerの実行を実装。
 * 
 * @see tsunami.util.rmi.AppContainer
 */

final class FFmakerContainer extends AppContainer
{
  /**
   * Exit code N maps to element N; for example, code 4 gives "file open failure".
   */
  public static final String[] FFMAKER_ERROR_MESSAGES = {"no error",
    "illegal argument(s)", "login failure",
    "status fields of manager table are not found in status list",
    "file open failure", "file write failure", "not enough memory",
    "bad status of entry", "bad hold date of entry", "target not found",
    "flat file construction error", "target has no flat file",
    "target list file open failure", "bad hup request of entry",
    "unknown error code"};

  private static final long serialVersionUID = 1173447758845291298L;

  private static final String baseCommand = "./FFmaker";

  private String options;

  private String[] accList;

  private String ffImages;

  private String ffErrors;

  private String tmpName;

  /**
   * コンストラクタ。
   */
  public FFmakerContainer()
  {
    status = false;
    options = null;
    accList = null;
    ffImages = null;
    ffErrors = null;
  }

  /**
   * 使用されるコンストラクタ。
   */
  public FFmakerContainer(String _options, String _tmpName, String[] _accList)
  {
    this();
    // The container becomes usable only when options, tmpName and a non-empty list are all given;
    // otherwise it keeps the cleared state with status false.
    status = true;
    if ((_options == null) || (_options.length() == 0) || (_accList == null)
      || (_accList.length == 0) || (_tmpName == null)
      || (_tmpName.length() == 0)) {
      status = false;
    }
    else {
      options = _options;
      accList = _accList;
      tmpName = _tmpName;
    }
  }

  /**
   * コマンド実行メソッド。
   */
  public final boolean execute()
  {
    if (status) {
      // The three file names derive from tmpName with different suffixes, for example job.ff,
      // job.acclist and job.fferr for tmpName "job".
      String ffFname = RemoteExecuteManager.createTmpFileName(tmpName + ".ff");
      String accListFname = RemoteExecuteManager.createTmpFileName(tmpName
        + ".acclist");
      String ffErrFname = RemoteExecuteManager.createTmpFileName(tmpName
        + ".fferr");

      /* make command */
      String command = new StringBuffer(256).append(baseCommand).append(" -o")
        .append(ffFname).append(" -f").append(accListFname).append(" -e")
        .append(ffErrFname).append(" -n").append(AUTH_ID)
        .append(" ").append(options).toString();

      /* make listFile */
      if (writeListFile(accListFname, accList)) {
        try {
          // exec splits this single string on whitespace, so options may carry several flags.
          Process process = Runtime.getRuntime().exec(command);
          int exitValue = 0, flg = 1;
          // プロセス終了まで待つ
          while (flg == 1) {
            try {
              // exitValue throws IllegalThreadStateException while the process still runs, so the
              // loop repeats until it ends.
              exitValue = process.exitValue();
              flg = 0;
            }
            catch (IllegalThreadStateException ie) {
              flg = 1;
            }
          }
          if (exitValue != 0) {
            try {
              // A code beyond the table is caught and reported as unknown. Status stays true here,
              // so callers must read getFfError to see the failure.
              ffErrors = FFMAKER_ERROR_MESSAGES[exitValue];
            }
            catch (ArrayIndexOutOfBoundsException ae) {
              ffErrors = "unknown error code";
            }
          }
          else { // check ffErrors
            ffImages = readFileToString(ffFname);
            // Files are registered with addToTmpFiles only after their content has been read.
            addToTmpFiles(ffFname);
            // A missing error file means no errors and gives an empty string rather than null.
            if (new File(ffErrFname).exists()) {
              ffErrors = readFileToString(ffErrFname);
              addToTmpFiles(ffErrFname);
            }
            else
              ffErrors = "";
          }
        }
        catch (SecurityException es) {
          // Security failures are reported as fatal and others as errors; both clear status.
          status = false;
          throwFatal("Security exception occured.\n" + es.getMessage());
        }
        catch (Exception e) {
          status = false;
          throwError(e.getClass().getName() + ":" + e.getMessage());
        }
      } // if

    } // if

    return status;
  }

  /**
   * FFイメージを返す。
   */
  public final String getFfImage()
  {
    return ffImages;
  }

  /**
   * FFエラーメッセージを返す。
   */
  public final String getFfError()
  {
    return ffErrors;
  }

  public final void writeExternal(ObjectOutput out) throws IOException
  {
    // readExternal reads the superclass data, options, accList, both results and tmpName in this
    // exact order.
    super.writeExternal(out);
    out.writeObject(options);
    out.writeObject(accList);
    writeLongString(ffImages, out);
    writeLongString(ffErrors, out);
    out.writeObject(tmpName);
  }

  public final void readExternal(ObjectInput in) throws IOException,
    ClassNotFoundException
  {
    super.readExternal(in);
    options = (String)in.readObject();
    accList = (String[])in.readObject();
    ffImages = readLongString(in);
    ffErrors = readLongString(in);
    tmpName = (String)in.readObject();
  }

}
