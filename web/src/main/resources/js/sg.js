/*
 * Scripts of a page made with the Norronia form designer, copied to SG_code/js.
 *
 * Sg.validate(form) runs on submit: it applies the rules that
 * <form>_files/config.js holds by element id (var sgConfig) and the words of
 * <form>_files/badwords.js (var sgBadWords), and tells the first fault.
 * When the page is loaded, the dynamic year lists are filled from their range
 * and the jump menus go to the page of the option chosen.
 */
var Sg = (function () {

	var ALERTS = {
		EMAIL: "Please use the proper email format (name@domain.com).",
		NUMBER: "Please use the proper number.",
		PHONE_INTERNATIONAL: "Please use the proper format for international numbers",
		PHONE_US: "Please use the proper format for US numbers",
		TEXT: "Please use the proper text.",
		MATCH: "Please enter validation code."
	};

	var CHECKS = {
		EMAIL: function (v) {
			return /^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(v);
		},
		NUMBER: function (v) {
			return /^[-+]?(\d+([.,]\d*)?|[.,]\d+)$/.test(v);
		},
		PHONE_INTERNATIONAL: function (v) {
			return /^\+?[\d\s().\-\/]+$/.test(v) && v.replace(/\D/g, "").length >= 5;
		},
		PHONE_US: function (v) {
			return /^(\+?1[\s.\-]?)?(\(\d{3}\)|\d{3})[\s.\-]?\d{3}[\s.\-]?\d{4}$/.test(v);
		},
		TEXT: function (v) {
			return v.length >= 2;
		}
	};

	function hasClass(el, name) {
		return (" " + el.className + " ").indexOf(" " + name + " ") >= 0;
	}

	/* The form controls that the element of an id stands for. */
	function controls(el) {
		if (/^(INPUT|SELECT|TEXTAREA)$/.test(el.tagName)) {
			return [el];
		}
		var result = [], all = el.getElementsByTagName("*"), i;
		for (i = 0; i < all.length; i++) {
			if (/^(INPUT|SELECT|TEXTAREA)$/.test(all[i].tagName)
					&& !/^(button|submit|reset|image)$/.test(all[i].type)) {
				result.push(all[i]);
			}
		}
		return result;
	}

	/* The value entered in controls: checked boxes, selected options or text. */
	function valueOf(ctls) {
		var values = [], i, j, c;
		for (i = 0; i < ctls.length; i++) {
			c = ctls[i];
			if (c.type === "checkbox" || c.type === "radio") {
				if (c.checked) {
					values.push(c.value);
				}
			} else if (c.tagName === "SELECT") {
				for (j = 0; j < c.options.length; j++) {
					if (c.options[j].selected && !hasClass(c.options[j], "message")) {
						values.push(c.options[j].value);
					}
				}
			} else {
				values.push(c.value);
			}
		}
		return values.join(",").replace(/^\s+|\s+$/g, "");
	}

	function containsBadWord(v) {
		var words = window.sgBadWords || [], i, re;
		for (i = 0; i < words.length; i++) {
			re = new RegExp("(^|[^a-z0-9])" + words[i].replace(/[.*+?^${}()|\[\]\\]/g, "\\$&") + "($|[^a-z0-9])", "i");
			if (re.test(v)) {
				return true;
			}
		}
		return false;
	}

	/* The fault of a field's value under its rule, or null. */
	function fault(rule, v) {
		var label = rule.label || rule.name, other;
		if (v === "") {
			return rule.required ? "Please fill in \"" + label + "\"." : null;
		}
		if (rule.type === "MATCH") {
			if (rule.matchField) {
				other = document.getElementById(rule.matchField);
				if (other && valueOf(controls(other)) !== v) {
					return rule.alert || ALERTS.MATCH;
				}
			} else if (typeof rule.matchString === "string" && rule.matchString !== v) {
				return rule.alert || ALERTS.MATCH;
			}
		} else if (CHECKS[rule.type] && !CHECKS[rule.type](v)) {
			return rule.alert || ALERTS[rule.type];
		}
		if (rule.badWords && containsBadWord(v)) {
			return "Please do not use offensive words in \"" + label + "\".";
		}
		return null;
	}

	function validate(form) {
		var config = window.sgConfig || {}, id, el, ctls, message;
		for (id in config) {
			if (config.hasOwnProperty(id)) {
				el = document.getElementById(id);
				if (!el) {
					continue;
				}
				ctls = controls(el);
				message = fault(config[id], valueOf(ctls));
				if (message) {
					window.alert(message);
					if (ctls.length > 0 && ctls[0].focus) {
						ctls[0].focus();
					}
					return false;
				}
			}
		}
		return true;
	}

	/* A year list holds one option "end-start": years from now + start to now + end. */
	function fillYears(select) {
		var range = /^(-?\d+)-(-?\d+)$/.exec(select.options.length > 0 ? select.options[0].value : ""),
			now = new Date().getFullYear(), first, last, step, y, opt;
		if (!range) {
			return;
		}
		first = now + parseInt(range[2], 10);
		last = now + parseInt(range[1], 10);
		step = (first <= last) ? 1 : -1;
		select.options.length = 0;
		for (y = first; y !== last + step; y += step) {
			opt = document.createElement("option");
			opt.value = opt.text = String(y);
			select.appendChild(opt);
		}
	}

	function jump(select) {
		var opt = select.options[select.selectedIndex];
		if (!opt || hasClass(opt, "message")) {
			return;
		}
		if (hasClass(select, "newwindow")) {
			window.open(opt.value);
		} else {
			window.location.href = opt.value;
		}
	}

	function init() {
		var selects = document.getElementsByTagName("select"),
			tables = document.getElementsByTagName("table"), i, go;
		for (i = 0; i < selects.length; i++) {
			if (hasClass(selects[i], "seagreen-dyncombo") && hasClass(selects[i], "year")) {
				fillYears(selects[i]);
			}
			if (hasClass(selects[i], "seagreen-jumpmenu")) {
				selects[i].onchange = function () {
					jump(this);
				};
			}
		}
		for (i = 0; i < tables.length; i++) {
			if (hasClass(tables[i], "seagreen-jumpmenu")) {
				go = tables[i].getElementsByTagName("input")[0];
				go.onclick = (function (select) {
					return function () {
						jump(select);
					};
				}(tables[i].getElementsByTagName("select")[0]));
			}
		}
	}

	if (document.readyState === "loading") {
		document.addEventListener("DOMContentLoaded", init, false);
	} else {
		init();
	}

	return {
		validate: validate
	};
}());
