/*
 * Looks up country data from three sources: a fixed bimap of US state codes and names, a table of
 * calling prefixes built once from a packed string when the class loads, and the JDK's list of ISO
 * country codes. getCurrentCountry reads the device's country. getRegionCountryCode normalises a
 * code and checks it against the ISO set, and getPhonePrefixForCountry turns a code into a "+"
 * prefix. getCountryCodesByName builds a fresh name-to-code bimap in the default locale on each
 * call.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableBiMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Countries, phone prefixes and US states.
 */
public class I18NUtil {

    private I18NUtil() {
    }

    /**
     * US state (and DC) full names keyed by their two-letter postal code.
     */
    public static final BiMap<String, String> usaStatesNamesByCode = ImmutableBiMap.<String, String>builder()
            .put("AL", "Alabama").put("AK", "Alaska").put("AZ", "Arizona").put("AR", "Arkansas")
            .put("CA", "California").put("CO", "Colorado").put("CT", "Connecticut").put("DE", "Delaware")
            .put("DC", "District of Columbia").put("FL", "Florida").put("GA", "Georgia").put("HI", "Hawaii")
            .put("ID", "Idaho").put("IL", "Illinois").put("IN", "Indiana").put("IA", "Iowa")
            .put("KS", "Kansas").put("KY", "Kentucky").put("LA", "Louisiana").put("ME", "Maine")
            .put("MD", "Maryland").put("MA", "Massachusetts").put("MI", "Michigan").put("MN", "Minnesota")
            .put("MS", "Mississippi").put("MO", "Missouri").put("MT", "Montana").put("NE", "Nebraska")
            .put("NV", "Nevada").put("NH", "New Hampshire").put("NJ", "New Jersey").put("NM", "New Mexico")
            .put("NY", "New York").put("NC", "North Carolina").put("ND", "North Dakota").put("OH", "Ohio")
            .put("OK", "Oklahoma").put("OR", "Oregon").put("PA", "Pennsylvania").put("RI", "Rhode Island")
            .put("SC", "South Carolina").put("SD", "South Dakota").put("TN", "Tennessee").put("TX", "Texas")
            .put("UT", "Utah").put("VT", "Vermont").put("VA", "Virginia").put("WA", "Washington")
            .put("WV", "West Virginia").put("WI", "Wisconsin").put("WY", "Wyoming")
            .build();

    // ISO 3166-1 alpha-2 code and international calling code, pairs separated by spaces.
    private static final String CALLING_CODES =
            "AD376 AE971 AF93 AG1 AI1 AL355 AM374 AO244 AQ672 AR54 AS1 AT43 AU61 AW297 AX358 AZ994 "
            + "BA387 BB1 BD880 BE32 BF226 BG359 BH973 BI257 BJ229 BL590 BM1 BN673 BO591 BQ599 BR55 BS1 "
            + "BT975 BW267 BY375 BZ501 CA1 CC61 CD243 CF236 CG242 CH41 CI225 CK682 CL56 CM237 CN86 CO57 "
            + "CR506 CU53 CV238 CW599 CX61 CY357 CZ420 DE49 DJ253 DK45 DM1 DO1 DZ213 EC593 EE372 EG20 "
            + "EH212 ER291 ES34 ET251 FI358 FJ679 FK500 FM691 FO298 FR33 GA241 GB44 GD1 GE995 GF594 GG44 "
            + "GH233 GI350 GL299 GM220 GN224 GP590 GQ240 GR30 GS500 GT502 GU1 GW245 GY592 HK852 HN504 "
            + "HR385 HT509 HU36 ID62 IE353 IL972 IM44 IN91 IO246 IQ964 IR98 IS354 IT39 JE44 JM1 JO962 "
            + "JP81 KE254 KG996 KH855 KI686 KM269 KN1 KP850 KR82 KW965 KY1 KZ7 LA856 LB961 LC1 LI423 "
            + "LK94 LR231 LS266 LT370 LU352 LV371 LY218 MA212 MC377 MD373 ME382 MF590 MG261 MH692 MK389 "
            + "ML223 MM95 MN976 MO853 MP1 MQ596 MR222 MS1 MT356 MU230 MV960 MW265 MX52 MY60 MZ258 NA264 "
            + "NC687 NE227 NF672 NG234 NI505 NL31 NO47 NP977 NR674 NU683 NZ64 OM968 PA507 PE51 PF689 "
            + "PG675 PH63 PK92 PL48 PM508 PN64 PR1 PS970 PT351 PW680 PY595 QA974 RE262 RO40 RS381 RU7 "
            + "RW250 SA966 SB677 SC248 SD249 SE46 SG65 SH290 SI386 SJ47 SK421 SL232 SM378 SN221 SO252 "
            + "SR597 SS211 ST239 SV503 SX1 SY963 SZ268 TC1 TD235 TF262 TG228 TH66 TJ992 TK690 TL670 "
            + "TM993 TN216 TO676 TR90 TT1 TV688 TW886 TZ255 UA380 UG256 UM1 US1 UY598 UZ998 VA39 VC1 "
            + "VE58 VG1 VI1 VN84 VU678 WF681 WS685 XK383 YE967 YT262 ZA27 ZM260 ZW263";

    private static final Map<String, String> callingCodes = new HashMap<>();

    static {
        // Each token is a two-letter code followed by digits, stored without "+", so "GB44"
        // becomes "GB" → "44". The string must keep single spaces and tokens of at least two
        // characters, or substring throws while the class loads.
        for (String pair : CALLING_CODES.split(" ")) {
            callingCodes.put(pair.substring(0, 2), pair.substring(2));
        }
    }

    /**
     * A snapshot taken once, used only for the membership test in getRegionCountryCode.
     */
    private static final Set<String> isoCountries = new HashSet<>(Arrays.asList(Locale.getISOCountries()));

    /**
     * Every ISO country's display name (in the default locale) mapped to its two-letter code.
     */
    public static BiMap<String, String> getCountryCodesByName() {
        // A BiMap needs unique values as well as keys. ISO codes are unique, and the containsKey
        // check below keeps the first code when two codes share a display name, instead of put
        // replacing it.
        BiMap<String, String> result = HashBiMap.create();
        for (String code : Locale.getISOCountries()) {
            // A locale with no language gives the country's name in the default locale, so the
            // keys change with the device language: "DE" is "Germany" in English and "Deutschland"
            // in German.
            String name = new Locale("", code).getDisplayCountry();
            if (StringUtils.isNotBlank(name) && !result.containsKey(name)) {
                result.put(name, code);
            }
        }
        return result;
    }

    /**
     * The country of the SIM or mobile network, or else of the default locale, as a two-letter
     * code; may be lower-case or empty.
     */
    public static String getCurrentCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String country = tm.getSimCountryIso();
            // The SIM country comes first; the network country is used only when the SIM gives a
            // blank one, for example with no SIM.
            if (StringUtils.isBlank(country)) country = tm.getNetworkCountryIso();
            // TelephonyManager commonly returns lower case, such as "us", which
            // getRegionCountryCode can normalise.
            if (StringUtils.isNotBlank(country)) return country;
        }
        // This is empty when the default locale has no region.
        return Locale.getDefault().getCountry();
    }

    /**
     * The upper-case ISO code for a country code in any case; null when it is not an ISO
     * country.
     */
    public static String getRegionCountryCode(String country) {
        if (StringUtils.isBlank(country)) return null;
        // Locale.US keeps case rules fixed, so " gb " becomes "GB" even under a Turkish default
        // locale, where "in" would otherwise turn into "İN".
        String code = country.trim().toUpperCase(Locale.US);
        return isoCountries.contains(code) ? code : null;
    }

    /**
     * The international calling prefix, e.g. "+44" for "GB"; "" when unknown.
     */
    public static String getPhonePrefixForCountry(String countryCode) {
        if (countryCode == null) return "";
        // Upper-casing makes the lookup case-insensitive, so "gb" → "GB" → "44" → "+44". The input
        // is not trimmed, so " gb" finds nothing.
        String code = callingCodes.get(countryCode.toUpperCase(Locale.US));
        // Unknown codes give "" rather than null, so the result can be concatenated without a
        // check.
        return code != null ? "+" + code : "";
    }
}
