/*
 * Lists supported currencies, each with a numeric id, a display name, a short code and a display
 * symbol that may be empty. Stored ids are turned back into constants through findByID, which
 * compares ids only.
 */
package com.quavavia.devices.android.services.model.bo;

public enum CurrencyTypeBO {
    US_DOLLAR(1, "US Dollar", "USD", "$"), 
    IND_RUPEE(2, "Indian Rupee", "INR", "R"),
    ARG_PESO(3, "Argentinian Peso", "ARS", "$"),
    AUD_DOLLAR(4, "Australian Dollar", "AUD", "$"),
    /**
     * The symbol is built by casting a char code and concatenating it to an empty string, which
     * makes it a String.
     */
    EURO(5, "Euro", "EUR", "" + ((char) 0X20AC)),
    CHILE_PESO(6, "Chile Peso", "CLP", "$"),
    COSTA_RICA_COLON(7, "Costa Rica Colon", "CRC", "$"),
    COLUMBIA_PESO(8, "Colombian Peso", "COP", "$"),
    GUATEMALA_QUETZAL(9, "Gauatemala Quetzal", "GTQ", "Q"),
    PERU_NUEVO_SOL(10, "Peru Nuevo Sol", "PEN", "$"),
    MEXICO_PESO(11, "Mexico Peso", "MXN", "$"),
    NICARAGUA_CRODOBA(12, "Nicaragua Crodoba", "NIO", "C$"),
    URUGUAY_PESO(13, "Uruguay Peso", "UYU", "$U"),
    PANAMA_BALBOA(14, "Panama Balboa", "PAB", "B"),
    JAMAICA_DOLLAR(15, "Jamaica Dollar", "JMD", "JA$"),
    BRAZILIAN_REAL(16, "Brazilian Real", "BRL", "R$"),
    /**
     * An empty symbol means getSymbol returns "" rather than null for this entry and the others
     * like it.
     */
    UAE_DINHAR(17, "UAE Dinhar", "AED", ""),
    SAUDI_RIYAL(18, "Saudi Riyal", "SAR", ""),
    SOUTH_AFRICA_RAND(19, "South Africa RAND", "ZAR", "R"),
    GHANA_CEDI(20, "Ghana Cedi", "GHC", ""),
    NIGERIAN_NAIRA(21, "Nigerian Naira", "NGN", ""), 
    SWISS_FRANC(22, "Swiss franc", "CHF", ""),
    DOMINICANA_PESO(23, "Dominicana Peso", "DOP", ""),
    MOROCCAN_DIRHAM(24, "Moroccan Dirham", "MAD", ""),
    KENYA_SHILLING(25, "Kenya Shilling", "KSH", "Ksh"),
    SWAZI_LILANGENI(26, "Swazi Lilangeni", "SZL", ""),
    PHILLIPINES_PESO(27, "Phillippines Peso", "PHP", "" + ((char) 0X20B1)),
    BOTSWANA_PULA(28, "Botswana Pula", "BWP", "" + ((char) 0X20B1)),
    CANADIAN_DOLLAR(29, "Candian Dollar", "CAD", "$"),
    BRITISH_POUND(30, "British Pound", "GBP", "" + ((char) 0X20B1)),
    ZAMBIA_KWACHA(31, "Zambia Kwacha", "ZMW", ""),
    NAMIBIAN_DOLLAR(32, "Namibian Dollar", "NAD", ""),
    SINGAPORE_DOLLAR(33, "Singapore Dollar", "SGD", ""), 
    MALAWI_KWACHA(34, "Malawi Kwacha", "MWK", ""),
    /**
     * Shares its display name and symbol with SOUTH_AFRICA_RAND but has its own id 35 and its own
     * code, so findByID(19) and findByID(35) give different constants.
     */
    SOUTH_AFRICA_RAND_R(35, "South Africa RAND", "R", "R");
    
    private int id;
    /**
     * Display text such as "US Dollar"; the enum's built-in name() is different and returns the
     * constant name, such as US_DOLLAR.
     */
    private String name;
    private String code;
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
        return this.id;
    }
    
    
    /**
     * Returns the constant whose id matches, or null for any id outside 1 to 35.
     */
    public static CurrencyTypeBO findByID(int id) {
        for(CurrencyTypeBO v : values()) {
            if( id == v.getId()) {
                return v;
            }
        }
        return null;
    }
    
}
