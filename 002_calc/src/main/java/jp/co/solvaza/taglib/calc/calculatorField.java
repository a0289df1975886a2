package jp.co.solvaza.taglib.calc;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/** jp.co.solvaza.taglib.calc.calculatorField class.</br>
 *  This is a client real mode input accepting software.
 *  Note). J ava script needs to be enabling.
 *  </br>
 *  $Revision: 8 $
 */
public class calculatorField extends TagSupport {
    /** $Revision: 8 $ */
    static final String revision = "$Revision: 8 $";
	static final String copyright = "All Rights Reserved, Copyright Sample Works 2001-2004";

	/** Client confirmation input text box name */
	protected String  name  = null;
	/** Fist display possible(display and execution)/ Not possible(execution only) */
	protected String  defaultinput  = null;
	/** Initial value */
	protected String  defaultvalue  = null;
	/** Size of first display(HTML of SIZE tag) */
	protected String  defaultsize   = null;
	/** Form color */
	protected String  frmBgcolor    = null;
	/** numerical value display background color */
	protected String  dspBgcolor    = null;
	/** numerical value display character color */
	protected String  dspFrcolor    = null;
	/** numerical value button background color */
	protected String  oprdbtnBgcolor    = null;
	/** numerical value-button character color */
	protected String  oprdbtnFrcolor    = null;
	/** functional-button background color */
	protected String  funcbtnBgcolor    = null;
	/** functional-button character color */
	protected String  funcbtnFrcolor    = null;
	/** Custom Button */
	protected String  funcuserBtn1      = null;
	/** Custom Button */
	protected String  funcuserBtn2      = null;
	/** Custom Button */
	protected String  funcuserBtn3      = null;
	/** Custom Button */
	protected String  funcuserBtn4      = null;
	/** Custom Button */
	protected String  funcuserBtn5      = null;
	protected String inputtype    = null;
	/** Context Root */
	protected String  root  = null;
	/** Class ID style sheet bind*/
	protected String  cssclass = null;

	private boolean chkie = false;
	private String  navifamily = "";

    /** This is a tag handler methods at the time of start-tag acquisition.
	  * @exception JspException Input/Output error occurred.
	  *</br> EVAL_BODY_INCLUDE
	  */
	public int doStartTag() throws JspException {

		try{

			// These values are set at every start tag because doEndTag reads them when it builds
			// URLs and picks the markup.
			root = Tools.getContextRoot(pageContext);

			chkie = Tools.checkIE(pageContext);
			navifamily = Tools.getNavifamily(pageContext);
			// This flag is kept in page scope, so the script include is written only once per
			// page, however many calculator tags the page holds.
			Object check = pageContext.getAttribute("GkitTlib_cal_flag1");
			if(check == null){
				 JspWriter out = pageContext.getOut();
				 out.println("<SCRIPT language='JavaScript' src='"+root+"/scripts/GkitTlib/GkitTlib_cal_show.js'></SCRIPT>");
				 pageContext.setAttribute("GkitTlib_cal_flag1","true");
			}

		    return (EVAL_BODY_INCLUDE);

		} catch (IOException e) {
			// Only the message of the IOException is carried into the JspException.
			throw new JspException(e.getMessage());
		}
	}

	/** This is a tag handler methods at the time of end-tag acquisition.
	  * @exception JspException Input/Output error occurred.
	  * @return EVAL_PAGE
	  */
	public int doEndTag() throws JspException {

		try{
			JspWriter out = pageContext.getOut();

			// The licence is checked before any output. When it is refused, only the alert is
			// written, and neither the field nor the calculator icon appears.
			if(! Licgen.getLic()){
				out.println("<script language='javascript'>");
				out.println("<!--");
				out.println("alert('体験版の連続使用時間は１時間です。');");
				out.println("//-->");
				out.println("</script>");
				return EVAL_PAGE;
			}

			// Input Use/Not Use
			if((defaultinput != null) && (defaultinput.equalsIgnoreCase("true"))){
				// htmlAttr writes a null name as the text "null".
				out.print("<INPUT type='text' name='"+htmlAttr(name)+"' ");

				if(cssclass != null) out.print("class='"+htmlAttr(cssclass)+"' ");

				if(defaultvalue != null) out.print("value='"+htmlAttr(defaultvalue)+"' ");

				if(defaultsize != null) out.print("size='"+htmlAttr(defaultsize)+"' ");
				out.print("style='ime-mode:disabled' ");
				out.print("onkeypress='javascript:return GKitTLib_Cal_Inputinitcheck(");
				out.print("this,event,\""+jsString(name)+"\",");

				if(inputtype != null){
					// After setInputtype, inputtype is only ever "cy" or "". That is why it is
					// written without jsString.
					out.print("\"" + inputtype + "\")' ");
				}else{
					out.print("\"\")' ");
				}

				// onkeydown receives the same name and inputtype arguments as onkeypress.
				out.print("onkeydown='"+ "javascript:return "+"GKitTLib_Cal_Delfunc(this,event,"+"\""+jsString(name)+"\",");

				if(inputtype != null){
					out.print("\"" + inputtype + "\")' ");
				}else{
					out.print("\"\")' ");
				}

				out.print("onmouseup='GKit_Get_Text()'");

				out.print(">");

			}

			/*CAL  Image or Input Format */
			if(navifamily.equals("nn6")){
			  out.print("<A href=\"\" onclick='javascript:GKit_Calculator_Show(event,");
			}else{
			  out.print("<IMG alt='Calculator' src='"
					     +root
					     +"/img/GkitTlib/calculator.gif' "
					     +"onclick='javascript:GKit_Calculator_Show(event,");
			}

			//CAL Per name Set
			out.print("\""+jsString(this.name)+"\",");

			//CAL Input use set
			if(defaultinput != null){
				out.print("\""+jsString(this.defaultinput)+"\",");
			}else{
				out.print("\"\",");
			}

			//CAL Input Type cy:cy / other Format
			if(inputtype != null){
				out.print("\""+this.inputtype+"\",");
			}else{
				out.print("\"\",");
			}

			//CAL Form Background Set
			if(frmBgcolor != null){
				out.print("\""+jsString(frmBgcolor)+"\",");
			}else{
				out.print("\"\",");
			}
			//CAL Display Back Set
			if(dspBgcolor != null){
				out.print("\""+jsString(dspBgcolor)+"\",");
			}else{
				out.print("\"\",");
			}
			//CAL Display Font Set
			if(dspFrcolor != null){
				out.print("\""+jsString(dspFrcolor)+"\",");
			}else{
				out.print("\"\",");
			}

			//CAL Operator Back Set
			if(oprdbtnBgcolor != null){
				out.print("\""+jsString(oprdbtnBgcolor)+"\",");
			}else{
				out.print("\"\",");
			}

			//CAL Operator Font Set
			if(oprdbtnFrcolor != null){
				out.print("\""+jsString(oprdbtnFrcolor)+"\",");
			}else{
				out.print("\"\",");
			}

			//CAL Function Back Set
			if(funcbtnBgcolor != null){
				out.print("\""+jsString(funcbtnBgcolor)+"\",");
			}else{
				out.print("\"\",");
			}

			//CAL Function Font Set
			if(funcbtnFrcolor != null){
				out.print("\""+jsString(funcbtnFrcolor)+"\",");
			}else{
				out.print("\"\",");
			}

			//UserButton Set1
			if(funcuserBtn1 != null){
				out.print("\""+jsString(funcuserBtn1)+"\",");
			}else{
				out.print("\"\",");
			}

			//UserButton Set2
			if(funcuserBtn2 != null){
				out.print("\""+jsString(funcuserBtn2)+"\",");
			}else{
				out.print("\"\",");
			}

			//UserButton Set3
			if(funcuserBtn3 != null){
				out.print("\""+jsString(funcuserBtn3)+"\",");
			}else{
				out.print("\"\",");
			}

			//UserButton Set4
			if(funcuserBtn4 != null){
				out.print("\""+jsString(funcuserBtn4)+"\",");
			}else{
				out.print("\"\",");
			}

			//UserButton Set5
			if(funcuserBtn5 != null){
				// This is the last argument, so it has no trailing comma.
				out.print("\""+jsString(funcuserBtn5)+"\"");
			}else{
				out.print("\"\"");
			}

			// Closes the call and the tag opened above. The nn6 branch also closes the anchor
			// after the image.
			if(navifamily.equals("nn6")){
				out.println(");return false;'>");
				out.print("<IMG alt='Calculator' src='"
					     +root
					     +"/img/GkitTlib/calculator.gif' align=top></A>");
			}else{
				out.println(");' align=top>");
			}

			// UserButtonClick is only written when button 1 is set. Buttons 2 to 5 then each add a
			// case only if present. Each funcuserBtn value is written as a raw JavaScript
			// expression in which x is parseFloat(value). For example, "x*1.08" with value "100"
			// returns 108.
			if(funcuserBtn1 != null){
				out.print("\n<SCRIPT language='JavaScript'>\n");
			    out.print("function UserButtonClick(num,value){\n");
			    out.print("   var rinf=0;\n");
			    out.print("   var x=parseFloat(value);\n");
				out.print("   switch(num){\n");
				out.print("      case 1:\n");
				out.print("         rinf="+funcuserBtn1+";\n");
				out.print("         break;");

				if(funcuserBtn2 != null){
					out.print("\n      case 2:\n");
					out.print("         rinf="+funcuserBtn2+";\n");
					out.print("         break;");
				}

				if(funcuserBtn3 != null){
					out.print("\n      case 3:\n");
					out.print("         rinf="+funcuserBtn3+";\n");
					out.print("         break;");
				}

				if(funcuserBtn4 != null){
					out.print("\n      case 4:\n");
					out.print("         rinf="+funcuserBtn4+";\n");
					out.print("         break;");
				}

				if(funcuserBtn5 != null){
					out.print("\n      case 5:\n");
					out.print("         rinf="+funcuserBtn5+";\n");
					out.print("         break;");
				}

				// An unset or unknown button number falls through and returns the initial 0.
				out.print("\n      default:\n");
				out.print("   }\n");
				out.print("   return rinf;\n");
			    out.print("}");
			    out.print("\n</SCRIPT>\n");
			}

		} catch (IOException e) {
			throw new JspException(e.getMessage());
		}

		return (EVAL_PAGE);
	}

    /** jp.co.solvaza.taglib.calc.calculatorField.setName<br>
	  *Topic: Set name attribute<br>
	  *@param name String type,Set name attribute<br>
	  *@return none<br>
	  */
	public void setName(String name){
		this.name = name;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setDefaultinput<br>
	  *Topic: Set Default input attribute<br>
	  *@param defaultinput String type,Set defaultinput attribute<br>
	  *@return none<br>
	  */
	public void setDefaultinput(String defaultinput){
		this.defaultinput = defaultinput;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setDefaultvalue<br>
	  *Topic: Set default value attribute<br>
	  *@param defaultvalue String type,Set defaultvalue attribute<br>
	  *@return none<br>
	  */
	public void setDefaultvalue(String defaultvalue){
		this.defaultvalue = defaultvalue;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setDefaultsize<br>
	  *Topic: Set defaultsize attribute<br>
	  *@param defaultsize String type,Set defaultsize attribute<br>
	  *@return none<br>
	  */
	public void setDefaultsize(String defaultsize){
		this.defaultsize = defaultsize;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setFrmBgcolor<br>
	  *Topic: Set frmbackcolor attribute<br>
	  *@param frmBgcolor String type,Set frmbackcolor attribute<br>
	  *@return none<br>
	  */
	public void setFrmBgcolor(String frmBgcolor){
		this.frmBgcolor = frmBgcolor;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setDspBgcolor<br>
	  *Topic: Set dispbackcolor attribute<br>
	  *@param dspBgcolor String type,Set dispbackcolor attribute<br>
	  *@return none<br>
	  */
	public void setDspBgcolor(String dspBgcolor){
		this.dspBgcolor = dspBgcolor;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setDspFrcolor<br>
	  *Topic: Set disp front color attribute<br>
	  *@param dspFrcolor String type,Set disp front color attribute<br>
	  *@return none<br>
	  */
	public void setDspFrcolor(String dspFrcolor){
		this.dspFrcolor = dspFrcolor;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setOprdbtnBgcolor<br>
	  *Topic: Set ops back color attribute<br>
	  *@param oprdbtnBgcolor String type,Set ops back color attribute<br>
	  *@return none<br>
	  */
	public void setOprdbtnBgcolor(String oprdbtnBgcolor){
		this.oprdbtnBgcolor = oprdbtnBgcolor;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setOprdbtnFrcolor<br>
	  *Topic: Set ops front bolor attribute<br>
	  *@param oprdbtnFrcolor String type,Set ops front color attribute<br>
	  *@return none<br>
	  */
	public void setOprdbtnFrcolor(String oprdbtnFrcolor){
		this.oprdbtnFrcolor = oprdbtnFrcolor;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setFuncbtnBgcolor<br>
	  *Topic: Set funcbactcolor attribute<br>
	  *@param funcbtnBgcolor String type,Set funcbactcolor attribute<br>
	  *@return none<br>
	  */
	public void setFuncbtnBgcolor(String funcbtnBgcolor){
		this.funcbtnBgcolor = funcbtnBgcolor;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setFuncbtnFrcolor<br>
	  *Topic: Set funcbtnbfrcolor attribute<br>
	  *@param funcbtnFrcolor String type,Set funcbtnbfrcolor attribute<br>
	  *@return none<br>
	  */
	public void setFuncbtnFrcolor(String funcbtnFrcolor){
		this.funcbtnFrcolor = funcbtnFrcolor;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setInputtype<br>
	  *Topic: Set input type cy/other.<br>
	  *@param inputtype String,show input type.
	  *@return none<br>
	  */
	public void setInputtype(String inputtype){
		// Any value other than "cy", ignoring case, becomes "". Output therefore only ever sees
		// "cy" or "".
		if(inputtype.equalsIgnoreCase("cy")){
		   inputtype = "cy";
		}else{
		   inputtype = "";
		}
		this.inputtype = inputtype;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setFuncuserBtn1<br>
	  *Topic: Set Function User Button1<br>
	  *@param funcuserbtn1 String,Define Function1 of JavaScript.
	  *@return none<br>
	  */
	public void setFuncuserBtn1(String funcuserbtn1){
		funcuserBtn1 = funcuserbtn1;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setFuncuserBtn2<br>
	  *Topic: Set Function User Button2<br>
	  *@param funcuserbtn2 String,Define Function2 of JavaScript.
	  *@return none<br>
	  */
	public void setFuncuserBtn2(String funcuserbtn2){
		funcuserBtn2 = funcuserbtn2;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setFuncuserBtn3<br>
	  *Topic: Set Function User Button3<br>
	  *@param funcuserbtn3 String,Define Function3 of JavaScript.
	  *@return none<br>
	  */
	public void setFuncuserBtn3(String funcuserbtn3){
		funcuserBtn3 = funcuserbtn3;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setFuncuserBtn4<br>
	  *Topic: Set Function User Button4<br>
	  *@param funcuserbtn4 String,Define Function4 of JavaScript.
	  *@return none<br>
	  */
	public void setFuncuserBtn4(String funcuserbtn4){
		funcuserBtn4 = funcuserbtn4;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setFuncuserBtn5<br>
	  *Topic: Set Function User Button5<br>
	  *@param funcuserbtn5 String,Define Function5 of JavaScript.
	  *@return none<br>
	  */
	public void setFuncuserBtn5(String funcuserbtn5){
		funcuserBtn5 = funcuserbtn5;
	}

	/** jp.co.solvaza.taglib.calc.calculatorField.setCssclass<br>
	  *Topic: Set Cascading Style Sheet Class Identifier<br>
	  *@param cssclass String,Cascading Style Sheet Class Identifier<br>
	  *@return none<br>
	  */
	public void setCssclass(String cssclass){
		this.cssclass = cssclass;
	}

	/** Encodes a value for use inside an HTML attribute. */
	private static String htmlAttr(String s){
		// A null value is written as the text "null". All five quoting characters are escaped, so
		// the result can sit inside single- or double-quoted attributes.
		String v = String.valueOf(s);
		StringBuffer sb = new StringBuffer(v.length());
		for(int i = 0; i < v.length(); i++){
			char c = v.charAt(i);
			switch(c){
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Encodes a value for use inside a JavaScript string literal. */
	private static String jsString(String s){
		String v = String.valueOf(s);
		StringBuffer sb = new StringBuffer(v.length());
		for(int i = 0; i < v.length(); i++){
			char c = v.charAt(i);
			// Besides quotes and backslash, < > & are escaped so the value stays inert inside HTML
			// attributes and script blocks. U+2028 and U+2029 are line terminators in JavaScript
			// and would break a string literal.
			if(c < 0x20 || c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>'
					|| c == '&' || c == 0x2028 || c == 0x2029){
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for(int j = hex.length(); j < 4; j++) sb.append('0');
				sb.append(hex);
			}else{
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
