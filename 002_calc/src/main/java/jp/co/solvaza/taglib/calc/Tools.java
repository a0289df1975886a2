package jp.co.solvaza.taglib.calc;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/** jp.co.solvaza.taglib.calc.Tools
 *  This class is a various utility classes used
 *  by the calculator tag library.
 *  </br>
 *  $Revision: 6 $
 */
public class Tools{
    /** $Revision: 6 $ */
    static final String revision = "$Revision: 6 $";
	static final String copyright = "All Rights Reserved, Copyright Sample Works 2001-2004";

	/** This is a method which judges whether the Internet Exprolerr or not.
	  * @return true:Internet Explorer is enable./false:Internet Explorer is disable.
	  */
	public static boolean checkIE(PageContext p) {
	   ServletRequest req = p.getRequest();
	   if(req instanceof HttpServletRequest){
		   HttpServletRequest request = (HttpServletRequest)req;
		   String userAgent = request.getHeader("USER-AGENT");
		   if(userAgent == null) return false;

		   // Any User-Agent containing "MSIE" counts as Internet Explorer. A request that is not
		   // HTTP, or has no header, gives false.
		   int targetPos = userAgent.indexOf("MSIE");
		   if(targetPos == -1){
			  return false;
		   }else{
			  return true;
		   }
	   }else{
		   return false;
	   }
   }


    /** This is a method which checks an Internet browser.
	  * @return IndexHTML File name component.
	  */
	public static String getNavifamily(PageContext p) {
	   String ret = "";
	   ServletRequest req = p.getRequest();
	   if(req instanceof HttpServletRequest){
		   HttpServletRequest request = (HttpServletRequest)req;
		   String userAgent = request.getHeader("USER-AGENT");
		   if(userAgent == null) return ret;
		   // The order of checks matters: "Mozilla/4.0 (compatible; MSIE 6.0)" contains both MSIE
		   // and Mozilla/4 and yields "ie5". A request that is not HTTP, or has no User-Agent
		   // header, yields "".
		   int targetPos = userAgent.indexOf("MSIE");
		   if(targetPos == -1){
			   targetPos = userAgent.indexOf("Netscape6");
			   if(targetPos == -1){
			   	  targetPos = userAgent.indexOf("Mozilla/4");
			   	  if(targetPos == -1){
			   	  	ret = "other";
			   	  }else{
			   	  	ret = "nn4";
			   	  }
			   }else{
			      ret = "nn6";
			   }
		   }else{
			   ret = "ie5";
		  }
	   }
	   return ret;
   }


	/** This is a method which acquires a context roota.
	  * @return ContextRoot (e.g./ABC)
	  */
	public static String getContextRoot(PageContext p) {
	   ServletRequest req = p.getRequest();
	   if(req instanceof HttpServletRequest){
		   HttpServletRequest request = (HttpServletRequest)req;
		   String contextPath = request.getContextPath();
		   return contextPath;
	   }else{
		   // Callers concatenate this value into URLs.
		   return null;
	   }
   }

}
