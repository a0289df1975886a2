// GkitTlib spreadsheet tags, NN6: the cell selector. GkitTlib_spd_initCellSelector(tableId) is in the common base,
// loaded here; its settings follow it through these setters.
if (typeof GkitTlib_spd_setup == "undefined") {
	document.write("<SCRIPT language='JavaScript' src='" + document.getElementsByTagName("SCRIPT")[document.getElementsByTagName("SCRIPT").length - 1]
		.src.replace(/[^\/]*$/, "GkitTlib_spd_0a.js") + "'></SCRIPT>");
}
function GkitTlib_spd_setSelectedBgcolor2(tableId, value) { GkitTlib_spd_set2(tableId, "selBg", value); }
function GkitTlib_spd_setSelectedFgcolor2(tableId, value) { GkitTlib_spd_set2(tableId, "selFg", value); }
function GkitTlib_spd_setMultiSelectMode2(tableId, value) { GkitTlib_spd_set2(tableId, "multi", value); }
function GkitTlib_spd_setCursorBgcolor2(tableId, value) { GkitTlib_spd_set2(tableId, "cursorBg", value); }
function GkitTlib_spd_setCursorFgcolor2(tableId, value) { GkitTlib_spd_set2(tableId, "cursorFg", value); }
function GkitTlib_spd_setCellCursorDisplay(tableId, value) { GkitTlib_spd_set2(tableId, "cellCursor", value); }
function GkitTlib_spd_setSendDataName2(tableId, value) { GkitTlib_spd_set2(tableId, "send", value); }
function GkitTlib_spd_setDataKind2(tableId, value) { GkitTlib_spd_set2(tableId, "kind", value); }
function GkitTlib_spd_setInitialSelectCells(tableId, value) { GkitTlib_spd_set2(tableId, "cells", value); }
