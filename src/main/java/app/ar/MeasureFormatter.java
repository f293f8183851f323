/*
 * Turns a Measurement into display text. format sends imperial units to formatArchitectural and
 * all others to formatDecimal, and formatPlain gives the bare number. Numbers use the device's
 * default locale, so the decimal separator can be a comma.
 */
package app.ar;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.SpannableStringBuilder;

import java.util.Locale;

import app.chart.UnitSettingsPopup;

public class MeasureFormatter {

    public MeasureFormatter() {

    }

    public String format(Measurement measurement) {
        if (measurement.getUnit().isImperial()) {
            return formatArchitectural(measurement);
        } else {
            return formatDecimal(measurement);
        }
    }

    /**
     * Decimal places follow the dimension: 1 for lengths and any unit not listed, 2 for areas, 3
     * for volumes. For example, 1.23456 in SQUARE_METER gives "1.23 m²". The symbol carries its
     * own leading space.
     */
    @SuppressLint("DefaultLocale")
    public final String formatDecimal(Measurement measurement) {
        MeasureUnit unit = measurement.getUnit();
        int formatDecimals = 1;
        if (unit == MeasureUnit.SQUARE_METER
                || unit == MeasureUnit.SQUARE_CENTIMETER
                || unit == MeasureUnit.SQUARE_MILLIMETER) {
            formatDecimals = 2;
        } else if (unit == MeasureUnit.CUBIC_METER
                || unit == MeasureUnit.CUBIC_CENTIMETER
                || unit == MeasureUnit.CUBIC_MILLIMETER) {
            formatDecimals = 3;
        }
        return String.format(
                Locale.getDefault(), "%." + formatDecimals + "f", measurement.getValue())
                + unit.getSymbol();
    }

    @SuppressLint("DefaultLocale")
    public final String formatArchitectural(Measurement measurement) {
        MeasureUnit unit = measurement.getUnit();
        UnitSettingsPopup.FractionStyle fractionStyle = measurement.getConversion();
        if (fractionStyle == UnitSettingsPopup.FractionStyle.decimal) {
            return String.format(Locale.getDefault(), "%.2f", measurement.getValue())
                    + unit.getSymbol();
        } else {
            double value = measurement.getValue();
            int parts = 8;
            String feet = "";
            if (fractionStyle == UnitSettingsPopup.FractionStyle.architectural
                    && (unit == MeasureUnit.FOOT
                    || unit == MeasureUnit.SQUARE_FOOT
                    || unit == MeasureUnit.CUBIC_FOOT)) {
                MeasureUnit targetUnit = unit == MeasureUnit.FOOT ?
                        MeasureUnit.INCH :
                        unit == MeasureUnit.SQUARE_FOOT ?
                                MeasureUnit.SQUARE_INCH :
                                MeasureUnit.CUBIC_INCH;
                Measurement measurementInches = measurement.convertTo(targetUnit);
                unit = measurementInches.getUnit();
                value = measurementInches.getValue();
            }
            if (fractionStyle == UnitSettingsPopup.FractionStyle.architectural
                    && (unit == MeasureUnit.INCH
                    || unit == MeasureUnit.SQUARE_INCH
                    || unit == MeasureUnit.CUBIC_INCH)) {
                if (unit == MeasureUnit.INCH) {
                    // The divisor is the ratio of the factors, about 12 inches per foot
                    // (39.3700787 / 3.2808399). For 30.5 inches, the quotient gives total 2 and
                    // feet "2'", and the remainder 6.5 goes on to the fraction step.
                    if ((value / (unit.getFactor() / MeasureUnit.FOOT.getFactor())) >= 1) {
                        int total = (int) (value / (unit.getFactor() / MeasureUnit.FOOT.getFactor()));
                        feet = String.format(Locale.getDefault(), "%.0f", (double) total) + MeasureUnit.FOOT.getSymbol();
                        value = value % (unit.getFactor() / MeasureUnit.FOOT.getFactor());
                    }
                } else if (unit == MeasureUnit.SQUARE_INCH) {
                    // The same split uses about 144 square inches per square foot here, and about
                    // 1728 cubic inches per cubic foot in the next branch.
                    if ((value / (unit.getFactor() / MeasureUnit.SQUARE_FOOT.getFactor())) >= 1) {
                        int total = (int) (value / (unit.getFactor() / MeasureUnit.SQUARE_FOOT.getFactor()));
                        feet = String.format(Locale.getDefault(), "%.0f", (double) total) + MeasureUnit.SQUARE_FOOT.getSymbol();
                        value = value % (unit.getFactor() / MeasureUnit.SQUARE_FOOT.getFactor());
                    }
                } else {
                    if ((value / (unit.getFactor() / MeasureUnit.CUBIC_FOOT.getFactor())) >= 1) {
                        int total = (int) (value / (unit.getFactor() / MeasureUnit.CUBIC_FOOT.getFactor()));
                        feet = String.format(Locale.getDefault(), "%.0f", (double) total) + MeasureUnit.CUBIC_FOOT.getSymbol();
                        value = value % (unit.getFactor() / MeasureUnit.CUBIC_FOOT.getFactor());
                    }
                }
            }
            // The remainder is rounded down to eighths and reduced by halving while both parts are
            // even: 6.5 gives integerInches 6 and 4 of 8, reduced to 1/2. A remainder under one
            // eighth reduces to 0/1, so denominator 1 means there is no fraction.
            int integerInches = (int) value;
            double delta = Math.abs(value) - Math.abs(integerInches);
            int numerator = (int) (delta * parts);
            int denominator = parts;
            while ((numerator % 2 == 0) && (denominator % 2 == 0)) {
                numerator /= 2;
                denominator /= 2;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (!feet.equals("")) builder.append(feet).append(" ");
            // Between -1 and 0 the whole part is 0 and carries no sign, so the minus is written
            // before the fraction by hand, as in -1/2.
            if (denominator > 1) {
                if (integerInches != 0) {
                    builder.append(Integer.toString(integerInches)).append(" ").append(
                            Html.fromHtml("<sup>" + numerator + "</sup>&frasl;<sub>" + denominator + "</sub>",
                                    Html.FROM_HTML_MODE_LEGACY));
                }
                else if(value < 0) {
                    builder.append(Html.fromHtml("-<sup>" + numerator + "</sup>&frasl;<sub>" + denominator + "</sub>",
                            Html.FROM_HTML_MODE_LEGACY));
                }
                else {
                    builder.append(Html.fromHtml("<sup>" + numerator + "</sup>&frasl;<sub>" + denominator + "</sub>",
                            Html.FROM_HTML_MODE_LEGACY));
                }
                builder.append(unit.getSymbol());
            } else {
                // A zero remainder appends nothing, so whole feet such as 24 inches show only the
                // feet part; with no feet either, the zero whole part shows with its unit.
                if (integerInches != 0 || feet.equals("")) {
                    builder.append(Integer.toString(integerInches)).append(unit.getSymbol());
                }
            }
            // toString drops the superscript and subscript spans from Html.fromHtml, so the result
            // is plain text such as 2' 6 1⁄2" with a fraction slash.
            return builder.toString();
        }
    }

    /**
     * Two decimals and no unit symbol, whatever the unit.
     */
    public String formatPlain(Measurement measurement) {
        return String.format(Locale.getDefault(), "%.2f", measurement.getValue());
    }
}
