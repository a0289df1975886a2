// GkitTlib spreadsheet tags, NN6: the sort menu, as in IE. GkitTlib_spd2_sortMenu(tableId) is in the common base, loaded here.
if (typeof GkitTlib_spd_setup == "undefined") {
	document.write("<SCRIPT language='JavaScript' src='" + document.getElementsByTagName("SCRIPT")[document.getElementsByTagName("SCRIPT").length - 1]
		.src.replace(/[^\/]*$/, "GkitTlib_spd_0a.js") + "'></SCRIPT>");
}
