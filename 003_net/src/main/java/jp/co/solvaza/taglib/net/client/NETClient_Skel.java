/*
 * Receives an incoming remote call for a NETClient, reads the argument from the call stream, and
 * invokes recvMessage or updataList on the exported object. It then writes an empty normal result.
 * A method is identified either by a negative operation number plus a per-method hash, or by an
 * operation index plus the interface hash.
 */
package jp.co.solvaza.taglib.net.client;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Hashtable;

public final class NETClient_Skel implements Skeleton {
	/**
	 * The array index is the operation number used by dispatch; index 0 is recvMessage and index 1
	 * is updataList.
	 */
	private static final Operation[] operations = { new Operation("void recvMessage(java.lang.Object)"), new Operation("void updataList(java.util.Hashtable)") };
	private static final long interfaceHash = -2390353522005227828L;

	public Operation[] getOperations() {
		// Returns a copy, so callers cannot alter the shared static array.
		return ((Operation[]) operations.clone());
	}

	public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash) throws Exception {
		// A negative operation number means the method is chosen by its hash; each known hash is
		// mapped to its index in operations.
		if (opnum < 0) {
			if (hash == -8616944840853843566L) {
				opnum = 0;
			} else if (hash == -7485617168992253578L) {
				opnum = 1;
			} else {
				throw new UnmarshalException("invalid method hash");
			}
		} else if (hash != interfaceHash) {
			throw new SkeletonMismatchException("interface hash mismatch");
		}

		jp.co.solvaza.taglib.net.client.NETClient server = (jp.co.solvaza.taglib.net.client.NETClient) obj;
		switch (opnum) {
		case 0: // recvMessage(Object)
		{
			java.lang.Object a0;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				a0 = (java.lang.Object) in.readObject();
			} catch (IOException ex) {
				throw new UnmarshalException("error unmarshalling arguments", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				// The input stream is released before the call is made, whether reading succeeded
				// or failed.
				theCall.releaseInputStream();
			}
			server.recvMessage(a0);
			try {
				// Passing true opens a normal-return stream, and nothing is written to it because
				// both methods return void.
				theCall.getResultStream(true);
			} catch (IOException ex) {
				throw new MarshalException("error marshalling return", ex);
			}
			break;
		}

		case 1: // updataList(Hashtable)
		{
			Hashtable a0;
			try {
				java.io.ObjectInput in = theCall.getInputStream();
				a0 = (Hashtable) in.readObject();
			} catch (IOException ex) {
				throw new UnmarshalException("error unmarshalling arguments", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				theCall.releaseInputStream();
			}
			server.updataList(a0);
			try {
				theCall.getResultStream(true);
			} catch (IOException ex) {
				throw new MarshalException("error marshalling return", ex);
			}
			break;
		}

		default:
			// Any other operation number is rejected as an unmarshalling failure.
			throw new UnmarshalException("invalid method number");
		}
	}
}
