/*
 * Makes radio buttons in different rows act as one group. addView gives each radio button in an
 * added row a click handler, and the handlers share the checked field so that checking one button
 * unchecks the one checked before.
 */
package cn.zenvefen.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * A table whose radio buttons, across all rows, act as one group: a click checks that button,
 * unchecks the others and is passed on to the listener.
 */
public class RadioGroupTableLayout extends TableLayout {
    private final OnClickListener listener;
    /**
     * The button clicked last, or null before any click. A button checked by any other means is
     * not tracked here.
     */
    private RadioButton checked;

    public RadioGroupTableLayout(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only buttons already inside the row when it is added get the handler, and
        // setOnClickListener replaces any listener the button had. Buttons added to the row later
        // act alone.
        if (child instanceof TableRow) {
            TableRow row = (TableRow) child;
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof RadioButton) {
                    row.getChildAt(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the button that is already checked skips the uncheck, so it
                            // stays checked and the listener still hears the click.
                            if (checked != null && checked != v) {
                                checked.setChecked(false);
                            }
                            checked = (RadioButton) v;
                            checked.setChecked(true);
                            if (listener != null) {
                                listener.onClick(v);
                            }
                        }
                    });
                }
            }
        }
    }
}
