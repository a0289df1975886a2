// GkitTlib spreadsheet tags, IE: the scroll panel of scrollControl (with GkitTlib_spd_0a.js).
function GkitTlib_spd_initial() {
	GkitTlib_spd_initPanels();
}
