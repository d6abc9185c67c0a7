/*
 * Receives remote calls for a RemoteEntryListOperator object and turns each one into a local
 * method call. dispatch first settles which operation is meant. When opnum is negative it maps a
 * per-method hash to an index, and otherwise it checks the interface hash. It then casts the
 * target and enters one switch case. Each case reads the arguments from the call's input stream,
 * releases that stream, calls the server method, opens the result stream and writes any return
 * value. The operations table and the switch numbering must keep the same order.
 */
package tsunami.dblib.server.util.entryutility;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Properties;
import java.util.Vector;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.util.ErrorBuffer;

/**
 * Holds no instance fields; all the data dispatch uses is static, in the operations table and the
 * hash constants.
 */
public final class RemoteEntryListOperator_Skel
    implements Skeleton
{
    /**
     * Signatures of the eighteen remote operations, in the order used as operation numbers:
     * position 0 is add(int, String) and position 17 is toVector(), the same numbers as the switch
     * cases in dispatch.
     */
    private static final Operation[] operations = {
        new Operation("void add(int, java.lang.String)"),
        new Operation("void add(int, tsunami.dblib.EntryElm)"),
        new Operation("void add(java.lang.String)"),
        new Operation("void add(java.util.Vector)"),
        new Operation("void add(tsunami.dblib.EntryElm)"),
        new Operation("void add(java.lang.String[])"),
        new Operation("void clear()"),
        new Operation("java.lang.String getAccessionAt(int)"),
        new Operation("tsunami.dblib.EntryElm getEntryAt(int)"),
        new Operation("tsunami.util.ErrorBuffer getErrorBuffer()"),
        new Operation("java.util.Vector getErrorList()"),
        new Operation("java.util.Properties property()"),
        new Operation("void putSystemProperty(java.util.Properties)"),
        new Operation("java.lang.Object remove(int)"),
        new Operation("int size()"),
        new Operation("java.lang.String toArray()[]"),
        new Operation("tsunami.dblib.EntrySet toEntrySet()"),
        new Operation("java.util.Vector toVector()")
    };
    
    /**
     * Interface hash that must arrive with a non-negative operation number; dispatch compares
     * against this same value written as a literal.
     */
    private static final long interfaceHash = 8987109726228040712L;
    
    /**
     * Returns a copy of the array, so a caller replacing entries cannot change the static table;
     * the Operation objects themselves are shared.
     */
    public Operation[] getOperations() {
        return operations.clone();
    }
    
    /**
     * Runs one remote invocation on obj: opnum and hash come from the caller, arguments are read
     * from call, and the return value is written back to call. Exceptions thrown by the server
     * method are not caught here and leave dispatch unchanged; only stream failures are wrapped as
     * UnmarshalException or MarshalException.
     */
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
    	throws Exception
    {
        // A negative opnum means the caller named the method by its hash rather than by position,
        // so the hash is translated into the matching index of operations.
        if (opnum < 0) {
            // Each constant maps to one position. For example, a call sending 2167103906922222356
            // gets opnum 11 and reaches property(). The order of these tests does not matter
            // because the constants all differ.
            if (hash == -4608895362966523861L) {
                opnum = 0;
            } else if (hash == -3888993674706653383L) {
                opnum = 1;
            } else if (hash == 4443592259324131270L) {
                opnum = 2;
            } else if (hash == -1586929480126056906L) {
                opnum = 3;
            } else if (hash == 2458189491147058193L) {
                opnum = 4;
            } else if (hash == 5267316912240707122L) {
                opnum = 5;
            } else if (hash == -7475254351993695499L) {
                opnum = 6;
            } else if (hash == -8876716406403109053L) {
                opnum = 7;
            } else if (hash == -4831042883050921280L) {
                opnum = 8;
            } else if (hash == -6147371370267921924L) {
                opnum = 9;
            } else if (hash == -751242292813186501L) {
                opnum = 10;
            } else if (hash == 2167103906922222356L) {
                opnum = 11;
            } else if (hash == 5855783521949199045L) {
                opnum = 12;
            } else if (hash == 6500009879201568957L) {
                opnum = 13;
            } else if (hash == 4495240443643581991L) {
                opnum = 14;
            } else if (hash == 8463521115477746750L) {
                opnum = 15;
            } else if (hash == 8274534564270714889L) {
                opnum = 16;
            } else if (hash == 5652340274927667902L) {
                opnum = 17;
            } else {
                // A hash matching no operation is rejected before the target object is touched.
                throw new UnmarshalException("invalid method hash");
            }
         } else {
            // With a numeric opnum the position is used only if the caller sent this interface
            // hash; a mismatch stops the call before any argument is read.
            if (hash != 8987109726228040712L) {
                throw new SkeletonMismatchException("interface hash mismatch");
            }
        }
        // The cast throws ClassCastException if obj does not implement RemoteEntryListOperator,
        // and it runs before any argument is read.
        RemoteEntryListOperator server =
            (RemoteEntryListOperator) obj;
        // Shared by every case; each case assigns only the one it needs, and cases without
        // arguments never open an input stream.
        ObjectInput istream = null;
        ObjectOutput ostream = null;
        switch (opnum) {
        // Arguments are read in declaration order, the int first and then the String, which must
        // match the order the caller wrote them.
        case 0: // add(int, String)
        {
            int $param_int_1;
            String $param_String_2;
            try {
                istream = call.getInputStream();
                $param_int_1 = istream.readInt();
                $param_String_2 = (String) istream.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                // Released in finally so the input side is given back whether reading succeeded or
                // failed, and before the result stream is opened.
                call.releaseInputStream();
            }
            // Called outside the try, so an exception from add reaches the caller of dispatch as
            // is, not as an unmarshalling error.
            server.add($param_int_1, $param_String_2);
            try {
                // Passing true marks a normal return; for a void method opening the stream is the
                // whole reply and nothing is written.
                call.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        // Same pattern as case 0, with the second argument read as an EntryElm object; a
        // ClassNotFoundException here means this side cannot load the class of the sent object.
        case 1: // add(int, EntryElm)
        {
            int $param_int_1;
            EntryElm $param_EntryElm_2;
            try {
                istream = call.getInputStream();
                $param_int_1 = istream.readInt();
                $param_EntryElm_2 = (EntryElm) istream.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            server.add($param_int_1, $param_EntryElm_2);
            try {
                call.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        case 2: // add(String)
        {
            String $param_String_1;
            try {
                istream = call.getInputStream();
                $param_String_1 = (String) istream.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            server.add($param_String_1);
            try {
                call.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        // The Vector arrives as one serialized object; its element types are not checked here and
        // are left to server.add.
        case 3: // add(Vector)
        {
            Vector $param_Vector_1;
            try {
                istream = call.getInputStream();
                $param_Vector_1 = (Vector) istream.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            server.add($param_Vector_1);
            try {
                call.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        case 4: // add(EntryElm)
        {
            EntryElm $param_EntryElm_1;
            try {
                istream = call.getInputStream();
                $param_EntryElm_1 = (EntryElm) istream.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            server.add($param_EntryElm_1);
            try {
                call.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        // The array is read as one object and cast. A value of another type fails the cast with
        // ClassCastException, which is not caught here and is not wrapped as an unmarshalling
        // error.
        case 5: // add(String[])
        {
            String[] $param_arrayOfString_1;
            try {
                istream = call.getInputStream();
                $param_arrayOfString_1 = (String[]) istream.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            server.add($param_arrayOfString_1);
            try {
                call.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        // clear takes no arguments, so the input stream is released without being read.
        case 6: // clear()
        {
            call.releaseInputStream();
            server.clear();
            try {
                call.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        // Only IOException is caught, because readInt reads a primitive and cannot raise
        // ClassNotFoundException.
        case 7: // getAccessionAt(int)
        {
            int $param_int_1;
            try {
                istream = call.getInputStream();
                $param_int_1 = istream.readInt();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            // A null String from the server is written as a null reference, so the caller receives
            // null.
            String $result = server.getAccessionAt($param_int_1);
            try {
                ostream = call.getResultStream(true);
                ostream.writeObject($result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        case 8: // getEntryAt(int)
        {
            int $param_int_1;
            try {
                istream = call.getInputStream();
                $param_int_1 = istream.readInt();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            EntryElm $result = server.getEntryAt($param_int_1);
            try {
                ostream = call.getResultStream(true);
                ostream.writeObject($result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        // This operation exists only in this skeleton; RemoteEntryList_Skel has no mapping for its
        // hash and rejects it as an invalid method hash.
        case 9: // getErrorBuffer()
        {
            call.releaseInputStream();
            ErrorBuffer $result = server.getErrorBuffer();
            try {
                ostream = call.getResultStream(true);
                ostream.writeObject($result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        case 10: // getErrorList()
        {
            call.releaseInputStream();
            Vector $result = server.getErrorList();
            try {
                ostream = call.getResultStream(true);
                ostream.writeObject($result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        case 11: // property()
        {
            call.releaseInputStream();
            Properties $result = server.property();
            try {
                ostream = call.getResultStream(true);
                ostream.writeObject($result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        // Position 12 here has no counterpart in RemoteEntryList_Skel, where 12 means toArray(),
        // so a numeric opnum is only meaningful together with the matching interface hash.
        case 12: // putSystemProperty(Properties)
        {
            Properties $param_Properties_1;
            try {
                istream = call.getInputStream();
                $param_Properties_1 = (Properties) istream.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            server.putSystemProperty($param_Properties_1);
            try {
                call.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        // remove returns Object, so whatever the server hands back, null included, is written with
        // writeObject.
        case 13: // remove(int)
        {
            int $param_int_1;
            try {
                istream = call.getInputStream();
                $param_int_1 = istream.readInt();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            Object $result = server.remove($param_int_1);
            try {
                ostream = call.getResultStream(true);
                ostream.writeObject($result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        // The int result is written as a primitive with writeInt rather than as an object.
        case 14: // size()
        {
            call.releaseInputStream();
            int $result = server.size();
            try {
                ostream = call.getResultStream(true);
                ostream.writeInt($result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        // The whole String array goes into the reply as one object.
        case 15: // toArray()
        {
            call.releaseInputStream();
            String[] $result = server.toArray();
            try {
                ostream = call.getResultStream(true);
                ostream.writeObject($result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        case 16: // toEntrySet()
        {
            call.releaseInputStream();
            EntrySet $result = server.toEntrySet();
            try {
                ostream = call.getResultStream(true);
                ostream.writeObject($result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        case 17: // toVector()
        {
            call.releaseInputStream();
            Vector $result = server.toVector();
            try {
                ostream = call.getResultStream(true);
                ostream.writeObject($result);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        
        // Reached when a non-negative opnum passed the interface hash check but is 18 or above;
        // hash-mapped opnums are always 0 to 17 and never land here.
        default:
            throw new UnmarshalException("invalid method number");
        }
    }
}
