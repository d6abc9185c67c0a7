/*
 * Receives remote calls for an entry-group service and runs each one on the target object.
 * dispatch first works out which operation is meant. A negative opnum means the caller named the
 * method by its hash, which is matched against fixed constants; otherwise the hash must equal
 * interfaceHash. The operation index then picks a switch case. Each case reads its arguments from
 * the call's input stream, releases that stream, calls the same-named method on the
 * RemoteEntryGroupUtility, and writes any return value to the result stream. getOperations exposes
 * the operation signatures in the same index order the switch uses.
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
 * Holds no instance state, so one instance can serve calls for any target object handed to
 * dispatch.
 */
public final class RemoteEntryGroupUtility_Skel implements Skeleton {
  /**
   * Position in this array is the operation number used by dispatch's switch, so entries must not
   * be reordered, inserted or removed without changing every case and hash mapping to match.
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
    new Operation("java.lang.String getGroupNamesRelatedTo(long)[]"),
    new Operation("java.util.Properties property()"),
    new Operation("void putSystemProperty(java.util.Properties)"),
    new Operation("java.lang.Object remove(int)"),
    new Operation("int size()"),
    new Operation("java.lang.String toArray()[]"),
    new Operation("tsunami.dblib.EntrySet toEntrySet()"),
    new Operation("java.util.Vector toVector()")
  };
  
  /**
   * Checked only on calls that arrive with a non-negative opnum. Any other value makes dispatch
   * fail with SkeletonMismatchException before any argument is read.
   */
  private static final long interfaceHash = -1696215625867559007L;
  
  /**
   * Exceptions thrown by the target method pass straight out of dispatch. Only stream failures are
   * wrapped: UnmarshalException while reading arguments, MarshalException while writing the
   * result.
   */
  public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
    throws Exception
  {
    // A hash that matches none of the constants below fails with UnmarshalException, so no case
    // runs.
    if (opnum < 0) {
      if (hash == -4608895362966523861L)
      {
        opnum = 0;
      }
      else if (hash == -3888993674706653383L)
      {
        opnum = 1;
      }
      else if (hash == 4443592259324131270L)
      {
        opnum = 2;
      }
      else if (hash == -1586929480126056906L)
      {
        opnum = 3;
      }
      else if (hash == 2458189491147058193L)
      {
        opnum = 4;
      }
      else if (hash == 5267316912240707122L)
      {
        opnum = 5;
      }
      else if (hash == -7475254351993695499L)
      {
        opnum = 6;
      }
      else if (hash == -8876716406403109053L)
      {
        opnum = 7;
      }
      else if (hash == -4831042883050921280L)
      {
        opnum = 8;
      }
      else if (hash == -6147371370267921924L)
      {
        opnum = 9;
      }
      else if (hash == -751242292813186501L)
      {
        opnum = 10;
      }
      else if (hash == -1147698994606888265L)
      {
        opnum = 11;
      }
      else if (hash == 2167103906922222356L)
      {
        opnum = 12;
      }
      else if (hash == 5855783521949199045L)
      {
        opnum = 13;
      }
      else if (hash == 6500009879201568957L)
      {
        opnum = 14;
      }
      else if (hash == 4495240443643581991L)
      {
        opnum = 15;
      }
      else if (hash == 8463521115477746750L)
      {
        opnum = 16;
      }
      else if (hash == 8274534564270714889L)
      {
        opnum = 17;
      }
      else if (hash == 5652340274927667902L)
      {
        opnum = 18;
      }
      else
      {
        // Reached only for a negative opnum whose hash is unknown. Nothing has been read from the
        // call at this point.
        throw new UnmarshalException("invalid method hash");
      }
    }
    else if (hash != interfaceHash)
    {
      throw new SkeletonMismatchException("interface hash mismatch");
    }
    // The cast throws ClassCastException if the object is not a RemoteEntryGroupUtility. That
    // happens before any argument stream is touched.
    RemoteEntryGroupUtility remoteEntryGroupUtility = (RemoteEntryGroupUtility)remote;
    // Left unassigned here. Each case that uses intValue or longValue reads it inside a try whose
    // failures all throw, so the value is always set before the method call.
    int intValue;
    long longValue;
    ObjectInput in;
    ObjectOutput out;
    switch (opnum)
    {
    case 0: 
      String indexedAccession = null;
      try
      {
        in = call.getInputStream();
        // Arguments are read in declaration order, here the int index and then the String, and
        // must match the order the caller wrote them.
        intValue = in.readInt();
        indexedAccession = (String)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        // Runs whether or not reading succeeded, so the input stream is always released before the
        // target method runs or the error propagates.
        call.releaseInputStream();
      }
      remoteEntryGroupUtility.add(intValue, indexedAccession);
      try
      {
        // Called with no value written, so a void method still reports a normal return to the
        // caller.
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 1: 
      EntryElm indexedEntry = null;
      try
      {
        in = call.getInputStream();
        intValue = in.readInt();
        // The cast throws ClassCastException, which is not wrapped, if the stream holds some other
        // type.
        indexedEntry = (EntryElm)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      remoteEntryGroupUtility.add(intValue, indexedEntry);
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 2: 
      String accession = null;
      try
      {
        in = call.getInputStream();
        accession = (String)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      remoteEntryGroupUtility.add(accession);
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 3: 
      Vector accessionVector = null;
      try
      {
        in = call.getInputStream();
        // Reads a raw Vector with no check on element types. Whatever objects it holds reach
        // add(Vector) unchanged.
        accessionVector = (Vector)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      remoteEntryGroupUtility.add(accessionVector);
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 4: 
      EntryElm entry = null;
      try
      {
        in = call.getInputStream();
        entry = (EntryElm)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      remoteEntryGroupUtility.add(entry);
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 5: 
      String[] accessionArray = null;
      try
      {
        in = call.getInputStream();
        accessionArray = (String[])in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      remoteEntryGroupUtility.add(accessionArray);
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 6: 
      // The cases for methods with no arguments still release the input stream first, keeping the
      // same release-then-invoke order as the cases that read arguments.
      call.releaseInputStream();
      remoteEntryGroupUtility.clear();
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 7: 
      String accessionAt = null;
      try
      {
        in = call.getInputStream();
        // Only primitive arguments are read here, so there is no ClassNotFoundException to catch,
        // unlike the cases that read objects.
        intValue = in.readInt();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      accessionAt = remoteEntryGroupUtility.getAccessionAt(intValue);
      try
      {
        out = call.getResultStream(true);
        // A null return is written as a null object, so the caller receives null instead of an
        // error.
        out.writeObject(accessionAt);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 8: 
      EntryElm entryAt = null;
      try
      {
        in = call.getInputStream();
        intValue = in.readInt();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      entryAt = remoteEntryGroupUtility.getEntryAt(intValue);
      try
      {
        out = call.getResultStream(true);
        out.writeObject(entryAt);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 9: 
      ErrorBuffer errorBuffer = null;
      call.releaseInputStream();
      errorBuffer = remoteEntryGroupUtility.getErrorBuffer();
      try
      {
        out = call.getResultStream(true);
        out.writeObject(errorBuffer);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 10: 
      Vector errorList = null;
      call.releaseInputStream();
      errorList = remoteEntryGroupUtility.getErrorList();
      try
      {
        out = call.getResultStream(true);
        out.writeObject(errorList);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 11: 
      String[] groupNames = null;
      try
      {
        in = call.getInputStream();
        // The long argument is read with readLong to match the method's long parameter.
        longValue = in.readLong();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      groupNames = remoteEntryGroupUtility.getGroupNamesRelatedTo(longValue);
      try
      {
        out = call.getResultStream(true);
        out.writeObject(groupNames);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 12: 
      // Returns whatever Properties the target builds, for example the diagnostic snapshot that
      // RemoteEntryList.property assembles.
      Properties property = null;
      call.releaseInputStream();
      property = remoteEntryGroupUtility.property();
      try
      {
        out = call.getResultStream(true);
        out.writeObject(property);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 13: 
      Properties clientProperty = null;
      try
      {
        in = call.getInputStream();
        // A null written by the caller arrives here as null and is passed on unchanged to
        // putSystemProperty.
        clientProperty = (Properties)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      remoteEntryGroupUtility.putSystemProperty(clientProperty);
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 14: 
      Object removed = null;
      try
      {
        in = call.getInputStream();
        intValue = in.readInt();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      removed = remoteEntryGroupUtility.remove(intValue);
      try
      {
        out = call.getResultStream(true);
        out.writeObject(removed);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 15: 
      call.releaseInputStream();
      intValue = remoteEntryGroupUtility.size();
      try
      {
        // The int is written as a primitive with writeInt, not as an object, so the caller must
        // read it with readInt.
        call.getResultStream(true).writeInt(intValue);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 16: 
      call.releaseInputStream();
      String[] accessions = remoteEntryGroupUtility.toArray();
      try
      {
        out = call.getResultStream(true);
        out.writeObject(accessions);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 17: 
      call.releaseInputStream();
      EntrySet entrySet = remoteEntryGroupUtility.toEntrySet();
      try
      {
        out = call.getResultStream(true);
        out.writeObject(entrySet);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    case 18: 
      call.releaseInputStream();
      Vector vector = remoteEntryGroupUtility.toVector();
      try
      {
        out = call.getResultStream(true);
        out.writeObject(vector);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    default: 
      // Reached when a non-negative opnum is outside 0 to 18, even though the interface hash
      // matched.
      throw new UnmarshalException("invalid method number");
    }
  }
  
  public Operation[] getOperations()
  {
    try
    {
      // Hands out a clone, so callers cannot change the shared static array that fixes the
      // operation numbering.
      return operations.clone();
    }
    catch (Throwable t)
    {
      // The throw keyword lets the compiler see the method ends here. rethrow itself never
      // returns.
      throw rethrow(t);
    }
  }
  
  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T
  {
	  // The cast to T is erased at runtime, so the original throwable is thrown unchanged, checked
	  // or not, without being wrapped.
	  throw (T) thrown;
  }
}
