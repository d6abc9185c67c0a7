/*
 * Remote contract that adds to Service an exec call on two hex-string queries and a quit call.
 */
package jp.co.torratia.hskbio.app.bl2seqserver;

import java.io.IOException;
import java.rmi.RemoteException;

import jp.co.torratia.hskbio.rmi.service2.Service;

/**
Interface of Bl2seqService.
*/

public interface Bl2seqService extends Service {
    
    // Name of this service.
    public static final String SERVICE_NAME = "Bl2seqService";

    /**
     * Over RMI, options travels as a serialized copy.
     */
    Bl2seqResult exec(
        String query1Hex,
        String query2Hex,
        String resultAttr,
        String filterAttr,
        Bl2seqOptions options
    ) throws RemoteException,IOException;
    
    void quit() throws RemoteException;
    
}
