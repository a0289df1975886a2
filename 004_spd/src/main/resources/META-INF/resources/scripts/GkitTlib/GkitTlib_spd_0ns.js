// GkitTlib spreadsheet tags, NN6: a line cursor / row / column selector outside a scroll panel (with GkitTlib_spd_0ans.js).
function GkitTlib_spd_initTable00(tableId) {
	GkitTlib_spd_setup(document.getElementById(tableId), GkitTlib_spd_take());
}
