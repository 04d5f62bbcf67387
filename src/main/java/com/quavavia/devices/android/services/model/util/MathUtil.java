/*
 * Converts distances in meters to miles or kilometers, and miles to kilometers. Each result is
 * rounded to one decimal place by round.
 */
package com.quavavia.devices.android.services.model.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

    public static double convertToMiles(double meters) {
        // Zero, negative and NaN meters all fail this test and return 0.
        if (meters > 0) {
            return  round(meters / 1609.344,1);
        } else {
            return 0;
        }
    }

    public static double convertToKms(double meters) {
        if (meters > 0) {
            return  round(meters / 1000,1);
        } else {
            return 0;
        }
    }

    public static double round(double value, int places) {
        // BigDecimal.valueOf uses the double's shortest decimal string, so 2.25 rounded to one
        // place gives 2.2 under half-even rounding, not 2.3.
        return BigDecimal.valueOf(value)
                .setScale(places, RoundingMode.HALF_EVEN).doubleValue();
    }

    public static double convertMilesToKm(double value) {
        return round(value * 1.6, 1);
    }
}
