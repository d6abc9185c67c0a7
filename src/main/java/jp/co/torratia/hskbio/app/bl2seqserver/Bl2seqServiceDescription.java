package jp.co.torratia.hskbio.app.bl2seqserver;

import java.io.Serializable;

import jp.co.torratia.hskbio.rmi.service2.ServiceDescription;

/**
Describes features of Bl2seqService.
*/
public class Bl2seqServiceDescription implements ServiceDescription, Serializable {
    
    /**
     * Fixed so descriptions serialized on one side still deserialize on the other after class
     * changes.
     */
    static final long serialVersionUID = -5014998749013313966L;

    private final int maxserv;
    private final int serving;
    private final String host;

    /**
     * Constructs a new Bl2seqServiceDescription.
     */
    public Bl2seqServiceDescription(){
        
        // Describes zero slots, so match against it returns 0.
        maxserv=0;
        serving=0;
        host = null;
    }
    /**
     * Constructs a new Bl2seqServiceDescription.
     */
    public Bl2seqServiceDescription(
        int maxserv, int serving, String host
    ){
        
        this.maxserv = maxserv;
        this.serving = serving;
        this.host = host;
    }

    /**
     * Returns the number of free service slots of the specified description,
     * or -1 if it does not describe a Bl2seqService.
     */
    public int match(ServiceDescription provider){
        
        if (provider instanceof Bl2seqServiceDescription) {
            Bl2seqServiceDescription desc= (Bl2seqServiceDescription) provider;
            // Reads the counts of the argument, not of this object: maxserv 4, serving 3 gives 1.
            // It is negative if serving exceeds maxserv.
            return desc.maxserv - desc.serving;
        }
        return -1;
    }

    /**
     * @return host name for this service.
     */
    public String getHost() {
        return host;
    }
    /**
     * @return serving count Max
     */
    public int getMaxServiceCount() {
        return maxserv;
    }
    /**
     * @return serving count
     */
    public int getServiceCount() {
        return serving;
    }
    
}
