package jp.co.solvaza.taglib.net.license;

/**
 * Stand-in for the licence key class that is sold with the product and is not part of this tree.
 * It never holds the key, so Licgen keeps the library in its one-hour trial.
 */
public class NetLic {
	public static String lic = "";
}
