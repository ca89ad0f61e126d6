package com.lorroria.android.converter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * <br> The class <i> Convert </i> does the math for US - UK glucose unit conversion. </br>
 * <br> <i> mgToMmol </i> and <i> mmolToMg </i> take a string as input, convert it to a double,
 * and apply the conversion factor. </br>
 * <br> The method <i> roundResult </i> rounds the result to 1 decimal place
 * using a DecimalFormat object with a point as decimal separator, so parseDouble reads it back. </br>
 */

class Convert {

    /**
     * The factor between the units is 18, so 90 mg/dL is 5.0 mmol/L.
     */
    double mgToMmol(String x) {
        return (Double.parseDouble(x) / 18);
    }

    double mmolToMg(String x) {
        return (Double.parseDouble(x) * 18);
    }

    /**
     * "##.#" keeps at most one decimal and drops a trailing zero: 5.555 gives "5.6" and 99.0 gives
     * "99".
     */
    String roundResult(double x) {
        DecimalFormat df = new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US));
        return df.format(x);
    }
}
