/*
 * Stands in for Android-PickerView 4.x (com.bigkoo.pickerview.view.OptionsPickerView), which no registry here
 * serves: a bottom dialog with Cancel / Confirm and one wheel of options; Confirm tells the listener the chosen
 * index.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bottom dialog with Cancel and Confirm above a single NumberPicker wheel. The library
 * offers up to three linked wheels and a title, but this stub has neither.
 */
public class OptionsPickerView<T> {

    private final OptionsPickerBuilder builder;
    private final NumberPicker wheel;
    private final Dialog dialog;
    private List<T> options = new ArrayList<>();
    private int selected = 0;

    public OptionsPickerView(final OptionsPickerBuilder builder) {
        this.builder = builder;
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(builder.context);
        titleBar.setBackgroundColor(builder.bgColorTitle);
        final TextView cancel = button("取消", builder.textColorCancel);
        final TextView submit = button("确定", builder.textColorConfirm);
        View gap = new View(builder.context);
        titleBar.addView(cancel);
        titleBar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        titleBar.addView(submit);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheel = new NumberPicker(builder.context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        wheel.setBackgroundColor(builder.bgColorWheel);
        // The centre text colour is applied only on Android 10 and later, because
        // NumberPicker.setTextColor is missing below that.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(builder.textColorCenter);
        }
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.optionsSelectListener != null && !options.isEmpty()) {
                    // Only the first index is real, and the second and third are always passed as
                    // 0.
                    builder.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, v);
                }
                dialog.dismiss();
            }
        });
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(builder.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSizeTitle);
        int pad = (int) (12 * builder.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setPicker(List<T> optionsItems) {
        options = optionsItems == null ? new ArrayList<T>() : optionsItems;
        String[] labels = new String[Math.max(1, options.size())];
        labels[0] = "";
        for (int i = 0; i < options.size(); i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        setSelectOptions(selected);
    }

    public void setSelectOptions(int option1) {
        selected = option1;
        if (option1 >= wheel.getMinValue() && option1 <= wheel.getMaxValue()) {
            wheel.setValue(option1);
        }
    }

    public void show() {
        dialog.show();
    }
}
