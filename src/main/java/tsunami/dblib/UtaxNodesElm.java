/*
 * Exposes one utax_nodes row as typed getters and setters over a UtaxNodesRec record, and links
 * the node to its utax_names entries. Each accessor acts only when invoke() returns true. A getter
 * then returns the stored value, or 0 or null when it is absent; a setter changes the value held
 * by the record and returns status. enroll and delete return false, as do UtaxNodesRec's enroll,
 * update and delete methods. getUtaxNameses builds the names set on first use from the node's keys
 * and keeps it until setUtId clears it.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

//<<HOME>>/tsunami/dblib/UtaxNodesElm.java

/**
 *    utax_nodes テーブルの1要素. <br>
 *
 * File Name    :  UtaxNodesElm.java
 *
 */


public final class UtaxNodesElm extends AnonymElm {


    static final long serialVersionUID = -2864992178422234621L;

    public static final String KEY_UT_ID = "ut_id";

    public UtaxNodesElm()
    {
        this(null);
    }

    public UtaxNodesElm(IConnector con)
    {
        super(con);
        utax_names = null;
    }

    public UtaxNodesElm(IConnector con, PrimaryKey key)
    {
        super(con, key);
        utax_names = null;
    }

    /**
     * A null id leaves keys as the superclass set them and skips tied(). A non-null id becomes the
     * single ut_id key before tied() is called.
     */
    public UtaxNodesElm(IConnector con, Long id)
    {
        super(con);
        if (id != null) {
            keys = new PrimaryKey();
            keys.put("ut_id", id);
            tied();
        }
        utax_names = null;
    }


    //////////////////////////////////////////////////
    //// Override Methods.
    //////////////////////////////////////////////////

    @Override
    protected final void makeRecordContainer()
    {
        // The record is created on first need and reused afterward.
        if (rec == null) {
            rec = new tsunami.dblib.UtaxNodesRec(connector);
        }
    }

    @Override
    public boolean enroll()
    {
        // Nodes cannot be inserted or removed here; both calls fail without building any SQL.
        return false;
    }

    @Override
    public boolean delete()
    {
        return false;
    }


    //////////////////////////////////////////////////
    //// Accessories
    //////////////////////////////////////////////////

    public final long getUtId()
    {
        // Returns 0 when invoke() fails or the record holds no ut_id. The value is read as a
        // Number, so a Long or an Integer in the record both convert.
        long ut_id = 0;
        if (invoke()) {
            Object ut_id_obj = rec.getValue("ut_id");
            ut_id = (ut_id_obj != null)?
                        ((java.lang.Number)ut_id_obj).longValue(): 0;
        }
        return ut_id;
    }

    public final boolean setUtId(long ut_id)
    {
        if (invoke()) {
            rec.setValue("ut_id", new Long(ut_id));
            // Dropping the cached names set makes the next getUtaxNameses call build it again.
            utax_names = null;
        }

        return status;
    }


    public final long getParentUtId()
    {
        long p_ut_id = 0;
        if (invoke()) {
            Object p_ut_id_obj = rec.getValue("p_ut_id");
            // p_ut_id comes from getIDField in UtaxNodesRec; a result of 0 means no value or no
            // load.
            p_ut_id = (p_ut_id_obj != null)?
                ((java.lang.Number)p_ut_id_obj).longValue(): 0;
        }

        return p_ut_id;
    }

    public final boolean setParentUtId(long p_ut_id)
    {
        if (invoke()) {
            // As with every setter here, the value is written only when invoke() succeeds, and the
            // return value is status rather than invoke()'s result.
            rec.setValue("p_ut_id", new Long(p_ut_id));
        }

        return status;
    }


    public final String getLineage1()
    {
        String lin1 = null;
        if (invoke()) {
            lin1 = (String)rec.getValue("lineage1");
        }
        return lin1;
    }

    public final boolean setLineage1(String lin1)
    {
        if (invoke()) {
            rec.setValue("lineage1", lin1);
        }

        return status;
    }


    public final String getLineage2()
    {
        String lin2 = null;
        if (invoke()) {
            lin2 = (String)rec.getValue("lineage2");
        }
        return lin2;
    }

    public final boolean setLineage2(String lin2)
    {
        if (invoke()) {
            rec.setValue("lineage2", lin2);
        }

        return status;
    }


    public final String getRank()
    {
        String rank = null;
        if (invoke()) {
            rank = (String)rec.getValue("ut_rank");
        }
        return rank;
    }

    public final boolean setRank(String rank)
    {
        if (invoke()) {
            rec.setValue("ut_rank", rank);
        }

        return status;
    }


    public final String getEmblCode()
    {
        String embl_code = null;
        if (invoke()) {
            embl_code = (String)rec.getValue("embl_code");
        }
        return embl_code;
    }

    public final boolean setEmblCode(String embl_code)
    {
        if (invoke()) {
            rec.setValue("embl_code", embl_code);
        }

        return status;
    }


    public final String getDivision()
    {
        String division_cde = null;
        if (invoke()) {
            // The value is kept under the key division, although UtaxNodesRec reads it from the
            // division_cde column.
            division_cde = (String)rec.getValue("division");
        }
        return division_cde;
    }

    public final boolean setDivision(String division_cde)
    {
        if (invoke()) {
            rec.setValue("division", division_cde);
        }

        return status;
    }


    public final short getInhDivFlag()
    {
        short inh_div_flag = 0;
        if (invoke()) {
            Object inh_div_flag_obj = rec.getValue("inh_div_flag");
            // The flag getters cast to Short and the code-id getters cast to Integer, matching
            // getShortField and getIntegerField in UtaxNodesRec.processResultSet. A value of any
            // other type would throw ClassCastException.
            inh_div_flag = (inh_div_flag_obj != null)?
                        ((Short)inh_div_flag_obj).shortValue(): 0;
        }
        return inh_div_flag;
    }

    public final boolean setInhDivFlag(short inh_div_flag)
    {
        if (invoke()) {
            rec.setValue("inh_div_flag", new Short(inh_div_flag));
        }

        return status;
    }


    public final int getGenCodeId()
    {
        int gen_code_id = 0;
        if (invoke()) {
            Object gen_code_id_obj = rec.getValue("gen_code_id");
            gen_code_id = (gen_code_id_obj != null)?
                        ((Integer)gen_code_id_obj).intValue(): 0;
        }
        return gen_code_id;
    }

    public final boolean setGenCodeId(int gen_code_id)
    {
        if (invoke()) {
            rec.setValue("gen_code_id", new Integer(gen_code_id));
        }

        return status;
    }


    public final short getInhGCFlag()
    {
        short inh_GC_flag = 0;
        if (invoke()) {
            Object inh_GC_flag_obj = rec.getValue("inh_GC_flag");
            inh_GC_flag = (inh_GC_flag_obj != null)?
                        ((Short)inh_GC_flag_obj).shortValue(): 0;
        }
        return inh_GC_flag;
    }

    public final boolean setInhGCFlag(short inh_GC_flag)
    {
        if (invoke()) {
            rec.setValue("inh_GC_flag", new Short(inh_GC_flag));
        }

        return status;
    }


    public final int getMiGenCodeId()
    {
        int mi_gen_code_id = 0;
        if (invoke()) {
            Object mi_gen_code_id_obj = rec.getValue("mi_gen_code_id");
            mi_gen_code_id = (mi_gen_code_id_obj != null)?
                        ((Integer)mi_gen_code_id_obj).intValue(): 0;
        }
        return mi_gen_code_id;
    }

    public final boolean setMiGenCodeId(int mi_gen_code_id)
    {
        if (invoke()) {
            rec.setValue("mi_gen_code_id", new Integer(mi_gen_code_id));
        }

        return status;
    }


    public final short getInhMGCFlag()
    {
        short inh_MGC_flag = 0;
        if (invoke()) {
            Object inh_MGC_flag_obj = rec.getValue("inh_MGC_flag");
            inh_MGC_flag = (inh_MGC_flag_obj != null)?
                        ((Short)inh_MGC_flag_obj).shortValue(): 0;
        }
        return inh_MGC_flag;
    }

    public final boolean setInhMGCFlag(short inh_MGC_flag)
    {
        if (invoke()) {
            rec.setValue("inh_MGC_flag", new Short(inh_MGC_flag));
        }

        return status;
    }



    public final short getGBHiddenFlag()
    {
        short gb_hidden_flag = 0;
        if (invoke()) {
            Object gb_hidden_flag_obj = rec.getValue("GB_hidden_flag");
            gb_hidden_flag = (gb_hidden_flag_obj != null)?
                        ((Short)gb_hidden_flag_obj).shortValue(): 0;
        }
        return gb_hidden_flag;
    }

    public final boolean setGBHiddenFlag(short gb_hidden_flag)
    {
        if (invoke()) {
            rec.setValue("GB_hidden_flag", new Short(gb_hidden_flag));
        }

        return status;
    }


    public final short getHidSubtreeFlag()
    {
        short hid_subtree_flag = 0;
        if (invoke()) {
            Object hid_subtree_flag_obj = rec.getValue("hid_subtree_flag");
            hid_subtree_flag = (hid_subtree_flag_obj != null)?
                        ((Short)hid_subtree_flag_obj).shortValue(): 0;
        }
        return hid_subtree_flag;
    }

    public final boolean setHidSubtreeFlag(short hid_subtree_flag)
    {
        if (invoke()) {
            rec.setValue("hid_subtree_flag", new Short(hid_subtree_flag));
        }

        return status;
    }


    public final String getComments()
    {
        String comments = null;
        if (invoke()) {
            comments = (String)rec.getValue("comments");
        }
        return comments;
    }

    public final boolean setComments(String comments)
    {
        if (invoke()) {
            rec.setValue("comments", comments);
        }

        return status;
    }


    /**
     * return String which lineage1 and lineage2 are mixed.
     */
    public final String getLineage()
    {
        // Reads both parts through their getters, which load rec through invoke() like the other
        // getters.
        StringBuffer buf = new StringBuffer();

        String lineage1 = null;
        lineage1 = getLineage1();
        String lineage2 = null;
        lineage2 = getLineage2();

        // Parts are joined with nothing between them. For example, "a; b; " and "c" give "a; b;
        // c"; a null part is omitted, so two nulls give an empty string.
        if (lineage1 != null) {
            buf.append(lineage1);
        }

        if (lineage2 != null) {
            buf.append(lineage2);
        }


        return buf.toString();
    }


    //// SET CLASSES.
    private UtaxNamesSet utax_names;

    public final UtaxNamesSet getUtaxNameses()
    {

        // A detached node gets an empty set with no search. Otherwise the set searches with this
        // node's keys, and a ut_id key sends UtaxNamesSet down its ut_id branch. Either result is
        // cached.
        if (utax_names == null) {
            if (this.isDetached()) {
                utax_names = new UtaxNamesSet();
            } else {
                utax_names = new UtaxNamesSet(connector, keys);
            }
        }

        return utax_names;
    }

    /// END SET CLASS SECTIOIN



}
