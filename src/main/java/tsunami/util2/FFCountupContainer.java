/*
 * A serializable container that runs the line-count command over numbered result files and keeps
 * the command's output text. Its fields pass through writeExternal and readExternal in a fixed
 * order, and the executer sends and receives it that way.
 */
package tsunami.util2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import tsunami.util.rmi.AppContainer;

final class FFCountupContainer extends AppContainer
{
  String result = null;
  String resultFileBase = null;
  Integer paraNum = null;

  /**
   * The no-argument form lets the object be rebuilt before readExternal fills its fields.
   */
  public FFCountupContainer ()
  {
  }

  public FFCountupContainer (String _resultFileBase, int _paraNum)
  {
    resultFileBase = _resultFileBase;
    paraNum = new Integer(_paraNum);
  }
  /** コマンド実行メソッド。
  */
  public final boolean execute ()
  {
    int exitValue = 0;
    try {
      int paraNumJustAllocatedInitByParameter = paraNum.intValue();

      String[] command = new String[ 2 + paraNumJustAllocatedInitByParameter];
      command[0] = "/usr/bin/wc";
      command[1] = "-l";
      for (int i = 0; i < paraNumJustAllocatedInitByParameter; i++) {
        // Names are the index, an underscore and the base, so base "out.txt" with paraNum 3 gives
        // 0_out.txt, 1_out.txt and 2_out.txt.
        command[2 + i] = new String("" + i + "_" + resultFileBase);
      } // for i
      Process proc = Runtime.getRuntime().exec(command);
      // The output is read only after the process has ended, and its exit status decides the
      // return value.
      exitValue = proc.waitFor();
      BufferedInputStream in = new BufferedInputStream(proc.getInputStream());
      StringBuffer pipeRes = new StringBuffer();
      byte[] buf = new byte[10240];
      int readsize = 0;
      while ((readsize = in.read(buf)) > 0) {
        pipeRes.append(new String(buf, 0, readsize));
      }
      result = pipeRes.toString();
    }
    catch (Exception e) {
      throwError(e.getClass().getName() + ":" + e.getMessage());
      return false;
    }

    // A non-zero exit returns false, but the captured output stays in result.
    if (exitValue == 0)
      return true;
    else
      return false;
  }

  public String getResult ()
  {
    return result;
  }
  
  public final void writeExternal (ObjectOutput out) throws IOException
  {
    // readExternal must read the same fields in this same order after the superclass data.
    super.writeExternal(out);
    out.writeObject(result);
    out.writeObject(resultFileBase);
    out.writeObject(paraNum);
  }

  public final void readExternal (ObjectInput in) throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    this.result = (String)in.readObject();
    this.resultFileBase = (String)in.readObject();
    this.paraNum = (Integer)in.readObject();
  }

}
