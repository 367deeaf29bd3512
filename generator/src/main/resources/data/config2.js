// Settings of the form's page script (SG_code/php/form.php), filled in when
// the site is generated; the page itself does not load this file.
var sgConfig2 = {
	"dbUserName": "${db-username}",
	"dbPassword": "${db-password}",
	"dbName": "${db-name}",
	"dbHost": "${db-host}",
	"admUserName": "${adm-username}",
	"admPassword": "${adm-password}",
	"notificationTo": "${ntfy-to}",
	"notificationCc": "${ntfy-cc}",
	"notificationSubject": "${ntfy-subj}",
	"thankYouUrl": "${thanks-url}",
	"confirmationEmailField": "${confirmation-email-field}"
};
