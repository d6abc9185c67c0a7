/*
 * Runs the external FFmaker program over a list of accessions in several parallel processes and
 * merges what they produce. The constructor checks the input and fixes the process count. execute
 * splits the accession list into chunks, writes each chunk to its own list file and starts one
 * process per chunk. It then waits for them and joins the per-process flat files and error files
 * into one file each. getFfName and getFfError return the results, and writeExternal/readExternal
 * carry every field so the object can be sent and run elsewhere.
 */
package tsunami.util2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import tsunami.util.rmi.AppContainer;
import tsunami.util.rmi.RemoteExecuteManager;

final class FFmakerParaContainer extends AppContainer {
  /**
   * Indexed by a process exit code; execute reports codes outside this table as unknown.
   */
  public static final String[] FFMAKER_ERROR_MESSAGES = {
      "no error",
      "illegal argument(s)",
      "login failure",
      "status fields of manager table are not found in status list",
      "file open failure",
      "file write failure",
      "not enough memory",
      "bad status of entry",
      "bad hold date of entry",
      "target not found",
      "flat file construction error",
      "Core dump occured or target has no flat file.",
      "target list file open failure",
      "bad hup request of entry",
      "unknown error code"
      };

  private static final long serialVersionUID = -1684501740158889446L;
  private static final String baseCommand = "./FFmaker";
  private String options;
  private String[] accList;
  private String ffErrors;
  private String tmpName;
  private String ffName = null;
  private String resultFileBase;
  private int PARALLEL_NUMBER = 4;

  public FFmakerParaContainer() {
    status = false;
    options = null;
    accList = null;
    ffErrors = null;
  }

  /**
   * A null or empty options string, accession list or temp name leaves status false, and execute
   * then returns false at once. The process count is capped at the accession count, so 3
   * accessions with parallelNumber 4 run 3 processes.
   */
  public FFmakerParaContainer(String _options, String _tmpName, String resultFileNameBase, String[] _accList, int parallelNumber) {
    this();
    status = true;
    if (_options == null
        || _options.length() == 0
        || _accList == null
        || _accList.length == 0
        || _tmpName == null
        || _tmpName.length() == 0) {
      status = false;
    } else {
      options = _options;
      accList = _accList;
      tmpName = _tmpName;
      if (accList.length < parallelNumber)
        PARALLEL_NUMBER = accList.length;
      else
        PARALLEL_NUMBER = parallelNumber;
      resultFileBase = resultFileNameBase;
    }
  }

  @Override
  public final boolean execute() {
    if (!status)
      return status;
    // Name of the merged flat file returned by getFfName; unlike the per-process files, it is not
    // passed to addToTmpFiles.
    ffName = RemoteExecuteManager.createTmpFileName(tmpName + ".ff");

    String errFSname = RemoteExecuteManager.createTmpFileName(tmpName + ".fferr");
    String[] ffmakerFS = new String[PARALLEL_NUMBER];
    String[] acclistFS = new String[PARALLEL_NUMBER];
    String[] errFS = new String[PARALLEL_NUMBER];
    String[] resultFS = new String[PARALLEL_NUMBER];
    Process[] parallelFFmaker = new Process[PARALLEL_NUMBER];
    StringBuffer command = new StringBuffer();

    // Chunk size is the ceiling of accessions per process. Example: 10 accessions over 4 processes
    // gives 10/4 = 2 with remainder 2, so 3, and the chunks hold indices 0-2, 3-5, 6-8 and 9.
    int accCount = accList.length / PARALLEL_NUMBER;
    if (accList.length % PARALLEL_NUMBER > 0) {
      accCount++;
    }

    try {
      int option_index = 0;
      for (int i = 0; i < PARALLEL_NUMBER; i++) {
        // initialize file names
        ffmakerFS[i] = RemoteExecuteManager.createTmpFileName(tmpName + i + ".ff");
        acclistFS[i] = RemoteExecuteManager.createTmpFileName(tmpName + i + ".acclist");
        errFS[i] = RemoteExecuteManager.createTmpFileName(tmpName + i + ".fferr");
        resultFS[i] = i + "_" + resultFileBase;
        addToTmpFiles(resultFS[i]);
        // create command
        command.delete(0, command.length());
        command.append(baseCommand).append(" ");
        command.append("-o").append(ffmakerFS[i]).append(" ");
        command.append("-f").append(acclistFS[i]).append(" ");
        command.append("-e").append(errFS[i]).append(" ");
        command.append("-r").append(resultFS[i]).append(" ");
        // Each process gets its own output, list, error and result file, so no two processes share
        // a file.
        command.append("-n").append(AUTH_ID).append(" ");
        command.append(options);
        ArrayList accar = new ArrayList();
        // The j < accList.length check trims the last chunk when the list does not divide evenly.
        for (int j = i * accCount; j < accCount * (i + 1); j++) {
          if (j < accList.length)
            accar.add(accList[j]);
        }
        String[] accArray = (String[])(accar.toArray(new String[0]));
        if (!writeListFile(acclistFS[i], accArray)) {
          return status;
        }
        // Processes start one after another without waiting, so all chunks run at once.
        parallelFFmaker[i] = Runtime.getRuntime().exec(command.toString());
      }

      // check parallel execution
      int rtc = -1;
      // Waits in start order and returns false at the first nonzero exit code, without waiting for
      // later processes or merging anything.
      for (int i = 0; i < PARALLEL_NUMBER; i++) {
        rtc = parallelFFmaker[i].waitFor();
        if (rtc != 0) {
          try {
            // A code past the end of the table, or a negative one, throws and falls back to the
            // unknown-code text.
            ffErrors = FFMAKER_ERROR_MESSAGES[rtc] + "\n";
          } catch (ArrayIndexOutOfBoundsException e) {
            ffErrors = "unknown error code" + "\n";
          }
          status = false;
          return status;
        }
      }
      mergeFfFiles(ffName, ffmakerFS);
      mergeErrorFiles(errFSname, errFS);
      // The merged error file exists only if some process left an error file, so its absence means
      // an empty error text.
      if ((new File(errFSname)).exists()) {
        ffErrors = readFileToString(errFSname);
      } else {
        // FFmaker was executed successfully
        ffErrors = "";
      }
    } catch (Exception e) {
      status = false;
      // Any I/O or process failure, an interrupted wait included, is reported through throwError
      // and makes the result false.
      throwError(e.getClass().getName() + ":" + e.getMessage());
    }
    return status;
  }

  /**
   * Appends every line of each existing input, in array order, to out_fn, so the merged file keeps
   * the chunk order of the accession list. Missing inputs are skipped.
   */
  private void mergeFfFiles(String out_fn, String[] in_fns) throws IOException {
    File out_f = new File(out_fn);
    for (int i = 0; i < in_fns.length; i++) {
      File in = new File(in_fns[i]);
      if (in.exists()) {
        addToTmpFiles(in_fns[i]);
        BufferedWriter writer = new BufferedWriter(new FileWriter(out_fn, true));
        BufferedReader reader = new BufferedReader(new FileReader(in));
        String line = null;
        while( (line = reader.readLine()) != null ) {
          writer.write(line);
          writer.newLine();
        }
        writer.close();
        reader.close();
      }
    }
  }

  /**
   * Joins the error files like mergeFfFiles but drops the first line of each file after the first
   * one found. Example: inputs with lines H,a and H,b merge to H,a,b.
   */
  private void mergeErrorFiles(String out_fn, String[] in_fns) throws IOException {
    File out_f = new File(out_fn);
    boolean firstFile = true;
    for (int i = 0; i < in_fns.length; i++) {
      File in = new File(in_fns[i]);
      if (in.exists()) {
        addToTmpFiles(in_fns[i]);
        if (firstFile) {
          // The merged file is registered only once, when the first existing input is met.
          addToTmpFiles(out_fn);
        }
        BufferedWriter writer = new BufferedWriter(new FileWriter(out_fn, true));
        BufferedReader reader = new BufferedReader(new FileReader(in));
        if (!firstFile) {
          reader.readLine();
        }
        String line = null;
        while( (line = reader.readLine()) != null ) {
          writer.write(line);
          writer.newLine();
        }
        writer.close();
        reader.close();
        firstFile = false;
      }
    }
  }

  public final String getFfName() {
    return ffName;
  }

  public final String getFfError() {
    return ffErrors;
  }

  @Override
  public final void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    out.writeObject(options);
    out.writeObject(accList);
    writeLongString(ffErrors, out);
    writeLongString(ffName, out);
    out.writeObject(tmpName);
    out.writeObject(resultFileBase);
    out.writeInt(PARALLEL_NUMBER);
  }

  @Override
  public final void readExternal(ObjectInput in)
      throws IOException, ClassNotFoundException {
    super.readExternal(in);
    options = (String)(in.readObject());
    accList = (String[])(in.readObject());
    ffErrors = readLongString(in);
    ffName = readLongString(in);
    tmpName = (String)(in.readObject());
    resultFileBase = (String)(in.readObject());
    PARALLEL_NUMBER = in.readInt();
  }

}
