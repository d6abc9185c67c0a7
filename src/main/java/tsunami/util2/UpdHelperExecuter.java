/*
 * Runs updHelper remotely by handing ExecuterBase a server, a password and an UpdHelperContainer
 * built from the options, temporary-name stem and accession list. The executer then takes its
 * status from the container. The getters pass the container's result texts through only while
 * status is true, and return null otherwise.
 */
package tsunami.util2;

/**
 * Remote execute global::updHelper class.
 */
public final class UpdHelperExecuter extends ExecuterBase {

    /**
     * Default constructer.
     */
    public UpdHelperExecuter(String  ioptions,
                             String  itmpName,
			     String[] iaccList,
                             String  server,
                             String  password) {
	// Super Constructer! Make Container and connect server.
	super(server, password, new UpdHelperContainer(ioptions, itmpName, iaccList));
        // The container's own status and errors are consulted only when the base step succeeded;
        // copyToSharedErrBuf copies the container's errors.
        if(status) {
            status = ((UpdHelperContainer)execObj).getStatus();
            ((UpdHelperContainer)execObj).copyToSharedErrBuf();
        }
    }

    /* Getter ================================================================= */
    public final String getAnnFullFileImage()   {return status ? ((UpdHelperContainer)execObj).getAnnFullFileImage() : null;}
    public final String getAddImage()           {return status ? ((UpdHelperContainer)execObj).getAddImage() : null;}
    public final String getFastaImage()         {return status ? ((UpdHelperContainer)execObj).getFastaImage() : null;}
    public final String getUpdHelperErrors()    {return status ? ((UpdHelperContainer)execObj).getUpdHelperErrors() : null;}

}
