/*
 * Lists the supported printer models, each tied to a fixed int id.
 */
package com.quavavia.device.common.dto;

public enum PrinterTypeBO {
    ZEBRA_IMZ220(1), ZEBRA_IMZ330(2), DATAMAX_ONEIL(3),
    BIXOLON_SPPR210(4), BIXOLON_SPPR220(5), BIXOLON_SPP300(6), 
    DATAMAX_ONEIL_APEX3(7);

    private final int id;

    private PrinterTypeBO(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
    
    /**
     * Scans values() in declaration order and returns null when no constant has the id, such as
     * findByID(8).
     */
    public static PrinterTypeBO findByID(int id){
        for(PrinterTypeBO printerType: PrinterTypeBO.values()){
            if(id == printerType.getId()){
                return printerType;
            }
        }
        
        return null;
    }
}
