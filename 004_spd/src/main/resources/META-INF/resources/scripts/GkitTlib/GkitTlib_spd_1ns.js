// GkitTlib spreadsheet tags, NN6: the scroll panel of scrollControl (with GkitTlib_spd_0ans.js, from scrollControlLib).
var GkitTlib_spd_rootURL = window.GkitTlib_spd_rootURL || "";

function GkitTlib_spd_setRootURL(root) {
	GkitTlib_spd_rootURL = root;
}

// The corner of the fixed header row and column; the scroll control's script runs only when it exists.
function GkitTlib_spd_addDivs() {
	if (document.getElementById("GkitTlib_spd_cornerP") == null) {
		document.write("<DIV id='GkitTlib_spd_cornerP' style='display:none'></DIV>");
	}
}

function GkitTlib_spd_setHeaderColumns(value) { GkitTlib_spd_set("headCols", value); }
function GkitTlib_spd_setPanelWidth(value) { GkitTlib_spd_set("width", value); }
function GkitTlib_spd_setSpreadHeight(value) { GkitTlib_spd_set("height", value); }
function GkitTlib_spd_setSortMode(value) { GkitTlib_spd_set("sort", value); }
function GkitTlib_spd_setSortCommandName(value) { GkitTlib_spd_set("cmd", value); }
function GkitTlib_spd_setSortInServer(value) { GkitTlib_spd_set("server", value); }

function GkitTlib_spd_initSort(tableId) {
	GkitTlib_spd_setup(document.getElementById(tableId), {sort: true, server: GkitTlib_spd_state.server, cmd: GkitTlib_spd_state.cmd});
}

function GkitTlib_spd_init0() {
	GkitTlib_spd_panel(GkitTlib_spd_last("GkitTlib_spd_spreadP"), GkitTlib_spd_take());
}
