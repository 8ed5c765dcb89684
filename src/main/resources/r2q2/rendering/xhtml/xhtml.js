// Functions that the XHTML renderer's interaction markup calls.

// Keeps at most max boxes of a response checked: the box just checked is
// unchecked again when it would be one too many.
function limitChecks(max, responseIdentifier, identifier) {
	var boxes = document.getElementsByName(responseIdentifier);
	var checked = 0, clicked = null;
	for (var i = 0; i < boxes.length; i++) {
		if (boxes[i].checked)
			checked++;
		if (boxes[i].value == identifier)
			clicked = boxes[i];
	}
	if (checked > max && clicked != null)
		clicked.checked = false;
}

var r2q2Drag = null;
var r2q2Over = null;

function r2q2Choice(responseIdentifier, n) {
	return document.getElementById(responseIdentifier + "_pair" + n);
}

// Highlights a choice of an associateInteraction, the one the pointer is over.
function activeChoice(responseIdentifier, n) {
	r2q2Choice(responseIdentifier, n).style.backgroundColor = "#ffe080";
	r2q2Over = { ri: responseIdentifier, n: n };
}

function deActiveChoice(responseIdentifier, n) {
	r2q2Choice(responseIdentifier, n).style.backgroundColor = "";
	if (r2q2Over != null && r2q2Over.ri == responseIdentifier && r2q2Over.n == n)
		r2q2Over = null;
}

// Starts dragging a choice; dropping it on another choice of the same
// interaction records the pair.
function mousedown(event, left, top, responseIdentifier, identifier, n) {
	r2q2Drag = { ri: responseIdentifier, id: identifier, n: n, left: left, top: top,
		x: event.clientX, y: event.clientY };
	var e = r2q2Choice(responseIdentifier, n);
	e.style.zIndex = 2;
	e.style.pointerEvents = "none";
	event.preventDefault();
}

document.addEventListener("mousemove", function (event) {
	if (r2q2Drag == null)
		return;
	var e = r2q2Choice(r2q2Drag.ri, r2q2Drag.n);
	e.style.left = (r2q2Drag.left + event.clientX - r2q2Drag.x) + "px";
	e.style.top = (r2q2Drag.top + event.clientY - r2q2Drag.y) + "px";
});

document.addEventListener("mouseup", function (event) {
	if (r2q2Drag == null)
		return;
	var d = r2q2Drag;
	r2q2Drag = null;
	var e = r2q2Choice(d.ri, d.n);
	e.style.left = d.left + "px";
	e.style.top = d.top + "px";
	e.style.zIndex = 1;
	e.style.pointerEvents = "";
	if (r2q2Over != null && r2q2Over.ri == d.ri && r2q2Over.n != d.n) {
		// the target's identifier is the one its mousedown call names
		var call = r2q2Choice(d.ri, r2q2Over.n).getAttribute("onmousedown");
		var target = /'([^']*)', *\d+\);?\s*$/.exec(call)[1];
		r2q2AddPair(d.ri, d.id + " " + target, e.textContent + " - " + r2q2Choice(d.ri, r2q2Over.n).textContent);
	}
});

// Records a pair in a hidden input named responseIdentifier inside the
// interaction's container, and shows it there.
function r2q2AddPair(responseIdentifier, pair, label) {
	var box = document.getElementById("pairsConteiner_" + responseIdentifier);
	var inputs = box.getElementsByTagName("input");
	for (var i = 0; i < inputs.length; i++) {
		if (inputs[i].name == responseIdentifier && inputs[i].value == pair)
			return;
	}
	var input = document.createElement("input");
	input.type = "hidden";
	input.name = responseIdentifier;
	input.value = pair;
	box.appendChild(input);
	var shown = document.createElement("div");
	shown.className = "r2q2_pair";
	shown.appendChild(document.createTextNode(label));
	box.parentNode.insertBefore(shown, box.nextSibling);
}
