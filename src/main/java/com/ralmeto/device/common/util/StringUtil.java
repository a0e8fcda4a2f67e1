package com.ralmeto.device.common.util;

import com.ralmeto.devices.android.services.model.util.MathUtil;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless static helpers for text, numbers and formatting.
 */
public class StringUtil {
	
	/**
	 * Quoted attribute values may contain ">". Any "<...>" counts as a tag, even "a < b > c".
	 */
	private static final String HTML_PATTERN = "<(\"[^\"]*\"|'[^']*'|[^'\">])*>";
	/**
	 * Compiled once and shared. Each call creates its own Matcher, so calls do not share match
	 * state.
	 */
	private static Pattern pattern = Pattern.compile(HTML_PATTERN);

	public static Vector warpText(String txt, int maxCharacterPerLine) {
		Vector vTxt = new Vector();
		if (txt != null && txt.length() > 0) {
			while (txt.length() > 0) {
				if (txt.length() <= maxCharacterPerLine) {
					vTxt.addElement(txt.trim());
					txt = "";
				} else {
					// Lines break at the last space at or before maxCharacterPerLine. With no
					// space there, or only the leading one, the text is cut hard at that width.
					// "hello world foo" at 8 gives [hello, world, foo].
					int index = txt.lastIndexOf(' ', maxCharacterPerLine);
					index = (index <= 0) ? maxCharacterPerLine : index;

					String str = txt.substring(0, index);
					txt = txt.substring(index);
					vTxt.addElement(str.trim());
				}
			}
		}
		return vTxt;
	}

	public static boolean isValidString(String value) {
		// Whitespace-only text counts as invalid.
		return (value != null && value.trim().length() > 0);
	}

	/**
	 * Shorten string to maxLength if larger. And value passed is less than maxLength 
	 * return the value as is.  
	 */
	public static String shortenString(String value, int len) {
		if (value == null) {
			return "";
		}
		if (value.length() <= len) {
			return value;
		} else {
			// The result is len+2 chars long, because one char is cut and three dots are added.
			// "abcdef" with 4 gives "abc...".
			return value.substring(0, len-1) + "...";
		}
	}
	
	/**
	 * Shorten string to maxLength if larger.  OR If smaller pad it with spaces. 
	 */
	public static String shortenStringOrPadString(String value, int len) {
		if (value == null) {
			return "";
		}
		if (value.length() <= len) {
			StringBuilder pad = new StringBuilder(value);
			
			for (int i = 0; i < (len - value.length()); i++) {
				pad.append(" ");
			}
			return pad.toString();
		} else {
			// Longer values are cut to len-1 chars. "abcdef" with 4 gives "abc".
			return  value.substring(0, len-1);
		}
	}	

	public static long getLongValue(String value, long defaultValue) {
		if (value != null) {
			try {
				// Integer and long parsing does not trim, so " 5" or an out-of-range number
				// returns the default.
				return Long.parseLong(value);
			} catch (NumberFormatException e) {
				// ignore...
			}
		}
		return defaultValue;
	}

	public static int getIntValue(String value, int defaultValue) {
		if (value != null) {
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				// ignore...
			}
		}
		return defaultValue;
	}

	public static double getDoubleValue(String value, double defaultValue) {
		if (value != null) {
			try {
				// Double.parseDouble trims whitespace and accepts forms such as "1e3" and "NaN".
				return Double.parseDouble(value);
			} catch (NumberFormatException e) {
				// ignore...
			}
		}
		return defaultValue;
	}

	public static float getFloatValue(String value, float defaultValue) {
		if (value != null) {
			try {
				return Float.parseFloat(value);
			} catch (NumberFormatException e) {
				// ignore...
			}
		}
		return defaultValue;
	}

	public static boolean getBooleanValue(String str, boolean value) {
		if (str != null) {
			try {
				// Only an exact, case-sensitive "Y" is true. Any other non-null text gives false,
				// and the default is returned only for null.
				return (str.equals("Y"));
			} catch (NumberFormatException e) {
				// ignore
			}
		}
		return value;
	}

	
	public static List<Long> getPathParametersFromUrl(String url) {
		String[] specialArgument = url.split("\\?");
		String[] parseUrls = specialArgument[0].split("\\//")[1]
				.split("\\/");
		List<String> urls = Arrays.asList(parseUrls);
		List<Long> pathParameters = new ArrayList<Long>();
		if (urls != null) {
			for (String u : urls) {
				long id = getLongValue(u, 0L);
				if (id > 0)
					pathParameters.add(id);
			}
		}

		return pathParameters;
	}
	
	public static String getFormattedCurrencyString(String currency,
			double amount, int rounding) {
		if (currency == null) {
			currency = "USD";
		}
		if (rounding <= 0) {
			rounding = 2;
		}
		amount = MathUtil.round(amount, rounding);

		NumberFormat nf = NumberFormat.getCurrencyInstance();

		Currency cur = null;
		try {
			cur = Currency.getInstance(currency);

		} catch (Throwable e) {
			// ignore
		}

		String symbol = "US$";
		// The "US$" fallback stays only when the code is USD and the default locale is not US, or
		// when the code is unknown to Currency. "R" is not an ISO code, so Currency.getInstance
		// fails and the symbol is set by hand.
		if (!(currency.equalsIgnoreCase("usd")) || Locale.getDefault().equals(Locale.US))
		{
			if (currency.equalsIgnoreCase("R")) {
				symbol = "R";
			} else if (cur != null) {
				symbol = cur.getSymbol(Locale.US);
			}
		}
		// The cast relies on getCurrencyInstance returning a DecimalFormat.
		// getDecimalFormatSymbols hands back a copy, so the changed copy must be set back.
		// Grouping and separators still follow the default locale.
		DecimalFormat df = (DecimalFormat) nf;
		DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
		dfs.setCurrencySymbol(symbol);
		df.setDecimalFormatSymbols(dfs);

		// Rounding 3 prints at least three decimals, and raising the minimum also raises the
		// maximum. At 2 or less the locale's currency defaults apply.
		if (rounding > 2) {
			df.setMinimumFractionDigits(rounding);
		}
		return nf.format(amount);
	}

	public static boolean isValidCreditCard(String ccNo, int type) {
		// Only the prefix and length are checked. An unknown type returns false.
		if (ccNo == null || ccNo.length() <= 0) {
			return false;
		}
		boolean isValidCC = false;

		switch (type) {
		case 1: // visa
			if (ccNo.startsWith("4")) {
				if (ccNo.length() == 13 || ccNo.length() == 16) {
					isValidCC = true;
				}
			}
			break;
		case 2: // mastercard
			if (ccNo.startsWith("5")) {
				if (ccNo.length() == 16) {
					isValidCC = true;
				}
			}
			break;
		case 3: // discover
			if (ccNo.startsWith("6011")) {
				if (ccNo.length() == 16) {
					isValidCC = true;
				}
			}
			break;
		case 4: // amex
			if (ccNo.startsWith("34") || ccNo.startsWith("37")) {
				if (ccNo.length() == 15) {
					isValidCC = true;
				}
			}
			break;
		}
		return isValidCC;
	}

	public static boolean isValidCreditCardCid(String creditCid, int cardType) {
		if (creditCid == null)
			return false;
		boolean isValid = false;
		// Card type 4 accepts four digits, and every type accepts three. The characters themselves
		// are never checked to be digits.
		if (cardType == 4 && creditCid.length() == 4) {
			isValid = true;
		} else if (creditCid.length() == 3) {
			isValid = true;
		}
		return isValid;
	}

	public static String urlEncode(String text) {
		if (text == null) {
			return text;
		}
		StringBuffer sb = new StringBuffer();
		int fromIndex = 0;
		// Only spaces are encoded; every other char passes through.
		int index = text.indexOf(" ");
		while (index != -1) {
			sb.append(text.substring(fromIndex, index));
			sb.append("%20");
			fromIndex = index + 1;
			index = text.indexOf(" ", fromIndex);
		}
		sb.append(text.substring(fromIndex));
		return sb.toString();
	}
	
	public static Vector getCommaSeparatedValues(String src) {
		Vector vTxt = new Vector();
		if (src == null || src.isEmpty()) {
			return vTxt;
		}
		int fromIndex = 0;
		int index = src.indexOf(",");
		if (index != -1) {
			while (index != -1) {
				vTxt.addElement(src.substring(fromIndex, index));
				fromIndex = index + 1;
				index = src.indexOf(",", fromIndex);
			}
		}
		// A trailing comma adds no empty value, so "a,b," gives [a, b]. Leading or doubled commas
		// do add empty strings. Values are not trimmed.
		if (fromIndex < src.length()) {
			vTxt.addElement(src.substring(fromIndex));
		}
		return vTxt;
	}
	
	public static Vector split(String src, String delimiter) {
		Vector vTxt = new Vector();
		int fromIndex = 0;
		// A null src throws here.
		int index = src.indexOf(delimiter);
		if (index != -1) {
			while (index != -1) {
				vTxt.addElement(src.substring(fromIndex, index));
				// skip the whole delimiter, not just its first character
				fromIndex = index + Math.max(delimiter.length(), 1);
				index = src.indexOf(delimiter, fromIndex);
			}
		}
		if (fromIndex < src.length()) {
			vTxt.addElement(src.substring(fromIndex));
		}
		return vTxt;
	}
	
	public static String replace(String text, String repl, String with, int max) {
	    if (isEmpty(text) || isEmpty(repl) || (with == null) || (max == 0)) {
	        return text;
	    }
	    int start = 0;
	    int end = text.indexOf(repl, start);
	    if (end == -1) {
	        return text;
	    }
	    int replLength = repl.length();
	    int increase = with.length() - replLength;
	    increase = (increase < 0 ? 0 : increase);
	    // This only sizes the buffer. The growth per replacement is counted for at most 64
	    // matches, or for 16 when max is negative. Text of 10 chars, "a" to "xyz", max -1 gives
	    // capacity 10 + 2*16 = 42.
	    increase *= (max < 0 ? 16 : (max > 64 ? 64 : max));
	    StringBuffer buf = new StringBuffer(text.length() + increase);
	    while (end != -1) {
	        buf.append(text.substring(start, end)).append(with);
	        start = end + replLength;
	        // A negative max never reaches zero here, so every match is replaced.
	        if (--max == 0) {
	            break;
	        }
	        end = text.indexOf(repl, start);
	    }
	    buf.append(text.substring(start));
	    return buf.toString();
	}

	public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

	public static String escapeJson(String value) {
		StringBuilder sb = new StringBuilder();
		if (value != null) {
			char[] val = value.toCharArray();

			for (int i = 0; i < val.length; i++) {
				//replace/remove anything that could cause breakage.
				if (val[i] == '\\') {
					sb.append("\\\\");
				} else if (val[i] == '\'') {
					sb.append("\\'");
				} else if (val[i] == '\"') {
					sb.append("\\\"");
				} else if (val[i] == '\r' || val[i] == '\n') {
					sb.append(" ");
				} else {
					sb.append(val[i]);
				}
			}
		}
		return sb.toString();
	}

	
	/**
	 * Builds the Weemo user name: ids below 100000 are padded with leading "C"
	 * characters to six characters.
	 */
	public static String getWeemoUserName(long userId) {
		// 42 gives "CCCC42". Ids of 100000 or more stay plain digits. A negative id takes the
		// first branch, so -5 gives "CCCCC-5".
		String userIdStr = userId + "";
		if (userId < 100000) {
			if (userId < 10) {
				userIdStr = "CCCCC" + (userId);
			} else if (userId < 100) {
				userIdStr = "CCCC" + (userId);
			} else if (userId < 1000) {
				userIdStr = "CCC" + (userId);
			} else if (userId < 10000) {
				userIdStr = "CC" + (userId);
			} else {
				userIdStr = "C" + (userId);
			}
		}

		return userIdStr;
	}

	public static String convertToUnicodeBasicLatinAscii(
			boolean allowClosestMatchSubstitution, String inputUnicode)
			throws Exception {
		if (inputUnicode == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < inputUnicode.length(); i++) {
			char ch = inputUnicode.charAt(i);
			// A space marks "no match", which works because no case maps to a space. With the flag
			// off, every non-ASCII char is dropped.
			char closeAsciiTranslation = ' ';

			if (ch <= 0x007F) {
				sb.append(ch);
			} else if (allowClosestMatchSubstitution) {
				// Only U+00C0 to U+00FF are mapped. Chars such as U+00D7 and U+00F7, and each half
				// of a surrogate pair, fall through and are dropped.
				switch (ch) {
				//À Á Â Ã Ä Å Æ
				case 0xc0:
				case 0xc1:
				case 0xc2:
				case 0xc3:
				case 0xc4:
				case 0xc5:
				case 0xc6:
					closeAsciiTranslation = 'A';
					break;
					
				//Ç
				case 0xc7: closeAsciiTranslation = 'C'; break;
				
				//È É Ê Ë
				case 0xc8: 
				case 0xc9:
				case 0xca: 
				case 0xcb: closeAsciiTranslation = 'E'; break;

				//Ì Í Î Ï
				case 0xCC: 
				case 0xCD: 
				case 0xCE: 
				case 0xCF: closeAsciiTranslation = 'I'; break;
				
				//Ð	
				case 0xD0: closeAsciiTranslation = 'D'; break;
				
				//Ñ
				case 0xD1: closeAsciiTranslation = 'N'; break;
				
				// Ò Ó Ô Õ Ö Ø
				case 0xd2: 
				case 0xd3: 
				case 0xd4: 
				case 0xd5: 
				case 0xd6:
				case 0xd8: closeAsciiTranslation = 'O'; break;

				//Ù Ú Û Ü
				case 0xd9:
				case 0xda: 
				case 0xdb:
				case 0xdc: closeAsciiTranslation = 'U'; break;
				
				//Ý
				case 0xdd: closeAsciiTranslation = 'Y'; break;

				// à á â ã ä å æ 
				case 0xe0: 
				case 0xe1: 
				case 0xe2:
				case 0xe3: 
				case 0xe4: 
				case 0xe5: 
				case 0xe6: closeAsciiTranslation = 'a'; break;
				
				//ç
				case 0xe7: closeAsciiTranslation = 'c'; break;
				
				//è é ê ë
				case 0xe8: 
				case 0xe9:
				case 0xea: 
				case 0xeb: closeAsciiTranslation = 'e'; break;
				
				//ì í î ï
				case 0xec: 
				case 0xed: 
				case 0xee: 
				case 0xef: closeAsciiTranslation = 'i'; break;
		
				//ñ
				case 0xf1: closeAsciiTranslation = 'n'; break;
				
				// ò ó ô õ ö ø
				case 0xf2:
				case 0xf3:
				case 0xf4: 
				case 0xf5: 
				case 0xf6:
				case 0xf8: closeAsciiTranslation = 'o'; break;

				// ù ú û ü
				case 0xf9:
				case 0xfa: 
				case 0xfb: 
				case 0xfc: closeAsciiTranslation = 'u'; break;

				// ý ÿ
				case 0xfd: 
				case 0xff: closeAsciiTranslation = 'y'; break;
				}
				// characters without a close match are dropped
				if (closeAsciiTranslation != ' ') {
					sb.append(closeAsciiTranslation);
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Round the given double value to up to 2 decimal places 
	 */
	public static double roundTo2Decimals(double val) {
		DecimalFormat df = new DecimalFormat("###0.00", DecimalFormatSymbols.getInstance(Locale.US));
		double rounded = 0.0d;
		try {
			// Formats with US symbols whatever the default locale, so Double.valueOf can parse
			// the text. DecimalFormat rounds HALF_EVEN, and 1.006 becomes 1.01.
			rounded = Double.valueOf(df.format(val));	
		} catch (NumberFormatException nfe) {
			rounded = 0.0d;
		}
		
		return rounded;
	}
	/**
	 * Round the given double value to up to 3 decimal places 
	 */
	public static double roundTo3Decimals(double val) {
		DecimalFormat df = new DecimalFormat("###0.000", DecimalFormatSymbols.getInstance(Locale.US));
		double rounded = 0.0d;
		try {
			rounded = Double.valueOf(df.format(val));
		} catch (NumberFormatException nfe) {
			rounded = 0.0d;
		}
		
		return rounded;
	}
	public static String getDecimalStringRoundTo2 (double val) {
		// No grouping and always two decimals, so 1234.5 gives "1234.50".
		DecimalFormat df = new DecimalFormat("###0.00");
		return df.format(val);
	}
	public static String getDecimalStringRoundTo3 (double val) {
		DecimalFormat df = new DecimalFormat("###0.000");
		return df.format(val);
	}
	

	/**
	 * Returns String with first letter capitalized
	 */
	public static String toCamelCaseFirstLetter(final String init) {
	   if (init == null) {
        return null;
	   }
	   if (init.length() > 1) {
		   return new StringBuilder(init.length())
				   .append(init.substring(0, 1).toUpperCase())
				   .append(init.substring(1))
				   .toString();
	   }
       // An empty string returns "". Upper-casing uses the default locale.
       return init.toUpperCase();
	}
	
	public static String bin2hex(byte[] data) {
	    // BigInteger(1, ...) reads the bytes as unsigned. The width of two digits per byte keeps
	    // leading zeros, so {0x00, 0x0A} gives "000A".
	    return String.format("%0" + (data.length * 2) + "X", 
	                         new BigInteger(1, data));
	}

	public static double getMilesFromMeters(double meters) {
		// 1000 m gives 0.621371192, which rounds to 0.62.
		return roundTo2Decimals(meters * 0.000621371192);
	}
	
	public static boolean hasHTMLTags (String val) {
		// A null val throws here, unlike removeHtmlTags.
		Matcher matcher = pattern.matcher(val);
		return matcher.find();
	}
	
	public static String removeHtmlTags(String source) {
		if (source != null) {
			Matcher matcher = pattern.matcher(source);
			return matcher.replaceAll("");
		} else {
			return null;
		}
	}
	
	public static String getCountryISOCode(int countryId) {
		switch (countryId) {
			case 2: return "ALB"; //Albania
			case 3: return "DZA"; //Algeria
			case 4: return "ARG"; //Argentina
			case 5: return "AUS"; //Australia
			case 6: return "AUT"; //Austria
			case 7: return "BHR"; //Bahrain
			case 8: return "BLR"; //Belarus
			case 9: return "BEL"; //Belgium
			case 10: return "BOL"; //Bolivia 
			case 11: return "BTH"; //Bahamas
			case 12: return "BRA"; //Brazil
			case 13: return "BGR"; //Bulgaria
			case 14: return "CAN"; //Canada
			case 15: return "CHL"; //Chile
			case 16: return "CHN"; //China
			case 17: return "COL"; //Colombia
			case 18: return "CRI"; //Costa Rica
			case 19: return "HRV"; //Croatia
			case 20: return "CYP"; //Cyprus
			case 21: return "CZE"; //Czech Republic
			case 22: return "DNK"; //Denmark
			case 23: return "DOM"; //Dominican Republic
			case 24: return "ECU"; //Ecuador
			case 25: return "EGY"; //Egypt 
			case 26: return "SLV"; //El Salvador
			case 27: return "EST"; //Estonia
			case 28: return "FIN"; //Finland
			case 29: return "FRA"; //France
			case 30: return "DEU"; //Germany
			case 31: return "GRC"; //Greece
			case 32: return "GTM"; //Guatemala
			case 33: return "HND"; //Honduras
			case 34: return "HKG"; //Hong Kong
			case 35: return "HUN"; //Hungary
			case 36: return "ISL"; //Iceland
			case 37: return "IND"; //India
			case 38: return "IDN"; //Indonesia
			case 39: return "IRQ"; //Iraq
			case 40: return "IRL"; //Ireland
			case 41: return "ISR"; //Israel
			case 42: return "ITA"; //Italy
			case 43: return "JPN"; //Japan
			case 44: return "JOR"; //Jordan
			case 45: return "KWT"; //Kuwait
			case 46: return "LVA"; //Latvia
			case 47: return "LBN"; //Lebanon
			case 48: return "LBY"; //Libya
			case 49: return "LTU"; //Lithuania
			case 50: return "LUX"; //Luxembourg
			case 51: return "MKD"; //Macedonia
			case 52: return "MYS"; //Malaysia
			case 53: return "MLT"; //Malta
			case 54: return "MEX"; //Mexico
			case 56: return "MAR"; //Morocco
			case 57: return "NPL"; //Nepal
			case 58: return "NZL"; //New Zealand
			case 59: return "NIC"; //Nicaragua
			case 60: return "NOR"; //Norway
			case 61: return "OMN"; //Oman
			case 62: return "PAN"; //Panama
			case 63: return "PRY"; //Paraguay
			case 64: return "PER"; //Peru
			case 65: return "PHL"; //Philippines
			case 66: return "POL"; //Poland
			case 67: return "PRT"; //Portugal
			case 68: return "PRI"; //Puerto Rico
			case 69: return "QAT"; //Qatar
			case 70: return "ROU"; //Romania
			case 71: return "RUS"; //Russia
			case 72: return "SAU"; //Saudi Arabia
			case 74: return "SCG"; //Serbia&Montenegro
			case 75: return "SGP"; //Singapore
			case 77: return "SVN"; //Slovenia
			case 78: return "ZAF"; //South Africa
			case 80: return "ESP"; //Spain
			case 81: return "SDN"; //Sudan
			case 82: return "SWZ"; //Swaziland
			case 84: return "SYR"; //Syria
			case 85: return "TWN"; //Taiwan
			case 86: return "THA"; //Thailand
			case 87: return "TUN"; //Tunisia
			case 88: return "TUR"; //Turkey
			case 89: return "UKR"; //Ukraine
			case 90: return "ARE"; //UAE
			case 91: return "GBR"; //United Kingdom=GBR
			case 92: return "URY"; //Uruguay
			case 93: return "VEN"; //Venezuela
			case 94: return "VNM"; //Vietnam
			case 95: return "YEM"; //Yemen
			case 99: return "LBR"; //Liberia
			case 100: return "TGO"; //Togo
			case 101: return "BEN"; //Benin
			case 102: return "NGA"; //Nigeria
			case 103: return "CMR"; //Cameroon
			case 104: return "GAB"; //Gabon
			case 105: return "COD"; //Congo Dem Rep
			case 107: return "AGO"; //Angola
			case 108: return "NAM"; //Namibia
			case 126: return "ZMB"; //Zambia
			case 127: return "BWA"; //Botswana
			case 133: return "ZWE"; //Zimbabwe
			case 97: return "JAM"; //Jamaica
			
			// Id 1 and every unlisted id return "USA".
			default: return "USA"; //For any invalid country Id give US
			
		}
		
	}
	
}
