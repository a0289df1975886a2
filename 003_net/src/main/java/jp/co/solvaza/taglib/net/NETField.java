/*
 * A JSP tag handler that writes an HTML object element loading a Java applet. Attribute setters
 * store raw strings, doStartTag only asks for the body to be buffered, and doEndTag builds the
 * markup. It first derives an archive prefix from the path and library path, then prints sizing,
 * optional hidden-display styling and param elements. Optional params appear only for attributes
 * that were set.
 */
package jp.co.solvaza.taglib.net;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * NETタグライブラリ
 */
public class NETField extends BodyTagSupport
{
    static final String revision = "$Revision: 6 $";
    static final String copyright = "All Rights Reserved, Copyright Example Corp 2001-2004";

    /** NETクラス名 */
    private String strClassName;
    /** NETクラス実装パス */
    private String strPath;
    /** NETライブラリ配備パス */
    private String strLibPath;
    /** NET Remotingクライアントパラメータ */
    private String strClient;
    /** NET Remotingポート */
    private String strPort;
    /** 透過時Aplet表示設定
     *   「HTML」 透過 ： HTML表示 
      *  ： None    ティッカー
      */
    private String strDisplay;
    /** ティッカースピード*/
    private String strSpeed;
    /** ティッカー背景色*/
    private String strBgColor;
    /** ティッカーフォント色 */
    private String strFontColor;
    /** ティッカーフォントサイズ  */
    private String strFontSize;
    /** ティッカーフォントタイプ */
    private String strFontFamily;
    
    /** 幅 */
    private String strWidth;
    /** 高さ */
    private String strHeight;

    /**
     * コンストラクタ
     */
    public NETField()
    {
    	super();
    }

    /**
     * 開始要素タグ出力処理
     */
    public int doStartTag() throws JspException {
    	// EVAL_BODY_BUFFERED has the container evaluate the body into a buffer, but doEndTag
    	// prints only its own markup, not that buffer.
    	return EVAL_BODY_BUFFERED;
    }

    /**
     * 終了要素タグ出力処理
     */
    public int doEndTag() throws JspException {
        try {
            // strArchive is only a prefix: the archive param later appends the fixed jar name to
            // it, so it must end with "/", ", " or a directory.
            String strArchive;
            if (strPath!=null){
            	if (strLibPath==null){
            		// With no library path, the directory of strPath is used, e.g. "lib/app.jar"
            		// gives "lib/app.jar, lib/". Without any '/', lastIndexOf returns -1, so
            		// substring(0,0) is empty and the result is "app.jar, ".
            		strArchive=strPath+", "+ 
	            			   	strPath.substring(0,strPath.lastIndexOf('/')+1); 
            	}
            	else if (strLibPath.charAt(strLibPath.length()-1) !='/'){
            		// strLibPath must be non-empty here, because charAt(length()-1) on an empty
            		// string throws. A missing trailing slash is added, e.g. "lib" gives "app.jar,
            		// lib/".
            		strArchive = strPath+", "+
    							 strLibPath+"/" ;
            	}
            	else {
            		strArchive = strPath+", "+
    							 strLibPath ;
            	}
            	
            }else{
            	// Without strPath, the prefix is the library directory alone, defaulting to "./".
            	if (strLibPath==null){
            		strArchive="./";
            	}
            	else if (strLibPath.charAt(strLibPath.length()-1) !='/'){
            		strArchive = strLibPath+"/" ;
            	}
            	else {
            		strArchive = strLibPath ;
            	}
            }                        
            pageContext.getOut().print("<object classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\"\n");
            pageContext.getOut().print(" codebase=\"http://java.sun.com/products/plugin/autodl/jinstall-1_4_0_02-windows-i586.cab#Version=1,4,0,0\"\n");        
            
            // Width and height default to 360px and 240px when not set.
            if (this.strWidth!=null)
            	 pageContext.getOut().print(" width=\""+strWidth+"\"");
            else pageContext.getOut().print(" width=\"360px\"");
            
            if (this.strHeight!=null)
            	 pageContext.getOut().print(" height=\""+strHeight+"\"");
            else pageContext.getOut().print(" height=\"240px\"");
            
            if (this.strDisplay!=null){ 
            	// The check ignores case, so "html" also matches. The object is then shrunk to 1px
            	// and moved off-screen, and mayscript is added.
            	if (this.strDisplay.toUpperCase().equals("HTML")){
            		pageContext.getOut().print(" style=\"width:1px;height:1px;position:absolute;top:-10px;left:-10px;\"");
					// Each branch must close the object start tag with ">" before any param
					// element is written.
					pageContext.getOut().print(" >\n");
					pageContext.getOut().print("  <param name=\"mayscript\" value=\"true\">\n");//for JAVA_SCRIPT
            	}else 	pageContext.getOut().print(" >\n");
            	
            	// The display param is written for any set value, including HTML.
            	pageContext.getOut().print("  <param name=\"display\" value=\""   +this.strDisplay+"\">\n");			
            }
            else pageContext.getOut().print(" >\n");
			
			// An unset class name is concatenated as the literal text "null".
			pageContext.getOut().print("  <param name=\"code\" value=\""+this.strClassName+"\">\n");
            pageContext.getOut().print("  <param name=\"codebase\" value=\"./\">\n");            
            // E.g. with neither path set, this gives "./GkitTlibNetLib.jar".
            pageContext.getOut().print("  <param name=\"archive\" value=\""+strArchive+"GkitTlibNetLib.jar\">\n");    
            pageContext.getOut().print("  <param name=\"type\" value=\"application/x-java-applet;version=1.4\">\n");    
            pageContext.getOut().print("  <param name=\"scriptable\" value=\"false\">\n");
            
			// Each optional param is emitted only when its attribute was set.
			if (this.strClient!=null) 
				pageContext.getOut().print("  <param name=\"client\" value=\""   +this.strClient+"\">\n");						
			if (this.strPort!=null) 
				pageContext.getOut().print("  <param name=\"port\" value=\""   +this.strPort+"\">\n");		
			if (this.strBgColor!=null)
				pageContext.getOut().print("  <param name=\"bgColor\" value=\""   +this.strBgColor+"\">\n");		
			if (this.strFontColor!=null)
				pageContext.getOut().print("  <param name=\"fontColor\" value=\""   +this.strFontColor+"\">\n");		
			if (this.strFontSize!=null)
				pageContext.getOut().print("  <param name=\"fontSize\" value=\""   +this.strFontSize+"\">\n");		
			if (this.strFontFamily!=null)
				pageContext.getOut().print("  <param name=\"fontFamily\" value=\""   +this.strFontFamily+"\">\n");		
			if (this.strSpeed!=null)
				pageContext.getOut().print("  <param name=\"speed\" value=\""   +this.strSpeed+"\">\n");		
			
			// Browsers that cannot render the object show this text instead.
			pageContext.getOut().print("        No Java 2 SDK, Standard Edition v 1.4 support for APPLET!!\n");
	        pageContext.getOut().print("</object>\n");
        }
        catch (IOException exc) {
            // Only the message is passed on; the IOException itself is not attached as the cause.
            throw new JspException(exc.getMessage());
        }
        // EVAL_PAGE lets the rest of the page continue processing.
        return EVAL_PAGE;
    }

    /**
     * NETクラス名の設定
     */
    public void setClassName(String strClassName) {
    	// The container calls setters with attribute values before doStartTag. Values are stored
    	// unvalidated and printed into the markup unescaped.
    	this.strClassName = strClassName;
    }

    /**
     * NETクラス実装パスの設定
     */
    public void setPath(String strPath) {
    	this.strPath = strPath;
    }

    /**
     * NETライブラリ配備パスの設定.
     */
    public void setLibPath( String strLibPath) {
    	this.strLibPath = strLibPath;
    }
 
    /**
     * NET Remotingクライアントパラメータの設定.
     */
    public void setClient( String strClient) {
    	this.strClient = strClient;
    }
    
    /**
     * NET Remotingポートの設定.
     */
    public void setPort( String strPort) {
    	this.strPort = strPort;
    }

	/**
	 * 透過時Aplet表示設定の設定.
	 */
	public void setDisplay(String strDisplay) {
		this.strDisplay = strDisplay;
	}

	/**
	 * ティッカースピードの設定.
	 */
	public void setSpeed(String strSpeed) {
		this.strSpeed = strSpeed;
	}

	/**
	 * ティッカー背景色の設定.
	 */
	public void setBgColor(String strBgColor) {
		this.strBgColor = strBgColor;
	}

	/**
	 * ティッカーフォント色の設定.
	 */
	public void setFontColor(String strFontColor) {
		this.strFontColor = strFontColor;
	}

	/**
	 * ティッカーフォントサイズの設定.
	 */
	public void setFontSize(String strFontSize) {
		this.strFontSize = strFontSize;
	}

	/**
	 * ティッカーフォントタイプの設定.
	 */
	public void setFontFamily(String strFontFamily) {
		this.strFontFamily = strFontFamily;
	}

	/**
	 * 幅の設定.
	 */
	public void setWidth(String strWidth) {
		this.strWidth = strWidth;
	}

	/**
	 * 高さの設定.
	 */
	public void setHeight(String strHeight) {
		this.strHeight = strHeight;
	}


}
