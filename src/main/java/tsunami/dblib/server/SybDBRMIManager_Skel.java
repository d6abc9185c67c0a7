/*
 * Server-side RMI skeleton that turns an incoming call into a direct call on the manager. It works
 * out which of the five remote methods is meant, reads the arguments from the call's input stream,
 * invokes that method and writes the result to the result stream. The operations array lists the
 * methods in the same order as the opnum values dispatch uses. Stream failures become
 * UnmarshalException or MarshalException, while exceptions thrown by the manager propagate out of
 * dispatch unchanged.
 */
package tsunami.dblib.server;

import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.IClientHandler;
import tsunami.dblib.IConnector;

/**
 * RMIManagerのリモートメソッドを発行するためのクラス。
 */
public final class SybDBRMIManager_Skel implements
		java.rmi.server.Skeleton {
	/**
	 * メソッドの名前・引数・戻り値をまとめた文字列の配列。
	 */
	private static final java.rmi.server.Operation[] operations =
	{
		new java.rmi.server.Operation("boolean disconnect(java.lang.String)"),
		new java.rmi.server.Operation("boolean disconnectForcibly(java.lang.String, java.lang.String)"),
		new java.rmi.server.Operation("java.lang.String getConnectionInfo(tsunami.dblib.ConnectionProperties)[]"),
		new java.rmi.server.Operation("boolean isConnected(tsunami.dblib.ConnectionProperties)"),
		new java.rmi.server.Operation("tsunami.dblib.IConnector makeConnector(tsunami.dblib.ConnectionProperties, tsunami.dblib.IClientHandler)")
	};

	/**
	 * 引数・戻り値をまとめて生成したハッシュ値。
	 */
	private static final long interfaceHash = 9061857556472085616L;

	/**
	 * コンストラクタ。なし。
	 */
	public SybDBRMIManager_Skel() {
	}

	/**
	 * リモートメソッドディスパッチャ。 RMIManagerの動作をそのまま適用する。<br />
	 * {@inheritDoc}
	 */
	public void dispatch(final java.rmi.Remote obj,
			final java.rmi.server.RemoteCall call,
			int opnum,
			final long hash)
			throws java.lang.Exception {
		// A negative opnum means the caller identified the method by a per-method hash; each known
		// hash maps to its index in operations, and any other value is rejected. A non-negative
		// opnum must come with a hash equal to interfaceHash.
		if (opnum < 0) {
			if (hash == -4856665701008358707L) {
				opnum = 0;
			} else if (hash == -6151085733096143721L) {
				opnum = 1;
			} else if (hash == -2253160300470266393L) {
				opnum = 2;
			} else if (hash == -6437907295757942995L) {
				opnum = 3;
			} else if (hash == 6132191897789010854L) {
				opnum = 4;
			} else {
				throw new java.rmi.UnmarshalException("invalid method hash");
			}
		} else {
			if (hash != interfaceHash) {
				throw new java.rmi.server.SkeletonMismatchException(
						"interface hash mismatch");
			}
		} // if (opnum < 0) {

		// The cast requires the dispatched object to be this manager class; any other remote type
		// raises ClassCastException.
		SybDBRMIManager server = (SybDBRMIManager) obj;
		String connName;
		ConnectionProperties prop0;
		IClientHandler hnd0;

		switch (opnum) {
		case 0: // disconnect(String)
			// Each case reads its arguments in declaration order and releases the input stream in
			// finally before invoking the server, so the stream is freed even when unmarshalling
			// fails.
			try {
				java.io.ObjectInput in = call.getInputStream();
				connName = (String) in.readObject();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException ex_thr) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", ex_thr);
			} finally {
				call.releaseInputStream();
			}
			boolean disconnectResult = server.disconnect(connName);

			try {
				// getResultStream(true) marks a normal return; boolean results are written as
				// primitives with writeBoolean.
				java.io.ObjectOutput out = call.getResultStream(true);
				out.writeBoolean(disconnectResult);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return", e);
			}
			break;

		case 1: // disconnectForcibly(String, String)
			String connDate;
			try {
				java.io.ObjectInput in = call.getInputStream();
				connName = (String) in.readObject();
				connDate = (String) in.readObject();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException ex_thr) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", ex_thr);
			} finally {
				call.releaseInputStream();
			}
			// This reuses the variable declared in case 0; it is visible across the switch block
			// and is assigned here before use.
			disconnectResult = server.disconnectForcibly(connName, connDate);

			try {
				java.io.ObjectOutput out = call.getResultStream(true);
				out.writeBoolean(disconnectResult);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return", e);
			}
			break;

		case 2: // getConnectionInfo(ConnectionProperties)[]
			try {
				java.io.ObjectInput in = call.getInputStream();
				prop0 = (ConnectionProperties) in.readObject();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException ex_thr) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", ex_thr);
			} finally {
				call.releaseInputStream();
			}
			String[] connectionInfo = server.getConnectionInfo(prop0);

			try {
				java.io.ObjectOutput out = call.getResultStream(true);
				// A null array from getConnectionInfo is written as a null object.
				out.writeObject(connectionInfo);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return", e);
			}
			break;

		case 3: // isConnected(ConnectionProperties)
			try {
				java.io.ObjectInput in = call.getInputStream();
				prop0 = (ConnectionProperties) in.readObject();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException ex_thr) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", ex_thr);
			} finally {
				call.releaseInputStream();
			}
			boolean isConnectedResult = server.isConnected(prop0);

			try {
				java.io.ObjectOutput out = call.getResultStream(true);
				out.writeBoolean(isConnectedResult);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return", e);
			}
			break;

		case 4: // makeConnector(ConnectionProperties, IClientHandler)
			try {
				java.io.ObjectInput in = call.getInputStream();
				prop0 = (ConnectionProperties) in.readObject();
				hnd0 = (IClientHandler) in.readObject();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException ex_thr) {
				throw new java.rmi.UnmarshalException(
						"error unmarshalling arguments", ex_thr);
			} finally {
				call.releaseInputStream();
			}
			IConnector makeConnectorResult = server.makeConnector(prop0, hnd0);

			try {
				java.io.ObjectOutput out = call.getResultStream(true);
				// When writeObject marshals an exported remote object, it sends the object's stub;
				// other objects are serialized.
				out.writeObject(makeConnectorResult);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return", e);
			}
			break;

		default:
			// Reached only with an opnum of 5 or more, because negative values were mapped or
			// rejected above.
			throw new java.rmi.UnmarshalException("invalid method number");
		} // switch (opnum) {
	}

	/**
	 * (非 Javadoc)
	 * @see java.rmi.server.Skeleton#getOperations()
	 */
	public java.rmi.server.Operation[] getOperations() {
		// Returns a copy, so replacing elements in the result does not change the shared static
		// array.
		return operations.clone();
	}

}
