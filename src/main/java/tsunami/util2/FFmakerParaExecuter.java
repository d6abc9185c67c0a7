/*
 * Wraps an FFmakerParaContainer in ExecuterBase with the given id and lf. When the base reports
 * success, it adopts the container's status and copies the container's errors to the shared
 * buffer. getFfName yields null after a failure.
 */
package tsunami.util2;

public final class FFmakerParaExecuter extends ExecuterBase {
  public FFmakerParaExecuter(String options, String tmpn, String resultFileNameBase,
                             String[] ac_ids, String id, String lf, int parallel) {
    super(id, lf, new FFmakerParaContainer(options, tmpn, resultFileNameBase, ac_ids, parallel));
    if (status) {
      status = ( (FFmakerParaContainer) execObj).getStatus();
      ( (FFmakerParaContainer) execObj).copyToSharedErrBuf();
    }
  }

  public final String getFfError() {
    String ffError = null;
    ffError = ( (FFmakerParaContainer) execObj).getFfError();
    return ffError;
  }

  public final String getFfName() {
    String ffName = null;
    if (status)
      ffName = ( (FFmakerParaContainer) execObj).getFfName();
    return ffName;
  }
}
