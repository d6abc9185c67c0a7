/*
 * Delete mode of the change tool: doProcess hands the connection and accessions to
 * DeleteWorkingFlag under the public schema and records its returned count in message.
 */
package dalralin;

import java.sql.Connection;
import java.util.List;

import dalbelio.util.workingflag.DeleteWorkingFlag;

public class DeleteFlag extends ChangeBase {
    

    public DeleteFlag(Connection conn, List aimlist){
        this.accList = aimlist;
        this.connection = conn;
    }

    @Override
    public void doProcess() throws Exception {
        
        int num = 0;
        
        try{
            DeleteWorkingFlag deleteFlag = new DeleteWorkingFlag();
           
            deleteFlag.setSchema(DDBJ_SCHEMA);
            
            num = deleteFlag.doProcess(connection,accList);
            message = num + " working_flag records were deleted.";
        
            
        }finally{
            // Closed even when processing fails, so the connection is unusable afterwards.
            connection.close();
        }
        
    }

}
