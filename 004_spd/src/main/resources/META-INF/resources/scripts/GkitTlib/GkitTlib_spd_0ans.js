// GkitTlib spreadsheet tags, NN6: the settings of the line cursor and the row / column selection, for the next
// GkitTlib_spd_initTable00 or GkitTlib_spd_init0. The common base is loaded here.
if (typeof GkitTlib_spd_setup == "undefined") {
	document.write("<SCRIPT language='JavaScript' src='" + document.getElementsByTagName("SCRIPT")[document.getElementsByTagName("SCRIPT").length - 1]
		.src.replace(/[^\/]*$/, "GkitTlib_spd_0a.js") + "'></SCRIPT>");
}
function GkitTlib_spd_setLineCursorMode(value) { GkitTlib_spd_set("line", value); }
function GkitTlib_spd_setCursorBgcolor(value) { GkitTlib_spd_set("cursorBg", value); }
function GkitTlib_spd_setCursorFgcolor(value) { GkitTlib_spd_set("cursorFg", value); }
function GkitTlib_spd_setSelectRowMode(value) { GkitTlib_spd_set("selRow", value); }
function GkitTlib_spd_setSelectColumnMode(value) { GkitTlib_spd_set("selCol", value); }
function GkitTlib_spd_setSelectedBgcolor(value) { GkitTlib_spd_set("selBg", value); }
function GkitTlib_spd_setSelectedFgcolor(value) { GkitTlib_spd_set("selFg", value); }
function GkitTlib_spd_setMultiSelectMode(value) { GkitTlib_spd_set("multi", value); }
function GkitTlib_spd_setSelectByCell(value) { GkitTlib_spd_set("byCell", value); }
function GkitTlib_spd_setSendDataName(value) { GkitTlib_spd_set("send", value); }
function GkitTlib_spd_setDataKind(value) { GkitTlib_spd_set("kind", value); }
function GkitTlib_spd_setInitialSelectRows(value) { GkitTlib_spd_set("rows", value); }
function GkitTlib_spd_setInitialSelectColumns(value) { GkitTlib_spd_set("cols", value); }
