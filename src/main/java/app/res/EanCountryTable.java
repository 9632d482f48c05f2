/*
 * Maps the first three characters of a product code string to a country code string, using a table
 * of number ranges that is filled lazily. Two Vectors are kept in step: the entry at index i of
 * ranges holds the prefix or inclusive prefix range whose label sits at index i of countries.
 * lookupCountry calls populate on every lookup; populate fills both Vectors once and afterwards
 * returns at once. The lookup then scans the ranges in ascending order until the prefix is matched
 * or passed.
 */
package app.res;

import java.util.Vector;

/**
 * 国家表
 */

final class EanCountryTable {
    /**
     * Each element is an int array, with one value for a single prefix or two values for an
     * inclusive start and end. Entries must be appended in ascending order of start, because
     * lookupCountry stops at the first start above the prefix.
     */
    private final Vector  ranges = new Vector();
    /**
     * Labels parallel to ranges, one per range; a slash joins two codes when a range is shared, as
     * in US/CA.
     */
    private final Vector countries = new Vector();


    /**
     * Synchronized so that two threads making the first lookup at the same time cannot both see an
     * empty table and append every entry twice.
     */
    private synchronized void populate() {
        // A non-empty ranges Vector means the table is already filled, so every later call costs
        // one size check.
        if (!ranges.isEmpty()) {
            return;
        }

        // IAN
        ranges.addElement(new int[]{0,19});
        countries.addElement("US/CA");
        // Prefixes 20 to 29 have no entry, so a prefix such as 25 passes the range above and stops
        // at this start of 30, which gives null.
        ranges.addElement(new int[]{30,39});
        countries.addElement("US");
        ranges.addElement(new int[]{60,139});
        countries.addElement("US/CA");
        ranges.addElement(new int[]{300,379});
        countries.addElement("FR");
        // A one-element array stands for a single prefix; lookupCountry uses its start as its end
        // as well.
        ranges.addElement(new int[]{380});
        countries.addElement("BG");
        ranges.addElement(new int[]{383});
        countries.addElement("SI");
        ranges.addElement(new int[]{385});
        countries.addElement("HR");
        ranges.addElement(new int[]{387});
        countries.addElement("BA");
        ranges.addElement(new int[]{400,440});
        countries.addElement("DE");
        ranges.addElement(new int[]{450,459});
        countries.addElement("JP");
        ranges.addElement(new int[]{460,469});
        countries.addElement("RU");
        ranges.addElement(new int[]{471});
        countries.addElement("TW");
        ranges.addElement(new int[]{474});
        countries.addElement("EE");
        ranges.addElement(new int[]{475});
        countries.addElement("LV");
        ranges.addElement(new int[]{476});
        countries.addElement("AZ");
        ranges.addElement(new int[]{477});
        countries.addElement("LT");
        ranges.addElement(new int[]{478});
        countries.addElement("UZ");
        ranges.addElement(new int[]{479});
        countries.addElement("LK");
        ranges.addElement(new int[]{480});
        countries.addElement("PH");
        ranges.addElement(new int[]{481});
        countries.addElement("BY");
        ranges.addElement(new int[]{482});
        countries.addElement("UA");
        ranges.addElement(new int[]{484});
        countries.addElement("MD");
        ranges.addElement(new int[]{485});
        countries.addElement("AM");
        ranges.addElement(new int[]{486});
        countries.addElement("GE");
        ranges.addElement(new int[]{487});
        countries.addElement("KZ");
        ranges.addElement(new int[]{489});
        countries.addElement("HK");
        // JP appears a second time here, because 450-459 and 490-499 are not contiguous and each
        // needs its own sorted entry.
        ranges.addElement(new int[]{490,499});
        countries.addElement("JP");
        ranges.addElement(new int[]{500,509});
        countries.addElement("GB");
        ranges.addElement(new int[]{520});
        countries.addElement("GR");
        ranges.addElement(new int[]{528});
        countries.addElement("LB");
        ranges.addElement(new int[]{529});
        countries.addElement("CY");
        ranges.addElement(new int[]{531});
        countries.addElement("MK");
        ranges.addElement(new int[]{535});
        countries.addElement("MT");
        ranges.addElement(new int[]{539});
        countries.addElement("IE");
        ranges.addElement(new int[]{540,549});
        countries.addElement("BE/LU");
        ranges.addElement(new int[]{560});
        countries.addElement("PT");
        ranges.addElement(new int[]{569});
        countries.addElement("IS");
        ranges.addElement(new int[]{570,579});
        countries.addElement("DK");
        ranges.addElement(new int[]{590});
        countries.addElement("PL");
        ranges.addElement(new int[]{594});
        countries.addElement("RO");
        ranges.addElement(new int[]{599});
        countries.addElement("HU");
        ranges.addElement(new int[]{600,601});
        countries.addElement("ZA");
        ranges.addElement(new int[]{603});
        countries.addElement("GH");
        ranges.addElement(new int[]{608});
        countries.addElement("BH");
        ranges.addElement(new int[]{609});
        countries.addElement("MU");
        ranges.addElement(new int[]{611});
        countries.addElement("MA");
        ranges.addElement(new int[]{613});
        countries.addElement("DZ");
        ranges.addElement(new int[]{616});
        countries.addElement("KE");
        ranges.addElement(new int[]{618});
        countries.addElement("CI");
        ranges.addElement(new int[]{619});
        countries.addElement("TN");
        ranges.addElement(new int[]{621});
        countries.addElement("SY");
        ranges.addElement(new int[]{622});
        countries.addElement("EG");
        ranges.addElement(new int[]{624});
        countries.addElement("LY");
        ranges.addElement(new int[]{625});
        countries.addElement("JO");
        ranges.addElement(new int[]{626});
        countries.addElement("IR");
        ranges.addElement(new int[]{627});
        countries.addElement("KW");
        ranges.addElement(new int[]{628});
        countries.addElement("SA");
        ranges.addElement(new int[]{629});
        countries.addElement("AE");
        ranges.addElement(new int[]{640,649});
        countries.addElement("FI");
        ranges.addElement(new int[]{690,695});
        countries.addElement("CN");
        ranges.addElement(new int[]{700,709});
        countries.addElement("NO");
        ranges.addElement(new int[]{729});
        countries.addElement("IL");
        ranges.addElement(new int[]{730,739});
        countries.addElement("SE");
        ranges.addElement(new int[]{740});
        countries.addElement("GT");
        ranges.addElement(new int[]{741});
        countries.addElement("SV");
        ranges.addElement(new int[]{742});
        countries.addElement("HN");
        ranges.addElement(new int[]{743});
        countries.addElement("NI");
        ranges.addElement(new int[]{744});
        countries.addElement("CR");
        ranges.addElement(new int[]{745});
        countries.addElement("PA");
        ranges.addElement(new int[]{746});
        countries.addElement("DO");
        ranges.addElement(new int[]{750});
        countries.addElement("MX");
        ranges.addElement(new int[]{754,755});
        countries.addElement("CA");
        ranges.addElement(new int[]{759});
        countries.addElement("VE");
        ranges.addElement(new int[]{760,769});
        countries.addElement("CH");
        ranges.addElement(new int[]{770});
        countries.addElement("CO");
        ranges.addElement(new int[]{773});
        countries.addElement("UY");
        ranges.addElement(new int[]{775});
        countries.addElement("PE");
        ranges.addElement(new int[]{777});
        countries.addElement("BO");
        ranges.addElement(new int[]{779});
        countries.addElement("AR");
        ranges.addElement(new int[]{780});
        countries.addElement("CL");
        ranges.addElement(new int[]{784});
        countries.addElement("PY");
        // PE also appears twice, at 775 and 785; labels need not be unique, only the ranges must
        // keep ascending order.
        ranges.addElement(new int[]{785});
        countries.addElement("PE");
        ranges.addElement(new int[]{786});
        countries.addElement("EC");
        ranges.addElement(new int[]{789,790});
        countries.addElement("BR");
        ranges.addElement(new int[]{800,839});
        countries.addElement("IT");
        ranges.addElement(new int[]{840,849});
        countries.addElement("ES");
        ranges.addElement(new int[]{850});
        countries.addElement("CU");
        ranges.addElement(new int[]{858});
        countries.addElement("SK");
        ranges.addElement(new int[]{859});
        countries.addElement("CZ");
        ranges.addElement(new int[]{860});
        countries.addElement("YU");
        ranges.addElement(new int[]{865});
        countries.addElement("MN");
        ranges.addElement(new int[]{867});
        countries.addElement("KP");
        ranges.addElement(new int[]{868,869});
        countries.addElement("TR");
        ranges.addElement(new int[]{870,879});
        countries.addElement("NL");
        ranges.addElement(new int[]{880});
        countries.addElement("KR");
        ranges.addElement(new int[]{885});
        countries.addElement("TH");
        ranges.addElement(new int[]{888});
        countries.addElement("SG");
        ranges.addElement(new int[]{890});
        countries.addElement("IN");
        ranges.addElement(new int[]{893});
        countries.addElement("VN");
        ranges.addElement(new int[]{896});
        countries.addElement("PK");
        ranges.addElement(new int[]{899});
        countries.addElement("ID");
        ranges.addElement(new int[]{900,919});
        countries.addElement("AT");
        ranges.addElement(new int[]{930,939});
        countries.addElement("AU");
        ranges.addElement(new int[]{940,949});
        countries.addElement("AZ");
        ranges.addElement(new int[]{955});
        countries.addElement("MY");
        // The last entry ends at 958, so any higher prefix runs through the whole loop and gets
        // null.
        ranges.addElement(new int[]{958});
        countries.addElement("MO");
    }

    /**
     * Returns the label for the first three characters of ean, or null when no range holds them.
     * The string needs at least three characters that parse as an int; otherwise substring throws
     * StringIndexOutOfBoundsException or parseInt throws NumberFormatException. A leading minus
     * sign is accepted by parseInt, so a prefix such as -12 is below the first start of 0 and
     * gives null.
     */
    final String lookupCountry(String ean) {
        populate();
        // Leading zeros are accepted: 001 parses to 1, which falls in the 0 to 19 range and gives
        // US/CA.
        int prefix = Integer.parseInt(ean.substring(0, 3));

        int max = ranges.size();
        for(int i = 0; i < max; i++) {
            int [] countryRange = (int[]) ranges.elementAt(i);
            int start = countryRange[0];
            // Ranges are sorted by start, so once a start is above the prefix no later range can
            // hold it. For example, prefix 381 passes {380}, then meets start 383 and returns
            // null.
            if(prefix < start) {
                return null;
            }
            // Traced for prefix 471: every range up to 460-469 is passed, then {471} has start and
            // end 471, so TW is returned.
            int end = countryRange.length == 1 ? start : countryRange[1];
            if(prefix <= end) {
                return (String) countries.elementAt(i);
            }
        }
        // Reached only when the prefix is above the last end in the table.
        return null;
    }
}
