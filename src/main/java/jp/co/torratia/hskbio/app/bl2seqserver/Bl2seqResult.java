/*
 * Result type of Bl2seqService.exec; adds nothing to ExecResult.
 */
package jp.co.torratia.hskbio.app.bl2seqserver;

public class Bl2seqResult extends ExecResult {
}
