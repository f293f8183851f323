/*
 * Holds a measured value with its unit and a fraction display style; convertTo returns a new
 * Measurement and leaves this one unchanged.
 */
package app.ar;

import app.chart.UnitSettingsPopup;

public class Measurement {
    public double value;
    public MeasureUnit unit;
    public UnitSettingsPopup.FractionStyle conversion;

    public Measurement(double value, MeasureUnit unit, UnitSettingsPopup.FractionStyle conversion) {
        this.value = value;
        this.unit = unit;
        this.conversion = conversion;
    }

    public Measurement convertTo(MeasureUnit unit) {
        // The value is divided by this unit's factor and then multiplied by the target's factor.
        // For example, 2 in a unit with factor 1 becomes 200 in a unit with factor 100.
        return new Measurement(this.value / this.unit.getFactor() * unit.getFactor(), unit, this.conversion);
    }

    public UnitSettingsPopup.FractionStyle getConversion() {
        return conversion;
    }

    public MeasureUnit getUnit() {
        return unit;
    }

    public double getValue() {
        return value;
    }
}
