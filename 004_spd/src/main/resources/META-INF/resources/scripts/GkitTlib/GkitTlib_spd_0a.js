// GkitTlib spreadsheet tags: the common base that every other GkitTlib_spd script uses.
// A table's features (line cursor, row / column / cell selection, sorting) are kept on the table itself
// (table.GkitTlib), so that every tag working on one table shares them, and a selection stays with its rows
// and cells when the rows are sorted. Indexes count from 0: row 0 is the table's first row (the header row),
// cell 0 the first cell of a row (the header column). Cells are written "row-cell", e.g. "1-2".

// The settings that the NN6 setters gather for the next initTable00 / initSort / init0 (kept when loaded again).
var GkitTlib_spd_state = window.GkitTlib_spd_state || {};

// Returns the gathered settings and starts a new set.
function GkitTlib_spd_take() {
	var state = GkitTlib_spd_state;
	GkitTlib_spd_state = {};
	return state;
}

// The NN6 setters: a setting for the next initTable00 / initSort / init0, or (with a table id) a table's own setting.
function GkitTlib_spd_set(key, value) {
	GkitTlib_spd_state[key] = value;
}

function GkitTlib_spd_set2(tableId, key, value) {
	var o = {};
	o[key] = value;
	GkitTlib_spd_setup(document.getElementById(tableId), o);
}

// The last element with the id (the tags write some ids more than once; an inline script follows its own).
function GkitTlib_spd_last(id) {
	var found = null, divs = document.getElementsByTagName("DIV");
	for (var i = 0; i < divs.length; i++) if (divs[i].id == id) found = divs[i];
	return found;
}

// The settings written as Gkit... attributes on a tag's DIV.
function GkitTlib_spd_read(d) {
	function a(n) { return d.getAttribute(n); }
	function b(n) { return a(n) == "true"; }
	return {line: b("GkitLineCursor"), cursorBg: a("GkitCursorBgcolor"), cursorFg: a("GkitCursorFgcolor"),
		selRow: b("GkitSelectRow"), selCol: b("GkitSelectColumn"),
		selCell: b("GkitSelectCell") || d.className == "GkitTlib_spd_cellSelectorP",
		cellCursor: b("GkitCellCursor") || b("GkitCursorDisplay"),
		selBg: a("GkitSelectBgcolor"), selFg: a("GkitSelectFgcolor"), multi: b("GkitMultiSelect"), byCell: b("GkitSelectByCell"),
		send: a("GkitSendDataName") || a("GkitSelectDataName"), kind: a("GkitDataKind"),
		rows: a("GkitInitialSelectRows"), cols: a("GkitInitialSelectColumns"), cells: a("GkitInitialSelectCells"),
		sort: b("GkitSortMode"), server: b("GkitSortInServer"), cmd: a("GkitSortCommandName"),
		height: a("GkitHeight"), width: a("GkitPanelWidth"), headCols: a("GkitHeaderColumns"),
		step: a("GkitScrollValue"), scrollColor: a("GkitScrollBackcolor")};
}

function GkitTlib_spd_indexOf(list, item) {
	for (var i = 0; i < list.length; i++) if (list[i] == item) return i;
	return -1;
}

// Selects (on) or clears an item of a selection list; one item at a time unless multi.
function GkitTlib_spd_toggle(t, list, item, on) {
	var at = GkitTlib_spd_indexOf(list, item);
	if (on == null) on = at < 0;
	if (on && !t.multi) list.length = 0;
	if (on && GkitTlib_spd_indexOf(list, item) < 0) list.push(item);
	if (!on && at >= 0) list.splice(at, 1);
}

// Adds settings to a table (its first call also hooks the table's events), then shows and sends its selection.
function GkitTlib_spd_setup(table, opts) {
	if (table == null) return;
	var t = table.GkitTlib, i, p;
	if (t == null) {
		t = table.GkitTlib = {rowSel: [], colSel: [], cellSel: [], headRows: 0, cursorBg: "#FFFFCC", selBg: "#99CCFF"};
		while (t.headRows < table.rows.length && table.rows[t.headRows].getElementsByTagName("TD").length == 0) t.headRows++;
		table.onclick = function (e) { GkitTlib_spd_click(table, e || window.event, false); };
		table.ondblclick = function (e) { GkitTlib_spd_click(table, e || window.event, true); };
		table.onmouseover = function (e) { GkitTlib_spd_hover(table, e || window.event, true); };
		table.onmouseout = function (e) { GkitTlib_spd_hover(table, e || window.event, false); };
	}
	for (var k in opts) if (opts[k]) t[k] = opts[k];
	var rows = String(opts.rows || "").split(","), cols = String(opts.cols || "").split(","), cells = String(opts.cells || "").split(",");
	for (i = 0; i < rows.length; i++) if (table.rows[rows[i]]) GkitTlib_spd_toggle(t, t.rowSel, table.rows[rows[i]], true);
	for (i = 0; i < cols.length; i++) if (cols[i] != "") GkitTlib_spd_toggle(t, t.colSel, parseInt(cols[i]), true);
	for (i = 0; i < cells.length; i++) {
		p = cells[i].split("-");
		if (table.rows[p[0]] && table.rows[p[0]].cells[p[1]]) GkitTlib_spd_toggle(t, t.cellSel, table.rows[p[0]].cells[p[1]], true);
	}
	GkitTlib_spd_paint(table);
	GkitTlib_spd_send(table);
}

// Colours every cell: selected, else under the cursor, else its own colours.
function GkitTlib_spd_paint(table) {
	var t = table.GkitTlib;
	for (var i = 0; i < table.rows.length; i++) {
		var row = table.rows[i];
		for (var j = 0; j < row.cells.length; j++) {
			var c = row.cells[j];
			if (c.GkitBg == null) { c.GkitBg = c.style.backgroundColor; c.GkitFg = c.style.color; }
			var sel = i >= t.headRows && (GkitTlib_spd_indexOf(t.rowSel, row) >= 0 || GkitTlib_spd_indexOf(t.colSel, j) >= 0)
				|| GkitTlib_spd_indexOf(t.cellSel, c) >= 0;
			var cur = (t.line && row == t.curRow) || (t.cellCursor && c == t.curCell);
			c.style.backgroundColor = sel ? t.selBg : cur ? t.cursorBg : c.GkitBg;
			c.style.color = (sel ? t.selFg : cur ? t.cursorFg : null) || c.GkitFg;
		}
	}
}

// Writes the selection into the hidden field named by the send name: indexes, comma separated.
function GkitTlib_spd_send(table) {
	var t = table.GkitTlib, field = t.send ? document.getElementsByName(t.send)[0] : null;
	if (field == null) return;
	var v = [];
	for (var i = 0; i < table.rows.length; i++) {
		if (t.selRow && !t.selCell && GkitTlib_spd_indexOf(t.rowSel, table.rows[i]) >= 0) v.push(i);
		for (var j = 0; t.selCell && j < table.rows[i].cells.length; j++) {
			if (GkitTlib_spd_indexOf(t.cellSel, table.rows[i].cells[j]) >= 0) v.push(i + "-" + j);
		}
	}
	if (t.selCol && !t.selRow && !t.selCell) v = t.colSel.slice(0).sort(function (a, b) { return a - b; });
	field.value = v.join(",");
}

// The table's own cell that holds the node, or null.
function GkitTlib_spd_cell(table, node) {
	var cell = null;
	for (; node != null && node != table; node = node.parentNode) if (node.tagName == "TD" || node.tagName == "TH") cell = node;
	return node == table ? cell : null;
}

function GkitTlib_spd_hover(table, ev, over) {
	var t = table.GkitTlib, cell = GkitTlib_spd_cell(table, ev.target || ev.srcElement);
	if (cell == null || !(t.line || t.cellCursor)) return;
	var data = cell.parentNode.rowIndex >= t.headRows;
	t.curRow = over && data ? cell.parentNode : null;
	t.curCell = over && data ? cell : null;
	GkitTlib_spd_paint(table);
}

// A click selects a row, column or cell; on the header row it sorts. A double click there sorts on the server.
function GkitTlib_spd_click(table, ev, twice) {
	var t = table.GkitTlib, cell = GkitTlib_spd_cell(table, ev.target || ev.srcElement);
	if (cell == null) return;
	var i = cell.parentNode.rowIndex, j = cell.cellIndex, head = i < t.headRows, headCol = !head && cell.tagName == "TH";
	if (twice) {
		if (head && t.sort && t.server && t.cmd) GkitTlib_spd_submit(table, t.cmd, j);
		return;
	}
	if (head && t.sort && !t.server) GkitTlib_spd_sort(table, j);
	if (t.selCol && (t.byCell ? !head : head)) GkitTlib_spd_toggle(t, t.colSel, j);
	if (t.selRow && !head && (t.byCell || headCol)) GkitTlib_spd_toggle(t, t.rowSel, cell.parentNode);
	if (t.selCell && !head && !headCol) GkitTlib_spd_toggle(t, t.cellSel, cell);
	GkitTlib_spd_paint(table);
	GkitTlib_spd_send(table);
}

function GkitTlib_spd_text(cell) {
	return (cell ? cell.textContent || cell.innerText || "" : "").replace(/^\s+|\s+$/g, "");
}

// Sorts the rows below the header by a column: ascending, then descending on the next call; numbers as numbers.
function GkitTlib_spd_sort(table, j) {
	var t = table.GkitTlib, rows = [];
	t.desc = t.sortCol == j ? !t.desc : false;
	t.sortCol = j;
	for (var i = t.headRows; i < table.rows.length; i++) rows.push(table.rows[i]);
	rows.sort(function (a, b) {
		var x = GkitTlib_spd_text(a.cells[j]), y = GkitTlib_spd_text(b.cells[j]);
		var r = x != "" && y != "" && !isNaN(x) && !isNaN(y) ? x - y : x < y ? -1 : x > y ? 1 : 0;
		return t.desc ? -r : r;
	});
	for (i = 0; i < rows.length; i++) rows[i].parentNode.appendChild(rows[i]);
	GkitTlib_spd_send(table);
}

// Server-side sort: the enclosing form is sent with the field name holding the column index.
function GkitTlib_spd_submit(table, name, j) {
	var form = table;
	while (form != null && form.tagName != "FORM") form = form.parentNode;
	if (form == null) return;
	var field = form.elements[name];
	if (field == null) {
		field = document.createElement("INPUT");
		field.type = "hidden";
		field.name = name;
		form.appendChild(field);
	}
	field.value = j;
	form.submit();
}

// A scroll panel: its inner DIV scrolls within the height and width, the header rows and the first
// headCols columns stay in view; the arrow keys scroll by the step.
function GkitTlib_spd_panel(spread, o) {
	if (spread == null || spread.GkitTlib) return;
	var body = spread.getElementsByTagName("DIV")[0], table = spread.getElementsByTagName("TABLE")[0];
	spread.GkitTlib = true;
	body.style.overflow = "auto";
	if (o.height) body.style.height = o.height;
	body.style.width = o.width || "100%";
	if (o.scrollColor) body.style.scrollbarBaseColor = o.scrollColor;
	if (table == null) return;
	GkitTlib_spd_setup(table, o);
	var t = table.GkitTlib, cols = parseInt(o.headCols) || 0, step = parseInt(o.step) || 20;
	body.onscroll = function () {
		for (var i = 0; i < table.rows.length; i++) {
			for (var j = 0; j < table.rows[i].cells.length && (i < t.headRows || j < cols); j++) {
				var c = table.rows[i].cells[j];
				c.style.position = "relative";
				c.style.zIndex = i < t.headRows && j < cols ? 3 : 2;
				if (!c.GkitBg) c.GkitBg = c.style.backgroundColor = "white";
				c.style.top = (i < t.headRows ? body.scrollTop : 0) + "px";
				c.style.left = (j < cols ? body.scrollLeft : 0) + "px";
			}
		}
	};
	body.onscroll();
	body.tabIndex = 0;
	body.onkeydown = function (e) {
		var k = (e || window.event).keyCode;
		if (k < 37 || k > 40) return true;
		if (k == 37 || k == 39) body.scrollLeft += k == 37 ? -step : step;
		else body.scrollTop += k == 38 ? -step : step;
		body.onscroll();
		return false;
	};
}

// IE: every scroll panel of the page (GkitTlib_spd_initial and GkitTlib_spd1_initial are both window.onload).
function GkitTlib_spd_initPanels() {
	var divs = document.getElementsByTagName("DIV");
	for (var i = 0; i < divs.length; i++) {
		if (divs[i].id == "GkitTlib_spd_spreadP" || divs[i].id == "GkitTlib_spd1_spreadP") GkitTlib_spd_panel(divs[i], GkitTlib_spd_read(divs[i]));
	}
}

// The cell selector: IE passes its DIV's id, NN6 its TABLE's id (the NN6 settings follow through the ...2 setters).
function GkitTlib_spd_initCellSelector(id) {
	var el = document.getElementById(id);
	if (el != null && el.tagName == "TABLE") GkitTlib_spd_setup(el, {selCell: true});
	else if (el != null) GkitTlib_spd_setup(el.getElementsByTagName("TABLE")[0], GkitTlib_spd_read(el));
}

// The sort menu of a table: a click on a header cell sorts; with setSortInServer(true) a double click sends the form.
function GkitTlib_spd2_sortMenu(tableId) {
	this.table = document.getElementById(tableId);
	GkitTlib_spd_setup(this.table, {sort: true});
}

GkitTlib_spd2_sortMenu.prototype.setDataName = function (name) {
	GkitTlib_spd_setup(this.table, {cmd: name});
};

GkitTlib_spd2_sortMenu.prototype.setSortInServer = function (server) {
	this.table.GkitTlib.server = server;
};
