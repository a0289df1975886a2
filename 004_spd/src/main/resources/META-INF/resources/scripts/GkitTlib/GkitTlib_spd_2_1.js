// GkitTlib spreadsheet tags, IE: the cell selector. GkitTlib_spd_initCellSelector(divId) is in the common base, loaded here.
if (typeof GkitTlib_spd_setup == "undefined") {
	document.write("<SCRIPT language='JavaScript' src='" + document.getElementsByTagName("SCRIPT")[document.getElementsByTagName("SCRIPT").length - 1]
		.src.replace(/[^\/]*$/, "GkitTlib_spd_0a.js") + "'></SCRIPT>");
}
