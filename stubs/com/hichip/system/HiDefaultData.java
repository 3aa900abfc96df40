package com.hichip.system;

/**
 * Stand-in for the HiChip SDK's default tables (com.hichip.system.HiDefaultData): the world's
 * standard time offsets. The two tables run in parallel, one row per offset from UTC-12:00 to
 * UTC+14:00. TimeZoneField holds the offset as {hours, minutes} (minutes carry the sign of the
 * hours, e.g. {-3, -30}); cameras report the hours. TimeZoneField1 holds the zone name that
 * cameras report (e.g. "GMT+08:00") and the tz database zones with that standard offset, separated
 * by commas.
 */
public class HiDefaultData {

    public static int[][] TimeZoneField = {
            {-12, 0},
            {-11, 0},
            {-10, 0},
            {-9, -30},
            {-9, 0},
            {-8, 0},
            {-7, 0},
            {-6, 0},
            {-5, 0},
            {-4, 0},
            {-3, -30},
            {-3, 0},
            {-2, 0},
            {-1, 0},
            {0, 0},
            {1, 0},
            {2, 0},
            {3, 0},
            {3, 30},
            {4, 0},
            {4, 30},
            {5, 0},
            {5, 30},
            {5, 45},
            {6, 0},
            {6, 30},
            {7, 0},
            {8, 0},
            {8, 45},
            {9, 0},
            {9, 30},
            {10, 0},
            {10, 30},
            {11, 0},
            {12, 0},
            {12, 45},
            {13, 0},
            {14, 0},
    };

    public static String[][] TimeZoneField1 = {
            {"GMT-12:00",
                    "Etc/GMT+12"},
            {"GMT-11:00",
                    "Etc/GMT+11,Pacific/Midway,Pacific/Niue,Pacific/Pago_Pago,Pacific/Samoa"},
            {"GMT-10:00",
                    "America/Adak,America/Atka,Etc/GMT+10,Pacific/Honolulu,Pacific/Johnston,"
                    + "Pacific/Rarotonga,Pacific/Tahiti"},
            {"GMT-09:30",
                    "Pacific/Marquesas"},
            {"GMT-09:00",
                    "America/Anchorage,America/Juneau,America/Metlakatla,America/Nome,America/Sitka,"
                    + "America/Yakutat,Etc/GMT+9,Pacific/Gambier"},
            {"GMT-08:00",
                    "America/Ensenada,America/Los_Angeles,America/Santa_Isabel,America/Tijuana,"
                    + "America/Vancouver,Etc/GMT+8,Pacific/Pitcairn"},
            {"GMT-07:00",
                    "America/Boise,America/Cambridge_Bay,America/Ciudad_Juarez,America/Creston,"
                    + "America/Dawson,America/Dawson_Creek,America/Denver,America/Edmonton,"
                    + "America/Fort_Nelson,America/Hermosillo,America/Inuvik,America/Mazatlan,"
                    + "America/Phoenix,America/Shiprock,America/Whitehorse,America/Yellowknife,"
                    + "Etc/GMT+7"},
            {"GMT-06:00",
                    "America/Bahia_Banderas,America/Belize,America/Chicago,America/Chihuahua,"
                    + "America/Costa_Rica,America/El_Salvador,America/Guatemala,America/Indiana/Knox,"
                    + "America/Indiana/Tell_City,America/Knox_IN,America/Managua,America/Matamoros,"
                    + "America/Menominee,America/Merida,America/Mexico_City,America/Monterrey,"
                    + "America/North_Dakota/Beulah,America/North_Dakota/Center,"
                    + "America/North_Dakota/New_Salem,America/Ojinaga,America/Rainy_River,"
                    + "America/Rankin_Inlet,America/Regina,America/Resolute,America/Swift_Current,"
                    + "America/Tegucigalpa,America/Winnipeg,Etc/GMT+6,Pacific/Easter,Pacific/Galapagos"},
            {"GMT-05:00",
                    "America/Atikokan,America/Bogota,America/Cancun,America/Cayman,"
                    + "America/Coral_Harbour,America/Detroit,America/Eirunepe,America/Fort_Wayne,"
                    + "America/Grand_Turk,America/Guayaquil,America/Havana,"
                    + "America/Indiana/Indianapolis,America/Indiana/Marengo,America/Indiana/Petersburg,"
                    + "America/Indiana/Vevay,America/Indiana/Vincennes,America/Indiana/Winamac,"
                    + "America/Indianapolis,America/Iqaluit,America/Jamaica,"
                    + "America/Kentucky/Louisville,America/Kentucky/Monticello,America/Lima,"
                    + "America/Louisville,America/Montreal,America/Nassau,America/New_York,"
                    + "America/Nipigon,America/Panama,America/Pangnirtung,America/Port-au-Prince,"
                    + "America/Porto_Acre,America/Rio_Branco,America/Thunder_Bay,America/Toronto,"
                    + "Etc/GMT+5"},
            {"GMT-04:00",
                    "America/Anguilla,America/Antigua,America/Aruba,America/Barbados,"
                    + "America/Blanc-Sablon,America/Boa_Vista,America/Campo_Grande,America/Caracas,"
                    + "America/Cuiaba,America/Curacao,America/Dominica,America/Glace_Bay,"
                    + "America/Goose_Bay,America/Grenada,America/Guadeloupe,America/Guyana,"
                    + "America/Halifax,America/Kralendijk,America/La_Paz,America/Lower_Princes,"
                    + "America/Manaus,America/Marigot,America/Martinique,America/Moncton,"
                    + "America/Montserrat,America/Port_of_Spain,America/Porto_Velho,"
                    + "America/Puerto_Rico,America/Santiago,America/Santo_Domingo,"
                    + "America/St_Barthelemy,America/St_Kitts,America/St_Lucia,America/St_Thomas,"
                    + "America/St_Vincent,America/Thule,America/Tortola,America/Virgin,"
                    + "Atlantic/Bermuda,Etc/GMT+4"},
            {"GMT-03:30",
                    "America/St_Johns"},
            {"GMT-03:00",
                    "America/Araguaina,America/Argentina/Buenos_Aires,America/Argentina/Catamarca,"
                    + "America/Argentina/ComodRivadavia,America/Argentina/Cordoba,"
                    + "America/Argentina/Jujuy,America/Argentina/La_Rioja,America/Argentina/Mendoza,"
                    + "America/Argentina/Rio_Gallegos,America/Argentina/Salta,"
                    + "America/Argentina/San_Juan,America/Argentina/San_Luis,America/Argentina/Tucuman,"
                    + "America/Argentina/Ushuaia,America/Asuncion,America/Bahia,America/Belem,"
                    + "America/Buenos_Aires,America/Catamarca,America/Cayenne,America/Cordoba,"
                    + "America/Fortaleza,America/Jujuy,America/Maceio,America/Mendoza,America/Miquelon,"
                    + "America/Montevideo,America/Paramaribo,America/Punta_Arenas,America/Recife,"
                    + "America/Rosario,America/Santarem,America/Sao_Paulo,Antarctica/Palmer,"
                    + "Antarctica/Rothera,Atlantic/Stanley,Etc/GMT+3"},
            {"GMT-02:00",
                    "America/Godthab,America/Noronha,America/Nuuk,America/Scoresbysund,"
                    + "Atlantic/South_Georgia,Etc/GMT+2"},
            {"GMT-01:00",
                    "Atlantic/Azores,Atlantic/Cape_Verde,Etc/GMT+1"},
            {"GMT+00:00",
                    "Africa/Abidjan,Africa/Accra,Africa/Bamako,Africa/Banjul,Africa/Bissau,"
                    + "Africa/Casablanca,Africa/Conakry,Africa/Dakar,Africa/El_Aaiun,Africa/Freetown,"
                    + "Africa/Lome,Africa/Monrovia,Africa/Nouakchott,Africa/Ouagadougou,"
                    + "Africa/Sao_Tome,Africa/Timbuktu,America/Danmarkshavn,Antarctica/Troll,"
                    + "Atlantic/Canary,Atlantic/Faeroe,Atlantic/Faroe,Atlantic/Madeira,"
                    + "Atlantic/Reykjavik,Atlantic/St_Helena,Etc/GMT,Etc/GMT+0,Etc/GMT-0,Etc/GMT0,"
                    + "Etc/Greenwich,Etc/UCT,Etc/UTC,Etc/Universal,Etc/Zulu,Europe/Belfast,"
                    + "Europe/Dublin,Europe/Guernsey,Europe/Isle_of_Man,Europe/Jersey,Europe/Lisbon,"
                    + "Europe/London,GMT,UTC"},
            {"GMT+01:00",
                    "Africa/Algiers,Africa/Bangui,Africa/Brazzaville,Africa/Ceuta,Africa/Douala,"
                    + "Africa/Kinshasa,Africa/Lagos,Africa/Libreville,Africa/Luanda,Africa/Malabo,"
                    + "Africa/Ndjamena,Africa/Niamey,Africa/Porto-Novo,Africa/Tunis,Africa/Windhoek,"
                    + "Atlantic/Jan_Mayen,Etc/GMT-1,Europe/Amsterdam,Europe/Andorra,Europe/Belgrade,"
                    + "Europe/Berlin,Europe/Bratislava,Europe/Brussels,Europe/Budapest,Europe/Busingen,"
                    + "Europe/Copenhagen,Europe/Gibraltar,Europe/Ljubljana,Europe/Luxembourg,"
                    + "Europe/Madrid,Europe/Malta,Europe/Monaco,Europe/Oslo,Europe/Paris,"
                    + "Europe/Podgorica,Europe/Prague,Europe/Rome,Europe/San_Marino,Europe/Sarajevo,"
                    + "Europe/Skopje,Europe/Stockholm,Europe/Tirane,Europe/Vaduz,Europe/Vatican,"
                    + "Europe/Vienna,Europe/Warsaw,Europe/Zagreb,Europe/Zurich"},
            {"GMT+02:00",
                    "Africa/Blantyre,Africa/Bujumbura,Africa/Cairo,Africa/Gaborone,Africa/Harare,"
                    + "Africa/Johannesburg,Africa/Juba,Africa/Khartoum,Africa/Kigali,Africa/Lubumbashi,"
                    + "Africa/Lusaka,Africa/Maputo,Africa/Maseru,Africa/Mbabane,Africa/Tripoli,"
                    + "Asia/Beirut,Asia/Famagusta,Asia/Gaza,Asia/Hebron,Asia/Jerusalem,Asia/Nicosia,"
                    + "Asia/Tel_Aviv,Etc/GMT-2,Europe/Athens,Europe/Bucharest,Europe/Chisinau,"
                    + "Europe/Helsinki,Europe/Kaliningrad,Europe/Kiev,Europe/Kyiv,Europe/Mariehamn,"
                    + "Europe/Nicosia,Europe/Riga,Europe/Sofia,Europe/Tallinn,Europe/Tiraspol,"
                    + "Europe/Uzhgorod,Europe/Vilnius,Europe/Zaporozhye"},
            {"GMT+03:00",
                    "Africa/Addis_Ababa,Africa/Asmara,Africa/Asmera,Africa/Dar_es_Salaam,"
                    + "Africa/Djibouti,Africa/Kampala,Africa/Mogadishu,Africa/Nairobi,Antarctica/Syowa,"
                    + "Asia/Aden,Asia/Amman,Asia/Baghdad,Asia/Bahrain,Asia/Damascus,Asia/Istanbul,"
                    + "Asia/Kuwait,Asia/Qatar,Asia/Riyadh,Etc/GMT-3,Europe/Istanbul,Europe/Kirov,"
                    + "Europe/Minsk,Europe/Moscow,Europe/Simferopol,Europe/Volgograd,"
                    + "Indian/Antananarivo,Indian/Comoro,Indian/Mayotte"},
            {"GMT+03:30",
                    "Asia/Tehran"},
            {"GMT+04:00",
                    "Asia/Baku,Asia/Dubai,Asia/Muscat,Asia/Tbilisi,Asia/Yerevan,Etc/GMT-4,"
                    + "Europe/Astrakhan,Europe/Samara,Europe/Saratov,Europe/Ulyanovsk,Indian/Mahe,"
                    + "Indian/Mauritius,Indian/Reunion"},
            {"GMT+04:30",
                    "Asia/Kabul"},
            {"GMT+05:00",
                    "Antarctica/Mawson,Antarctica/Vostok,Asia/Almaty,Asia/Aqtau,Asia/Aqtobe,"
                    + "Asia/Ashgabat,Asia/Ashkhabad,Asia/Atyrau,Asia/Dushanbe,Asia/Karachi,Asia/Oral,"
                    + "Asia/Qostanay,Asia/Qyzylorda,Asia/Samarkand,Asia/Tashkent,Asia/Yekaterinburg,"
                    + "Etc/GMT-5,Indian/Kerguelen,Indian/Maldives"},
            {"GMT+05:30",
                    "Asia/Calcutta,Asia/Colombo,Asia/Kolkata"},
            {"GMT+05:45",
                    "Asia/Kathmandu,Asia/Katmandu"},
            {"GMT+06:00",
                    "Asia/Bishkek,Asia/Dacca,Asia/Dhaka,Asia/Kashgar,Asia/Omsk,Asia/Thimbu,"
                    + "Asia/Thimphu,Asia/Urumqi,Etc/GMT-6,Indian/Chagos"},
            {"GMT+06:30",
                    "Asia/Rangoon,Asia/Yangon,Indian/Cocos"},
            {"GMT+07:00",
                    "Antarctica/Davis,Asia/Bangkok,Asia/Barnaul,Asia/Ho_Chi_Minh,Asia/Hovd,"
                    + "Asia/Jakarta,Asia/Krasnoyarsk,Asia/Novokuznetsk,Asia/Novosibirsk,"
                    + "Asia/Phnom_Penh,Asia/Pontianak,Asia/Saigon,Asia/Tomsk,Asia/Vientiane,Etc/GMT-7,"
                    + "Indian/Christmas"},
            {"GMT+08:00",
                    "Antarctica/Casey,Asia/Brunei,Asia/Choibalsan,Asia/Chongqing,Asia/Chungking,"
                    + "Asia/Harbin,Asia/Hong_Kong,Asia/Irkutsk,Asia/Kuala_Lumpur,Asia/Kuching,"
                    + "Asia/Macao,Asia/Macau,Asia/Makassar,Asia/Manila,Asia/Shanghai,Asia/Singapore,"
                    + "Asia/Taipei,Asia/Ujung_Pandang,Asia/Ulaanbaatar,Asia/Ulan_Bator,Australia/Perth,"
                    + "Australia/West,Etc/GMT-8"},
            {"GMT+08:45",
                    "Australia/Eucla"},
            {"GMT+09:00",
                    "Asia/Chita,Asia/Dili,Asia/Jayapura,Asia/Khandyga,Asia/Pyongyang,Asia/Seoul,"
                    + "Asia/Tokyo,Asia/Yakutsk,Etc/GMT-9,Pacific/Palau"},
            {"GMT+09:30",
                    "Australia/Adelaide,Australia/Broken_Hill,Australia/Darwin,Australia/North,"
                    + "Australia/South,Australia/Yancowinna"},
            {"GMT+10:00",
                    "Antarctica/DumontDUrville,Antarctica/Macquarie,Asia/Ust-Nera,Asia/Vladivostok,"
                    + "Australia/ACT,Australia/Brisbane,Australia/Canberra,Australia/Currie,"
                    + "Australia/Hobart,Australia/Lindeman,Australia/Melbourne,Australia/NSW,"
                    + "Australia/Queensland,Australia/Sydney,Australia/Tasmania,Australia/Victoria,"
                    + "Etc/GMT-10,Pacific/Chuuk,Pacific/Guam,Pacific/Port_Moresby,Pacific/Saipan,"
                    + "Pacific/Truk,Pacific/Yap"},
            {"GMT+10:30",
                    "Australia/LHI,Australia/Lord_Howe"},
            {"GMT+11:00",
                    "Asia/Magadan,Asia/Sakhalin,Asia/Srednekolymsk,Etc/GMT-11,Pacific/Bougainville,"
                    + "Pacific/Efate,Pacific/Guadalcanal,Pacific/Kosrae,Pacific/Norfolk,Pacific/Noumea,"
                    + "Pacific/Pohnpei,Pacific/Ponape"},
            {"GMT+12:00",
                    "Antarctica/McMurdo,Antarctica/South_Pole,Asia/Anadyr,Asia/Kamchatka,Etc/GMT-12,"
                    + "Pacific/Auckland,Pacific/Fiji,Pacific/Funafuti,Pacific/Kwajalein,Pacific/Majuro,"
                    + "Pacific/Nauru,Pacific/Tarawa,Pacific/Wake,Pacific/Wallis"},
            {"GMT+12:45",
                    "Pacific/Chatham"},
            {"GMT+13:00",
                    "Etc/GMT-13,Pacific/Apia,Pacific/Enderbury,Pacific/Fakaofo,Pacific/Kanton,"
                    + "Pacific/Tongatapu"},
            {"GMT+14:00",
                    "Etc/GMT-14,Pacific/Kiritimati"},
    };
}
