/*
 * Opens MainActivity under Robolectric and clicks its menu button before every test, so each test
 * begins with UnitSettingsPopup showing and the activity's controls hidden. The tests cover the
 * default units chosen for the locale, the sample scale text as unit and format buttons are
 * clicked, saved choices read back by a new popup, value formatting, the battery gauge steps, the
 * connector switch, the mode rows and closing by back key or back button. After each click the
 * main looper is advanced 400 ms so posted work and animations finish before anything is checked.
 */
package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ar.sceneform.Node;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import net.belmerix.arrimone.FloorPlanActivity;
import net.belmerix.arrimone.ImageViewerActivity;
import net.belmerix.arrimone.MainActivity;
import net.belmerix.arrimone.R;
import net.belmerix.arrimone.StartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/**
 * The units popup as MainActivity's menu button shows it: unit choices, formatting, the gauge, the
 * connector switch, the mode rows and closing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class UnitSettingsPopupTest {
    /**
     * Fraction strings put U+2044 between numerator and denominator, so the expected texts are
     * built around it.
     */
    static final String FRACTION_SLASH = "\u2044";

    ActivityController<MainActivity> controller;
    MainActivity activity;
    UnitSettingsPopup popup;

    @Before
    public void showPopup() {
        StartTest.prepareDevice();
        // Each test builds a new activity from the device state prepared just above.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        popup = activity.popup;
        // Showing the popup here means every test starts with it open.
        click(activity.findViewById(R.id.menuButton));
    }

    @After
    public void close() {
        // Closing the controller tears the activity down so no state carries into the next test.
        controller.close();
    }

    void click(View view) {
        view.performClick();
        // Advancing 400 ms instead of just idling also runs delayed callbacks posted by the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    String scale() {
        return popup.scaleText.getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imperialLocaleDefaultsToInchAndPopupIsDrawn() throws Exception {
        assertTrue(popup.popupWindow.isShowing());
        assertEquals(View.GONE, activity.controls.getVisibility());
        assertTrue(popup.imperialButton.isSelected() && popup.inchButton.isSelected() && popup.architecturalButton.isSelected());
        assertEquals(View.GONE, popup.meterButton.getVisibility());
        // Under the en-US qualifier the defaults are imperial, inch and architectural, and the
        // meter choice is hidden.
        assertEquals("Scale: 1' 3 1" + FRACTION_SLASH + "4\"", scale());

        // A level of 3900 gives the gauge a partial fill of 0.6, so the screenshot shows a
        // part-full battery.
        popup.setBatteryLevel(3900);
        // The scroll view's child, so that all rows are drawn, below the screen's height too
        View content = ((ViewGroup) popup.contentView).getChildAt(0);
        Bitmap bmp = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The canvas is filled white first, so any area the popup leaves unpainted comes out white
        // in the PNG.
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(new File("target/screenshot-unit-popup.png"))) {
            // compress returns false on failure, which the assertion turns into a test failure.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void otherLocaleDefaultsToCentimetre() {
        // Under the en-GB qualifier the defaults are metric and centimetre, and the inch and
        // format controls are hidden.
        assertTrue(popup.metricButton.isSelected() && popup.centimeterButton.isSelected());
        assertEquals(View.GONE, popup.inchButton.getVisibility());
        assertEquals(View.GONE, popup.formatLabel.getVisibility());
        assertEquals("Scale: 124.3cm", scale());
    }

    @Test
    public void choicesChangeSamplePersistAndSwitchingSystemResetsUnit() {
        click(popup.decimalButton);
        assertEquals("Scale: 19.5\"", scale());
        click(popup.footButton);
        assertEquals("Scale: 1.25'", scale());
        click(popup.fractionalButton);
        assertEquals("Scale: 1 1" + FRACTION_SLASH + "4'", scale());
        click(popup.metricButton);
        // Switching to metric resets the unit to centimetre and drops the foot choice.
        assertTrue(popup.centimeterButton.isSelected() && !popup.footButton.isSelected());
        assertEquals("Scale: 124.3cm", scale());
        click(popup.millimeterButton);
        assertEquals("Scale: 1243.0mm", scale());
        click(popup.meterButton);
        assertEquals("Scale: 1.2m", scale());

        // A new popup reads the saved choices back: metric and meter, along with the fractional
        // format chosen earlier while in imperial.
        UnitSettingsPopup next = new UnitSettingsPopup(activity);
        assertTrue(next.metricButton.isSelected() && next.meterButton.isSelected() && next.fractionalButton.isSelected());
        assertEquals("Scale: 1.2m", next.scaleText.getText().toString());
        popup = next;
        click(popup.imperialButton);
        // Switching back to imperial resets the unit to inch.
        assertTrue(popup.inchButton.isSelected() && !popup.meterButton.isSelected());
        assertEquals("Scale: 19 1" + FRACTION_SLASH + "2\"", scale());
        click(popup.architecturalButton);
        // The architectural choice is saved under "mCurrentExpressionKey" as 0, and a new popup
        // reads it back from preferences.
        assertEquals(0, (int) (Integer) new UnitSettingsPopup(activity).preferences.get("mCurrentExpressionKey", -1));
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void metricValuesPrintWithOneTwoOrThreeDecimals() {
        click(popup.meterButton);
        // With meters, lengths print with one decimal, areas with two and the square sign, volumes
        // with three and the cube sign, and the reverse form with two decimals and no unit.
        assertEquals("1.2 m", popup.formatPrimary(1.234f));
        assertEquals("2.50 m\u00B2", popup.formatAlternate(2.5f));
        assertEquals("1.500 m\u00B3", popup.formatTertiary(1.5f));
        assertEquals("1.23", popup.formatReverse(1.234f));
        click(popup.centimeterButton);
        assertEquals("124.3 cm", popup.formatPrimary(1.243f));
        // One square meter is 10000 square centimetres, printed with two decimals.
        assertEquals("10000.00 cm\u00B2", popup.formatAlternate(1f));
    }

    @Test
    public void imperialValuesPrintAsFeetInchesWithEighthsOrDecimals() {
        // 30.4375 in: 2 feet, 6 inches and 3.5 eighths, rounded down to 3/8
        assertEquals("2' 6 3" + FRACTION_SLASH + "8\"", popup.formatPrimary(0.7731125f));
        // Here 0.011938 m is 0.47 in, or 3.76 eighths, which becomes 3/8; the minus sign is kept
        // and no zero feet or inches are printed.
        assertEquals("-3" + FRACTION_SLASH + "8\"", popup.formatPrimary(-0.011938f));
        click(popup.footButton);
        // One square meter is 10.7639 square feet: 10 whole square feet plus 0.7639 times 144,
        // which gives 110 square inches.
        assertEquals("10 ft\u00B2 110 in\u00B2", popup.formatAlternate(1f));
        click(popup.decimalButton);
        // One meter is 3.2808 feet, printed with two decimals.
        assertEquals("3.28'", popup.formatPrimary(1f));
        assertEquals("2.50", popup.formatReverse(2.5f));
        click(popup.fractionalButton);
        // The fractional part 0.28 ft is 2.25 eighths, which becomes 2/8 and is shown as 1/4.
        assertEquals("3 1" + FRACTION_SLASH + "4'", popup.formatPrimary(1f));
    }

    @Test
    public void batteryMillivoltsMapToGaugeSteps() {
        // The gauge is full at 4200 mV, 0.6 at 3900, 0.05 at 3550 as its lowest non-zero step, and
        // empty at 3549.
        popup.setBatteryLevel(4200);
        assertEquals(1f, popup.batteryView.power, 0f);
        popup.setBatteryLevel(3900);
        assertEquals(0.6f, popup.batteryView.power, 0f);
        popup.setBatteryLevel(3550);
        assertEquals(0.05f, popup.batteryView.power, 0f);
        popup.setBatteryLevel(3549);
        assertEquals(0f, popup.batteryView.power, 0f);
    }

    @Test
    public void connectorSwitchPersistsReachesMainActivityAndShowsDialog() {
        View connectorSwitch = popup.contentView.findViewById(R.id.connected_switch);
        click(connectorSwitch);
        // The first click turns on the activity's adjustMode, saves mConnectorAdapter as true and
        // opens a dialog titled connected_title.
        assertTrue(activity.adjustMode);
        assertTrue((Boolean) popup.preferences.get("mConnectorAdapter", false));
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.connected_title), dialog.getTitleText());
        dialog.dismiss();

        // The second click turns both flags off and opens no new dialog, so the latest dialog is
        // still the one dismissed above.
        click(connectorSwitch);
        assertFalse(activity.adjustMode);
        assertFalse((Boolean) popup.preferences.get("mConnectorAdapter", true));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void modeRowChangesModeOnceAndClosesPopup() {
        click(popup.circleModeRow);
        TextView status = activity.findViewById(R.id.status);
        // The circle row puts the mode name into the status text, closes the popup and shows the
        // controls again.
        assertEquals("Arrimone   |   Circle", status.getText().toString());
        assertFalse(popup.popupWindow.isShowing());
        assertEquals(View.VISIBLE, activity.controls.getVisibility());

        // The same row again reports no change, so the placed nodes stay
        activity.measureNodes.add(new Node());
        click(activity.findViewById(R.id.menuButton));
        click(popup.circleModeRow);
        // The node list still holds its one node, so choosing the same mode again does not clear
        // the placed nodes.
        assertEquals(1, activity.measureNodes.size());
        assertFalse(popup.popupWindow.isShowing());
    }

    @Test
    public void floorPlanAndFileListRowsOpenTheirScreens() {
        click(popup.floorPlanModeRow);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The floor plan row starts FloorPlanActivity for a result with request code 272 and
        // closes the popup.
        assertEquals(272, started.requestCode);
        assertEquals(FloorPlanActivity.class.getName(), started.intent.getComponent().getClassName());
        assertFalse(popup.popupWindow.isShowing());

        click(activity.findViewById(R.id.menuButton));
        click(popup.fileListModeRow);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // Opening the file list starts ImageViewerActivity but leaves the current mode at
        // floorPlan.
        assertEquals(UnitSettingsPopup.MeasureMode.floorPlan, popup.currentMode().mode);
    }

    @Test
    public void backKeyAndBackButtonShowControlsAgain() {
        View root = popup.contentView.getRootView();
        // A back press is sent as a down event followed by an up event to the popup's root view,
        // and it closes the popup.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(popup.popupWindow.isShowing());
        assertEquals(View.VISIBLE, activity.controls.getVisibility());

        click(activity.findViewById(R.id.menuButton));
        assertEquals(View.GONE, activity.controls.getVisibility());
        // The popup's own back button also closes it and brings the controls back.
        click(popup.contentView.findViewById(R.id.btn_back));
        assertFalse(popup.popupWindow.isShowing());
        assertEquals(View.VISIBLE, activity.controls.getVisibility());
    }
}
