package com.quavavia.device.common.dto;

/**
 * Class containing connection status details.
 *
 */
public class ConnectionStatusDTO extends BaseDTO {

    /**
     * connectionStatus starts at 0, which matches neither constant, until it is set.
     */
    public static final int CONNECTION_STATUS_LIVE = 1;
    public static final int CONNECTION_STATUS_DOWN = 2;

    private int connectionStatus;
    /**
     * Times are plain longs stored as given. Nothing here sets them or keeps lastConnectionTime at
     * or after lastSuccessFullConnectionTime.
     */
    private long lastSuccessFullConnectionTime;
    private long lastConnectionTime;

    /**
     * @return Current connection status
     */
    public int getConnectionStatus() {
        return connectionStatus;
    }

    /**
     * @return Time of last successful connection attempt
     */
    public long getLastSuccessFullConnectionTime() {
        return lastSuccessFullConnectionTime;
    }

    /**
     * @return Time of last connection attempt after last successful connect attempt.
     */
    public long getLastConnectionTime() {
        return lastConnectionTime;
    }

    /**
     * @param connectionStatus Current connection status information of system.
     */
    public void setConnectionStatus(int connectionStatus) {
        // No check against the two status constants; any int is stored.
        this.connectionStatus = connectionStatus;
    }

    /**
     * @param lastSuccessFullConnectionTime Time of last successful connection attempt
     */
    public void setLastSuccessFullConnectionTime(long lastSuccessFullConnectionTime) {
        this.lastSuccessFullConnectionTime = lastSuccessFullConnectionTime;
    }

    /**
     * @param lastConnectionTime Time of last connection attempt after last successful connect attempt.
     */

    public void setLastConnectionTime(long lastConnectionTime) {
        this.lastConnectionTime = lastConnectionTime;
    }
}
