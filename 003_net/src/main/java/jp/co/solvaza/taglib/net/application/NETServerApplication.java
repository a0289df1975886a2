/*
 * Runs a console-driven NETServer. main reads logging settings from an ini file and builds an
 * optional LogWriter; the constructor then reads the port and starts the server with this instance
 * registered as its event listener. Each console line is passed to the server until "exit" or end
 * of input, and then the process exits. Server callbacks for connects, disconnects and messages
 * resolve the client's host name and add framed entries to the log when one is configured. The
 * static fields are shared, so main must set the separators before the constructor reads the ini
 * path.
 */
package jp.co.solvaza.taglib.net.application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.registry.Registry;
import java.text.DateFormat;
import java.util.Date;

import jp.co.solvaza.taglib.net.event.ServerEventListener;
import jp.co.solvaza.taglib.net.server.NETServer;
import jp.co.solvaza.taglib.net.server.io.LogWriter;

public class NETServerApplication implements ServerEventListener {
    final static String revision = "$Revision: 8 $";
    final static String copyright = "All Rights Reserved, Copyright Sample Corp 2001-2004";
    /**
     * Set only by the constructor, which exits the process if startup fails, so the console loop
     * in main never sees it null.
     */
    private static NETServer objServer;
    /**
     * Null means logging is off; every callback checks it before writing.
     */
    private static LogWriter logFile;
    
    /**
     * Set at the start of main; until then the ini path built from strSep would contain "null".
     */
    private static String strLF;
    private static String strSep;
    
    public NETServerApplication() {
        try {
            //----- Server Listening Port -----
            String strPort = getInitValue("conf"+strSep+"GkitTlibNET.ini", "port");
            // An empty result means no line mentions "port", so the server falls back to the RMI
            // registry default port, 1099.
            if(strPort.equals("")){
                strPort = Integer.toString(Registry.REGISTRY_PORT);
            }
            objServer = new NETServer("NETServer", strPort);
            objServer.addServerEventListener(this);
            objServer.serverStart();
        } catch(Exception exc){
            // Any failure, including a missing ini file or an unusable port, ends the process with
            // status -1.
            System.out.println("Exception(constracter) : " + exc);
            System.exit(-1);
        }
    }
    
    public static void main(String[] args){

        // These must be set before any getInitValue call, because the ini path is built from
        // strSep.
        strLF = System.getProperty("line.separator");
        strSep = System.getProperty("file.separator");
        try{
            //----- Logging Properties -----
            String strIniFile = "conf"+strSep+"GkitTlibNET.ini"; // *** Default setting file *** 
            String strFileName = getInitValue(strIniFile, "logsPath");
            // An empty or missing logsPath disables logging, and the format, size and piece keys
            // are then not read.
            if(!strFileName.equals("")){
                String strFileFormat = getInitValue(strIniFile, "logFileNameValue");
                String strFileSize = getInitValue(strIniFile, "logSize");
                String strFilePiece = getInitValue(strIniFile, "logPiece");
                
                int iFileFormat;
                if(strFileFormat.equals("")){
                    iFileFormat = LogWriter.NOTHING;    // *** Default file format ***
                } else {
                    // A non-numeric value throws NumberFormatException, which the IOException
                    // handlers below don't catch, so main ends before the server starts.
                    iFileFormat = Integer.valueOf(strFileFormat).intValue();
                }
        
                long lFileSize;
                if(strFileSize.equals("")){
                    lFileSize = 0;      // *** Default size ***
                } else {
                    lFileSize = Long.valueOf(strFileSize).longValue();
                }
        
                int iFilePiece;
                if(strFilePiece.equals("")){
                    iFilePiece = 1;     // *** Default file piece ***
                } else {
                    iFilePiece = Integer.valueOf(strFilePiece).intValue();
                }
        
                logFile = new LogWriter(strFileName, iFileFormat, lFileSize, iFilePiece);
            } else {
                //----- LOG file is NULL. NO logging -----
                logFile = null;
            }
        } catch (FileNotFoundException exc){
            // If the ini file is missing, logFile stays null and startup continues, but the
            // constructor's own ini read then fails and exits.
            System.out.println("FileNotFoundException(main) : " + exc);
        } catch (IOException exc){
            System.out.println("IOException(main) : " + exc);
        }

        //----- Start -----
        new NETServerApplication();
        // The banner is written only after the server has started.
        if(logFile!=null){
            String strLog = "";
            strLog += "/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/" + strLF;
            strLog += "\t\tWelcome to NETServer !" + strLF;
            strLog += "\t\tat " + getDateTime() + strLF;
            strLog += "/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/" + strLF;
            logFile.writeLog(strLog + strLF);
        }    
        System.out.println("NETServerApplication Start");

        String s;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
            // The loop stops at end of input or at a line exactly equal to "exit"; every other
            // line, including an empty one, is passed to the server.
            while ((s = br.readLine()) != null && !s.equals("exit")) {
                objServer.sendMessage(s);
            }
            br.close();
            System.out.println("NETServerApplication End");
            // An explicit exit is used, so the process ends here rather than when main returns.
            System.exit(0);
        }catch(IOException exc){
            System.out.println("IOException(BufferedReader) : " + exc.getMessage());
        }
    }
    
    private static String getDateTime() {
        // Uses the default locale's date and time style, so the log timestamps vary with the
        // platform settings.
        DateFormat loDateFormat = DateFormat.getDateTimeInstance();    
        return loDateFormat.format(new Date(System.currentTimeMillis()));
    }
    
    // Returns the text after '=', trimmed, on the first line containing strParam, or "" if no line matches.
    private static String getInitValue(String strIniFile, String strParam) throws IOException {
        BufferedReader br     = null;
        String         strLineTemp;

        try {
            br = new BufferedReader(new FileReader(new File(strIniFile)));
            while((strLineTemp=br.readLine())!=null){
                // The key is matched as a substring anywhere in the line, and the first match
                // wins, so "port" would also match a line such as "reportDir=x". For "logSize =
                // 1024" the result is "1024". A matching line with no '=' makes indexOf give -1,
                // and the whole trimmed line is returned.
                if(strLineTemp.indexOf(strParam) != -1){
                    return strLineTemp.substring(strLineTemp.indexOf("=")+1).trim();
                }
            }
        } finally {
            // The reader is closed even when the loop returns early with a value.
            if(br != null) br.close();
        }
        
        return "";
    }

    public void clientConnect(String strClient) {
        String strHostName;
        String strLog = "";
        try {
            // getHostName does a reverse lookup; in this method any exception, not only
            // UnknownHostException, yields "Unknown".
            strHostName = (InetAddress.getByName(strClient)).getHostName();
        } catch(Exception exc){
            strHostName = "Unknown";
        }
        
        if(logFile!=null){
            strLog += "*****************************************************" + strLF;
            strLog += "\t" + strHostName + "[" + strClient + "] is onLine !" + strLF;
            strLog += "\tat " + getDateTime() + strLF;
            strLog += "*****************************************************" + strLF;
            logFile.writeLog(strLog + strLF);
        }
        
        System.out.println("Hello " + strClient + "[" + strHostName + "]");
    }

    public void clientDisconnect(String strClient) {
        String strHostName;
        String strLog = "";
        try {
            strHostName = (InetAddress.getByName(strClient)).getHostName();
        } catch(UnknownHostException exc){
            strHostName = "Unknown";
        }
                
        if(logFile!=null){
            strLog += "*****************************************************" + strLF;
            strLog += "\t" + strHostName + "[" + strClient + "] is offLine." + strLF;
            strLog += "\tat " + getDateTime() + strLF;
            strLog += "*****************************************************" + strLF;
            logFile.writeLog(strLog + strLF);
        }
        
        System.out.println("bye " + strClient + "[" + strHostName + "]");

    }

    public void sendMessage(String strFrom, String strMessage, Object[] objSendTo) {
        String strHostName;
        String strLog = "";

        try {
            strHostName = (InetAddress.getByName(strFrom)).getHostName();
        } catch(UnknownHostException exc){
            strHostName = "Unknown";
        }
        
        if(logFile!=null){
            strLog += "=====================================================" + strLF;
            strLog += "From : " + strHostName + "[" + strFrom + "]" + strLF;
            // A null or empty recipient list is logged as a broadcast to all users.
            if(objSendTo == null || objSendTo.length == 0){
                strLog += "To   : " + "All user" + strLF;
            } else {
                String strSendTo = "";
                strLog += "To   : ";
                for(int i=0; i<objSendTo.length; i++){
                    strSendTo += objSendTo[i] + ", ";    
                }
                // This drops the trailing ", "; for example, recipients {"a","b"} build "a, b, "
                // and are logged as "a, b".
                strLog += strSendTo.substring(0, strSendTo.length() -2) + strLF;            
            }
            strLog += "\tat " + getDateTime() + strLF;
            strLog += "-------------------------------------" + strLF;
            strLog += strMessage + strLF;
            
            logFile.writeLog(strLog + strLF);
        }
    }

    public void sendMessageError(String strSendTo, String strMessage, Exception exc) {
        // Delivery errors are only printed to the console and are not written to the log file.
        System.out.println("sendMessageError : " + strSendTo + exc);
    }
    
}
