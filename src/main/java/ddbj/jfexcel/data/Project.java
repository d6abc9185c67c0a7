/*
 * Holds one project row: a nullable id, an int type starting at 0 and a string id starting at "".
 * toString writes "type:id", and isEquals compares those strings, so prId never affects equality.
 */
package ddbj.jfexcel.data;

/**
 * プロジェクトデータを保持するクラス (project table: pr_id, project_type, project_id)
 */
public class Project {

    private Long prId = null;
    private int project_type = 0;
    private String project_id = "";

    public Long getPrId() {
        return prId;
    }

    public void setPrId(Long prId) {
        this.prId = prId;
    }

    public int getProject_type() {
        return project_type;
    }

    public void setProject_type(int project_type) {
        this.project_type = project_type;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    /**
     * Two projects are equal when type and id match, compared through toString.
     */
    public boolean isEquals(Project project) {
        // Example: type 1 with id "PRJ1" gives "1:PRJ1" on both sides, equal whatever prId holds;
        // a null argument throws NullPointerException.
        return this.toString().equals(project.toString());
    }

    /**
     * Format "type:id".
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(project_type);
        buff.append(":");
        buff.append(project_id);
        return buff.toString();
    }
}
