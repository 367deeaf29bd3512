<?php
// The page of a form made with the Norronia form designer: shows the form and
// takes its post at <form>.php/confirm. The code is in SG_code/php/form.php,
// the settings in <form>_files/config2.js.
require dirname(__FILE__) . '/SG_code/php/form.php';
sg_run(basename(__FILE__, '.php'));
