// GkitTlib spreadsheet tags, IE: the scroll panel of scrollControl_1 (with GkitTlib_spd_0a.js).
function GkitTlib_spd1_initial() {
	GkitTlib_spd_initPanels();
}
