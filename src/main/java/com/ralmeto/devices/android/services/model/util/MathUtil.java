/*
 * Converts metre distances to miles or kilometres and miles to kilometres, each rounded to one
 * decimal place by round.
 */
package com.ralmeto.devices.android.services.model.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

    public static double convertToMiles(double distanceInM)
    {
        // Non-positive distances give 0.
        final double miles = distanceInM > 0? distanceInM*0.000624: 0d;

        return round(miles, 1);
    }

    public static double convertToKms(double distanceInM)
    {
        // Non-positive distances give 0.
        return round(distanceInM > 0? distanceInM/1000.: 0, 1);
    }

    public static double round(double in, int nbOfFractionalDigits) {
        // BigDecimal.valueOf uses the double's decimal text. HALF_EVEN then rounds ties to the
        // even digit, so 1.25 gives 1.2 and 1.35 gives 1.4.
        BigDecimal bd = BigDecimal.valueOf(in);
        bd = bd.setScale(nbOfFractionalDigits, RoundingMode.HALF_EVEN);
        return bd.doubleValue();
    }

    public static double convertMilesToKm(double distance) {

        // Negative miles are converted, not clamped to zero.
        double kmRate = 1.6;
        double convertedKmDistance = distance * kmRate;

        return round(convertedKmDistance, 1);
    }
}
