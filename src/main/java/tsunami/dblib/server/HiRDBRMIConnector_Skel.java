/*
 * Dispatches remote method calls for a HiRDBRMIConnector through the RMI Skeleton protocol. The
 * RMI runtime hands each incoming call to dispatch. Dispatch works out which of eleven remote
 * methods is wanted, reads that method's arguments from the call's input stream, runs the method
 * on the connector and writes the return value to the call's result stream. The operations table,
 * the hash branches and the switch cases all use the same indices 0 to 10, so the three must stay
 * in step. Each case reads its arguments, releases the input stream, invokes the method and only
 * then obtains the result stream, which is the order the RemoteCall contract requires.
 */
package tsunami.dblib.server;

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

import tsunami.dblib.IUnitableOnDB;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.anonym.AnonymSet;

public final class HiRDBRMIConnector_Skel implements Skeleton {

    /**
     * Signatures of the remote methods, indexed by operation number. The position of each entry is
     * the opnum that selects the matching switch case below, so reordering entries without also
     * changing the hash mapping and the cases would route calls to the wrong method.
     */
    private static final Operation[] operations = {
            new Operation("tsunami.dblib.anonym.AnonymRec delete(tsunami.dblib.anonym.AnonymRec)"),
            new Operation("boolean disposeSet(java.lang.String)"),
            new Operation("tsunami.dblib.anonym.AnonymRec enroll(tsunami.dblib.anonym.AnonymRec)"),
            new Operation("tsunami.dblib.PrimaryKey getPrimaryKey(tsunami.dblib.anonym.AnonymSet, int)"),
            new Operation("boolean getStatus()"),
            new Operation("tsunami.dblib.anonym.AnonymRec invoke(tsunami.dblib.anonym.AnonymRec)"),
            new Operation("tsunami.dblib.anonym.AnonymRec loadSetAll(tsunami.dblib.anonym.AnonymSet)[]"),
            new Operation("tsunami.dblib.anonym.AnonymSet makeSet(tsunami.dblib.anonym.AnonymSet)"),
            new Operation("boolean removeElement(tsunami.dblib.anonym.AnonymSet, int)"),
            new Operation("tsunami.dblib.IUnitableOnDB unite(tsunami.dblib.IUnitableOnDB, tsunami.dblib.IUnitableOnDB, byte)"),
            new Operation("tsunami.dblib.anonym.AnonymRec update(tsunami.dblib.anonym.AnonymRec)")
    };

    /**
     * The client must send this hash when it names a method by a non-negative operation number.
     * Any other value is rejected with SkeletonMismatchException before any argument is read.
     */
    private static final long interfaceHash = -1545102631307325104L;

    /**
     * Serves one remote call on the given remote object. Exceptions thrown by the connector
     * methods are not caught here and propagate out of dispatch, so the RMI runtime can report
     * them to the caller. Only stream failures are wrapped, as UnmarshalException or
     * MarshalException.
     */
    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
        // A negative operation number means the method is identified by its hash
        if (opnum < 0) {
            // Each known method hash maps to that method's index in operations. For example, a
            // call arriving with opnum -1 and the hash tested sixth leaves this chain with opnum 5
            // and runs invoke. An unknown hash fails before the input stream is touched.
            if (hash == -6591571194853593533L) {
                opnum = 0;
            } else if (hash == 6296525023129572667L) {
                opnum = 1;
            } else if (hash == -5864607659859846284L) {
                opnum = 2;
            } else if (hash == 1713007620338465151L) {
                opnum = 3;
            } else if (hash == 6950375074053937179L) {
                opnum = 4;
            } else if (hash == -3441785146310266643L) {
                opnum = 5;
            } else if (hash == 669149543583395979L) {
                opnum = 6;
            } else if (hash == 6890748063836122397L) {
                opnum = 7;
            } else if (hash == 5896549056551422890L) {
                opnum = 8;
            } else if (hash == -5360466670054813102L) {
                opnum = 9;
            } else if (hash == -434861023902641972L) {
                opnum = 10;
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        } else {
            // With an explicit operation number, the hash identifies the whole interface rather
            // than one method, so it must equal interfaceHash. A non-negative opnum above 10
            // passes this check and is rejected by the default case instead.
            if (hash != interfaceHash) {
                throw new SkeletonMismatchException("interface hash mismatch");
            }
        }

        // The cast happens once for all cases and throws ClassCastException if the runtime passes
        // a remote object of another type.
        HiRDBRMIConnector connector = (HiRDBRMIConnector) remote;
        switch (opnum) {
            case 0: {
                AnonymRec rec;
                try {
                    ObjectInput in = call.getInputStream();
                    // If reading fails with IOException or ClassNotFoundException, that becomes
                    // UnmarshalException. A ClassCastException from an argument of the wrong type
                    // is not wrapped.
                    rec = (AnonymRec) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // Released in finally so the stream is given back even when reading fails. The
                    // result stream is requested only after this release.
                    call.releaseInputStream();
                }

                // Runs outside any try block, so an exception from delete leaves dispatch as it is
                // and no result stream is opened.
                AnonymRec result = connector.delete(rec);

                try {
                    // Passing true marks a normal return, so the caller reads a return value
                    // rather than an exception.
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 1: {
                String name;
                try {
                    ObjectInput in = call.getInputStream();
                    name = (String) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                boolean result = connector.disposeSet(name);

                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The boolean goes out as a raw primitive through writeBoolean, so the caller
                    // must read it with readBoolean, not readObject.
                    out.writeBoolean(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 2: {
                AnonymRec rec;
                try {
                    ObjectInput in = call.getInputStream();
                    rec = (AnonymRec) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                AnonymRec result = connector.enroll(rec);

                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 3: {
                AnonymSet set;
                int index;
                try {
                    ObjectInput in = call.getInputStream();
                    set = (AnonymSet) in.readObject();
                    // Arguments are read in declaration order: the set as an object, then the
                    // index as a raw int. Reading them in another order would put this side out of
                    // step with the bytes the client wrote.
                    index = in.readInt();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                // The index is passed through unchecked, so any range rule is left to
                // getPrimaryKey.
                PrimaryKey result = connector.getPrimaryKey(set, index);

                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 4: {
                // getStatus takes no arguments, so nothing is read. The input stream is still
                // released before invoking, as in every other case, and with no read there is
                // nothing to catch.
                call.releaseInputStream();
                boolean result = connector.getStatus();

                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 5: {
                AnonymRec rec;
                try {
                    ObjectInput in = call.getInputStream();
                    rec = (AnonymRec) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                AnonymRec result = connector.invoke(rec);

                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 6: {
                AnonymSet set;
                try {
                    ObjectInput in = call.getInputStream();
                    set = (AnonymSet) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                AnonymRec[] result = connector.loadSetAll(set);

                try {
                    ObjectOutput out = call.getResultStream(true);
                    // The whole array is written as a single object, so a null result and an empty
                    // array each arrive as one value.
                    out.writeObject(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 7: {
                AnonymSet set;
                try {
                    ObjectInput in = call.getInputStream();
                    set = (AnonymSet) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                AnonymSet result = connector.makeSet(set);

                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 8: {
                AnonymSet set;
                int index;
                try {
                    ObjectInput in = call.getInputStream();
                    set = (AnonymSet) in.readObject();
                    // Same layout as the getPrimaryKey case: the set as an object followed by the
                    // index as a raw int.
                    index = in.readInt();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                boolean result = connector.removeElement(set, index);

                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 9: {
                IUnitableOnDB first;
                IUnitableOnDB second;
                byte mode;
                try {
                    ObjectInput in = call.getInputStream();
                    first = (IUnitableOnDB) in.readObject();
                    second = (IUnitableOnDB) in.readObject();
                    // Two objects are read, then a raw byte. The mode byte goes to unite
                    // unchanged, and its meaning is defined by unite.
                    mode = in.readByte();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                IUnitableOnDB result = connector.unite(first, second, mode);

                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            case 10: {
                AnonymRec rec;
                try {
                    ObjectInput in = call.getInputStream();
                    rec = (AnonymRec) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    call.releaseInputStream();
                }

                AnonymRec result = connector.update(rec);

                try {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

            default:
                // Reached only for non-negative operation numbers outside 0 to 10, since the hash
                // chain always yields a value in range or throws.
                throw new UnmarshalException("invalid method number");
        }
    }

    @Override
    public Operation[] getOperations() {
        // Returns a copy of the array so callers cannot replace entries in the shared static
        // table. The Operation objects themselves are still shared.
        return operations.clone();
    }
}
