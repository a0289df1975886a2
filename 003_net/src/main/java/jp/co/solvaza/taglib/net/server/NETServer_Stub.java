/*
 * Client-side proxy that implements INETServer by forwarding each call over a remote reference to
 * the server. A static initializer probes once whether RemoteRef offers invoke(Remote, Method,
 * Object[], long). When it does, every method passes its reflected Method, an argument array and a
 * per-method hash to that call and takes back the unmarshalled result. Otherwise each method opens
 * a call with its operation index and the interface hash, writes its arguments, invokes the call,
 * reads any boolean or String result and then calls done. On both paths, runtime and remote
 * exceptions pass through and other checked exceptions are wrapped in UnexpectedException.
 */
package jp.co.solvaza.taglib.net.server;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import jp.co.solvaza.taglib.net.client.INETClient;

public final class NETServer_Stub extends RemoteStub
    implements INETServer, Remote {

  /**
   * Index in this table is the operation number passed to newCall; order and signatures must match
   * the skeleton's table.
   */
  private static final Operation[] operations =
  {
      new Operation("java.lang.String addClient(jp.co.solvaza.taglib.net.client.INETClient)"),
      new Operation("void removeClient(java.lang.String)"),
      new Operation("void sendMessage(java.lang.Object)"),
      new Operation("void sendMessage(java.lang.Object, java.lang.Object[])"),
      new Operation("boolean sendMessage2(java.lang.Object)"),
      new Operation("boolean sendMessage2(java.lang.Object, java.lang.Object[])")};
  
  /**
   * Sent only on the index-based path; the skeleton rejects the call unless its own interface hash
   * is the same.
   */
  private static final long interfaceHash = 7393253948101788395L;
  private static final long serialVersionUID = 2L;
 
  /**
   * Fixed once by the static initializer and read by every method to choose between hash-based and
   * index-based calls.
   */
  private static boolean useNewInvoke;
  
  /**
   * Filled only while the probe succeeds and used only on the hash-based path; the index-based
   * path never reads them.
   */
  private static Method $method_addClient_0;
  private static Method $method_removeClient_1;
  private static Method $method_sendMessage_2;
  private static Method $method_sendMessage_3;
  private static Method $method_sendMessage2_4;
  private static Method $method_sendMessage2_5;

  public NETServer_Stub() {
  }

  /**
   * The reference is kept by the superclass as ref, through which every remote method below sends
   * its call.
   */
  public NETServer_Stub(RemoteRef ref) {
    super(ref);
  }

  static
  {
    try
    {
      // Use RemoteRef.invoke(Remote, Method, Object[], long) when it is available.
      java.lang.Class clazz = RemoteRef.class;
      
      Class params[] = new Class[4];
      
      params[0] = Remote.class;
      params[1] = Method.class;
      params[2] = Object[].class;
      params[3] = java.lang.Long.TYPE;
      
      // Looked up only to test for existence; if RemoteRef lacks this overload, the
      // NoSuchMethodException skips straight to the catch.
      clazz.getMethod("invoke", params);
      
      // Set before the INETServer lookups, so a NoSuchMethodException from any of them also lands
      // in the catch and turns the flag back to false.
      useNewInvoke = true;

      Class params0[] = new Class[1];
      params0[0] = INETClient.class;

      // Parameter types must match the INETServer declaration exactly, or the lookup throws.
      $method_addClient_0 = INETServer.class.getMethod("addClient", params0);

      
      Class params1[] = new Class[1];
      params1[0] = String.class;
      
      $method_removeClient_1 = INETServer.class.getMethod("removeClient",params1);
      
      Class params2[] = new Class[1];
      params2[0] = Object.class;
      
      $method_sendMessage_2 = INETServer.class.getMethod("sendMessage", params2);

      Class params3[] = new Class[2];
      params3[0] = Object.class;
      params3[1] = Object[].class;

      // The two sendMessage overloads are told apart only by these parameter lists; sendMessage2
      // is resolved the same way below.
      $method_sendMessage_3 = INETServer.class.getMethod("sendMessage", params3);

      Class params4[] = new Class[1];
      params4[0] = Object.class;
      
      $method_sendMessage2_4 = INETServer.class.getMethod("sendMessage2", params4);

      Class params5[] = new Class[2];
      params5[0] = Object.class;
      params5[1] = Object[].class;
      
      $method_sendMessage2_5 = INETServer.class.getMethod("sendMessage2", params5);
    }
    catch (java.lang.NoSuchMethodException e)
    {
      useNewInvoke = false;
    }
  }

  public String addClient(INETClient client)
      throws RemoteException {
    
    try
    {
      if (useNewInvoke)
      {
        Object params[] = new Object[1];
        params[0] = client;
        // The hash identifies the method for the skeleton, which maps it to operation 0; the
        // reference returns the unmarshalled String as an Object.
        Object result = ref.invoke(this, $method_addClient_0, params, 3630755723198893918L);
        return (String) result;
      }
      else
      {
        // Operation 0 with the interface hash addresses addClient by its position in the shared
        // table.
        RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
        try
        {
          ObjectOutput out = call.getOutputStream();

          out.writeObject(client);
        }
        catch (java.io.IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        // Sends the written arguments and waits for the reply before the result is read.
        ref.invoke(call);
        String s;
        try
        {
          ObjectInput in = call.getInputStream();
          s = (String) in.readObject();
        }
        catch (java.io.IOException e)
        {
          throw new UnmarshalException("error unmarshalling return", e);
        }
        catch (java.lang.ClassNotFoundException e)
        {
          throw new UnmarshalException("error unmarshalling return", e);
        }
        finally
        {
          // done runs in finally so the call is finished whether or not the String can be read.
          ref.done(call);
        }
        return s;
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (java.rmi.RemoteException e)
    {
      throw e;
    }
    catch (java.lang.Exception e)
    {
      // The reference's invoke methods declare Exception, so any other checked exception is
      // wrapped here to fit the declared RemoteException.
      throw new UnexpectedException("undeclared checked exception", e);
    }
    
  }

  public void removeClient(String strKey)
      throws RemoteException {
    try
    {
      if (useNewInvoke)
      {
        Object params[] = new Object[1];
        params[0] = strKey;
        // A void method: whatever the reference returns is ignored.
        ref.invoke(this, $method_removeClient_1, params, -7656797404150717083L);
      }
      else
      {
        RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
        try
        {
          ObjectOutput out = call.getOutputStream();

          out.writeObject(strKey);
        }
        catch (java.io.IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        // Nothing is read for a void method, so done directly follows invoke.
        ref.done(call);
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (java.rmi.RemoteException e)
    {
      throw e;
    }
    catch (java.lang.Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
    
  }

  public void sendMessage(Object obj)
      throws RemoteException {
    
    try
    {
      if (useNewInvoke)
      {
        Object params[] = new Object[1];
        params[0] = obj;
        ref.invoke(this, $method_sendMessage_2, params, -498550634014704428L);
      }
      else {
        RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
        try
        {
          ObjectOutput out = call.getOutputStream();
          
          out.writeObject(obj);
        }
        catch (java.io.IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        ref.done(call);
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (java.rmi.RemoteException e)
    {
      throw e;
    }
    catch (java.lang.Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }

  }

  public void sendMessage(Object obj, Object args[])
      throws RemoteException {
    try {
      if (useNewInvoke)
      {
        Object params[] = new Object[2];
        params[0] = obj;
        params[1] = args;
        ref.invoke(this, $method_sendMessage_3, params, -2649931539526089495L);
      }
      else {
        RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
        try
        {
          ObjectOutput out = call.getOutputStream();

          out.writeObject(obj);
          // Argument order here must match the skeleton, which reads the message before the array.
          out.writeObject(args);
        }
        catch (java.io.IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        ref.done(call);
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (java.rmi.RemoteException e)
    {
      throw e;
    }
    catch (java.lang.Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
    
  }

  public boolean sendMessage2(Object obj)
      throws RemoteException {
    
    try
    {
      if (useNewInvoke)
      {
        Object params[] = new Object[1];
        params[0] = obj;
        Object result = ref.invoke(this, $method_sendMessage2_4, params, -4082434184130659705L);
        // The boolean comes back boxed as a Boolean and is unboxed here.
        return ((Boolean) result).booleanValue();
      }
      else
      {
        RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
        
        try
        {
          ObjectOutput out = call.getOutputStream();
          
          out.writeObject(obj);
        }
        catch (java.io.IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        boolean result;
        try
        {
          ObjectInput in = call.getInputStream();
          // Read as a primitive to match the skeleton, which writes the result with writeBoolean.
          result = in.readBoolean();
        }
        catch (java.io.IOException e)
        {
          throw new UnmarshalException("error unmarshalling return", e);
        }
        finally
        {
          ref.done(call);
        }
        return result;
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (java.rmi.RemoteException e)
    {
      throw e;
    }
    catch (java.lang.Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
    
  }

  public boolean sendMessage2(Object obj, Object args[])
      throws RemoteException {
    
    try
    {
      if (useNewInvoke)
      {
        Object params[] = new Object[2];
        params[0] = obj;
        params[1] = args;
        // Same pattern as the one-argument form, but with a two-element array and the hash the
        // skeleton maps to operation 5.
        Object result = ref.invoke(this, $method_sendMessage2_5, params, 3445897259065767761L);
        return ((Boolean) result).booleanValue();
      }
      else
      {
        RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
        try
        {
          ObjectOutput out = call.getOutputStream();

          out.writeObject(obj);
          out.writeObject(args);
        }
        catch (java.io.IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        boolean result;
        try
        {
          ObjectInput in = call.getInputStream();
          result = in.readBoolean();
        }
        catch (java.io.IOException e)
        {
          throw new UnmarshalException("error unmarshalling return", e);
        }
        finally
        {
          // Finishing the call in finally releases it even when the boolean cannot be read.
          ref.done(call);
        }
        return result;
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (java.rmi.RemoteException e)
    {
      throw e;
    }
    catch (java.lang.Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
    
  }

}
