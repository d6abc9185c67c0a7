package tsunami.srch_for_comp;

import ddbj.util.TextUtility;

import java.io.IOException;

import tsunami.util.base.AppBase;

/**
 * SearchKey for entry information.
 * This class must overrides makeSQL().
 */
public class EntryInfoSearchKey extends SearchKey {
    /**
     * Set by makeSQL for person-table keys; the returned text is then a bare condition, not a
     * query.
     */
    boolean isPerson = false;
    /**
     * Set by makeSQL for address-table keys; the returned text is then a bare condition, not a
     * query.
     */
    boolean isAddress = false;

    /** Is make clause of "project" table? */
    boolean isProject = false;

    /**
     * When true, the 'NOT' condition is not written into the SQL;
     * it is applied to the search result instead.
     */
    boolean isNotCancel = false;

    /** Does it contain "Person" value? */
    boolean isPerson() {
        return isPerson;
    }

    /** Does it contain "Address" value? */
    boolean isAddress() {
        return isAddress;
    }

    /** Does it contain "Project" value? */
    boolean isProject() {
        return isProject;
    }

    /**
     * Constructer with arguments.
     * @param isNot Is make 'NOT' clause?
     * @param contentKey A key of search state.
     * @param valueKeyString A keys of search state's value.
     */
    public EntryInfoSearchKey(boolean isNot,
                              String contentKey,
                              String valueKeyString) {
        super(isNot, contentKey, valueKeyString);
    }

    /**
     * Parse the <code>valueKeyString</code> to get value arrays.
     * @see SearchKey#parseValueString(String)
     */
    protected String[] parseValueString(final String valueKeyString) {
        // The whole string is one value and nothing is split, so valueKey holds at most one
        // element. Null or empty input returns null.
        if (valueKeyString != null && valueKeyString.length() != 0) {
            return new String[] { valueKeyString };
        }
        return null;
    }

    /**
     * Create a clause of SQL.
     *
     * @param columnName the column name to make SQL.
     * @param isSearchDate true when <code>columnName</code> is date column;
     *                     otherwise, false.
     *
     * @return the clause of SQL
     *
     * @throws Exception it happend during searching.
     */
    private final String makeConditionSQL(final String columnName,
                                          boolean isSearchDate)
        throws Exception {
        // add the start parentheses
        StringBuffer buf = new StringBuffer();
        // The outer parentheses keep the OR group together when a caller appends " and ..." after
        // it, as the Submitter Author key does.
        buf.append("(");

        String value;
        // valueKey must be non-null here. EntryInformation never builds a key from an empty value.
        for (int i = 0; i < valueKey.length; i++) {
            value = null;

            //.. if date column, parse values
            if (isSearchDate) {
                // the value "null" searches for null dates
                if (valueKey[i].toLowerCase().equals("null")) {
                    // The literal "null", in any letter case, is kept as the marker that turns
                    // this branch into "is null" or "is not null" instead of a comparison.
                    value = "null";
                }
                //.. parse to the date format
                else {
                    value = DateHandler.parseformat(valueKey[i]);
                }
            }
            //.. not date column, do not parse value
            else {
                value = valueKey[i];
            }

            //.. if not first, add 'or'
            if (i != 0) {
                // Each value becomes its own parenthesised branch joined by "or". With two values
                // a and b the result is "((col = 'a') or (col = 'b'))".
                buf.append(" or (");
            }
            else {
                buf.append("(");
            }

            //..... a. condition of ... date ...
            if (isSearchDate && !value.equals("null")) {
                // Casting to date and then to char(10) drops any time part and compares the column
                // as 10-character text. The value from DateHandler.parseformat must therefore be
                // in the same text form the database produces.
                buf.append("cast(cast(" + columnName + " as date) as char(10))");
            }
            //..... b. condition of else ...
            else {
                buf.append(columnName);
            }

            //.. not
            if (isNot && !isNotCancel) {
                //.......  (~~ is not null) ...
                if (isSearchDate && value.equals("null")) {
                    buf.append(" is not null)");
                }
                //.......  (~~ not like 'A%') ... value contains '*' or '%'
                else if (value.indexOf("*") != -1
                         || value.indexOf("%") != -1) {
                    buf.append(" not like '");
                    // The value is lowercased because every non-date caller passes lower(column).
                    // '*' becomes the SQL wildcard '%', and a value that already holds '%' also
                    // takes this like branch.
                    buf.append(TextUtility.escapeSingleQuote(RegularExpression.escapeConvert(value).replace('*', '%').toLowerCase()));
                    buf.append("'");
                    if (RegularExpression.isEscape(value)) {
                        // The escape clause, naming backslash as the escape character, is added
                        // only when RegularExpression.isEscape(value) holds.
                        buf.append(" escape '\\' ");
                    }
                    // :. add the end parentheses
                    buf.append(")");
                }
                //.......  (~~ != 'AA') ... value contains neither '*' nor '%'
                else {
                    buf.append(" != '");
                    buf.append(TextUtility.escapeSingleQuote(value.toLowerCase()));
                    buf.append("')");
                }
            }
            //.. positive condition
            else {
                if (isSearchDate && value.equals("null")) {
                    buf.append(" is null)");
                }
                else if (value.indexOf("*") != -1
                         || value.indexOf("%") != -1) {
                    buf.append(" like '");
                    buf.append(TextUtility.escapeSingleQuote(RegularExpression.escapeConvert(value).replace('*', '%').toLowerCase()));
                    buf.append("'");
                    if (RegularExpression.isEscape(value)) {
                        buf.append(" escape '\\' ");
                    }
                    //:. add the end parentheses
                    buf.append(")");
                }
                else {
                    buf.append(" = '");
                    buf.append(TextUtility.escapeSingleQuote(value.toLowerCase()));
                    buf.append("')");
                }
            }
        }

        //:. add the end parentheses
        buf.append(")");

        return buf.toString();
    }

    /**
     * Contracts SQL clause.
     * This class is overrided it.
     *
     * @return the clause of SQL.
     *
     * @throws Exception it happend during searching.
     */
    public final String makeSQL()
        throws Exception {
        // Person, address, project, "Manager Status" and "Last Dataflow Status" keys return only a
        // where-fragment, with no select. search() gathers these fragments and ANDs them into one
        // shared query. All other keys return a full select of distinct ac_id with a "sz" window
        // count.
        StringBuffer sbuf = new StringBuffer();

        //... A. Series ...
        //-----------------------------------------------------
        //..... a. Group Name
        if (contentKey.equals("Group Name")) {
            //:. FALSE (want not 'not')
            isNotCancel = true;

            // isNotCancel is set before makeConditionSQL runs because that method reads it. The
            // condition is then written positively, and search() removes the matched IDs from the
            // candidate set instead of putting NOT into the SQL.
            sbuf.append("select distinct ac_id, count(*) over() as \"sz\" from ");
            sbuf.append("%AUTH_ID_META");
            sbuf.append(".link_ac_gp as link_ac_gp where gp_id in ");
            sbuf.append("(select gp_id from ");
            sbuf.append("%AUTH_ID_META");
            sbuf.append(".groups as groups where ");
            sbuf.append(makeConditionSQL("lower(gp_name)", false));
            sbuf.append(")");
        }

        //..... b. SAKURA ID
        else if (contentKey.equals("SAKURA ID")) {
            //.. make sql
            sbuf.append("select distinct ac_id, count(*) over() as \"sz\" from ");
            sbuf.append("%AUTH_ID_META");
            sbuf.append(".manager as manager where ");
            sbuf.append(makeConditionSQL("lower(sakura_id)", false));
        }

        //..... c. Locus
        else if (contentKey.equals("Locus")) {
            //.. make sql
            sbuf.append("select distinct ac_id, count(*) over() as \"sz\" from ");
            sbuf.append("%AUTH_ID_META");
            sbuf.append(".entry as entry where ");
            sbuf.append(makeConditionSQL("lower(locus)", false));
        }

        //..... d. Hold Date
        else if (contentKey.equals("Hold Date")) {
            //.. make sql
            sbuf.append("select distinct ac_id, count(*) over() as \"sz\" from ");
            sbuf.append("%AUTH_ID_META");
            sbuf.append(".manager as manager where ");
            sbuf.append(makeConditionSQL("hold_date", true));
        }

        //..... e. Accept Date
        else if (contentKey.equals("Accept Date")) {
            //.. make sql
            sbuf.append("select distinct ac_id, count(*) over() as \"sz\" from ");
            sbuf.append("%AUTH_ID_META");
            sbuf.append(".manager as manager where ");
            sbuf.append(makeConditionSQL("accept_date", true));
        }

        //..... e. Open Date
        else if (contentKey.equals("Open Date")) {
            //.. make sql
            sbuf.append("select distinct ac_id, count(*) over() as \"sz\" from ");
            sbuf.append("%AUTH_ID_META");
            sbuf.append(".manager as manager where ");
            sbuf.append(makeConditionSQL("open_date", true));
        }

        //..... g. Manager Status
        else if (contentKey.equals("Manager Status")) {
            // Fragment only; search() places it into a query on the manager table. Only
            // valueKey[0] is used, and NOT is written into the SQL here.
            if(isNot) {
                sbuf.append("status != ");
            }
            else {
                sbuf.append("status = ");
            }

            //.. value
            sbuf.append("'" + TextUtility.escapeSingleQuote(valueKey[0]) + "'");
        }

        //..... h. Dataflow Status
        else if (contentKey.equals("Dataflow Status")) {
            //:. FALSE (want not 'not')
            isNotCancel = true;

            //.. select
            sbuf.append("select distinct ac_id, count(*) over() as \"sz\" from ");
            // Although isNotCancel is set, this branch writes "status =" directly without
            // makeConditionSQL. With NOT, search() subtracts entries that have any dataflow row in
            // this status.
            sbuf.append("%AUTH_ID_META");
            sbuf.append(".dataflow as dataflow where ");
            //.. condition
            sbuf.append("status = ");
            sbuf.append("'" + TextUtility.escapeSingleQuote(valueKey[0]) + "'");
        } else if (contentKey.equals("Last Dataflow Status")) {
            // Fragment only. search() tests it against the highest df_id of each entry, so it
            // matches the latest dataflow rather than any dataflow.
            if(isNot) {
                sbuf.append("status != ");
            }
            else {
                sbuf.append("status = ");
            }

            //.. value
            sbuf.append("'" + TextUtility.escapeSingleQuote(valueKey[0]) + "'");
        }

        //..... i. Division
        else if (contentKey.equals("Division")) {
            //:. FALSE (want not 'not')
            isNotCancel = true;

            //.. select
            sbuf.append("select distinct ac_id, count(*) over() as \"sz\" from ");
            //.. table name
            sbuf.append("%AUTH_ID_META");
            //.. alias name
            sbuf.append(".division as div where ");
            //.. condition
            sbuf.append(makeConditionSQL("lower(division)", false));
        }

        //..... f. Keyword
        else if (contentKey.equals("Keyword")) {
            //:. FALSE (want not 'not')
            isNotCancel = true;

            //.. select
            sbuf.append("select distinct ac_id, count(*) over() as \"sz\" from ");
            //.. table name
            sbuf.append("%AUTH_ID_META");
            sbuf.append(".link_dk_ac as link_dk_ac where dk_id in ");
            //.. condition
            sbuf.append("(select dk_id from ");
            //.. table name
            sbuf.append("%AUTH_ID_META");
            sbuf.append(".dict_keyword as dict_keywd where ");
            sbuf.append(makeConditionSQL("lower(keyword)", false));
            sbuf.append(")");
        }


            else if(contentKey.equals("Submitter Author")) {
                //:. FALSE (want not 'not')
                isNotCancel = true;

                //.. select
                sbuf.append("select distinct ac_id, count(*) over() as \"sz\" from ");
                //.. table name
                sbuf.append("%AUTH_ID_META.dict_author as da ");
                sbuf.append("inner join %AUTH_ID_META.link_da_rf as ld on da.da_id = ld.da_id ");
                sbuf.append("inner join %AUTH_ID_META.reference as r on r.rf_id = ld.rf_id ");
                sbuf.append("inner join %AUTH_ID_META.link_rf_ac as l on l.rf_id = r.rf_id where ");

                //.. condition
                sbuf.append(makeConditionSQL("lower(author)", false));
                // This is appended after the OR group, so the fixed status list and the first
                // reference link (t_order = 1) restrict every value.
                sbuf.append(" and status in(1007, 1009, 1010, 1011) and l.t_order = 1 ");
            } else if(contentKey.equals("Submitter Status")) {
                //.. select
                sbuf.append("select distinct ac_id, count(*) over() as \"sz\" from ");
                sbuf.append("%AUTH_ID_META");
                // isNotCancel stays false here, so NOT is written as "status !=" inside the
                // reference subquery.
                sbuf.append(".link_rf_ac as link_rf_ac where link_rf_ac.t_order = 1 and rf_id in ");

                //.. subquery
                sbuf.append("(select rf_id from ");
                sbuf.append("%AUTH_ID_META");
                sbuf.append(".reference as refer where ");

                if(isNot){
                    sbuf.append("status != ");
                }else {
                    sbuf.append("status = ");
                }
                //a.. status ~~~~
                sbuf.append("'" + TextUtility.escapeSingleQuote(valueKey[0]) + "'");

                sbuf.append(")");
            } else if(contentKey.equals("Author")) {
                //:. FALSE (want not 'not')
                isNotCancel = true;

                //.. select
                sbuf.append("select distinct ac_id, count(*) over() as \"sz\" from ");
                //.. table name
                sbuf.append("%AUTH_ID_META.dict_author as da ");
                sbuf.append("inner join %AUTH_ID_META.link_da_rf as ld on da.da_id = ld.da_id ");
                sbuf.append("inner join %AUTH_ID_META.reference as r on r.rf_id = ld.rf_id ");
                sbuf.append("inner join %AUTH_ID_META.link_rf_ac as l on l.rf_id = r.rf_id where ");

                //.. condition
                sbuf.append(makeConditionSQL("lower(author)", false));
            }



        //... B. Person Series ...
        //-----------------------------------------------------
        //..... a. F_Name
        else if (contentKey.equals("First Name")) {
            // Column names are unqualified. search() resolves them against the person table joined
            // to reference and, when needed, address.
            isPerson = true;
            sbuf.append(makeConditionSQL("lower(pn_fname)", false));
        }

        //..... b. M_Name
        else if(contentKey.equals("Middle Name")) {
            isPerson = true;
            sbuf.append(makeConditionSQL("lower(pn_mname)", false));
        }

        //..... C. L_Name
        else if (contentKey.equals("Last Name")) {
            isPerson = true;
            sbuf.append(makeConditionSQL("lower(pn_lname)", false));
        }


        //... C. Address Series ...
        //-----------------------------------------------------
        //..... a. Country
        else if (contentKey.equals("Country")) {
            // Address keys set isAddress so that search() adds the address table to the person
            // join.
            isAddress = true;
            sbuf.append(makeConditionSQL("lower(ad_country)", false));
        }

        //..... b. STATE
        else if (contentKey.equals("State")) {
            isAddress = true;
            sbuf.append(makeConditionSQL("lower(ad_state)", false));
        }

        //..... c. City
        else if (contentKey.equals("City")) {
            isAddress = true;
            sbuf.append(makeConditionSQL("lower(ad_city)", false));
        }

        //..... d. Address
        else if (contentKey.equals("Address")) {
            isAddress = true;
            sbuf.append(makeConditionSQL("lower(ad_address)", false));
        }

        //..... e. Institute
        else if (contentKey.equals("Institute")) {
            isAddress = true;
            sbuf.append(makeConditionSQL("lower(ad_name)", false));
        }

        //..... f. Department
        else if (contentKey.equals("Department")) {
            isAddress = true;
            sbuf.append(makeConditionSQL("lower(ad_dept)", false));
        }

    //... D. Elctronical Series ...
    //-----------------------------------------------------
    //..... a. E-mail
    else if (contentKey.equals("E-mail")) {
      // Contact fields are person columns, so they share isPerson and go into the person join.
      isPerson = true;
      sbuf.append(makeConditionSQL("lower(email)", false));
    }

    //..... b. FAX
    else if (contentKey.equals("Fax")) {
      isPerson = true;
      sbuf.append(makeConditionSQL("lower(fax)", false));
    }

    //..... c. Phone
    else if (contentKey.equals("Phone")) {
      isPerson = true;
      sbuf.append(makeConditionSQL("lower(phone)", false));
    }

    //..... d. Phone extension
    else if (contentKey.equals("Phext")) {
      isPerson = true;
      sbuf.append(makeConditionSQL("lower(phext)", false));
    }

    //..... e. Url
    else if (contentKey.equals("URL")) {
      isPerson = true;
      sbuf.append(makeConditionSQL("lower(URL)", false));
    }

            else if(contentKey.equals("medium")) {
        //:. FALSE (want not 'not')
        isNotCancel = true;

        //.. select
        sbuf.append(
                "select distinct ac_id, count(*) over() as \"sz\" from "
                + "%AUTH_ID_META" + ".link_ac_sb as link_ac_sb, "
                + "%AUTH_ID_META" +
                ".submission as submission where sb_medium = ");
        // Only valueKey[0] is compared. With NOT, search() subtracts entries whose submission has
        // this medium.
        sbuf.append("'" + TextUtility.escapeSingleQuote(valueKey[0]) + "'");
        sbuf.append(" and link_ac_sb.sb_id = submission.sb_id");
    }

    //... C. SubInfo Series ...
    //-----------------------------------------------------
    //..... a. DB_Link ID
    else if (contentKey.equals("DBLink ID")) {
      // Project fragment; search() places it inside a subquery on the project table.
      isProject = true;
      sbuf.append(makeConditionSQL("lower(project_id)", false));
    }

    //..... c. DB_Link DB
    else if (contentKey.equals("DBLink DB")) {
      isProject = true;
      //:. not
      if(isNot) {
        sbuf.append("project_type != ");
      }
        else {
          sbuf.append("project_type = ");
        }
        //:. value
        sbuf.append("'" + TextUtility.escapeSingleQuote(valueKey[0]) + "'");
      }

      //..... b. Working Flag
      else if (contentKey.equals("Working Flag")) {
          // The value is lowercased and trimmed before the "*" test, so " * " also counts.
          String workerName = valueKey[0].toLowerCase().trim();
          //.. 1. select
          if(isNot && workerName.equals("*")) {
              // entries without any working flag
              sbuf.append(
                      "select distinct ent.ac_id, count(*) over() as \"sz\" from "
                      + "%AUTH_ID_META" +
                        ".entry as ent "
                        + "left outer join "
                        + "%AUTH_ID_META" +
                      ".working_flag as working_flag on ent.ac_id = working_flag.ac_id " +
                      "where working_flag.ac_id is null");
          }
          else {
              // NOT with "*" finds entries with no working_flag row at all through the outer join.
              // Any other NOT is written into the SQL and matches entries that have some flag row
              // with a different worker.
              sbuf.append(
                      "select distinct ac_id, count(*) over() as \"sz\" from "
                      + "%AUTH_ID_META" +
                      ".working_flag as working_flag where ");
              //.. 2. condition
              sbuf.append(makeConditionSQL("lower(worker)", false));
          }
      }

            else if(contentKey.equals("mass_id")) {
        //:. FALSE (want not 'not')
        isNotCancel = true;
        //.. select
        sbuf.append("select distinct ac_id, count(*) over() as \"sz\" from ");
        sbuf.append("%AUTH_ID_META");
        sbuf.append(".manager as manager where ");
        //.. condition
        sbuf.append(makeConditionSQL("mass_id", false));
      }
    else {
        //.. unknown condition -> error
        AppBase.throwError("Illegal Content Key : " + contentKey);
        // If AppBase.throwError returns, the buffer stays empty and getSQL() skips the empty
        // result. An IOException while dumping messages is only printed.
        try {
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException ex1) {
            ex1.printStackTrace();
        }
    }

    return sbuf.toString();
  }

}
