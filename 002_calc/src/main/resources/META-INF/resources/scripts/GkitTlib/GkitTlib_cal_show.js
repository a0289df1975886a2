// GkitTlib calculatorField: the calculator pop-up and the numeric input field.
var GKit_Cal_SelText = "";
var GKit_Cal = null;

// Thousands grouping of an integer value: 1234567 -> 1,234,567
function GKit_Cal_Group(value) {
	var s = String(value).replace(/,/g, "");
	var sign = s.charAt(0) == "-" ? "-" : "";
	var n = s.replace(/[^0-9.]/g, "");
	if (n == "") return sign;
	n = String(Math.round(parseFloat(n)));
	while (/\d{4}/.test(n)) n = n.replace(/(\d)(\d{3})(,|$)/, "$1,$2$3");
	return sign + n;
}

// The field named name: the tag's own INPUT just before the image when defaultinput is true, else the page's field.
function GKit_Cal_Field(src, name, defaultinput) {
	if (String(defaultinput).toLowerCase() == "true") {
		var node = src.parentNode.tagName == "A" ? src.parentNode : src;
		while ((node = node.previousSibling) != null) {
			if (node.tagName == "INPUT" && node.name == name) return node;
		}
	}
	return document.getElementsByName(name)[0];
}

// Edits a "cy" field: the selection, or one character before (dir -1) or after (dir 1) the caret, becomes text; then regroups.
function GKit_Cal_CyEdit(field, text, dir) {
	var v = field.value, s = field.selectionStart, e = field.selectionEnd;
	if (s == null) s = e = v.length;
	if (s == e && dir < 0 && s > 0) s -= v.charAt(s - 1) == "," && s > 1 ? 2 : 1;
	if (s == e && dir > 0 && e < v.length) e += v.charAt(e) == "," ? 2 : 1;
	field.value = GKit_Cal_Group(v.substring(0, s) + text + v.substring(e));
	return false;
}

function GKit_Get_Text() {
	var el = document.activeElement;
	if (el && el.value != null && el.selectionStart != null) {
		GKit_Cal_SelText = el.value.substring(el.selectionStart, el.selectionEnd);
	} else if (window.getSelection) {
		GKit_Cal_SelText = String(window.getSelection());
	} else if (document.selection) {
		GKit_Cal_SelText = document.selection.createRange().text;
	}
}

function GKitTLib_Cal_Inputinitcheck(field, ev, name, inputtype) {
	ev = ev || window.event;
	var code = ev.charCode != null ? ev.charCode : ev.keyCode;
	if (code < 32 || ev.ctrlKey || ev.altKey) return true;
	var c = String.fromCharCode(code);
	var value = field.value;
	var at = field.selectionStart != null ? field.selectionStart : value.length;
	var ok = (c >= "0" && c <= "9")
		|| (c == "." && inputtype != "cy" && value.indexOf(".") == -1)
		|| (c == "-" && at == 0 && value.indexOf("-") == -1);
	if (!ok) {
		if (ev.preventDefault) ev.preventDefault();
		return false;
	}
	if (inputtype == "cy") {
		if (ev.preventDefault) ev.preventDefault();
		return GKit_Cal_CyEdit(field, c, 0);
	}
	return true;
}

function GKitTLib_Cal_Delfunc(field, ev, name, inputtype) {
	ev = ev || window.event;
	if ((ev.keyCode == 8 || ev.keyCode == 46) && inputtype == "cy") {
		if (ev.preventDefault) ev.preventDefault();
		return GKit_Cal_CyEdit(field, "", ev.keyCode == 8 ? -1 : 1);
	}
	return true;
}

// A result as shown: 12 significant digits, so 100*1.1 shows 110
function GKit_Cal_Num(r) {
	return String(parseFloat(Number(r).toPrecision(12)));
}

function GKit_Cal_Key(key) {
	var c = GKit_Cal;
	if ((key >= "0" && key <= "9") || key == ".") {
		if (c.fresh) { c.cur = "0"; c.fresh = false; }
		if (key == ".") { if (c.cur.indexOf(".") == -1) c.cur += "."; }
		else c.cur = c.cur == "0" ? key : c.cur + key;
	} else if (key == "C") {
		c.cur = "0"; c.acc = 0; c.op = null; c.fresh = true;
	} else if (key == "OK") {
		c.field.value = c.inputtype == "cy" ? GKit_Cal_Group(c.cur) : c.cur;
		c.div.style.display = "none";
		return;
	} else if (key.charAt(0) == "F") {
		c.cur = GKit_Cal_Num(UserButtonClick(parseInt(key.substring(1)), c.cur));
		c.fresh = true;
	} else {
		if (c.op != null && !c.fresh) {
			var a = c.acc, b = parseFloat(c.cur);
			var r = c.op == "+" ? a + b : c.op == "-" ? a - b : c.op == "*" ? a * b : a / b;
			c.cur = GKit_Cal_Num(r);
		}
		c.acc = parseFloat(c.cur);
		c.op = key == "=" ? null : key;
		c.fresh = true;
	}
	c.display.value = c.cur;
}

function GKit_Calculator_Show(ev, name, defaultinput, inputtype, frmBgcolor, dspBgcolor, dspFrcolor,
		oprdbtnBgcolor, oprdbtnFrcolor, funcbtnBgcolor, funcbtnFrcolor, userBtn1, userBtn2, userBtn3, userBtn4, userBtn5) {
	ev = ev || window.event;
	var src = ev.target || ev.srcElement;
	var field = GKit_Cal_Field(src, name, defaultinput);
	var start = (GKit_Cal_SelText != "" ? GKit_Cal_SelText : field ? field.value : "").replace(/,/g, "");
	GKit_Cal_SelText = "";
	if (isNaN(parseFloat(start))) start = "0";
	if (GKit_Cal != null) document.body.removeChild(GKit_Cal.div);

	var div = document.createElement("DIV");
	div.id = "GKit_Calculator";
	div.style.position = "absolute";
	div.style.zIndex = 100;
	div.style.padding = "4px";
	div.style.border = "1px solid black";
	div.style.backgroundColor = frmBgcolor || "#D4D0C8";
	var x = src.offsetWidth, y = 0;
	for (var p = src; p != null; p = p.offsetParent) { x += p.offsetLeft; y += p.offsetTop; }
	div.style.left = x + "px";
	div.style.top = y + "px";

	var display = document.createElement("INPUT");
	display.type = "text";
	display.readOnly = true;
	display.size = 16;
	display.style.textAlign = "right";
	display.style.backgroundColor = dspBgcolor || "white";
	display.style.color = dspFrcolor || "black";
	div.appendChild(display);

	var rows = ["789/", "456*", "123-", "0.=+"];
	var users = [userBtn1, userBtn2, userBtn3, userBtn4, userBtn5];
	var keys = [];
	for (var i = 0; i < rows.length; i++) keys.push(rows[i].split(""));
	keys.push(["C", "OK"]);
	var last = [];
	for (var u = 0; u < users.length; u++) if (users[u] != null && users[u] != "") last.push("F" + (u + 1));
	if (last.length > 0) keys.push(last);
	for (var r = 0; r < keys.length; r++) {
		var line = document.createElement("DIV");
		for (var k = 0; k < keys[r].length; k++) {
			var key = keys[r][k];
			var operand = (key >= "0" && key <= "9") || key == ".";
			var btn = document.createElement("INPUT");
			btn.type = "button";
			btn.value = key;
			btn.style.width = "36px";
			btn.style.backgroundColor = (operand ? oprdbtnBgcolor : funcbtnBgcolor) || "";
			btn.style.color = (operand ? oprdbtnFrcolor : funcbtnFrcolor) || "";
			btn.onclick = (function (key) { return function () { GKit_Cal_Key(key); }; })(key);
			line.appendChild(btn);
		}
		div.appendChild(line);
	}
	document.body.appendChild(div);
	GKit_Cal = {div: div, display: display, field: field, inputtype: inputtype,
		cur: String(parseFloat(start)), acc: 0, op: null, fresh: true};
	display.value = GKit_Cal.cur;
	return false;
}
