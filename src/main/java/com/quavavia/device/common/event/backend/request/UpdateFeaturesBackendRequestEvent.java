package com.quavavia.device.common.event.backend.request;

import com.quavavia.device.common.dto.FeaturesDTO;
import com.quavavia.device.common.event.MobiEvent;

public class UpdateFeaturesBackendRequestEvent extends MobiEvent {
    private FeaturesDTO featuresDTO;

    /**
     * featuresDTO stays null until setFeaturesDTO; both constructors use code 109.
     */
    public UpdateFeaturesBackendRequestEvent() {
        super(109, 1);
        this.featuresDTO = null;
    }

    /**
     * Stores the given reference as is; null is accepted.
     */
    public UpdateFeaturesBackendRequestEvent(FeaturesDTO features) {
        super(109, 1);
        this.featuresDTO = features;
    }

    public FeaturesDTO getFeaturesDTO() {
        return featuresDTO;
    }

    public void setFeaturesDTO(FeaturesDTO featuresDTO) {
        this.featuresDTO = featuresDTO;
    }
}
