/*
 * Server-side dispatcher that turns one incoming remote call into a call on a NETServer. It first
 * resolves which of six operations is wanted. When the operation number is negative it uses a
 * per-method hash; otherwise it uses the operation number itself, once the caller's interface hash
 * matches. It then reads the arguments from the call's input stream, releases that stream, invokes
 * the matching NETServer method, and opens the result stream to write any return value. The
 * operation indices and hashes must agree with those the client stub sends.
 */
package jp.co.solvaza.taglib.net.server;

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

import jp.co.solvaza.taglib.net.client.INETClient;

public final class NETServer_Skel implements Skeleton {

  /**
   * Position in this array is the operation number: entry 0 is addClient and entry 5 is the
   * two-argument sendMessage2. The dispatch switch and the hash mapping use the same order.
   */
  private static final Operation[] operations = new Operation[] {
    new Operation("java.lang.String addClient(jp.co.solvaza.taglib.net.client.INETClient)"),
    new Operation("void removeClient(java.lang.String)"),
    new Operation("void sendMessage(java.lang.Object)"),
    new Operation("void sendMessage(java.lang.Object, java.lang.Object[])"),
    new Operation("boolean sendMessage2(java.lang.Object)"),
    new Operation("boolean sendMessage2(java.lang.Object, java.lang.Object[])")
  };
  
  /**
   * A caller that gives a non-negative operation number must send this exact value, or the call is
   * rejected as a mismatch before any argument is read.
   */
  private static final long interfaceHash = 7393253948101788395L;
  
  public void dispatch(Remote remote, RemoteCall remoteCall, int opnum, long hash) throws Exception {
    // A negative operation number means the method is identified by its hash.
    if (opnum < 0) {
      // Each known hash is translated to the index of its entry in operations, so both addressing
      // modes reach the same switch case; for example the first hash selects 0, addClient.
      if (hash == 3630755723198893918L) {
        opnum = 0;
      } else if (hash == -7656797404150717083L) {
        opnum = 1;
      } else if (hash == -498550634014704428L) {
        opnum = 2;
      } else if (hash == -2649931539526089495L) {
        opnum = 3;
      } else if (hash == -4082434184130659705L) {
        opnum = 4;
      } else if (hash == 3445897259065767761L) {
        opnum = 5;
      } else {
        // An unrecognised hash ends the call here, before the arguments are read or the server is
        // touched.
        throw new UnmarshalException("invalid method hash");
      }
    } else {
      if (hash != interfaceHash) {
        throw new SkeletonMismatchException("interface hash mismatch");
      }
    }
    // The remote object must be a NETServer; any other implementation fails this cast with a
    // ClassCastException.
    NETServer server = (NETServer) remote;
    switch (opnum) {
      case 0:
        INETClient client;
        String s;
        try {
          ObjectInput in = remoteCall.getInputStream();
          client = (INETClient) in.readObject();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          // Released in finally so the input side is freed whether reading succeeds or fails, and
          // always before the server method runs.
          remoteCall.releaseInputStream();
        }
        // Runs only after all arguments were read; an exception thrown here leaves dispatch before
        // any result stream is opened.
        s = server.addClient(client);
        try {
          // Passing true opens the reply as a normal return; the String result is then written as
          // an object.
          ObjectOutput out = remoteCall.getResultStream(true);
          out.writeObject(s);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      case 1:
        String clientId;
        try {
          ObjectInput in = remoteCall.getInputStream();
          clientId = (String) in.readObject();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          remoteCall.releaseInputStream();
        }
        server.removeClient(clientId);
        try {
          // Nothing is returned, but the result stream is still opened so the caller receives a
          // normal-return reply.
          @SuppressWarnings("unused")
          ObjectOutput out = remoteCall.getResultStream(true);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      case 2:
        Object obj;
        try {
          ObjectInput in = remoteCall.getInputStream();
          obj = (Object) in.readObject();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          remoteCall.releaseInputStream();
        }

        server.sendMessage(obj);
        try {
          @SuppressWarnings("unused")
          ObjectOutput out = remoteCall.getResultStream(true);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      case 3:
        Object message;
        Object args[];
        try {
          ObjectInput in = remoteCall.getInputStream();
          // The two arguments are read in the order the stub writes them: the message object
          // first, then the argument array.
          message = (Object) in.readObject();
          args = (Object[]) in.readObject();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          remoteCall.releaseInputStream();
        }
        server.sendMessage(message, args);
        try {
          @SuppressWarnings("unused")
          ObjectOutput out = remoteCall.getResultStream(true);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      case 4:
        Object msg;
        boolean sent;
        try {
          ObjectInput in = remoteCall.getInputStream();
          msg = (Object) in.readObject();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          remoteCall.releaseInputStream();
        }
        sent = server.sendMessage2(msg);
        try {
          ObjectOutput out = remoteCall.getResultStream(true);
          // The boolean is written as a primitive, so the reading side must use readBoolean rather
          // than readObject.
          out.writeBoolean(sent);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      case 5:
          Object msgWithArgs;
          boolean sentWithArgs;

          Object msgArgs[];
          try {
            ObjectInput in = remoteCall.getInputStream();
            msgWithArgs = (Object) in.readObject();
            msgArgs = (Object[]) in.readObject();
          } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
          } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
          } finally {
            remoteCall.releaseInputStream();
          }
          sentWithArgs = server.sendMessage2(msgWithArgs, msgArgs);
          try {
            ObjectOutput out = remoteCall.getResultStream(true);
            out.writeBoolean(sentWithArgs);
          } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
          }
          break;

      default:
        // Hash-addressed calls always map to 0 through 5, so this is reached only by a
        // non-negative operation number of 6 or more that passed the interface hash check.
        throw new UnmarshalException("invalid method number");
    }
  }

  public Operation[] getOperations() {
    // Returns a shallow copy so a caller who replaces array entries cannot alter the shared static
    // table; the Operation objects themselves are shared.
    return (Operation[]) operations.clone();
  }
}
