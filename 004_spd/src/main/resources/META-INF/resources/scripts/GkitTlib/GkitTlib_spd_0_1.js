// GkitTlib spreadsheet tags, IE: a line cursor / row / column selector outside a scroll panel (with GkitTlib_spd_0a.js).
function GkitTlib_spd_initialFunc() {
	var div = GkitTlib_spd_last("GkitTlib_spd_selectorP");
	GkitTlib_spd_setup(div.getElementsByTagName("TABLE")[0], GkitTlib_spd_read(div));
}
