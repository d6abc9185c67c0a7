/*
 * Checks that the handler the factory returns for JavaDBHandler.DRIVER builds its JDBC URL from
 * the host, port and database set on it.
 */
package jp.co.torratia.hskbio.sql.handler;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JavaDBHandlerTest {
    @Test
    public void urlCarriesTheGivenPort() {
        DriverHandler h = DriverHandlerFactory.getHandler(JavaDBHandler.DRIVER);
        h.setHost("dbhost");
        h.setPort(1600);
        h.setDatabase("seqdb");
        assertEquals("jdbc:derby://dbhost:1600/seqdb", h.getURL());
    }
}
