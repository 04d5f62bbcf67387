package com.quavavia.device.common.util;

import android.util.Log;

import com.quavavia.devices.android.services.model.util.MathUtil;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Vector;

/**
 * Common java string utils
 */
public class StringUtil {
	
	/**
	 * Splits txt into trimmed lines of at most lineLen characters, breaking at a space where one
	 * exists. A null or empty txt gives an empty Vector. Example with lineLen 8: "hello world foo"
	 * becomes "hello", "world", "foo".
	 */
	public static Vector warpText(String txt, int lineLen) {
		Vector v = new Vector();
		String line = "";
		int index = 0;
		
		if (txt != null && txt.length() > 0) {
			while(txt.length() > 0) {
				if (txt.length() <= lineLen) {
					// last line
					v.addElement(txt.trim());
					txt = "";
				}
				else {
					// lastIndexOf includes position lineLen itself, so a space just past a full
					// line still counts as the break point. With no such space the text is cut
					// hard at lineLen.
					index = txt.lastIndexOf(' ', lineLen); // find the last space before the warp point
					if (index <= 0) index = lineLen;
					line = txt.substring(0, index);
					txt = txt.substring(index); // leave the trailing space so it will be trim
					v.addElement(line.trim());
				}
			}
		}
		
		return v;
	}

    /**
     * Whitespace-only strings count as invalid, the same as null.
     */
    public static boolean isValidString(String str) {
        if (str != null && str.trim().length() > 0) {
            return true;
        }
        return false;
    }

	/**
	 * Null gives "". Longer input keeps len - 1 characters plus "...", so ("abcdef", 4) gives
	 * "abc...".
	 */
	public static String shortenString(String str, int len) {
	    if (str == null)
	        return "";
		int strLen = 0;
		
		if (str.length() <= len) {
			return str;
		}
		else {
			strLen = len - 1; // 1 less to accomadate for ellipsis
			return str.substring(0, strLen) + "...";
		}
	}

   /**
    * Shorter input is right-padded with spaces to len, so ("ab", 4) gives "ab  ". Longer input is
    * cut to len - 1 characters with no ellipsis, so ("abcdef", 4) gives "abc".
    */
   public static String shortenStringOrPadString(String str, int len) {
        if (str == null)
            return "";
        int strLen = 0;

        if (str.length() <= len) {
            StringBuilder padded = new StringBuilder(str);
            for (int i=0; i<len - str.length(); i++) {
                padded.append(" ");
            }
            return padded.toString();
        }
        else {
            strLen = len - 1;
            return "" + str.substring(0, strLen);
        }
    }

	/**
	 * Null, non-numeric or out-of-range text all yield def. Surrounding spaces are not stripped,
	 * so " 5" also yields def.
	 */
	public static long getLongValue(String number, long def) {
		if (number != null) {
			try {
				return Long.parseLong(number);
			}
			catch (NumberFormatException nfe) {
				return def;
			}
		}
		else {
			return def;
		}
	}

	/**
	 * A value past the int range, such as "3000000000", throws NumberFormatException and yields
	 * def.
	 */
	public static int getIntValue(String number, int def) {
		if (number != null) {
			try {
				return Integer.parseInt(number);
			}
			catch (NumberFormatException nfe) {
				return def;
			}
		}
		else {
			return def;
		}
	}

	/**
	 * Double.parseDouble ignores leading and trailing whitespace, unlike the integer parsers
	 * above.
	 */
	public static double getDoubleValue(String number, double def) {
		if (number != null) {
			try {
				return Double.parseDouble(number);
			}
			catch (NumberFormatException nfe) {
				return def;
			}
		}
		else {
			return def;
		}
	}

	public static float getFloatValue(String number, float def) {
		if (number != null) {
			try {
				return Float.parseFloat(number);
			}
			catch (NumberFormatException nfe) {
				return def;
			}
		}
		else {
			return def;
		}
	}

	/**
	 * Only the exact text "Y" is true. "y", "yes" and "" are false, and only null yields def.
	 */
	public static boolean getBooleanValue(String value, boolean def) {
		if (value != null) {
			try {
				return value.equals("Y");
			}
			catch (NumberFormatException nfe) {
				return def;
			}
		}
		else {
			return def;
		}
	}

    /**
     * A null currencyIso falls back to "USD", and decimalPlace of zero or less falls back to 2.
     * Separators and grouping follow the default locale of the currency formatter.
     */
    public static String getFormattedCurrencyString(String currencyIso, double amount, int decimalPlace) {
        String format = "US$";
        currencyIso = currencyIso != null? currencyIso : "USD";
        decimalPlace = decimalPlace > 0? decimalPlace : 2;
        double round = MathUtil.round(amount, decimalPlace);
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        Currency currency = null;
        // Codes that Currency does not know leave currency null, so they keep the "US$" symbol.
        try {
            currency = Currency.getInstance(currencyIso);
        }
        catch(Throwable t){
        }

        // USD keeps the "US$" symbol unless the default locale is US
        if (!currencyIso.equalsIgnoreCase("usd") || Locale.getDefault().equals(Locale.US)) {
            // "R" is not a code Currency accepts, so its symbol is set here rather than looked up.
            if (currencyIso.equalsIgnoreCase("R")) {
                format = "R";
            } else if (currency != null) {
                format = currency.getSymbol(Locale.US);
            }
        }
        Log.e("MobiDebug", "currency symbol " + format);
        DecimalFormat decim = (DecimalFormat) formatter;
        DecimalFormatSymbols currencySymbol = decim.getDecimalFormatSymbols();
        currencySymbol.setCurrencySymbol(format);
        decim.setDecimalFormatSymbols(currencySymbol);
        // Only values above 2 raise the minimum. Otherwise the formatter's default fraction digits
        // for the locale apply.
        if (decimalPlace > 2) {
            decim.setMinimumFractionDigits(decimalPlace);
        }
        return formatter.format(round);
    }

    /**
     * Only the prefix and the length are checked per card type. A cardType outside 1 to 4, or a
     * null or empty number, gives false.
     */
    public static boolean isValidCreditCard(String cardNumber, int cardType) {
        if (cardNumber != null && cardNumber.length() > 0) {
            switch (cardType) {
                case 1: // visa, 13 or 16 digits
                    if (cardNumber.startsWith("4")
                            && (cardNumber.length() == 13 || cardNumber.length() == 16)) {
                        return true;
                    }
                    break;
                case 2: // mastercard, 16 digits
                    if (cardNumber.startsWith("5") && cardNumber.length() == 16) {
                        return true;
                    }
                    break;
                case 3: // DISCOVER, 16 digits
                    if (cardNumber.startsWith("6011")) {
                        if (cardNumber.length() == 16) {
                            return true;
                        }
                    }
                    break;
                case 4: // AMEX, 34/37, 15 digits
                    if ((cardNumber.startsWith("34") || cardNumber.startsWith("37"))
                        && cardNumber.length() == 15) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Type 4 accepts 3 or 4 characters, and every other type accepts exactly 3. The characters
     * themselves are not inspected.
     */
    public static boolean isValidCreditCardCid(String cid, int cardType) {
        if (cid != null) {
            if ((cardType == 4 && cid.length() == 4) || cid.length() == 3) {
                return true;
            }
        }
        return false;        
    }

    /**
     * Only spaces are encoded, so "a b c" becomes "a%20b%20c". A null input is returned as null.
     */
    public static String urlEncode(String str) {
        if (str != null) {
            int idx = 0;
            int prev = 0;
            StringBuffer sb = new StringBuffer();
            idx = str.indexOf(" ");
            while (idx != -1) {
                sb.append(str.substring(prev, idx));
                sb.append("%20");
                prev = idx + 1;
                idx = str.indexOf(" ", prev);
            }
            sb.append(str.substring(prev)); //  append the last suffix
            str = sb.toString();
        }
        return str;
    }

	/**
	 * Split a comman delimitered string
	 * @param str
	 * @return
	 */
	public static Vector getCommaSeparatedValues(String str) {
		Vector v = new Vector();
		int idx = 0;
		int prev = 0;
		// str must not be null. An empty string gives an empty Vector.
		idx = str.indexOf(",");
		if (idx != -1) {
			while (idx != -1) {
				v.addElement(str.substring(prev, idx));
				prev = idx + 1;
				idx = str.indexOf(",", prev);
			}
		}
		// A trailing comma adds no empty last element, but empty fields between commas are kept:
		// "a,,b," gives "a", "", "b".
		if (prev < str.length()) {
			v.addElement(str.substring(prev));
		}
		return v;
	}

	public static Vector split(String str, String delim) {
		Vector v = new Vector();
		int idx = 0;
		int prev = 0;
		idx = str.indexOf(delim);
		if (idx != -1) {
			while (idx != -1) {
				v.addElement(str.substring(prev, idx));
				// Stepping at least one character means each search starts past the previous
				// match. As with commas, a trailing delimiter adds no empty element.
				prev = idx + Math.max(delim.length(), 1);
				idx = str.indexOf(delim, prev);
			}
		}
		if (prev < str.length()) {
			v.addElement(str.substring(prev));
		}
		return v;
	}

	/**
	 * Replaces occurrences of a substring in a text.
	 * 
	 * @param text
	 * @param replace
	 * @param repl
	 * @param max
	 *            : maximum number of values to replace, -1 if no maximum.
	 * @return String text with any replacements processed. Null if null String input
	 */
	public static String replace(String text, String replace, String repl, int max) {
		if (isEmpty(text) || isEmpty(replace) || repl == null || max == 0) {
			return text;
		}
		int start = 0;
		int end = text.indexOf(replace, start);
		if (end == -1) {
			return text;
		}
		int replLength = replace.length();
		int increase = repl.length() - replLength;
		increase = (increase < 0 ? 0 : increase);
		// This only sizes the buffer up front, and the buffer still grows if needed. Example: "a"
		// replaced by "abc" with no maximum reserves (3 - 1) * 16 = 32 extra characters.
		increase *= (max < 0 ? 16 : (max > 64 ? 64 : max));
		StringBuffer buf = new StringBuffer(text.length() + increase);
		while (end != -1) {
			buf.append(text.substring(start, end)).append(repl);
			// Searching resumes after the replaced text, so a repl that contains replace is never
			// rescanned.
			start = end + replLength;
			// A negative max never reaches zero here, so it replaces every occurrence.
			// replace("aaa", "a", "b", 2) gives "bba".
			if (--max == 0) {
				break;
			}
			end = text.indexOf(replace, start);
		}
		buf.append(text.substring(start));
		return buf.toString();
	}

	/**
	 * Checks if a String is empty ("") or null.
	 * 
	 * @param str
	 *            the String to check; may be null
	 * @return <code>true</code> if the String is empty or null
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

    public static String escapeJson(String str) {
        StringBuilder escaped = new StringBuilder();
        if (str != null) {
            // Quotes get a backslash, and CR and LF each become one space, so "\r\n" turns into
            // two spaces. A null input gives "".
            for (char c : str.toCharArray()) {
                if (c == '\'') {
                    escaped.append("\\'");
                }
                else if (c == '\"') {
                    escaped.append("\\\"");
                }
                else if (c == '\r' || c == '\n') {
                    escaped.append(" "); // replace all returns and newlines with single spaces
                }
                else if (c == '\\') {
                    escaped.append("\\\\");
                }
                else if (c < ' ') {
                    escaped.append(String.format("\\u%04x", (int) c));
                }
                else {
                    escaped.append(c);
                }
            }
        }
        return escaped.toString();
    }

    /**
     * Returns the Weemo User name 
     * 
     * @param id UserId
     * @return
     */
    public static String getWeemoUserName(long id) {
    	String s;
    	s = id + "";
		// Ids below 100000 are left-filled with 'C' to six characters, so 42 gives "CCCC42".
		// Larger ids are returned as plain digits.
		if(id < 100000L) {
			if(id < 10) {
				s = "CCCCC" + id;
			} else if (id < 100) {
				s = "CCCC" + id;
			} else if (id < 1000) {
				s = "CCC" + id;
			} else if (id < 10000) {
				s = "CC" + id;
			} else {
				s = "C" + id;
			}

		}
		return s;
    }
    /**
     * Method to replace Unicode Latin-1 characters in a string with Basic Latin
     * (7-bit ASCII) characters. Eg. "\u00e1" -> "a" <br/>
     * <br/>
     * Note: only does Latin 1 (Unicode code-points 0000 - 00FF)<br/>
     *
     * @param decompose if <code>true</code> Latin-1 letters are replaced by their
     *            base letters; otherwise non-ASCII characters are dropped
     * @param str <code>String</code> to replace characters
     * @return <code>String</code> with characters replaced, or <code>null</code>
     *         if <code>str</code> is <code>null</code>
     *
     */
    public static String convertToUnicodeBasicLatinAscii(boolean decompose, String str)
            throws Exception {
        if (str == null) {
            return null;
        }

        StringBuffer decomposed = new StringBuffer();

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            // ASCII is always kept. Other characters are dropped unless decompose maps them below.
            if (c <= '\u007F') {
                decomposed.append(c);
            }
            else if (decompose) {
                // Latin-1 characters not listed here, such as U+00DF, and everything above U+00FF
                // add nothing. U+00C6 and U+00E6 collapse to a single letter.
                switch (c) {
                    case '\u00C0': // uppercase A, grave accent
                    case '\u00C1': // uppercase A, acute accent
                    case '\u00C2': // uppercase A, circumflex accent
                    case '\u00C3': // uppercase A, tilde
                    case '\u00C4': // uppercase A, umlaut
                    case '\u00C5': // uppercase A, ring
                    case '\u00C6': // uppercase AE
                        decomposed.append('A');
                        break;
                    case '\u00E0': // lowercase a, grave accent
                    case '\u00E1': // lowercase a, acute accent
                    case '\u00E2': // lowercase a, circumflex accent
                    case '\u00E3': // lowercase a, tilde
                    case '\u00E4': // lowercase a, umlaut
                    case '\u00E5': // lowercase a, ring
                    case '\u00E6': // lowercase ae
                        decomposed.append('a');
                        break;
                    case '\u00C7': // uppercase C, cedilla
                        decomposed.append('C');
                        break;
                    case '\u00E7': // lowercase c, cedilla
                        decomposed.append('c');
                        break;
                    case '\u00C8': // uppercase E, grave accent
                    case '\u00C9': // uppercase E, acute accent
                    case '\u00CA': // uppercase E, circumflex accent
                    case '\u00CB': // uppercase E, umlaut
                        decomposed.append('E');
                        break;
                    case '\u00E8': // lowercase e, grave accent
                    case '\u00E9': // lowercase e, acute accent
                    case '\u00EA': // lowercase e, circumflex accent
                    case '\u00EB': // lowercase e, umlaut
                        decomposed.append('e');
                        break;
                    case '\u00CC': // uppercase I, grave accent
                    case '\u00CD': // uppercase I, acute accent
                    case '\u00CE': // uppercase I, circumflex accent
                    case '\u00CF': // uppercase I, umlaut
                        decomposed.append('I');
                        break;
                    case '\u00EC': // lowercase i, grave accent
                    case '\u00ED': // lowercase i, acute accent
                    case '\u00EE': // lowercase i, circumflex accent
                    case '\u00EF': // lowercase i, umlaut
                        decomposed.append('i');
                        break;
                    case '\u00D0': // uppercase Eth, Icelandic
                        decomposed.append('D');
                        break;
                    case '\u00F1': // lowercase n, tilde
                        decomposed.append('n');
                        break;
                    case '\u00D1': // uppercase N, tilde
                        decomposed.append('N');
                        break;
                    case '\u00D8': // uppercase O, slash
                    case '\u00D2': // uppercase O, grave accent
                    case '\u00D3': // uppercase O, acute accent
                    case '\u00D4': // uppercase O, circumflex accent
                    case '\u00D5': // uppercase O, tilde
                    case '\u00D6': // uppercase O, umlaut
                        decomposed.append('O');
                        break;
                    case '\u00F8': // lowercase o, slash
                    case '\u00F2': // lowercase o, grave accent
                    case '\u00F3': // lowercase o, acute accent
                    case '\u00F4': // lowercase o, circumflex accent
                    case '\u00F5': // lowercase o, tilde
                    case '\u00F6': // lowercase o, umlaut
                        decomposed.append('o');
                        break;
                    case '\u00D9': // uppercase U, grave accent
                    case '\u00DA': // uppercase U, acute accent
                    case '\u00DB': // uppercase U, circumflex accent
                    case '\u00DC': // uppercase U, umlaut
                        decomposed.append('U');
                        break;
                    case '\u00F9': // lowercase u, grave accent
                    case '\u00FA': // lowercase u, acute accent
                    case '\u00FB': // lowercase u, circumflex accent
                    case '\u00FC': // lowercase u, umlaut
                        decomposed.append('u');
                        break;
                    case '\u00DD': // uppercase Y, acute accent
                        decomposed.append('Y');
                        break;
                    case '\u00FF': // lowercase y, umlaut
                    case '\u00FD': // lowercase y, acute accent
                        decomposed.append('y');
                        break;
                }
            }
        }

        return decomposed.toString();
    }
    
    /**
     * Rounds the given double to 2 decimal places
     *
     * @param value the double value to be rounded
     * @return the rounded double value to 2 decimals
     */
    public static double roundTo2Decimals(double value) {
        // DecimalFormat rounds half-even and uses no grouping for this pattern, so 0.125 gives
        // 0.12 and 3.14159 gives 3.14.
        DecimalFormat decimalFormat = new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.US));
        double rounded = 0;

        try {
            // The text uses a '.' decimal separator whatever the default locale. If Double.valueOf
            // cannot read it back, 0 is returned.
            rounded = Double.valueOf(decimalFormat.format(value)).doubleValue();

        } catch (NumberFormatException nfe) {
        }

        return rounded;
    }

    public static String toCamelCaseFirstLetter(String str) {
        if (str == null) {
            return null;
        }
        // Only the first character is upper-cased, using the default locale, and the rest is left
        // as is. An empty string is returned unchanged.
        if (str.length() > 1) {
            return new StringBuilder(str.length()).append(str.substring(0, 1).toUpperCase()).append(str.substring(1)).toString();
        }
        else {
            return str.toUpperCase();
        }
    }

    public static String bin2hex(byte[] data) {
        // BigInteger(1, ...) reads the bytes as unsigned, and the zero-padded width of two digits
        // per byte keeps leading zero bytes. {0x00, 0x0A} gives "000A".
        return String.format("%0" + (data.length*2) + "X", new BigInteger(1, data));
    }

    public static double getMilesFromMeters(double meters) {
        // One mile is 1609.344 meters, so 5000 meters gives 3.10685596, which rounds to 3.11.
        return StringUtil.roundTo2Decimals(meters * 0.000621371192);
    }

    /**
     * Maps the application's country id to an ISO 3166 alpha-3 code,
     * "USA" for unknown ids.
     */
    public static String getCountryISOCode(int countryId) {

        // Ids are matched exactly and case order has no effect. Any id not listed returns "USA".
        switch(countryId) {
            case 2:
                return "ALB";
            case 3:
                return "DZA";
            case 107:
                return "AGO";
            case 4:
                return "ARG";
            case 5:
                return "AUS";
            case 6:
                return "AUT";
            case 7:
                return "BHR";
            case 8:
                return "BLR";
            case 9:
                return "BEL";
            case 101:
                return "BEN";
            case 10:
                return "BOL";
            case 11:
                return "BTH";
            case 127:
                return "BWA";
            case 12:
                return "BRA";
            case 13:
                return "BGR";
            case 103:
                return "CMR";
            case 14:
                return "CAN";
            case 15:
                return "CHL";
            case 16:
                return "CHN";
            case 17:
                return "COL";
            case 18:
                return "CRI";
            case 19:
                return "HRV";
            case 20:
                return "CYP";
            case 21:
                return "CZE";
            case 105:
                return "COD";
            case 22:
                return "DNK";
            case 23:
                return "DOM";
            case 24:
                return "ECU";
            case 25:
                return "EGY";
            case 26:
                return "SLV";
            case 27:
                return "EST";
            case 28:
                return "FIN";
            case 29:
                return "FRA";
            case 104:
                return "GAB";
            case 30:
                return "DEU";
            case 31:
                return "GRC";
            case 32:
                return "GTM";
            case 33:
                return "HND";
            case 34:
                return "HKG";
            case 35:
                return "HUN";
            case 36:
                return "ISL";
            case 37:
                return "IND";
            case 38:
                return "IDN";
            case 39:
                return "IRQ";
            case 40:
                return "IRL";
            case 41:
                return "ISR";
            case 42:
                return "ITA";
            case 97:
                return "JAM";
            case 43:
                return "JPN";
            case 44:
                return "JOR";
            case 45:
                return "KWT";
            case 46:
                return "LVA";
            case 47:
                return "LBN";
            case 99:
                return "LBR";
            case 48:
                return "LBY";
            case 49:
                return "LTU";
            case 50:
                return "LUX";
            case 51:
                return "MKD";
            case 52:
                return "MYS";
            case 53:
                return "MLT";
            case 54:
                return "MEX";
            case 56:
                return "MAR";
            case 108:
                return "NAM";
            case 57:
                return "NPL";
            case 58:
                return "NZL";
            case 59:
                return "NIC";
            case 102:
                return "NGA";
            case 60:
                return "NOR";
            case 61:
                return "OMN";
            case 62:
                return "PAN";
            case 63:
                return "PRY";
            case 64:
                return "PER";
            case 65:
                return "PHL";
            case 66:
                return "POL";
            case 67:
                return "PRT";
            case 68:
                return "PRI";
            case 69:
                return "QAT";
            case 74:
                return "SCG";
            case 75:
                return "SGP";
            case 78:
                return "ZAF";
            case 77:
                return "SVN";
            case 126:
                return "ZMB";
            case 133:
                return "ZWE";
            case 70:
                return "ROU";
            case 71:
                return "RUS";
            case 72:
                return "SAU";
            case 80:
                return "ESP";
            case 81:
                return "SDN";
            case 82:
                return "SWZ";
            case 84:
                return "SYR";
            case 85:
                return "TWN";
            case 86:
                return "THA";
            case 100:
                return "TGO";
            case 87:
                return "TUN";
            case 88:
                return "TUR";
            case 89:
                return "UKR";
            case 90:
                return "ARE";
            case 91:
                return "GBR";
            case 92:
                return "URY";
            case 93:
                return "VEN";
            case 94:
                return "VNM";
            case 95:
                return "YEM";
            default:
                return "USA";
        }
    }

}
