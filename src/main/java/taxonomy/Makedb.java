package taxonomy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class Makedb extends Taxonomybase {
  
  /**
   * A nodes row has 18 columns once the comments column is removed and the lineage column is
   * appended.
   */
  private final int NODESDMPCOLSIZE = 18;
  private final int NAMESCOLSIZE = 4;

  private final int PARENTIDPOS = 1;
  private final int DIVIDPOS = 4;
  private final int INHDIVFLGPOS = 5;
  private final int GCIDPOS = 6;
  private final int INHGCFLGPOS = 7;
  private final int MITGCIDPOS = 8;
  private final int INHMITGCFLGPOS = 9;
  private final int GENHIDDENFLGPOS = 10;
  private final int COMMENTSPOS = 12;
  private final int LINEAGEPOS = 17;
  
  /**
   * Lineage must stay under this length, because one character is reserved for the trailing "."
   * that addLineage appends.
   */
  private final int LINEAGEMAXLEN = 500;
  
  private final String SCIENTIFICNAME = "scientific name";

  /**
   * The human node is forced to division HUMDIVID after the inherit checks, so that override is
   * never checked against its parent.
   */
  private final int HUMTAXID = 9606;
  private final String HUMNAME = "Homo sapiens";
  private final String HUMDIVID = "101";
  
  private Hashtable priHash = null;

  /**
   * Tab-pipe-tab separator for the temporary node files; getLineListFromTmpFile splits lines on
   * this same sequence.
   */
  protected final String TMPFILEDELIMITER = "\t|\t";
  
  private   ArrayList newSciNamesOfTaxId = null;
  
  private  ArrayList oldSciNamesOfTaxId = null;

  private  ArrayList newNamesList = null;

  private  ArrayList oldNamesList = null;

  // List of the List that contains all elements for insert
  private ArrayList insertNamesDataList = null;
  // List of the List that contains all elements for delete
  private ArrayList deleteNamesDataList = null;

  // List of the List that contains all elements for insert
  private ArrayList insertNodesDataList = null;
  // List of the List that contains all elements for delete
  private ArrayList deleteNodesDataList = null;

  private NamesComparator NAMESCMP = null;
  private NodesComparator NODESCMP = new NodesComparator();

  /**
   * Name of the new nodes.dmp file.
   */
  private String newNodesDmpName = null;

  /**
   * Name of the new names.dmp file.
   */
  private String newNamesDmpName = null;
  /**
   * Name of the old nodes.dmp file.
   */
  private String oldNodesDmpName = null;
  /**
   * Name of the old names.dmp file.
   */
  private String oldNamesDmpName = null;

  private boolean diff_flag = true;

  public ArrayList getNewSciNamesOfTaxId() {
    return newSciNamesOfTaxId;
  }

  public  ArrayList getOldSciNamesOfTaxId() {
    return oldSciNamesOfTaxId;
  }

  public  ArrayList getNewNamesList() {
    return newNamesList;
  }

  public  ArrayList getOldNamesList() {
    return oldNamesList;
  }

  private Connection connection = null;

  public void setConnection(Connection in_connection) {
    connection = in_connection;
  }

  public Makedb(String in_authIdMeta, boolean in_diff_flag,
      String in_newNodesDmpName, String in_newNamesDmpName,
      String in_oldNodesDmpName, String in_oldNamesDmpName) {

    schema = in_authIdMeta;

    diff_flag = in_diff_flag;
    newNodesDmpName = in_newNodesDmpName;
    newNamesDmpName = in_newNamesDmpName;
    oldNodesDmpName = in_oldNodesDmpName;
    oldNamesDmpName = in_oldNamesDmpName;


    //
    //Set values to priHash, which is used by NAMESCMP
    //
    priHash = new Hashtable();
    // Lower numbers sort first among names of one tax id, so the scientific name (1) comes first
    // and "not defined" (100) comes last.
    priHash.put("scientific name", new Integer(1));
    priHash.put("unknown", new Integer(99));
    priHash.put("synonym", new Integer(3));
    priHash.put("acronym", new Integer(5));
    priHash.put("misspelling", new Integer(98));    
    priHash.put("anamorph", new Integer(7));
    priHash.put("includes", new Integer(8));
    priHash.put("genbank common name", new Integer(2));
    priHash.put("common name", new Integer(4));
    priHash.put("in-part", new Integer(9));
    priHash.put("misnomer", new Integer(10));
    priHash.put("not defined", new Integer(100));
    NAMESCMP = new NamesComparator(priHash);
  }

  /**
   * With the diff flag set, this computes only the rows to delete and insert between the old and
   * new dumps. Otherwise the new data becomes the full insert set, and process() purges both
   * tables first.
   */
  public void prepare() throws IOException, SQLException, Exception {

    if (diff_flag == true) {
      //
      //First, the new names and nodes data are read
      //

      newNamesList = extractFromDmpFile(newNamesDmpName, NAMESCOLSIZE);
      // Sorting has to happen before addUtOrder, because ut_order numbers names in their sorted
      // order within each tax id.
      Collections.sort(newNamesList, NAMESCMP);

      //Put serial ut_order values to the last column of newNamesList.
      addUtOrder(newNamesList);

      newSciNamesOfTaxId = makeSciNamesOfTaxId(newNamesList);

      ArrayList newNodesTmp = extractNodesData(newNodesDmpName, newSciNamesOfTaxId);

      //Write newNodesTmp to a temporary file, 'newtmpnodes.txt'
      File newFile = new File("newtmpnodes.txt");
      // The temporary files are deleted explicitly after the merge; deleteOnExit also covers the
      // case where an exception is thrown before that point.
      newFile.deleteOnExit();
      BufferedWriter newWriter = new BufferedWriter(new FileWriter(newFile));
      List oneLine = null;
      for (int i = 0; i < newNodesTmp.size(); i++) {
        oneLine = (List)newNodesTmp.get(i);
        for (int j = 0; j < oneLine.size(); j++) {
          newWriter.write((String)oneLine.get(j));
          // A delimiter follows every column, including the last, so each line ends with the
          // separator.
          newWriter.write(TMPFILEDELIMITER);
        }
        newWriter.newLine();
      }
      newWriter.close();
      //To promote GC
      newNodesTmp = null;

      //
      //Second, the old names and nodes data are read
      //

      oldNamesList = extractFromDmpFile(oldNamesDmpName, NAMESCOLSIZE);
      Collections.sort(oldNamesList, NAMESCMP);

      //Put serial ut_order values to the last column of oldNamesList.
      addUtOrder(oldNamesList);

      oldSciNamesOfTaxId = makeSciNamesOfTaxId(oldNamesList);

      ArrayList oldNodesTmp = extractNodesData(oldNodesDmpName, oldSciNamesOfTaxId);

      //Write oldNodesTmp to a temporary file, 'oldtmpnodes.txt'
      File oldFile = new File("oldtmpnodes.txt");
      oldFile.deleteOnExit();
      BufferedWriter oldWriter = new BufferedWriter(new FileWriter(oldFile));
      oneLine = null;
      for (int i = 0; i < oldNodesTmp.size(); i++) {
        oneLine = (List)oldNodesTmp.get(i);
        for (int j = 0; j < oneLine.size(); j++) {
          oldWriter.write((String)oneLine.get(j));
          oldWriter.write(TMPFILEDELIMITER);
        }
        oldWriter.newLine();
      }
      oldWriter.close();
      //To promote GC
      oldNodesTmp = null; 

      insertNodesDataList = new ArrayList();
      deleteNodesDataList = new ArrayList();
      insertNamesDataList = new ArrayList();
      deleteNamesDataList = new ArrayList();

      // Both temporary files are already sorted by NODESCMP (inside extractNodesData), which the
      // merge in getInsAndDelNodes depends on.
      getInsAndDelNodes(newFile, oldFile,
          insertNodesDataList, deleteNodesDataList);

      getInsAndDelNames(newNamesList, oldNamesList,
          insertNamesDataList, deleteNamesDataList);

      newFile.delete();
      oldFile.delete();
    } else {
      newNamesList = extractFromDmpFile(newNamesDmpName, NAMESCOLSIZE);
      oldNamesList = extractFromDmpFile(oldNamesDmpName, NAMESCOLSIZE);

      Collections.sort(newNamesList, NAMESCMP);
      Collections.sort(oldNamesList, NAMESCMP);

      //Put serial ut_order values to the last column of both names lists.
      addUtOrder(newNamesList);
      addUtOrder(oldNamesList);

      newSciNamesOfTaxId = makeSciNamesOfTaxId(newNamesList);
      oldSciNamesOfTaxId = makeSciNamesOfTaxId(oldNamesList);

      insertNamesDataList = newNamesList;

      insertNodesDataList = extractNodesData(newNodesDmpName, newSciNamesOfTaxId);
    }
  }

  /**
   * Deletes run before inserts within each table, so a changed row is removed and then reinserted.
   */
  public void process() throws SQLException {
    Statement statement = null;
    if (diff_flag == false) {
      statement = connection.createStatement();
      statement.execute(replaceAuthIdMeta(PURGENAMES));
      statement.execute(replaceAuthIdMeta(PURGENODES));
    }
    processNames();
    ThrowMessage("processNames end.");
    processNodes();
    ThrowMessage("processNodes end");
  }

  /**
   * Each batched statement must affect exactly one row. A count of 0 or more than 1 aborts the run
   * with the index of the batch entry.
   */
  private void executeBatch(PreparedStatement in_statement) throws SQLException {
    int[] numList = in_statement.executeBatch();
    for (int i = 0; i < numList.length; ++i) {
      int num = numList[i];
      if (num == 0) {
        throw new SQLException("No target row is found: " + i);
      } else if (num > 1) {
        throw new SQLException("Multiple target rows are found: " + i);
      }
    }
  }

  private void processNames() throws SQLException {
    executeUtaxNamesSql(deleteNamesDataList, DELETENAMESSQL);
    executeUtaxNamesSql(insertNamesDataList, INSERTNAMESSQL);    
  }

  /**
   * Returns a list indexed by tax id that holds each id's scientific-name row, with null for ids
   * that have none. The input must be sorted so that its last row has the largest tax id, which
   * sets the list size: for example, a maximum id of 10 gives 11 slots, 0 to 10. An empty input
   * throws an IndexOutOfBoundsException, and a second scientific name for the same id throws an
   * exception.
   */
  private ArrayList makeSciNamesOfTaxId(ArrayList in_namesList)
      throws Exception {
    ArrayList oneLine = (ArrayList)in_namesList.get(in_namesList.size() - 1);
    int maxSize = Integer.parseInt((String)oneLine.get(0));
    ArrayList sciNamesOfTaxId = new ArrayList(maxSize + 1);
    for (int i = 0; i < maxSize + 1; i++) {
      sciNamesOfTaxId.add(null);
    }
    ArrayList namesList = null;
    int sciNameId = 0;
    for (int i = 0; i < in_namesList.size(); i++) {
      namesList = (ArrayList)in_namesList.get(i);
      //Get only scientific names data.
      //namesList.get(3) contains a type of names.
      if (SCIENTIFICNAME.equals((String)namesList.get(3))) {
        //Get a tax id of scientific name data.
        //namesList.get(0) contains a tax id of namesList.
        sciNameId = Integer.parseInt((String)namesList.get(0));
        if (sciNamesOfTaxId.get(sciNameId) != null) {
          throw new Exception("2 or more scientific name was found. ID : "  + sciNameId);
        } else {
          sciNamesOfTaxId.set(sciNameId, namesList);
        }
      }
    }
    return sciNamesOfTaxId;
  }

  private void executeUtaxNamesSql(ArrayList in_namesList, String in_sql)
      throws SQLException {
    if (in_namesList == null || in_namesList.size() == 0) {
      return;
    }
    String sql = replaceAuthIdMeta(in_sql);
    PreparedStatement statement = connection.prepareStatement(sql);
    ArrayList namesList = null;
    for (int i = 0; i < in_namesList.size(); ++i) {
      namesList = (ArrayList) in_namesList.get(i);
      // Names rows hold 5 columns here: 4 from the dump plus the ut_order added by addUtOrder.
      statement.setLong(1, Long.valueOf((String)namesList.get(0)));   //ut_id
      statement.setString(2, (String)namesList.get(1));   //ut_name
      statement.setString(3, (String)namesList.get(2));   //ut_subname
      statement.setString(4, (String)namesList.get(3));   //ut_type
      statement.setShort(5, Short.valueOf((String)namesList.get(4)));   //ut_order
      statement.addBatch();
    }
    executeBatch(statement);
    statement.close();
  }  

  private void executeUtaxNodesSql(ArrayList in_nodesList, String in_sql)
      throws SQLException {
    if (in_nodesList == null || in_nodesList.size() == 0) {
      return;
    }
    String sql = replaceAuthIdMeta(in_sql);
    PreparedStatement statement = connection.prepareStatement(sql);
    ArrayList nodesList = null;
    for (int i = 0; i < in_nodesList.size(); ++i) {
      nodesList = (ArrayList) in_nodesList.get(i);
      statement.setLong(1, Long.valueOf((String)nodesList.get(0)));   //ut_id
      statement.setLong(2, Long.valueOf((String)nodesList.get(1)));   //p_ut_id
      statement.setString(3, (String)nodesList.get(2));   //ut_rank
      statement.setString(4, (String)nodesList.get(3));   //embl_code
      statement.setInt(5, Integer.valueOf((String)nodesList.get(4)));   //division_id
      statement.setShort(6, Short.valueOf((String)nodesList.get(5)));   //inh_div_flag
      statement.setInt(7, Integer.valueOf((String)nodesList.get(6)));   //gen_code_id
      statement.setInt(8, Short.valueOf((String)nodesList.get(7))); //inh_GC_flag
      statement.setShort(9, Short.valueOf((String)nodesList.get(8)));   //mi_gen_code_id
      statement.setShort(10, Short.valueOf((String)nodesList.get(9)));  //inh_MGC_flag
      statement.setShort(11, Short.valueOf((String)nodesList.get(10))); //GB_hidden_flag
      statement.setShort(12, Short.valueOf((String)nodesList.get(11))); //hid_subtree_flag
      // Index 17 is the lineage that addLineage appended. Indexes 12 to 16 are shifted down by one
      // because the comments column was removed.
      statement.setString(13, (String)nodesList.get(17));   //lineage1
      // An empty plastid code or flag is stored as SQL NULL, not parsed, because parsing "" would
      // throw.
      if (nodesList.get(12) == null || ((String)nodesList.get(12)).length()==0) {   //plastid_gen_code_id
        statement.setObject(14, null);
      } else {
        statement.setInt(14, Integer.valueOf((String)nodesList.get(12)));   //plastid_gen_code_id
      }
      if (nodesList.get(13) == null || ((String)nodesList.get(13)).length()==0) {   //inh_pgc_flag
        statement.setObject(15, null);
      } else {
        statement.setShort(15, Short.valueOf((String)nodesList.get(13)));   //inh_pgc_flag
      }
      statement.setShort(16, Short.valueOf((String)nodesList.get(14))); //formal_name_indicator
      statement.addBatch();
    }
    executeBatch(statement);
    statement.close();
  }

  /**
   * Node deletes match on ut_id alone, so a changed node is deleted whole and then reinserted.
   */
  private void executeUtaxNodesDelSql(ArrayList in_nodesList, String in_sql)
      throws SQLException {
    if (in_nodesList == null || in_nodesList.size() == 0) {
      return;
    }
    String sql = replaceAuthIdMeta(in_sql);
    PreparedStatement statement = connection.prepareStatement(sql);
    for (int i = 0; i < in_nodesList.size(); ++i) {
      long id = 0l;
      id = Long.valueOf((String)((ArrayList)in_nodesList.get(i)).get(0));
      statement.setLong(1, id);   //ut_id
      statement.addBatch();
    }
    executeBatch(statement);
    statement.close();
  }

  /**
   * Set ut_order to the last column of each names data.
   *
   * @param in_NamesList names data sorted by sort key below,
   ut_id, ut_name, ut_subname, ut_type
   */
  private void addUtOrder(ArrayList in_NamesList) {
    String ut_id = null;
    String ut_idBefore = "-1";
    int utOrder = 1;
    for (int i = 0; i < in_NamesList.size(); ++i) {
      ut_id = (String)((ArrayList) in_NamesList.get(i)).get(0);   //ut_id
      if (!ut_id.equals(ut_idBefore)) {
        utOrder = 1;
        ut_idBefore = ut_id;
      } else {
        ++utOrder;
      }
      ((ArrayList) in_NamesList.get(i)).add(Integer.toString(utOrder));
    }
  }

  private ArrayList getLineListFromTmpFile(String in_line) throws Exception {
    if (in_line == null) {
      return null;
    }
    // A line with 18 columns splits into 18 fields because the trailing separator produces no
    // extra field. If the last column is empty, split drops it as well, giving 17 fields.
    String[] strArray = in_line.split("\\t\\|\\t");
    ArrayList line = null;
    boolean isProbableMissing = false;
    if (strArray.length != 18) {
      if (strArray.length != 17) {
        throw new Exception("Invalid column size : " + strArray.length +" : " + in_line);
      } else {
        isProbableMissing = true;
      }
    }
    line = new ArrayList();
    for (int i = 0; i < strArray.length; i++) {
      line.add(strArray[i]);
    }
    // A trailing empty column is dropped by split, so restore it
    if (isProbableMissing) {
      line.add("");
    }
    return line;
  }

  /**
   * Merge join of two files sorted by NODESCMP. A new-only row is inserted, an old-only row is
   * deleted, and a changed row is both deleted and reinserted. A null line marks the end of its
   * file and, under NODESCMP, sorts after every real row.
   */
  private void getInsAndDelNodes(File in_newNodesList,
      File in_oldNodesList, ArrayList in_insList, ArrayList in_delList)
      throws IOException, Exception {

    BufferedReader newReader = new BufferedReader(new FileReader(in_newNodesList));
    BufferedReader oldReader = new BufferedReader(new FileReader(in_oldNodesList));
    ArrayList newLine = null;
    ArrayList oldLine = null;
    String newLineStr = newReader.readLine();
    newLine = getLineListFromTmpFile(newLineStr);
    String oldLineStr = oldReader.readLine();
    oldLine = getLineListFromTmpFile(oldLineStr);

    int diff = 0;
    while (newLine != null || oldLine != null) {
      diff = NODESCMP.compare(newLine, oldLine);
      if (diff < 0) {
        in_insList.add(newLine);
        newLineStr = newReader.readLine();
        newLine = getLineListFromTmpFile(newLineStr);
      } else if (diff > 0) {
        in_delList.add(oldLine);
        oldLineStr = oldReader.readLine();
        oldLine = getLineListFromTmpFile(oldLineStr);
      } else {
        if (isNodesDiff(newLine, oldLine)) {
          //Difference is found
          in_delList.add(oldLine);
          in_insList.add(newLine);
        }
        oldLineStr = oldReader.readLine();
        oldLine = getLineListFromTmpFile(oldLineStr);
        newLineStr = newReader.readLine();
        newLine = getLineListFromTmpFile(newLineStr);
      }
    }
    newReader.close();
    oldReader.close();
  }

  private boolean isNodesDiff(ArrayList in_newNodes, ArrayList in_oldNodes) {
    if (in_newNodes == null && in_oldNodes == null) {
      return false;
    }
    if (in_newNodes == null) {
      return true;
    }
    if (in_oldNodes == null) {
      return true;
    }
    // All 18 columns are compared, including the computed lineage, so a parent's name change alone
    // marks its descendants as changed.
    for (int i = 0; i < NODESDMPCOLSIZE; i++) {
      if (!((String)in_newNodes.get(i)).equals((String)in_oldNodes.get(i))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Get insert and delete list of names data
   * @param in_newNamesDmpList new names data
   * @param in_oldNamesDmpList old names data
   * @param in_insList insert list
   * @param in_delList delete list
   */
  private void getInsAndDelNames(
      ArrayList in_newNamesDmpList,ArrayList in_oldNamesDmpList,
      ArrayList in_insList, ArrayList in_delList) {
    int oldIndex = 0;
    int newIndex = 0;
    ArrayList oldLine = null;
    ArrayList newLine = null;
    int oldSize = in_oldNamesDmpList.size();
    int newSize = in_newNamesDmpList.size();

    NamesAllComparator namesAllComp = new NamesAllComparator(priHash);
    // Each list must have at least one row, or get(0) throws.
    oldLine = (ArrayList) in_oldNamesDmpList.get(oldIndex++);
    newLine = (ArrayList) in_newNamesDmpList.get(newIndex++);
    int diff = 0;
    // Names are compared on every column, so any change shows up as one delete plus one insert.
    // The deleted row carries the old ut_order, which DELETENAMESSQL matches on.
    while (oldLine != null || newLine != null) {
      diff = namesAllComp.compare(oldLine, newLine);
      if (diff < 0) {
        in_delList.add(oldLine);
        if (oldIndex < oldSize) {
          oldLine = (ArrayList) in_oldNamesDmpList.get(oldIndex++);
        } else {
          oldLine = null;
        }
      } else if (diff > 0) {
        in_insList.add(newLine);
        if (newIndex < newSize) {
          newLine = (ArrayList) in_newNamesDmpList.get(newIndex++);
        } else {
          newLine = null;
        }
      } else {
        if (oldIndex < oldSize) {
          oldLine = (ArrayList) in_oldNamesDmpList.get(oldIndex++);
        } else {
          oldLine = null;
        }
        if (newIndex < newSize) {
          newLine = (ArrayList) in_newNamesDmpList.get(newIndex++);
        } else {
          newLine = null;
        }
      }
    }
  }

  private void processNodes() throws SQLException {
    executeUtaxNodesDelSql(deleteNodesDataList, DELETENODESSQL);    
    executeUtaxNodesSql(insertNodesDataList, INSERTNODESSQL);
  }

  /**
   * Parse nodes.dmp to java.util.ArrayList.
   *
   * @return nodes.dmp file as ArrayList.
   *
   * @exception java.io.FileNotFoundException
   * @exception java.io.IOException
   *
   * @exception java.sql.SQLException
   */
  private ArrayList extractNodesData(
      String in_nodesFileName, ArrayList in_sciNamesOfTaxId) throws FileNotFoundException,
      IOException, SQLException, Exception {
    ArrayList nodesList = extractFromDmpFile(
        in_nodesFileName, NODESDMPCOLSIZE);
    removeComments(nodesList);
    Collections.sort(nodesList, NODESCMP);
    // Relies on NODESCMP putting the largest tax id last, so that the list indexed by id can hold
    // every node.
    ArrayList oneLine = (ArrayList)nodesList.get(nodesList.size() - 1);
    int maxSize = Integer.valueOf((String)oneLine.get(0));
    ArrayList totalNodes = new ArrayList(maxSize + 1);
    for (int i = 0; i < maxSize + 1; i++) {
      totalNodes.add(null);
    }
    for (int i = 0; i < nodesList.size(); i++) {
      oneLine = (ArrayList)nodesList.get(i);
      totalNodes.set(Integer.valueOf((String)oneLine.get(0)), oneLine);
    }

    // Check if they correctly inherit from the superior nodes.
    checkInherit(totalNodes, DIVIDPOS, INHDIVFLGPOS);
    checkInherit(totalNodes, GCIDPOS,  INHGCFLGPOS);
    checkInherit(totalNodes, MITGCIDPOS,  INHMITGCFLGPOS);

    // Regulate the division id of HumanTaxId.
    oneLine = (ArrayList)totalNodes.get(HUMTAXID);
    // This changes the shared row object, so the override also reaches the returned, sorted
    // nodesList.
    oneLine.set(DIVIDPOS, HUMDIVID);

    // Set lineage to all node.
    addLineage(totalNodes, in_sciNamesOfTaxId);

    // Returns the sorted list. Its rows are the same objects as in totalNodes, so they carry the
    // lineage and the human division override.
    return nodesList;
  }


  /**
   * Remove comments from nodesList with prior to set lineage.
   * @param in_nodesList - nodes.dmp file as ArrayList.
   */
  private void removeComments(ArrayList in_nodesList) {
    for (int i = 0; i < in_nodesList.size(); i++) {
      ((ArrayList)in_nodesList.get(i)).remove(COMMENTSPOS);
    }
  }

  /**
   * Add lineage to nodes.dmp ArrayList element.
   * @param in_nodesList - nodes.dmp file as ArrayList.
   * @param in_sciNamesOfTaxId - List ordered by ut_id which contain scientific name columns of names data.
   * This parameter is needed to get name of parent node.
   */
  private void addLineage(ArrayList in_nodesList, ArrayList in_sciNamesOfTaxId) throws Exception {
    for (int i = 0; i < in_nodesList.size(); i++) {
      ArrayList oneNode = (ArrayList)in_nodesList.get(i);
      if (oneNode == null) {
        continue;
      }
      setLineage(
          (ArrayList)in_nodesList.get(i),
          in_nodesList,
          in_sciNamesOfTaxId);
    }

    for (int i = 0; i < in_nodesList.size(); i++) {
      ArrayList oneNode = (ArrayList)in_nodesList.get(i);
      if (oneNode == null) {
        continue;
      }
      String lineage = (String)oneNode.get(LINEAGEPOS);
      // The length limit is checked before the trailing "." is added, so a stored lineage holds at
      // most LINEAGEMAXLEN characters. An empty lineage gets no dot.
      if (lineage.length() > LINEAGEMAXLEN - 1) {
        throw new Exception("Lineage length exceeds " + LINEAGEMAXLEN + ". ut_id : " + oneNode.get(0));
      } else if (lineage.length() > 0) {
        oneNode.set(LINEAGEPOS, lineage + ".");
      }
    }
  }

  /**
   * Set lineage of in_eleNodesList according to in_nodesList.
   * When the lineage of a certain tax id is set,
   * lineages of all nodes located upper side tree of that
   * tax id are also set.
   *
   * @param in_eleNodesList [in/out] The node to which the lineage column is added.
   * @param in_nodesList [in] All nodes indexed by tax id.
   * @param in_sciNamesOfTaxId [in] Scientific names data indexed by tax id.
   */ 
  private void setLineage(ArrayList in_eleNodesList, ArrayList in_nodesList, ArrayList in_sciNamesOfTaxId) {

    // Lineage is already set
    if (in_eleNodesList.size() == NODESDMPCOLSIZE) {
      return;
    }

    int eleTaxId = Integer.parseInt((String)in_eleNodesList.get(0));
    int parentTaxId = Integer.parseInt((String)in_eleNodesList.get(PARENTIDPOS));

    // When the element is top node
    if (eleTaxId == parentTaxId) {
      in_eleNodesList.add("");
      return;
    }

    // A parent id with no node gives null here and fails on the next line. Deep trees recurse once
    // per missing ancestor.
    ArrayList parentNodes = (ArrayList)in_nodesList.get(parentTaxId);

    if (parentNodes.size() == NODESDMPCOLSIZE - 1) {
      setLineage(parentNodes, in_nodesList, in_sciNamesOfTaxId);
    }

    String parentLineage = (String)parentNodes.get(LINEAGEPOS);

    int parentPar = Integer.parseInt((String)parentNodes.get(PARENTIDPOS));

    // When the parent is top node
    if (parentPar == parentTaxId) {
      in_eleNodesList.add(parentLineage);
      return;
    }

    // Parents with the hidden flag set are left out of their descendants' lineage: the child
    // inherits the parent's lineage unchanged. The root's children get an empty lineage, because
    // the root's lineage is empty.
    int parInhFlag = Integer.parseInt((String)parentNodes.get(GENHIDDENFLGPOS));

    String newLineage = null;
    if (parInhFlag == 0) {
      // A visible parent adds its scientific name. For example, a parent lineage "A; B" and parent
      // name "C" give "A; B; C".
      newLineage = (String)((ArrayList)in_sciNamesOfTaxId.get(parentTaxId)).get(1);
      if (parentLineage.length() != 0) {
        newLineage = parentLineage + "; " + newLineage;
      }
    } else {
      newLineage = parentLineage;
    }
    in_eleNodesList.add(newLineage);
  }

  /**
   * Check if the flag values of the each data inherit its parent nodes.
   * The flag is 0 or 1. One flag value is determined by 2 column values.
   * If the flag is 1, the value column must be same as the parent nodes.
   * When the flag is 0, inspection is not needed.
   *
   * @param in_nodesList all nodes indexed by tax id
   * @param in_paraCode position of the value column
   * @param in_inhFlg position of the inherit flag column
   */
  private void checkInherit(ArrayList in_nodesList,
      int in_paraCode, int in_inhFlg) throws Exception {
    for (int i = 0; i < in_nodesList.size(); i++) {
      ArrayList childCol = (ArrayList)in_nodesList.get(i);
      if (childCol == null) {
        continue;
      }
      // If inh_* is 0, a node data does not inherit a parent data.
      if (Integer.parseInt((String)childCol.get(in_inhFlg)) > 0) {
        String childTaxIdVal = (String)childCol.get(0);
        String childDataVal = (String)childCol.get(in_paraCode); 
        if (childDataVal == null) {
          throw new Exception("Data of [" + childTaxIdVal + "] is Invalid. Please check nodes.dmp file.");
        }
        int parentTaxId = Integer.parseInt((String)childCol.get(1));
        ArrayList parentCol = (ArrayList)in_nodesList.get(parentTaxId);
        if (parentCol == null) {
          throw new Exception("Can't find parent nodes of [" + childTaxIdVal + "].");
        }
        String parentDataVal = (String)parentCol.get(in_paraCode);
        if (!childDataVal.equals(parentDataVal)) {
          throw new Exception("IDs of [" + childTaxIdVal + "] does not inherit parents'.");
        }
      }
    }
  }

  /**
   * SQL to delete names data from Utax names.
   */
  private final String DELETENAMESSQL = "delete from %AUTH_ID_META.utax_names "
    + "where ut_id = ? and ut_name = ? and ut_subname = ? and ut_type = ? "
    + "and ut_order = ?"
    ;

  /**
   * All names data to be purged from Utax names.
   */
  private final String PURGENAMES = "delete from %AUTH_ID_META.utax_names"
    ;

  /**
   * All node data to be purged from Utax nodes.
   */
  private final String PURGENODES = "delete from %AUTH_ID_META.utax_nodes"
    ;

  /**
   * SQL to insert names data into Utax names.
   */
  private final String INSERTNAMESSQL = "insert into %AUTH_ID_META.utax_names "
    + "(ut_id, ut_name, ut_subname, ut_type, ut_order) values (?, ?, ?, ?, ?)"
    ;

  /**
  * SQL to insert node data into Utax nodes.
  */
  private  final String INSERTNODESSQL = "insert into %AUTH_ID_META.utax_nodes "
    + "(ut_id, p_ut_id, ut_rank, embl_code, division_id, inh_div_flag, "
    + "gen_code_id, inh_GC_flag, mi_gen_code_id, inh_MGC_flag, GB_hidden_flag, "
    + "hid_subtree_flag, lineage1, plastid_gen_code_id, inh_pgc_flag, "
    + "formal_name_indicator) values "
    + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
    ;

  /**
   * SQL to delete node data from Utax nodes.
   */
  private final String DELETENODESSQL = "delete from %AUTH_ID_META.utax_nodes "
    + "where ut_id = ? "
    ;
}
