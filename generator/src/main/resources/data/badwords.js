// Words that a field with the bad word filter refuses (Sg.validate), matched
// as whole words whatever their case.
var sgBadWords = [
	"arse",
	"arsehole",
	"asshole",
	"bastard",
	"bitch",
	"bollocks",
	"bullshit",
	"cock",
	"crap",
	"cunt",
	"damn",
	"dick",
	"dickhead",
	"fuck",
	"fucked",
	"fucker",
	"fucking",
	"motherfucker",
	"piss",
	"prick",
	"shit",
	"slut",
	"twat",
	"wanker",
	"whore"
];
