/*
 * Plain holder of a taxonomy record: an id, a name, two lineage strings, a common name and a
 * division code, each with a getter and setter and no checks or derived values.
 */
package ddbj.umss.app.bean;

public class FinisherTaxBean {
  private Long utId;
  private String utName;
  private String lineage1;
  private String lineage2;
  private String genbankCommonName;
  private String divisionCde;
  
  public Long getUtId() {
    return utId;
  }
  public void setUtId(Long utId) {
    this.utId = utId;
  }
  public String getUtName() {
    return utName;
  }
  public void setUtName(String utName) {
    this.utName = utName;
  }
  public String getLineage1() {
    return lineage1;
  }
  public void setLineage1(String lineage1) {
    this.lineage1 = lineage1;
  }
  public String getLineage2() {
    return lineage2;
  }
  public void setLineage2(String lineage2) {
    this.lineage2 = lineage2;
  }
  public String getGenbankCommonName() {
    return genbankCommonName;
  }
  public void setGenbankCommonName(String genbankCommonName) {
    this.genbankCommonName = genbankCommonName;
  }
  public String getDivisionCde() {
    return divisionCde;
  }
  public void setDivisionCde(String divisionCde) {
    this.divisionCde = divisionCde;
  }
}
