package com.ralmeto.devices.android.services.model.bo;

/**
 * The Enum CurrencyTypeBO defines the list of currencies.
 */
public enum CurrencyTypeBO {

	/** The US Dollar */
	US_DOLLAR(1, "US Dollar", "USD", "$"),

	/** The Indian Rupee */
	IND_RUPEE(2, "Indian Rupee", "INR", "R"),

	/** The Argentinian Peso */
	ARG_PESO(3, "Argentinian Peso", "ARS", "$"),

	/** The Australian Dollar */
	AUD_DOLLAR(4, "Australian Dollar", "AUD", "$"),

	/** The Euro */
	EURO(5, "Euro", "EUR", "\u20AC"),

	/** The Chile Peso */
	CHILE_PESO(6, "Chile Peso", "CLP", "$"),

	/** The Costa Rica Colon */
	COSTA_RICA_COLON(7, "Costa Rica Colon", "CRC", "$"),

	/** The Colombian Peso */
	COLUMBIA_PESO(8, "Colombian Peso", "COP", "$"),

	/** The Gauatemala Quetzal */
	GUATEMALA_QUETZAL(9, "Gauatemala Quetzal", "GTQ", "Q"),

	/** The Peru Nuevo Sol */
	PERU_NUEVO_SOL(10, "Peru Nuevo Sol", "PEN", "$"),

	/** The Mexico Peso */
	MEXICO_PESO(11, "Mexico Peso", "MXN", "$"),

	/** The Nicaragua Crodoba */
	NICARAGUA_CRODOBA(12, "Nicaragua Crodoba", "NIO", "C$"),

	/** The Uruguay Peso */
	URUGUAY_PESO(13, "Uruguay Peso", "UYU", "$U"),

	/** The Panama Balboa */
	PANAMA_BALBOA(14, "Panama Balboa", "PAB", "B"),

	/** The Jamaica Dollar */
	JAMAICA_DOLLAR(15, "Jamaica Dollar", "JMD", "JA$"),

	/** The Brazilian Real */
	BRAZILIAN_REAL(16, "Brazilian Real", "BRL", "R$"),

	/** The UAE Dinhar */
	UAE_DINHAR(17, "UAE Dinhar", "AED", ""),

	/** The Saudi Riyal */
	SAUDI_RIYAL(18, "Saudi Riyal", "SAR", ""),

	/** The South Afrika RAND */
	SOUTH_AFRICA_RAND(19, "South Africa RAND", "ZAR", "R"),

	/** The Ghana Cedi */
	GHANA_CEDI(20, "Ghana Cedi", "GHC", ""),

	/** The Nigerian Naira */
	NIGERIAN_NAIRA(21, "Nigerian Naira", "NGN", ""),

	/** The Swiss Franc */
	SWISS_FRANC(22, "Swiss franc", "CHF", ""),

	/** The Dominicana Peso */
	DOMINICANA_PESO(23, "Dominicana Peso", "DOP",""),

	/** The Moroccan Dirham */
	MOROCCAN_DIRHAM(24, "Moroccan Dirham", "MAD", ""),

	/** The Kenya Shilling */
	KENYA_SHILLING(25, "Kenya Shilling", "KSH", "Ksh"),

	/** The Swazi Lilangeni */
	SWAZI_LILANGENI(26, "Swazi Lilangeni", "SZL", ""),

	/** The Phillippines Peso */
	PHILLIPINES_PESO(27, "Phillippines Peso", "PHP", "\u20B1"),

	/** The Botswana Pula */
	BOTSWANA_PULA(28, "Botswana Pula", "BWP", "\u20B1"),

	/** The Candian Dollar */
	CANADIAN_DOLLAR(29, "Candian Dollar", "CAD", "$"),

	/** The British Pound */
	BRITISH_POUND(30, "British Pound", "GBP", "\u00A3"),

	/** The Zambia Kwacha */
	ZAMBIA_KWACHA(31, "Zambia Kwacha", "ZMW", ""),

	/** The Namibian Dollar */
	NAMIBIAN_DOLLAR(32, "Namibian Dollar", "NAD", ""),

	/** The Singapore DOLLAR */
	SINGAPORE_DOLLAR(33, "Singapore Dollar", "SGD", ""),

	/** The Malawi Kwacha */
	MALAWI_KWACHA(34, "Malawi Kwacha", "MWK", ""),

	/** The South Afrika RAND */
	SOUTH_AFRICA_RAND_R(35, "South Africa RAND", "R", "R");

	/**
	 * Ids run 1 to 35 in declaration order, so ordinal() is id minus 1. Lookups still go by id.
	 */
	private int id;
	/**
	 * Not unique: ids 19 and 35 both carry "South Africa RAND".
	 */
	private String name;
	/**
	 * Codes differ between entries, but not all are three letters long (id 35 has "R"). Do not
	 * assume a fixed length.
	 */
	private String code;
	/**
	 * May be the empty string, and several entries share one value such as "$". It cannot identify
	 * a currency.
	 */
	private String symbol;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getSymbol() {
		return symbol;
	}

	private CurrencyTypeBO(int id, String name, String code, String symbol) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.symbol = symbol;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns null for any id outside 1 to 35.
	 */
	public static CurrencyTypeBO findByID(int id) {
		for (CurrencyTypeBO currency : CurrencyTypeBO.values()) {
			if (id == currency.getId()) {
				return currency;
			}
		}
		return null;
	}

}
