/*
 * Defines the length, area and volume units as constants, each with a display symbol and a factor.
 * The factor is the number of units in one meter, square meter or cubic meter. So METER,
 * SQUARE_METER and CUBIC_METER have factor 1, and CENTIMETER has 100.
 */
package app.ar;

public class MeasureUnit {

    // <editor-fold desc="Predefined units">
    public static final MeasureUnit METER = new MeasureUnit(" m", 1.);
    public static final MeasureUnit CENTIMETER = new MeasureUnit(" cm", 100.);
    public static final MeasureUnit MILLIMETER = new MeasureUnit(" mm", 1000.);
    /**
     * Inch and foot symbols have no leading space, so values read 6" and 2' while the others read
     * 2 m.
     */
    public static final MeasureUnit INCH = new MeasureUnit("\"", 39.3700787);
    public static final MeasureUnit FOOT = new MeasureUnit("'", 3.2808399);
    public static final MeasureUnit SQUARE_METER = new MeasureUnit(" m\u00B2", 1.);
    public static final MeasureUnit SQUARE_CENTIMETER = new MeasureUnit(" cm\u00B2", 10_000.);
    public static final MeasureUnit SQUARE_MILLIMETER = new MeasureUnit(" mm\u00B2", 1_000_000.);
    public static final MeasureUnit SQUARE_INCH = new MeasureUnit(" in\u00B2", 1550.0030968442);
    public static final MeasureUnit SQUARE_FOOT = new MeasureUnit(" ft\u00B2", 10.763910449432);
    public static final MeasureUnit CUBIC_METER = new MeasureUnit(" m\u00B3", 1);
    public static final MeasureUnit CUBIC_CENTIMETER = new MeasureUnit(" cm\u00B3", 1_000_000.);
    public static final MeasureUnit CUBIC_MILLIMETER = new MeasureUnit(" mm\u00B3", 1_000_000_000.);
    public static final MeasureUnit CUBIC_INCH = new MeasureUnit(" in\u00B3", 61023.743908);
    public static final MeasureUnit CUBIC_FOOT = new MeasureUnit(" ft\u00B3", 35.314666882523);
    // </editor-fold>

    public String symbol;
    public double factor;

    public MeasureUnit(String symbol, double factor) {
        this.symbol = symbol;
        this.factor = factor;
    }

    public String getSymbol() {
        return symbol;
    }

    public double getFactor() {
        return factor;
    }

    /**
     * Checks by identity, so only the six predefined imperial constants count. A new MeasureUnit
     * with the same symbol and factor is not imperial, and MeasureFormatter compares units with ==
     * as well.
     */
    public boolean isImperial() {
        return this == INCH || this == FOOT ||
                this == SQUARE_INCH || this == SQUARE_FOOT ||
                this == CUBIC_INCH || this == CUBIC_FOOT;
    }
}
