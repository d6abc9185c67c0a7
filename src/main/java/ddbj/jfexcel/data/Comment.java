package ddbj.jfexcel.data;

/**
 * comment内にcomment type 1 と comment type 2 があるため
 * 用意したもの
 *
 */
public class Comment {

    private Long cmId = null;
    private String comment_line = "";
    private int comment_type = 0;

    /**
     * cmId を取得する。
     * @return cmId
     */
    public Long getCmId() {
        return cmId;
    }

    /**
     * cmId を設定する。
     * @param cmId cmId
     */
    public void setCmId(Long cmId) {
        this.cmId = cmId;
    }

    /**
     * comment_line を取得する。
     * @return comment_line
     */
    public String getComment_line() {
        return comment_line;
    }

    /**
     * comment_line を設定する。
     * @param comment_line comment_line
     */
    public void setComment_line(String comment_line) {
        this.comment_line = comment_line;
    }

    /**
     * comment_type を取得する。
     * @return comment_type
     */
    public int getComment_type() {
        return comment_type;
    }

    /**
     * comment_type を設定する。
     * @param comment_type comment_type
     */
    public void setComment_type(int comment_type) {
        this.comment_type = comment_type;
    }

    /**
     * Two comments are equal when both line and type match, compared through toString; a null
     * argument throws NullPointerException.
     */
    public boolean isEquals(Comment comment) {
        if (!this.toString().equals(comment.toString())) {
            return false;
        }
        return true;
    }
    
    /**
     * Format "line:type", e.g. line "abc" with type 2 gives "abc:2"; isEquals depends on this
     * exact format.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(comment_line);
        buff.append(":");
        buff.append(comment_type);
        return buff.toString();
    }

}
