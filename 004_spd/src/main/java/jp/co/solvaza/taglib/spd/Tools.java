package jp.co.solvaza.taglib.spd;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * This class defined variety tool's for helper
*/
public class Tools {

     static final String revision  = "$Revision: 3 $";
     static final String copyright = "All Rights Reserved, Copyright Sample Works Co. 2001-2004";

    /**
     * <p> Check whether the browser is MSIE.
     * </p>
     * @param pageContext PageContext of Tag
     * @return boolean true is MSIE, false other browser.
     */
    public static boolean checkIE(PageContext pageContext) {
        // Any user agent containing "MSIE" counts as IE, whatever its version. A non-HTTP request
        // or a missing header gives false.
        ServletRequest req = pageContext.getRequest();
        if (req instanceof HttpServletRequest) {
            HttpServletRequest httpRequest = (HttpServletRequest)req;
            String userAgent = httpRequest.getHeader("USER-AGENT");
            if (userAgent != null) {
                int index = userAgent.indexOf("MSIE");
                if (index == -1) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <p> Check the browser.
     * </p>
     * @param pageContext PageContext of Tag
     * @return String "ie5", "nn4", "nn6", "other", or "" if unknown
     */
    public static String getNavifamily(PageContext pageContext) {
        // The tests run in order, so an agent containing both "MSIE" and "Mozilla/4" is "ie5".
        // "Mozilla/4.7 [en]" gives "nn4", and an agent containing "Netscape6" but not "MSIE" gives
        // "nn6". The result stays "" for non-HTTP requests or a missing header.
        String family = "";
        ServletRequest req = pageContext.getRequest();
        if (req instanceof HttpServletRequest) {
            HttpServletRequest httpRequest = (HttpServletRequest)req;
            String userAgent = httpRequest.getHeader("USER-AGENT");
            if (userAgent != null) {
                int index = userAgent.indexOf("MSIE");
                if (index == -1) {
                    if (userAgent.indexOf("Netscape6") == -1) {
                        if (userAgent.indexOf("Mozilla/4") == -1) {
                            family = "other";
                        } else {
                            family = "nn4";
                        }
                    } else {
                        family = "nn6";
                    }
                } else {
                    family = "ie5";
                }
            }
        }
        return family;
    }

    /**
     * <p> Get the context path of the request.
     * </p>
     * @param pageContext Page context
     * @return String context path, or null if not an HTTP request
     */
    public static String getContextRoot(PageContext pageContext) {
        ServletRequest req = pageContext.getRequest();
        if (req instanceof HttpServletRequest) {
            HttpServletRequest httpRequest = (HttpServletRequest)req;
            // In the root context this is "", so the script src starts with "/scripts/".
            String contextPath = httpRequest.getContextPath();
            return contextPath;
        }
        return null;
    }
}
