package jp.co.solvaza.taglib.calc;

import jp.co.solvaza.taglib.calc.license.CalculatorLic;

/** Licgen class</br>
 *  This class is execution permission management.</br>
 *  ・Record If true, when "kao298tkv813sklapq943jfnvui3289"</br>
 *  ・etc. you can use give the usage certification to the limit.</br>
 *  </br>
 *  $Revision: 3 $
 */
class Licgen {
    /** $Revision: 3 $ */
    static final String revision = "$Revision: 3 $";
	static final String copyright = "All Rights Reserved, Copyright Sample Works 2001-2004";

	private static Licgen licgen = null;

	/** true: Record / others: general user*/
	private boolean  licRec = true;
	/** Measure first time(time of a day/second)  (millisecond). */
	private long     starttime  = System.currentTimeMillis();
	/** Limited time(millisecond). */
	private long     limittime = 1000 * 60 * 60;         // One hour which is a limited time.

	/** constructor */
	private Licgen(){

		try{
		   if ( ! CalculatorLic.lic.equals("kao298tkv813sklapq943jfnvui3289")) licRec = false;
		}catch(NoClassDefFoundError e){
			// Without the CalculatorLic class the caller counts as a general user instead of
			// failing.
			licRec = false;
		}
	}

	/** Are you able to use it?
	 *  Licgen.getLic() == true: It can be used./Licgen.getLic() == false: It can not be used.
	 */
	static boolean getLic(){

		// The first call fixes starttime for every later call in this class loader.
		if(licgen == null) licgen = new Licgen();

		// If you are a general user.
		if(! licgen.licRec){
			long nowtime = System.currentTimeMillis();
			 // A general user is refused once more than limittime has passed since the first call,
			 // i.e. 1000*60*60 = 3,600,000 ms.
			 if(licgen.limittime < (nowtime - licgen.starttime)){
			 	 return false;
			 }
			 // A clock reading more than an hour earlier than starttime is also refused, so
			 // setting the clock back does not reopen the window.
			 if((nowtime - licgen.starttime) < -(licgen.limittime)){
			 	return false;
			 }

		}

		return true;
	}

}
