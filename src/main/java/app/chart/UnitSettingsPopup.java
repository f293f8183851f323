/*
 * Builds a settings popup whose buttons pick a unit system, a number format, a length unit and a
 * measurement mode, plus a switch for an external connector. It also formats meter-based values
 * with the current choices. The constructor loads stored indices from AppPreferences, with
 * locale-based defaults, and applies them through the select methods. Each select method clears
 * its group's highlight, marks the chosen view and stores the index, and the system, format and
 * unit setters persist it and refresh the scale text. Choosing a mode resets variantIndex and
 * notifies the owning activity, which the casts here require to be a MainActivity.
 */
package app.chart;

import android.app.Activity;
import android.content.Intent;
import android.os.LocaleList;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.ar.Measurement;
import app.ar.MeasureFormatter;
import app.ar.AppPreferences;
import app.ar.MeasureUnit;

import java.util.Locale;

import net.belmerix.arrimone.FloorPlanActivity;
import net.belmerix.arrimone.ImageViewerActivity;
import net.belmerix.arrimone.MainActivity;
import net.belmerix.arrimone.R;
import net.belmerix.arrimone.view.BatteryView;

import razerdp.basepopup.BasePopupWindow;

/**
 * Popup for the unit system, number format, length unit, measurement mode and connector switch.
 * Choices are persisted through AppPreferences, and the owning activity must be a MainActivity.
 */
public class UnitSettingsPopup extends BasePopupWindow implements View.OnClickListener {

    /**
     * Position 0 is imperial and 1 is metric, the reverse of UnitSystem's declaration order, so
     * systemIndex is a position in this array and not a UnitSystem ordinal; onClick passes 0 and 1
     * directly for that reason.
     */
    public final SystemChoice[] systemChoices = {
            new SystemChoice(UnitSystem.imperial),
            new SystemChoice(UnitSystem.metric)
    };

    /**
     * Kept in FractionStyle declaration order, so formatIndex equals the style's ordinal, which
     * onClick relies on.
     */
    public final FractionStyleHolder[] fractionStyles = {
            new FractionStyleHolder(FractionStyle.architectural),
            new FractionStyleHolder(FractionStyle.decimal),
            new FractionStyleHolder(FractionStyle.fractional)
    };

    /**
     * Kept in LengthUnit order so unitIndex equals the unit's ordinal; each set pairs the length
     * unit with the MeasureUnit the format methods use for lengths, areas and volumes.
     */
    public final UnitSet[] unitSets = {
            new UnitSet(LengthUnit.m, MeasureUnit.METER, MeasureUnit.SQUARE_METER, MeasureUnit.CUBIC_METER),
            new UnitSet(LengthUnit.cm, MeasureUnit.CENTIMETER, MeasureUnit.SQUARE_CENTIMETER, MeasureUnit.CUBIC_CENTIMETER),
            new UnitSet(LengthUnit.mm, MeasureUnit.MILLIMETER, MeasureUnit.SQUARE_MILLIMETER, MeasureUnit.CUBIC_MILLIMETER),
            new UnitSet(LengthUnit.ft, MeasureUnit.FOOT, MeasureUnit.SQUARE_FOOT, MeasureUnit.CUBIC_FOOT),
            new UnitSet(LengthUnit.in, MeasureUnit.INCH, MeasureUnit.SQUARE_INCH, MeasureUnit.CUBIC_INCH)
    };

    /**
     * Kept in MeasureMode order, since selectMode stores MeasureMode ordinals and currentMode
     * indexes this array with them.
     */
    public final ModeSpec[] modes = {
            new ModeSpec(MeasureMode.linear, R.string.mode_linear, R.drawable.ic_items, R.drawable.ic_items_selected, new int[]{R.string.unit_inch, R.string.unit_foot}),
            new ModeSpec(MeasureMode.circle, R.string.mode_circle, R.drawable.ic_circle, R.drawable.ic_circle_selected, new int[]{R.string.unit_meter, R.string.unit_square_foot, R.string.unit_dimension}),
            new ModeSpec(MeasureMode.angular, R.string.mode_angular, R.drawable.ic_angular, R.drawable.ic_angular_selected, new int[]{R.string.unit_inch, R.string.unit_fraction, R.string.unit_pitch}),
            new ModeSpec(MeasureMode.area, R.string.mode_area, R.drawable.ic_area, R.drawable.ic_area_selected, new int[]{R.string.unit_centimeter, R.string.area_tip_2}),
            new ModeSpec(MeasureMode.volume, R.string.mode_volume, R.drawable.ic_volume, R.drawable.ic_volume_selected, new int[]{R.string.unit_millimeter, R.string.volume_tip_2, R.string.unit_length, R.string.unit_cubic_millimeter}),
            new ModeSpec(MeasureMode.level, R.string.mode_level, R.drawable.ic_level, R.drawable.ic_level_selected, new int[]{R.string.level_tip_1, R.string.level_tip_2, R.string.unit_slope, R.string.unit_gradient}),
            new ModeSpec(MeasureMode.floorPlan, R.string.mode_floor_plan, R.drawable.ic_p_entry, R.drawable.ic_p_entry_selected, new int[]{R.string.unit_x_foot, R.string.unit_simple_area, R.string.unit_auto_area}),
            new ModeSpec(MeasureMode.section, R.string.mode_section, R.drawable.ic_section, R.drawable.ic_items_selected, new int[]{R.string.unit_inch, R.string.unit_fraction, R.string.unit_details}),
            new ModeSpec(MeasureMode.distance, R.string.mode_distance, R.drawable.ic_distance, R.drawable.ic_distance_selected, new int[]{R.string.unit_sonic}),
            new ModeSpec(MeasureMode.threeDPhoto, R.string.mode_three_d_photo, R.drawable.ic_3dphoto, R.drawable.ic_items_selected, new int[]{R.string.unit_builder, R.string.unit_rendering, R.string.unit_rule}),
            new ModeSpec(MeasureMode.fileList, R.string.mode_file_list, R.drawable.ic_file_gallary, R.drawable.ic_items_selected, new int[]{R.string.unit_sonic}),
            new ModeSpec(MeasureMode.roofTestSquare, R.string.mode_roof_test_square, R.drawable.ic_roof_test_square, R.drawable.ic_items_selected, new int[]{R.string.unit_inch, R.string.unit_fraction, R.string.unit_pitch})
    };

    public final AppPreferences preferences;

    public final ImageButton imperialButton;
    public final ImageButton metricButton;

    public final TextView formatLabel;
    public final ImageButton architecturalButton;
    public final ImageButton decimalButton;
    public final ImageButton fractionalButton;

    public final ImageButton meterButton;
    public final ImageButton centimeterButton;
    public final ImageButton millimeterButton;
    public final ImageButton footButton;
    public final ImageButton inchButton;

    public final LinearLayout linearModeRow;
    public final LinearLayout circleModeRow;
    public final LinearLayout angularModeRow;
    public final LinearLayout areaModeRow;
    public final LinearLayout volumeModeRow;
    public final LinearLayout levelModeRow;
    public final LinearLayout floorPlanModeRow;
    public final LinearLayout sectionModeRow;
    public final LinearLayout distanceModeRow;
    public final LinearLayout threeDPhotoModeRow;
    public final LinearLayout fileListModeRow;
    public final LinearLayout roofTestModeRow;

    public final TextView scaleText;
    public final BatteryView batteryView;

    /**
     * Indices into systemChoices, fractionStyles and unitSets; they must stay in range, because
     * every current accessor indexes its array directly.
     */
    public int systemIndex;
    public int formatIndex;
    public int unitIndex;
    public boolean connectorEnabled;
    /**
     * Starts at linear, and variantIndex starts at 1 and is set back to 1 whenever the mode
     * changes; neither value is persisted.
     */
    public int modeIndex = 0;
    public int variantIndex = 1;

    public UnitSettingsPopup(Activity ownerActivity) {
        super(ownerActivity);
        imperialButton = findViewById(R.id.system_imperial_button);
        metricButton = findViewById(R.id.system_metric_button);
        formatLabel = findViewById(R.id.label_format);
        architecturalButton = findViewById(R.id.format_architectural_button);
        decimalButton = findViewById(R.id.format_decimal_button);
        fractionalButton = findViewById(R.id.format_fractional_button);
        meterButton = findViewById(R.id.unit_meter_button);
        centimeterButton = findViewById(R.id.unit_centimeter_button);
        millimeterButton = findViewById(R.id.unit_millimeter_button);
        footButton = findViewById(R.id.unit_foot_button);
        inchButton = findViewById(R.id.unit_inch_button);
        linearModeRow = findViewById(R.id.mode_linear_layout);
        circleModeRow = findViewById(R.id.mode_circle_layout);
        angularModeRow = findViewById(R.id.mode_angular_layout);
        areaModeRow = findViewById(R.id.mode_area_layout);
        volumeModeRow = findViewById(R.id.mode_volume_layout);
        levelModeRow = findViewById(R.id.mode_level_layout);
        floorPlanModeRow = findViewById(R.id.mode_floor_plan_layout);
        sectionModeRow = findViewById(R.id.mode_section_layout);
        distanceModeRow = findViewById(R.id.mode_distance_layout);
        threeDPhotoModeRow = findViewById(R.id.mode_3d_photo_layout);
        fileListModeRow = findViewById(R.id.mode_file_list_layout);
        roofTestModeRow = findViewById(R.id.mode_roof_test_layout);
        batteryView = findViewById(R.id.battery_view);
        SwitchCompat connectorSwitch = findViewById(R.id.connected_switch);
        scaleText = findViewById(R.id.unit_3_2);

        // Touches outside do not dismiss, so the popup closes only through the back button or a
        // mode row, and every dismissal gives the controls back to the owning activity.
        setBlurBackgroundEnable(true);
        setAllowDismissWhenTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ((MainActivity) ownerActivity).showControls();
            }
        });
        // Stored values are cast to Integer and Boolean, so each key must hold that type, and a
        // stored index outside its array makes the button lookups below throw.
        preferences = new AppPreferences(ownerActivity, "arrimone");
        boolean imperialLocale = isImperialLocale();
        // Defaults: system index 0 is imperial, unit index 4 is inch, 1 is centimeter
        Integer defaultSystem = imperialLocale ? 0 : 1;
        int defaultUnit = imperialLocale ? LengthUnit.in.ordinal() : LengthUnit.cm.ordinal();
        systemIndex = (Integer) preferences.get("mCurrentSystemKey190131", defaultSystem);
        formatIndex = (Integer) preferences.get("mCurrentExpressionKey", 0);
        unitIndex = (Integer) preferences.get("mCurrentUnitKey190131", defaultUnit);
        connectorEnabled = (Boolean) preferences.get("mConnectorAdapter", Boolean.valueOf(false));
        // The switch is set before its listener is attached at the end of the constructor, so
        // loading the stored state neither resets calibration nor shows the connected dialog.
        connectorSwitch.setChecked(connectorEnabled);
        // All three indices are loaded before the first select call, because each select refreshes
        // the scale text from all three. The button is taken from those found above in the order of
        // systemChoices, fractionStyles and unitSets, so unit index 4 is the inch button.
        // systemIndex already holds the stored value here, so setSystemIndex sees no change of
        // system and keeps the stored unit.
        selectSystem(new View[]{imperialButton, metricButton}[systemIndex], systemIndex);
        selectFormat(new View[]{architecturalButton, decimalButton, fractionalButton}[formatIndex], formatIndex);
        selectUnit(new View[]{meterButton, centimeterButton, millimeterButton, footButton, inchButton}[unitIndex], unitIndex);
        // modeIndex already equals the index here, so selectMode only highlights the linear row
        // and does not notify the activity.
        selectMode(linearModeRow, modeIndex);
        // Listeners are attached after the initial selections, so those selections run without
        // going through onClick.
        setViewClickListener(this, imperialButton, metricButton);
        setViewClickListener(this, architecturalButton, decimalButton, fractionalButton);
        setViewClickListener(this, meterButton, centimeterButton, millimeterButton, footButton, inchButton);
        setViewClickListener(this, linearModeRow, circleModeRow, angularModeRow, areaModeRow, volumeModeRow, levelModeRow, floorPlanModeRow, sectionModeRow, distanceModeRow, threeDPhotoModeRow, fileListModeRow, roofTestModeRow);
        setViewClickListener(this, findViewById(R.id.btn_back));
        connectorSwitch.setOnCheckedChangeListener((button, checked) -> onConnectorChecked(button, checked));
    }

    // Resolves an R.id field by its name; 0 when absent
    public static int idFromName(String fieldName) {
        int id = 0;
        if (fieldName == null) {
            return 0;
        }
        // The field is looked up by reflection on R.id; a missing or inaccessible field only
        // prints its stack trace and leaves id at 0.
        try {
            id = R.id.class.getField(fieldName).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Checks only the first locale in the configuration's list, comparing its country code with
     * US, LR and MM while ignoring case. A null locale, an empty country or any other country
     * gives false, which makes metric and centimeter the defaults.
     */
    public final boolean isImperialLocale() {
        LocaleList localeList = getContext().getResources().getConfiguration().getLocales();
        boolean imperial = false;
        Locale locale = localeList.get(0);
        if (locale == null) {
            return false;
        } else {
            final String countryCode = locale.getCountry();
            if ("US".equalsIgnoreCase(countryCode) || "LR".equalsIgnoreCase(countryCode) || "MM".equalsIgnoreCase(countryCode)) {
                imperial = true;
            }
        }
        return imperial;
    }

    /**
     * Persists the flag and resets calibration on the owning activity on every change, whether
     * turning it on or off. Only enabling also shows a dialog that cannot be cancelled and closes
     * through its confirm button.
     */
    public final void setConnectorEnabled(boolean connected) {
        this.connectorEnabled = connected;
        preferences.put("mConnectorAdapter", connected);
        ((MainActivity) getContext()).resetCalibration();
        if (connected) {
            SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
            dialog.setCancelable(false);
            dialog.setTitleText(getContext().getString(R.string.connected_title));
            dialog.setContentText(getContext().getString(R.string.connected_content));
            dialog.setConfirmText(getContext().getString(R.string.yes));
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    public boolean isConnectorEnabled() {
        return connectorEnabled;
    }

    /**
     * The previous choice is read before systemIndex changes so that a switch of system can be
     * detected. updateScaleText first runs with the old unit: going from imperial with inch to
     * metric shows only the scale prefix, since no metric branch matches inch, until selectUnit
     * picks centimeter and refreshes the text. Picking the same system again keeps the current
     * unit.
     */
    public final void setSystemIndex(int index) {
        SystemChoice previousChoice = currentSystemChoice();
        this.systemIndex = index;
        preferences.put("mCurrentSystemKey190131", index);
        updateScaleText();
        SystemChoice selectedChoice = currentSystemChoice();
        // Metric shows only meter, centimeter and millimeter and hides the format row; formatIndex
        // keeps its value and is still passed to the format methods.
        if (selectedChoice.system == UnitSystem.metric) {
            meterButton.setVisibility(View.VISIBLE);
            centimeterButton.setVisibility(View.VISIBLE);
            millimeterButton.setVisibility(View.VISIBLE);
            footButton.setVisibility(View.GONE);
            inchButton.setVisibility(View.GONE);
            formatLabel.setVisibility(View.GONE);
            architecturalButton.setVisibility(View.GONE);
            decimalButton.setVisibility(View.GONE);
            fractionalButton.setVisibility(View.GONE);
            if (previousChoice.system != selectedChoice.system) {
                selectUnit(centimeterButton, LengthUnit.cm.ordinal());
            }
        } else {
            // Imperial shows foot and inch plus the three format buttons, and falls back to inch
            // when the system changes.
            meterButton.setVisibility(View.GONE);
            centimeterButton.setVisibility(View.GONE);
            millimeterButton.setVisibility(View.GONE);
            footButton.setVisibility(View.VISIBLE);
            inchButton.setVisibility(View.VISIBLE);
            formatLabel.setVisibility(View.VISIBLE);
            architecturalButton.setVisibility(View.VISIBLE);
            decimalButton.setVisibility(View.VISIBLE);
            fractionalButton.setVisibility(View.VISIBLE);
            if (previousChoice.system != selectedChoice.system) {
                selectUnit(inchButton, LengthUnit.in.ordinal());
            }
        }
    }

    public SystemChoice currentSystemChoice() {
        return systemChoices[systemIndex];
    }

    /**
     * Persists the index and refreshes the scale text; no other view state changes.
     */
    public final void setFormatIndex(int index) {
        this.formatIndex = index;
        preferences.put("mCurrentExpressionKey", index);
        updateScaleText();
    }

    public final FractionStyleHolder currentFormatStyle() {
        return fractionStyles[formatIndex];
    }

    /**
     * Does not check the unit against the current system; that pairing comes only from which
     * buttons setSystemIndex leaves visible.
     */
    public final void setUnitIndex(int index) {
        this.unitIndex = index;
        preferences.put("mCurrentUnitKey190131", index);
        updateScaleText();
    }

    public final UnitSet currentUnitSet() {
        return unitSets[unitIndex];
    }

    /**
     * Plain setter; selectMode is the path that also resets the variant and notifies the activity.
     */
    public final void setModeIndex(int index) {
        this.modeIndex = index;
    }

    public ModeSpec currentMode() {
        return modes[modeIndex];
    }

    public void setVariantIndex(int index) {
        this.variantIndex = index;
    }

    public int getVariantIndex() {
        return variantIndex;
    }

    /**
     * Takes a length in meters and converts it to the current set's length unit under the current
     * fraction style before formatting; with the centimeter set, an input of 1.5 is read as meters
     * and formatted in centimeters.
     */
    public String formatPrimary(float meters) {
        FractionStyleHolder format = currentFormatStyle();
        Measurement measurement = new Measurement(meters, MeasureUnit.METER, FractionStyleHolder.getStyle(format))
                .convertTo(UnitSet.getPrimaryKey(currentUnitSet()));
        return new MeasureFormatter().format(measurement);
    }

    /**
     * Same path for an area given in square meters, converted to the set's area unit.
     */
    public String formatAlternate(float squareMeters) {
        FractionStyleHolder format = currentFormatStyle();
        Measurement measurement = new Measurement(squareMeters, MeasureUnit.SQUARE_METER, FractionStyleHolder.getStyle(format))
                .convertTo(UnitSet.getSecondaryKey(currentUnitSet()));
        return new MeasureFormatter().format(measurement);
    }

    /**
     * Same path for a volume given in cubic meters, converted to the set's volume unit.
     */
    public String formatTertiary(float cubicMeters) {
        FractionStyleHolder format = currentFormatStyle();
        Measurement measurement = new Measurement(cubicMeters, MeasureUnit.CUBIC_METER, FractionStyleHolder.getStyle(format))
                .convertTo(UnitSet.getTertiaryKey(currentUnitSet()));
        return new MeasureFormatter().format(measurement);
    }

    /**
     * Treats the value as already in the current length unit, so no conversion runs, and calls
     * formatPlain instead of format.
     */
    public String formatReverse(float length) {
        FractionStyleHolder format = currentFormatStyle();
        Measurement measurement = new Measurement(length, UnitSet.getPrimaryKey(currentUnitSet()), FractionStyleHolder.getStyle(format));
        return new MeasureFormatter().formatPlain(measurement);
    }

    /**
     * Builds a fixed sample string for the current combination. Metric picks the text by length
     * unit alone; imperial picks by format first, and architectural gives the same text for foot
     * and inch. A combination that no branch covers, such as metric with the inch unit, leaves
     * only the prefix. Html.fromHtml returns styled text, and the builder keeps its superscript
     * and subscript spans.
     */
    public final void updateScaleText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getContext().getString(R.string.scale)).append(": ");
        SystemChoice systemChoice = currentSystemChoice();
        UnitSet unitSet = currentUnitSet();
        if (systemChoice.system == UnitSystem.metric) {
            if (UnitSet.getLengthUnit(unitSet) == LengthUnit.m) {
                builder.append("1.2m");
            } else if (UnitSet.getLengthUnit(unitSet) == LengthUnit.cm) {
                builder.append("124.3cm");
            } else if (UnitSet.getLengthUnit(unitSet) == LengthUnit.mm) {
                builder.append("1243.0mm");
            }
        } else {
            FractionStyleHolder formatStyle = currentFormatStyle();
            if (FractionStyleHolder.getStyle(formatStyle) == FractionStyle.architectural) {
                builder.append(Html.fromHtml("1' 3 <sup>1</sup>&frasl;<sub>4</sub>\"", Html.FROM_HTML_MODE_LEGACY));
            } else if (FractionStyleHolder.getStyle(formatStyle) == FractionStyle.decimal) {
                if (UnitSet.getLengthUnit(unitSet) == LengthUnit.ft) {
                    builder.append("1.25'");
                } else if (UnitSet.getLengthUnit(unitSet) == LengthUnit.in) {
                    builder.append("19.5\"");
                }
            } else if (FractionStyleHolder.getStyle(formatStyle) == FractionStyle.fractional) {
                if (UnitSet.getLengthUnit(unitSet) == LengthUnit.ft) {
                    builder.append(Html.fromHtml("1 <sup>1</sup>&frasl;<sub>4</sub>'", Html.FROM_HTML_MODE_LEGACY));
                } else if (UnitSet.getLengthUnit(unitSet) == LengthUnit.in) {
                    builder.append(Html.fromHtml("19 <sup>1</sup>&frasl;<sub>2</sub>\"", Html.FROM_HTML_MODE_LEGACY));
                }
            }
        }
        scaleText.setText(builder);
    }

    public void setBatteryLevel(final int batteryLevel) {
        float level = 0;
        // Maps the reading through descending thresholds, and the first one reached wins: 3900
        // fails 3920 but passes 3870 and gives 0.6. Readings of 4200 or more give 1, and readings
        // below 3550 give 0.
        if (batteryLevel >= 4200) {
            level = 1;
        } else if (batteryLevel >= 4060) {
            level = 0.9f;
        } else if (batteryLevel >= 3980) {
            level = 0.8f;
        } else if (batteryLevel >= 3920) {
            level = 0.7f;
        } else if (batteryLevel >= 3870) {
            level = 0.6f;
        } else if (batteryLevel >= 3820) {
            level = 0.5f;
        } else if (batteryLevel >= 3790) {
            level = 0.4f;
        } else if (batteryLevel >= 3770) {
            level = 0.3f;
        } else if (batteryLevel >= 3740) {
            level = 0.2f;
        } else if (batteryLevel >= 3680) {
            level = 0.1f;
        } else if (batteryLevel >= 3550) {
            level = 0.05f;
        } else {
            level = 0;
        }
        batteryView.setPower(level);
    }

    /**
     * Adapts the switch's listener signature to setConnectorEnabled; the button argument is not
     * used.
     */
    private void onConnectorChecked(CompoundButton buttonView, boolean isChecked) {
        setConnectorEnabled(isChecked);
    }

    @Override
    public void onClick(View view) {
        // System buttons pass positions in systemChoices, not UnitSystem ordinals, while the other
        // groups pass enum ordinals that match their arrays. Mode rows select before dismissing,
        // so the activity learns of the mode change before the dismiss listener shows its
        // controls.
        int viewId = view.getId();
        if (viewId == R.id.system_imperial_button) {
            selectSystem(view, 0);
        } else if (viewId == R.id.system_metric_button) {
            selectSystem(view, 1);
        } else if (viewId == R.id.format_architectural_button) {
            selectFormat(view, FractionStyle.architectural.ordinal());
        } else if (viewId == R.id.format_decimal_button) {
            selectFormat(view, FractionStyle.decimal.ordinal());
        } else if (viewId == R.id.format_fractional_button) {
            selectFormat(view, FractionStyle.fractional.ordinal());
        } else if (viewId == R.id.unit_meter_button) {
            selectUnit(view, LengthUnit.m.ordinal());
        } else if (viewId == R.id.unit_centimeter_button) {
            selectUnit(view, LengthUnit.cm.ordinal());
        } else if (viewId == R.id.unit_millimeter_button) {
            selectUnit(view, LengthUnit.mm.ordinal());
        } else if (viewId == R.id.unit_foot_button) {
            selectUnit(view, LengthUnit.ft.ordinal());
        } else if (viewId == R.id.unit_inch_button) {
            selectUnit(view, LengthUnit.in.ordinal());
        } else if (viewId == R.id.mode_linear_layout) {
            selectMode(view, MeasureMode.linear.ordinal());
            dismiss();
        } else if (viewId == R.id.mode_circle_layout) {
            selectMode(view, MeasureMode.circle.ordinal());
            dismiss();
        } else if (viewId == R.id.mode_angular_layout) {
            selectMode(view, MeasureMode.angular.ordinal());
            dismiss();
        } else if (viewId == R.id.mode_area_layout) {
            selectMode(view, MeasureMode.area.ordinal());
            dismiss();
        } else if (viewId == R.id.mode_volume_layout) {
            selectMode(view, MeasureMode.volume.ordinal());
            dismiss();
        } else if (viewId == R.id.mode_level_layout) {
            selectMode(view, MeasureMode.level.ordinal());
            dismiss();
        } else if (viewId == R.id.mode_floor_plan_layout) {
            // Floor plan also saves the camera rotation and opens FloorPlanActivity for a result
            // under REQUEST_FLOOR_PLAN.
            selectMode(view, MeasureMode.floorPlan.ordinal());
            dismiss();
            ((MainActivity) getContext()).saveCameraRotation();
            ((MainActivity) getContext()).startActivityForResult(new Intent(getContext(), FloorPlanActivity.class), MainActivity.REQUEST_FLOOR_PLAN);
        } else if (viewId == R.id.mode_section_layout) {
            selectMode(view, MeasureMode.section.ordinal());
            dismiss();
        } else if (viewId == R.id.mode_distance_layout) {
            selectMode(view, MeasureMode.distance.ordinal());
            dismiss();
        } else if (viewId == R.id.mode_3d_photo_layout) {
            selectMode(view, MeasureMode.threeDPhoto.ordinal());
            dismiss();
        } else if (viewId == R.id.mode_file_list_layout) {
            // The file list row never calls selectMode, so modeIndex, the highlight and the
            // activity's mode stay as they were while the image viewer opens.
            dismiss();
            ((MainActivity) getContext()).saveCameraRotation();
            getContext().startActivity(new Intent(getContext(), ImageViewerActivity.class));
        } else if (viewId == R.id.mode_roof_test_layout) {
            selectMode(view, MeasureMode.roofTestSquare.ordinal());
            dismiss();
        } else if (viewId == R.id.btn_back) {
            // Back closes the popup without changing any choice.
            dismiss();
        }
    }

    /**
     * Clears both system buttons before marking sourceView, so only sourceView stays highlighted;
     * only then is the index applied.
     */
    public final void selectSystem(View sourceView, int index) {
        imperialButton.setSelected(false);
        metricButton.setSelected(false);
        sourceView.setSelected(true);
        setSystemIndex(index);
    }

    /**
     * Same clear-then-mark pattern for the format group, done before the index is stored.
     */
    public final void selectFormat(View sourceView, int index) {
        architecturalButton.setSelected(false);
        decimalButton.setSelected(false);
        fractionalButton.setSelected(false);
        sourceView.setSelected(true);
        setFormatIndex(index);
    }

    /**
     * Same pattern for the unit group; setSystemIndex calls this as well as onClick.
     */
    public final void selectUnit(View sourceView, int index) {
        meterButton.setSelected(false);
        centimeterButton.setSelected(false);
        millimeterButton.setSelected(false);
        footButton.setSelected(false);
        inchButton.setSelected(false);
        sourceView.setSelected(true);
        setUnitIndex(index);
    }

    /**
     * Highlights the tapped row even when the mode is unchanged.
     */
    public final void selectMode(View sourceView, int index) {
        linearModeRow.setSelected(false);
        circleModeRow.setSelected(false);
        angularModeRow.setSelected(false);
        areaModeRow.setSelected(false);
        volumeModeRow.setSelected(false);
        levelModeRow.setSelected(false);
        floorPlanModeRow.setSelected(false);
        sectionModeRow.setSelected(false);
        distanceModeRow.setSelected(false);
        threeDPhotoModeRow.setSelected(false);
        fileListModeRow.setSelected(false);
        roofTestModeRow.setSelected(false);

        sourceView.setSelected(true);
        // The previous mode is captured before modeIndex changes and passed to the activity;
        // selecting the current mode again skips the reset and the notification.
        if (modeIndex != index) {
            ModeSpec previousMode = currentMode();
            setModeIndex(index);
            setVariantIndex(1);
            ((MainActivity) getContext()).onMeasureModeChanged(previousMode);
        }
    }

    @Override
    public View onCreateContentView() {
        // Supplies the layout whose views the constructor looks up by id.
        return createPopupById(R.layout.unit_settings_popup_layout);
    }

    /**
     * Wraps a UnitSystem for the systemChoices array.
     */
    public static class SystemChoice {

        public UnitSystem system;

        public SystemChoice(UnitSystem system) {
            this.system = system;
        }
    }

    /**
     * Declaration order differs from systemChoices, so the ordinal is never used as systemIndex.
     */
    public enum UnitSystem {
        metric, imperial
    }

    public enum FractionStyle {
        architectural, decimal, fractional
    }

    public enum LengthUnit {
        m, cm, mm, ft, in
    }

    /**
     * Groups one length unit with the MeasureUnit for length, area and volume; the static getters
     * read these fields from the instance they are given.
     */
    public static class UnitSet {
        public final LengthUnit lengthUnit;
        public final MeasureUnit primaryKey;
        public final MeasureUnit secondaryKey;
        public final MeasureUnit tertiaryKey;

        public UnitSet(LengthUnit lengthUnit, MeasureUnit primaryKey, MeasureUnit secondaryKey, MeasureUnit tertiaryKey) {
            this.lengthUnit = lengthUnit;
            this.primaryKey = primaryKey;
            this.secondaryKey = secondaryKey;
            this.tertiaryKey = tertiaryKey;
        }

        public static LengthUnit getLengthUnit(UnitSet unitSet) {
            return unitSet.lengthUnit;
        }

        public static MeasureUnit getPrimaryKey(UnitSet unitSet) {
            return unitSet.primaryKey;
        }

        public static MeasureUnit getSecondaryKey(UnitSet unitSet) {
            return unitSet.secondaryKey;
        }

        public static MeasureUnit getTertiaryKey(UnitSet unitSet) {
            return unitSet.tertiaryKey;
        }
    }

    /**
     * Wraps a FractionStyle; getStyle reads it from the holder it is given, and the result goes
     * into every Measurement the format methods build.
     */
    public static class FractionStyleHolder {
        public final FractionStyle style;

        public FractionStyleHolder(FractionStyle style) {
            this.style = style;
        }

        public static FractionStyle getStyle(FractionStyleHolder holder) {
            return holder.style;
        }
    }

    /**
     * Declaration order must match the modes array, which selectMode and currentMode index by
     * these ordinals.
     */
    public enum MeasureMode {
        linear, circle, angular, area, volume, level, floorPlan, section, distance, threeDPhoto, fileList, roofTestSquare
    }

    /**
     * Describes one mode with its title string, normal and selected icons and detail string
     * resources; the previous spec is passed to the activity when the mode changes.
     */
    public static class ModeSpec {
        public MeasureMode mode;
        public int titleResId;
        public int iconResId;
        public int selectedIconResId;
        public int[] detailResIds;

        public ModeSpec(MeasureMode mode, int titleResId, int iconResId, int selectedIconResId, int[] detailResIds) {
            this.mode = mode;
            this.titleResId = titleResId;
            this.iconResId = iconResId;
            this.selectedIconResId = selectedIconResId;
            this.detailResIds = detailResIds;
        }
    }

    /**
     * Show and dismiss both use the library's default scale animation, and the dismiss animation
     * is built with false.
     */
    @Override
    public Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }
}
