/*
 * Writes FASTA and annotation files per accession prefix from stored entries, chosen either by one
 * prefix (every accession under it) or by a file listing one accession per line. exec sends each
 * accession through extractLogic, which loads the entry and its CDS-protein rows, appends the
 * sequence to <prefix>.fasta and the annotation to <prefix>.ann, and then records the accession so
 * later repeats are skipped. outputPrefixSet doubles as the record of prefixes whose common block
 * is already written, and at the end it feeds prefix.list. All files are opened in append mode, so
 * existing output in outputDir is extended rather than replaced.
 */
package ddbj.umss.app;

import ddbj.umss.db.DBaccess;
import ddbj.umss.db.bean.UmssAccessionEntryBean;
import ddbj.umss.db.bean.UmssCdsProteinBean;
import ddbj.umss.exception.UMSSException;
import ddbj.umss.generator.AnnGenerator;
import ddbj.umss.generator.FastaGenerator;
import ddbj.umss.util.AccPrefixUtil;
import ddbj.umss.util.CrcUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import org.apache.commons.lang.StringUtils;

/**
 * This class is responsible for extracting fasta/annotation from db.
 *
 */
public class DbExtractor extends AppBase {

    /**
     * Name of the index file written in outputDir.
     */
    private static String PREFIX_LIST_NAME = "prefix.list";

    /**
     * Prefixes in first-seen order. A prefix is added only after its first accession is written,
     * which lets outputAnnotation emit the common block for that first accession alone.
     */
    private Set<String> outputPrefixSet = new LinkedHashSet<>();

    /**
     * Accessions already written in this run; a repeat in the input is skipped with a warning.
     */
    private Set<String> outputAccSet = new LinkedHashSet<>();

    private String targetPrefix;
    private String targetPath;
    private boolean isMakeFF;
    private String outputDir;

    /**
     * Count of lines read from targetPath, used in validation errors.
     */
    private int lineNo = 0;

    public void setTargetPrefix(String prefix) {
        this.targetPrefix = prefix;
    }

    public void setTargetPath(String path) {
        this.targetPath = path;
    }

    public void setIsMakeFF(boolean isMakeFF) {
        this.isMakeFF = isMakeFF;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    /**
     * targetPrefix takes precedence over targetPath. With neither set, no entry is written and
     * only the prefix list step runs.
     */
    public void exec() throws UMSSException, IOException, SQLException {

        DBaccess dba = new DBaccess();
        Connection con = null;
        BufferedReader r = null;

        try {
            // DB connection
            con = dba.getConnection(dbPort, dbHost, dbName, dbUser, dbPasswd);
            con.setAutoCommit(false);
            setInitDao(con);

            // targetPrefix指定の場合
            if (!StringUtils.isEmpty(targetPrefix)) {
                // The prefix argument holds both the prefix and the set version, which are split
                // apart for the lookup.
                List<String> accList = annEntryDao.selectAccessionList(AccPrefixUtil.extractPrefix(targetPrefix), AccPrefixUtil.extractSetVersion(targetPrefix));

                if (null == accList || 0 == accList.size()) {
                    throw new UMSSException("[ERROR] Accession prefix does not exist. prefix=" + targetPrefix);
                }

                for (String accession : accList) {
                    extractLogic(targetPrefix, accession);
                    // The add must follow extractLogic: the first accession of the prefix has to
                    // find the prefix absent so its common block is written.
                    outputPrefixSet.add(targetPrefix);
                }
            }
            // targetPath指定の場合
            else if (!StringUtils.isEmpty(targetPath)) {
                r = new BufferedReader(new InputStreamReader(new FileInputStream(targetPath)));

                String line;
                while ((line = r.readLine()) != null) {
                    lineNo++;

                    // Each line is validated as-is, with no trimming. Its prefix is derived from
                    // the accession, so entries from different prefixes go to separate files.
                    String accession = parse(line);

                    String prefix = AccPrefixUtil.extractPrefixFromAccession(accession);

                    extractLogic(prefix, accession);
                    outputPrefixSet.add(prefix);
                }
            }

            // Runs once after all entries, listing every prefix touched in this run.
            outputPrefixList();

        } catch(Exception e) {
            if (con != null) {
                con.rollback();
            }
            throw e;
        } finally {
            if (r != null) {
                r.close();
            }
            dba.disconnect();
        }
    }

    /**
     * Validate acc listed in the target path file
     * @param line
     * @return String acc
     * @throws UMSSException
     */
    private String parse(String line) throws UMSSException {

        // A failing line aborts the whole run, naming the 1-based line number.
        if (!AccPrefixUtil.checkAccession(line)) {
            throw new UMSSException("[FATAL] Invalid accession. accession=" + line + " line=" + lineNo);
        }

        return line;
    }

    /**
     * The FASTA step must run before the annotation step. When isMakeFF is set, it stores the
     * sequence CRC32 on the bean, and the annotation entry then reads that value.
     */
    private void extractLogic(String prefix, String accession) throws SQLException, IOException, UMSSException {

        if (outputAccSet.contains(accession)) {
            System.out.println("[WARN] Skipped processing. accession=" + accession);
            return;
        }

        // 1. DBからアクセッションの登録をチェックする（存在しない場合はエラー）
        UmssAccessionEntryBean entryBean = fastaEntryDao.selectEntryByAccession(accession);
        if (null == entryBean) {
            throw new UMSSException("[ERROR] Accession does not exist. accession=" + accession);
        }

        // 2. CDS-PROTEINをDBから抽出
        UmssCdsProteinBean[] cdsProteinArr = annCdsDao.selectCdsProteinList(accession);
        // A null or empty list leaves the bean's CDS-protein field unset, so outputAnnotation
        // writes no CDS section.
        if (null != cdsProteinArr && cdsProteinArr.length > 0) {
            entryBean.setCdsProtein(cdsProteinArr);
        }

        // 3. fastaファイル出力
        outputFasta(prefix, entryBean);

        // 4. annotationファイル出力
        outputAnnotation(prefix, entryBean);

        outputAccSet.add(accession);
    }

    private void outputFasta(String prefix, UmssAccessionEntryBean entryBean) throws UMSSException, IOException {

        File outputFile = getOutputFile(prefix, ".fasta");
        FileWriter fileWriter = null;
        PrintWriter printWriter = null;

        try {
            // Append mode sends every accession of a prefix to the same file, and a file left from
            // an earlier run is extended.
            fileWriter = new FileWriter(outputFile, true);
            printWriter = new PrintWriter(fileWriter);

            printWriter.println(FastaGenerator.generateEntry(entryBean.getFastaEntry().getEntryName()));
            printWriter.println(FastaGenerator.generateNucleotides(entryBean.getFastaEntry().getNucleotidesEditing()));
            printWriter.flush();

            // The CRC is computed from the same nucleotide string just written, so the annotation
            // checksum matches the FASTA output.
            if (isMakeFF) {
                // ffファイルを出力する場合は、CRCを設定
                entryBean.setCrc32(CrcUtil.getCrc32ForFastaSequence(entryBean.getFastaEntry().getNucleotidesEditing()));
            }

        } catch (FileNotFoundException e) {
            throw new UMSSException("[FATAL] File output failed. file=" + outputFile.getAbsolutePath());
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
            if (fileWriter != null) {
                fileWriter.close();
            }
        }
    }

    private void outputAnnotation(String prefix, UmssAccessionEntryBean entryBean) throws SQLException, IOException, UMSSException {

        File outputFile = getOutputFile(prefix, ".ann");
        FileWriter fileWriter = null;
        PrintWriter printWriter = null;

        try {
            fileWriter = new FileWriter(outputFile, true);
            printWriter = new PrintWriter(fileWriter);

            // entry-commonの出力
            // 1つのPREFIXセットで1度だけ出力する
            if (entryBean.getCommonEntry() != null && !outputPrefixSet.contains(prefix)) {
                String val = AnnGenerator.mergeAnnCommon(entryBean.getCommonEntry(), !isMakeFF);
                if (!StringUtils.isEmpty(val)) {
                    printWriter.print(val);
                }
            }

            // entryの出力
            if (entryBean.getAnnEntry() != null) {
                String val = AnnGenerator.mergeAnnEntry(entryBean.getAnnEntry(), entryBean.getCrc32(), isMakeFF);
                if (!StringUtils.isEmpty(val)) {
                    printWriter.print(val);
                }
            }

            // cds-proteinの出力
            if (entryBean.getCdsProtein() != null) {
                UmssCdsProteinBean[] cdsProteinArr = entryBean.getCdsProtein();
                // CDS-protein blocks follow the entry block in the order the DAO returned them.
                for (UmssCdsProteinBean cdsProtein : cdsProteinArr) {
                    String val = AnnGenerator.mergeCdsProtein(cdsProtein);
                    if (!StringUtils.isEmpty(val)) {
                        printWriter.print(val);
                    }
                }
            }

            printWriter.flush();

        } catch (FileNotFoundException e) {
            throw new UMSSException("[FATAL] File output failed. file=" + outputFile.getAbsolutePath());
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
            if (fileWriter != null) {
                fileWriter.close();
            }
        }
    }

    /**
     * Both this helper and getOutputFilePath resolve <outputDir>/<prefix><ext> to an absolute
     * location. The File form is used for writing and the string form for log messages.
     */
    private File getOutputFile(String prefix, String ext) {
        return new File(outputDir, prefix + ext).getAbsoluteFile();
    }

    private String getOutputFilePath(String prefix, String ext) {
        return Paths.get(outputDir, prefix + ext).toAbsolutePath().toString();
    }

    /**
     * Appends one tab-separated line per prefix in first-seen order; for example, prefix P1 gives
     * P1.ann, P1.fasta and P1. Because the file is appended to, lines from earlier runs remain,
     * and a prefix repeated across runs appears more than once.
     */
    private void outputPrefixList() throws UMSSException, IOException {

        File outputFile = new File(outputDir, PREFIX_LIST_NAME).getAbsoluteFile();
        FileWriter fileWriter = null;
        PrintWriter printWriter = null;

        try {
            fileWriter = new FileWriter(outputFile, true);
            printWriter = new PrintWriter(fileWriter);

            for (String prefix : outputPrefixSet) {

                StringJoiner line = new StringJoiner("\t");
                line.add(prefix + ".ann");
                line.add(prefix + ".fasta");
                line.add(prefix);
                printWriter.println(line.toString());

                System.out.println("[INFO] Output annotation. file=" + getOutputFilePath(prefix, ".ann"));
                System.out.println("[INFO] Output fasta. file=" + getOutputFilePath(prefix, ".fasta"));
            }

            printWriter.flush();

        } catch (FileNotFoundException e) {
            throw new UMSSException("[FATAL] File output failed. file=" + outputFile.getAbsolutePath());
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }

        System.out.println("[INFO] Output prefix list. file=" + outputFile.getAbsolutePath());
    }
}
