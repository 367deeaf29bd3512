<?php
/*
 * The page of a form made with the Norronia form designer, copied to
 * SG_code/php and run by <form>.php (the generator's fc.php).
 *
 * A request for <form>.php shows the form, <form>_files/insert.html, with
 * {sd} standing for the folder of the script in the form's action. A post at
 * <form>.php/confirm is answered with the thank-you page, or sent on to the
 * thank-you URL set in <form>_files/config2.js.
 */

function sg_run($name)
{
	$files = dirname(dirname(dirname(__FILE__))) . '/' . $name . '_files';
	$path = isset($_SERVER['PATH_INFO']) ? $_SERVER['PATH_INFO'] : '';
	$base = rtrim(str_replace('\\', '/', dirname($_SERVER['SCRIPT_NAME'])), '/');

	if ($path === '/confirm' && $_SERVER['REQUEST_METHOD'] === 'POST') {
		$config = sg_read_config($files . '/config2.js');
		if (isset($config['thankYouUrl']) && $config['thankYouUrl'] !== '') {
			header('Location: ' . $config['thankYouUrl'], true, 303);
		} else {
			sg_thank_you($base, $name);
		}
	} elseif ($path === '' || $path === '/') {
		header('Content-Type: text/html; charset=UTF-8');
		echo str_replace('{sd}', $base, file_get_contents($files . '/insert.html'));
	} else {
		header('HTTP/1.0 404 Not Found');
		echo 'Not found';
	}
}

/*
 * The members of the object in config2.js, each a JavaScript string escaped
 * by the generator, as an array of name => value.
 */
function sg_read_config($file)
{
	$config = array();
	preg_match_all('/"(\w+)"\s*:\s*"((?:[^"\\\\]|\\\\.)*)"/s', file_get_contents($file), $members, PREG_SET_ORDER);
	foreach ($members as $member) {
		// JSON has every escape of the generator but \'
		$json = preg_replace_callback('/\\\\(.)/s', 'sg_json_escape', $member[2]);
		$config[$member[1]] = json_decode('"' . $json . '"');
	}
	return $config;
}

function sg_json_escape($m)
{
	return ($m[1] === "'") ? "'" : '\\' . $m[1];
}

function sg_thank_you($base, $name)
{
	$form = htmlspecialchars($base . '/' . $name . '.php', ENT_QUOTES, 'UTF-8');
	header('Content-Type: text/html; charset=UTF-8');
	echo '<!DOCTYPE html>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8" />
<title>Thank you</title>
<link rel="stylesheet" type="text/css" href="' . htmlspecialchars($base, ENT_QUOTES, 'UTF-8') . '/SG_code/css/sg.css" />
</head>
<body class="seagreen-thanks">
<h1>Thank you</h1>
<p>Your form has been sent.</p>
<p><a href="' . $form . '">Back to the form</a></p>
</body>
</html>
';
}
