package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the browser Java plug-in's JSObject (the page's window object).
 * The window is the page of the stand-in applet host: each call is written to
 * standard output as one line, e.g. setText(hello).
 */
public class JSObject {

	public static JSObject getWindow(Applet applet) {
		return new JSObject();
	}

	public Object call(String methodName, Object[] args) {
		StringBuffer sb = new StringBuffer(methodName).append('(');
		for (int i = 0; args != null && i < args.length; i++) {
			if (i > 0) sb.append(',');
			sb.append(args[i]);
		}
		System.out.println(sb.append(')'));
		return null;
	}
}
