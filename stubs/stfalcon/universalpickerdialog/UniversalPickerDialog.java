// Stand-in for UniversalPickerDialog: a dialog with one NumberPicker per input, side by side, each
// showing its items' text and starting at the input's default position. The positive button reports
// the picked positions, one per input in the inputs' order; the negative button only closes it.
package stfalcon.universalpickerdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class UniversalPickerDialog {

    /**
     * Unlike the library's Builder, this one has no title, text colour or key setters, so the
     * dialog shows no title and its pickers keep their default text colour.
     */
    public static class Builder {
        public Context context;
        public int backgroundColor;
        public OnPickListener listener;
        public Input[] inputs;
        public int positiveButtonText;
        public int negativeButtonText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setListener(OnPickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInputs(Input... inputs) {
            this.inputs = inputs;
            return this;
        }

        public Builder setPositiveButtonText(int positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder setNegativeButtonText(int negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public void show() {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setBackgroundColor(backgroundColor);
            NumberPicker[] pickers = new NumberPicker[inputs.length];
            for (int i = 0; i < inputs.length; i++) {
                String[] labels = new String[inputs[i].list.size()];
                for (int j = 0; j < labels.length; j++) {
                    labels[j] = String.valueOf(inputs[i].list.get(j));
                }
                pickers[i] = new NumberPicker(context);
                pickers[i].setMinValue(0);
                pickers[i].setDisplayedValues(labels);
                pickers[i].setMaxValue(labels.length - 1);
                pickers[i].setValue(inputs[i].defaultPosition);
                layout.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            new AlertDialog.Builder(context)
                    .setView(layout)
                    .setPositiveButton(positiveButtonText, (dialog, which) -> {
                        int[] selectedValues = new int[pickers.length];
                        for (int i = 0; i < pickers.length; i++) {
                            selectedValues[i] = pickers[i].getValue();
                        }
                        // No caller gives the dialog a key, so it reports 0
                        listener.onPick(selectedValues, 0);
                    })
                    .setNegativeButton(negativeButtonText, null)
                    .show();
        }
    }

    public static class Input {
        public int defaultPosition;
        public List<?> list;

        public Input(int defaultPosition, List<?> list) {
            this.defaultPosition = defaultPosition;
            this.list = list;
        }
    }

    public interface OnPickListener {
        void onPick(int[] selectedValues, int key);
    }
}
