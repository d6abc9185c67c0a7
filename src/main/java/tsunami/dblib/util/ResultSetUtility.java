package tsunami.dblib.util;

import ddbj.util.Datetime;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Utility class to process ResultSet.
 *
 *
 */
public class ResultSetUtility {

    //
    // fields
    //

    // ResultSet to put out from method
    private ResultSet resultSet;

    //
    // constructor
    //

    /**
     * Constructor.
     *
     * @param resultSet : result set to process
     */
    public ResultSetUtility(ResultSet resultSet) {
        // initialize fields
        this.resultSet = resultSet;
    }

    //
    // public methods
    //

    /**
     * Method to set new ResultSet.
     *
     * @param resultSet : result set to process
     */
    public void setResultSet(ResultSet resultSet) throws SQLException {
        // reset fields
        if (this.resultSet != null) {
            // Closes the old result set before replacing it.
            this.close();
        }

        // set new result set
        this.resultSet = resultSet;

    }

    /**
     * Method to shift cursor.
     *
     * @return shifting succeeds
     */
    public boolean next() throws SQLException {
        // return value
        return (this.resultSet.next());
    }

    /**
     * Method to close ResultSet.
     */
    public void close() throws SQLException {
        // close result set
        try {
            // A null result set makes close() throw NullPointerException, which is caught, so
            // closing twice does nothing.
            this.resultSet.close();
            this.resultSet = null;
        } catch (NullPointerException exception) {
            // do nothing
        }
    }

    /**
     * Method to obtain next ResultSet.
     * not put out if prossesing ResultSet is null.
     *
     * @return succeeded to set new ResultSet
     */
    public boolean setNextResultSet() throws SQLException {
        // return value
        boolean successes = false;

        // Throws NullPointerException when no result set is held.
        Statement stmt = this.resultSet.getStatement();

        // set new resultset
        successes = stmt.getMoreResults();
        // When there are no more results, the current result set is kept as it is.
        if (successes) {
            this.setResultSet(stmt.getResultSet());
        }

        // return value
        return (successes);
    }

    /**
     * Method to put out timestamp value.
     *
     * @param fieldName : name of field in ResultSet
     * @return Datetime object data
     */
    public Datetime getTimestampField(String fieldName) throws SQLException {
        // return value
        Datetime answer = null;

        // check argument
        if (fieldName != null) {
            // obtain Object
            Object object = this.resultSet.getObject(fieldName);

            // obtain Datetime value
            if (object != null) {
                // A column value that is not a Timestamp throws ClassCastException.
                answer = new Datetime((Timestamp) object);
            }
        }

        // return value
        return (answer);
    }

    /**
     * Method to put out date value.
     *
     * @param fieldName : name of field in ResultSet
     * @return Datetime object data
     */
    public Datetime getDateField(String fieldName) throws SQLException {
        // return value
        Datetime answer = null;

        if (fieldName != null) {
            // obtain Object
            Object object = this.resultSet.getObject(fieldName);

            // A value of any other type gives null without an error.
            if ((object != null) && (object instanceof Date)) {
                Date date = (Date) object;
                Timestamp stamp = new Timestamp(date.getTime());
                answer = new Datetime(stamp);
            }
        }

        // return value
        return (answer);
    }

    /**
     * Method to put out date value.
     *
     * @param fieldName : name of field in ResultSet
     * @return object data
     */
    public Date getDateFieldToDate(String fieldName) throws SQLException {
        // return value
        Date answer = null;

        if (fieldName != null) {
            // obtain Object
            Object object = this.resultSet.getObject(fieldName);

            if ((object != null) && (object instanceof Date)) {
                answer = (Date) object;
            }
        }

        // return value
        return (answer);
    }

    /**
     * Method to put out String value.
     *
     * @param fieldName : name of field in ResultSet
     * @return object data
     */
    public String getStringField(String fieldName, boolean trimFlag) throws SQLException {
        // return value
        String answer = null;

        // check argument
        if (fieldName != null) {
            // obtain Object
            Object object = this.resultSet.getObject(fieldName);

            // obtain String value
            if ((object != null) && (object instanceof String)) {
                // Non-String column values give null instead of being converted.
                answer = (String) object;

                if (trimFlag) {
                    answer = answer.trim();
                }
            }
        }

        // return value
        return (answer);
    }

    /**
     * Method to put out String value.
     *
     * @param fieldName : name of field in ResultSet
     * @return String data
     */
    public String getStringField(String fieldName) throws SQLException {
        // return value
        return (this.getStringField(fieldName, true));
    }

    /**
     * Method to put out Integer value.
     *
     * @param fieldName : name of field in ResultSet
     * @return Integer data
     */
    public Integer getIntegerField(String fieldName) throws SQLException {
        // return value
        Integer answer = null;

        // check argument
        if (fieldName != null) {
            // obtain Object
            Object object = this.resultSet.getObject(fieldName);

            // obtain Integer value
            if ((object != null) && (object instanceof Integer)) {
                // Only an exact Integer is returned; other numeric types, such as Long, give null.
                answer = (Integer) object;
            }
        }

        // return value
        return (answer);
    }

    /**
     * Method to put out Long value.
     *
     * @param fieldName : name of field in ResultSet
     * @return Long data
     */
    public Long getLongField(String fieldName) throws SQLException {
        // return value
        Long answer = null;

        // check argument
        if (fieldName != null) {
            // obtain Object
            Object object = this.resultSet.getObject(fieldName);

            // obtain Long value
            if ((object != null) && (object instanceof Long)) {
                // Only an exact Long is returned; other numeric types give null.
                answer = (Long) object;
            }
        }

        // return value
        return (answer);
    }

    /**
     * Get Short data
     *
     * @param fieldName : name of field in ResultSet
     * @return Short data
     */
    public Short getShortField(String fieldName) throws SQLException {
        // return value
        Short answer = null;

        // check argument
        if (fieldName != null) {
            // obtain value
            short object = this.resultSet.getShort(fieldName);

            // obtain Short value
            answer = new Short(object);
        }

        // return value
        return (answer);
    }

    /**
     * Method to put out image value in ResultSet.
     *
     * @param fieldName : name of field in ResultSet
     * @return object data
     */
    public byte [] getImageField(String fieldName) throws SQLException {
        // return value
        byte [] answer = new byte [0];

        // check arguments
        if (fieldName != null) {
            // check data existance
            if (this.resultSet.getObject(fieldName) != null) {
                // A NULL column gives an empty array, not null.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                BufferedInputStream image =
                    new BufferedInputStream(this.resultSet.getBinaryStream(fieldName));

                // data read
                try {
                    // Reads until the end of the stream is reached.
                    int data;
                    while ((data = image.read()) != -1) {
                        stream.write(data);
                    }

                    answer = stream.toByteArray();
                } catch (IOException exception) {
                    StringBuffer buffer = new StringBuffer("IOException occured on reading image field.");
                    buffer.append("nested exception is : ");
                    buffer.append(exception.getClass().getName()).append("\n");
                    buffer.append(exception.getMessage());
                    // The IOException is rethrown as an SQLException, so callers handle only one
                    // exception type.
                    throw new SQLException(buffer.toString());
                }
            }
        }

        // return value
        return (answer);
    }

    /**
     * Method to get boolean field from resultset.
     *
     * @param fieldName : name of field
     * @return obtained boolean field
     */
    public Boolean getBooleanField(String fieldName) throws SQLException {
        // return value
        Boolean answer = null;

        // check argument
        if (fieldName != null) {
            try {
                // A SQL NULL gives false, not null, because wasNull is not checked.
                boolean field = this.resultSet.getBoolean(fieldName);
                answer = field;
            } catch (ClassCastException exception) {
                answer = null;
            }
        }

        // return value
        return (answer);
    }

    public Long getIDField(String fieldName) throws SQLException {
        // return value
        Long answer = null;

        // check argument
        if (fieldName != null) {
            try {
                // obtain field
                Object field = this.resultSet.getObject(fieldName);
                // A BigDecimal is narrowed to long, and any other type must already be a Long.
                // Other types give null through ClassCastException, and a SQL NULL gives null
                // through NullPointerException when unboxing.
                Long number = (field instanceof BigDecimal) ? (Long) ((BigDecimal) field).longValue() : (Long) field;

                // make data
                if (number >= 0) {
                    // Negative IDs give null; zero is accepted.
                    answer = number;
                }
            } catch (ClassCastException | NullPointerException exception) {
                answer = null;
            }
        }

        // return value
        return (answer);
    }
}
