/*
 * Provides a price input made of an EditText between add and subtract buttons, where every step
 * and every typed change is checked against tick sizes from HoldingCalculator for the configured
 * priceType and priceFlag. Typed text loses a leading zero and any extra decimals, then
 * applyPrecision recalculates decimalDigits and minUnit. The number listener is told only when the
 * parsed value differs from the last one reported. When focus is lost or the soft keyboard closes
 * with text present, setPriceNumValue rewrites the text at the current precision. Detaching drops
 * all listeners and the keyboard registration, and attaching registers the watcher and keyboard
 * listener again.
 */
package com.velretro.trade.module.order.place.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mt.trade.base.util.TradeUtils;
import com.mt.trade.base.module.portfolio.HoldingCalculator;
import com.velretro.trade.R;
import com.sina.ggt.widget.AutoFontTextView;
import com.sina.ggt.widget.keyboardevent.KeyboardVisibilityEvent;
import com.sina.ggt.widget.keyboardevent.Unregistrar;

import java.util.Locale;
import java.util.Objects;

/**
 * setPriceConfig should be called before input, because every tick lookup reads priceType and
 * priceFlag.
 */
public class PriceEditView extends LinearLayout {
    private int layoutId = R.layout.layout_add_sub_view;
    private boolean priceFlag;
    private String hint;
    private View addButton;
    private View subButton;
    private EditText editText;
    private TextWatcher textWatcher;
    private PopupWindow popupWindow;
    private double minUnit = 1;//当前合约的最小加减单位
    private OnNumChangeListener numChangeListener;
    private OnActionListener actionListener;
    private OnEditFocusChangeListener editFocusListener;
    private boolean minUnitAuto = true;// 是否自动获取最小加减单位
    private int decimalDigits = 0;
    private int priceType;
    private Unregistrar keyboardUnregistrar;
    private double lastPriceNum = 0.0d;//上次的价格

    public boolean userEdited = false;//是否用户手动修改过（手动输入或点击增加减少）
    public boolean hasFocus = false;//是否获取了焦点
    public boolean valueSet = false;//是否设置过值

    public interface OnActionListener {
        void onAddClick();

        void onSubClick();
    }

    public interface OnEditFocusChangeListener {
        void onEditFocusChanged(boolean isFocus);//editText 焦点变化监听
    }

    public interface OnNumChangeListener {
        void onNumChanged(double value, boolean automicEdited);

        void onMinUnitChanged(double value);
    }

    public PriceEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    @TargetApi(21)
    public PriceEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PriceEditView);
        layoutId = a.getResourceId(R.styleable.PriceEditView_layout_id, layoutId);
        hint = a.getString(R.styleable.PriceEditView_edit_hint);
        a.recycle();
        initViews();
    }

    private Typeface getHintTypeface() {
        return AutoFontTextView.Companion.createTypeface(getContext(), Objects.requireNonNull(AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular)));
    }


    private Typeface getNumTypeface() {
        return AutoFontTextView.Companion.createTypeface(getContext(), Objects.requireNonNull(AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.BarlowSemiBold)));
    }

    /**
     * The value is snapped to the tick before stepping, so with a tick of 0.05, 10.03 has a
     * remainder of 0.03, drops to 10.00, and an add then gives 10.05.
     */
    private void stepPrice(boolean add, double value) {

        double stepWidth = 0.0d;
        double numStepValue = value;

        double[] tickSizes = HoldingCalculator.INSTANCE.getTickSizes(priceType, numStepValue, priceFlag);

        // Index 1 of the tick array is the upward tick and index 0 the downward one, and the snap
        // uses the same tick as the step direction.
        double minUnit = add ? tickSizes[1] : tickSizes[0];
        int decimals = (int) tickSizes[2];
        stepWidth = HoldingCalculator.INSTANCE.remainder(numStepValue, minUnit, decimals);
        if (stepWidth != 0) {
            numStepValue = HoldingCalculator.INSTANCE.subtract(numStepValue, stepWidth);
        }

        numStepValue = add ? HoldingCalculator.INSTANCE.add(numStepValue, tickSizes[1]) : HoldingCalculator.INSTANCE.subtract(numStepValue, tickSizes[0]);
        // Stepping below zero clamps to 0, so a negative price is never shown.
        if (numStepValue <= 0) {
            numStepValue = 0;
        }
        // Decimals are looked up again for the new value because the tick table may give a
        // different precision at the new price.
        decimals = (int) HoldingCalculator.INSTANCE.getTickSizes(priceType, numStepValue, priceFlag)[2];
        if (this.priceType == 2 && numStepValue == 1d) {
            //价格类型为 2 且数值为 1 时固定保留两位小数
            editText.setText(String.format(Locale.US, "%." + 2 + "f", numStepValue));
        } else {
            editText.setText(String.format(Locale.US, "%." + decimals + "f", numStepValue));
        }

        // setText has already run the watcher, and this call recomputes precision from the text as
        // finally parsed.
        applyPrecision(getPriceNum(), false);
        editText.setSelection(editText.getText().length());
    }

    private void initViews() {
        inflate(getContext(), layoutId, this);

        addButton = findViewById(R.id.view_add);
        subButton = findViewById(R.id.view_sub);
        editText = findViewById(R.id.view_num);
        // The inner id is offset by this view's id, so instances with different ids do not share
        // the same EditText id.
        editText.setId(getId() + R.id.view_num);
        editText.setHint(hint);
        editText.setTypeface(getHintTypeface());
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionListener != null) {
                    actionListener.onAddClick();
                }
                double value = getPriceNum();
                stepPrice(true, value);
            }
        });
        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionListener != null) {
                    actionListener.onSubClick();
                }

                double value = getPriceNum();
                stepPrice(false, value);
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                PriceEditView.this.hasFocus = hasFocus;
                if (!hasFocus) {
                    // On focus loss, non-empty text is rewritten with the current decimal count
                    // and marked as a user edit.
                    if (!TextUtils.isEmpty(getPriceNumText()))
                        setPriceNumValue(getPriceNum(), true);
                }
                if (editFocusListener != null)
                    editFocusListener.onEditFocusChanged(hasFocus);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text uses the hint font and any digits use the number font.
                if (TextUtils.isEmpty(s)) {
                    editText.setTypeface(getHintTypeface());
                } else {
                    editText.setTypeface(getNumTypeface());

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String original = s.toString();
                // Turns "05" into "5" but keeps "0" and "0.5". The delete runs this watcher again
                // on the shorter text.
                if (original.startsWith("0") && original.trim().length() > 1 && !original.substring(1, 2).equals(".")) {// 首位不允许是 0
                    s.delete(0, 1);
                    original = s.toString();
                }
                double value = getPriceNum();
                if (!original.isEmpty()) {
                    // Precision is refreshed before trimming so decimalDigits fits the typed
                    // value. The second argument is false here because original is non-empty.
                    applyPrecision(value, TextUtils.isEmpty(original));
                    int indexOfDec = original.indexOf(".");
                    // indexOfDec > 0 leaves text that starts with "." untrimmed.
                    if (indexOfDec > 0) {
                        if (priceType == 2 && value == 1d) { //价格类型为 2 且数值为 1 时最多两位小数
                            // For example "1.005" has its dot at index 1, and 5 - 1 = 4 > 3, so
                            // everything from index 4 is deleted, leaving "1.00".
                            if ((original.length() - indexOfDec) > 3) {
                                s.delete(indexOfDec + 3, s.length());
                            }
                        } else {
                            // With decimalDigits 2, "12.345" has its dot at index 2, and 6 - 2 - 1
                            // = 3 > 2, so the text is cut from index 5 to "12.34".
                            if (original.length() - indexOfDec - 1 > decimalDigits) {
                                s.delete(indexOfDec + decimalDigits + 1, s.length());
                            }
                        }
                    }
                    // The value is parsed again after any deletion so the listener and precision
                    // see the trimmed number.
                    value = getPriceNum();
                    applyPrecision(value, TextUtils.isEmpty(original));

                }

                if (numChangeListener != null) {
                    // Only real changes are reported, and empty text counts as 0 because of the
                    // parse default.
                    if (value != lastPriceNum) {
                        lastPriceNum = value;
                        numChangeListener.onNumChanged(value, userEdited);
                    }
                }

                // The listener above receives the flag as it was before this change, and every
                // later change counts as a user edit, including text set from code.
                if (!userEdited) {
                    userEdited = true;
                }

            }
        };
        editText.addTextChangedListener(textWatcher);

    }

    public EditText getEditText() {
        return editText;
    }


    private void onKeyboardVisibilityChanged(boolean visible) {
        // Closing the keyboard while focused gives the same precision rewrite as losing focus.
        if (!visible && editText.isFocused() && !TextUtils.isEmpty(getPriceNumText())) //键盘关闭时做精度处理
            setPriceNumValue(getPriceNum(), true);
    }

    /**
     * Follows the ContextWrapper chain down to an Activity and returns null when none is found.
     */
    private static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Empty or unparsable text gives 0.
     */
    public double getPriceNum() {
        return TradeUtils.toDoubleOrDefault(editText.getText().toString(), 0);
    }

    /**
     * decimalDigits always follows the tick table, while minUnit changes only when setMinUnit has
     * not fixed it. The listener is given this.minUnit either way.
     */
    private void applyPrecision(double number, boolean isStep) {// 根据价格更新小数位数和最小加减单位
        double[] tickSizes = HoldingCalculator.INSTANCE.getTickSizes(priceType, number, priceFlag);
        double minUnit = tickSizes[0];
        int decimals = (int) tickSizes[2];
        double maxUnit = tickSizes[1];

        decimalDigits = decimals;
        if (minUnitAuto) {
            this.minUnit = minUnit;
        }

        if (numChangeListener != null)
            numChangeListener.onMinUnitChanged(this.minUnit);
    }

    public double getMinUnit() {
        return minUnit;
    }

    public String getPriceNumText() {
        return editText.getText().toString();
    }

    /**
     * Clearing the text runs the watcher, which sets userEdited to true, so it is reset again
     * after the clear.
     */
    public void reset() {
        hasFocus = false;
        userEdited = false;
        editText.getText().clear();
        userEdited = false;
        editText.clearFocus();
        valueSet = false;
    }

    /**
     * priceFlag is unboxed into a primitive, so it must not be null.
     */
    public void setPriceConfig(int priceType, Boolean priceFlag) {
        this.priceType = priceType;
        this.priceFlag = priceFlag;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (textWatcher != null && editText != null) {
            editText.addTextChangedListener(textWatcher);
            Activity activity = getActivity(getContext());
            if (activity != null) {
                // The keyboard listener is registered only when an Activity is found.
                keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(activity, isOpen -> onKeyboardVisibilityChanged(isOpen));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Listeners are dropped here, so callers must set them again if the view is attached
        // again.
        editText.removeTextChangedListener(textWatcher);
        numChangeListener = null;
        actionListener = null;
        editFocusListener = null;
        super.onDetachedFromWindow();
        if (keyboardUnregistrar != null) {
            keyboardUnregistrar.unregister();

        }
    }

    /**
     * Does nothing when no popup exists or it is hidden, and drops the reference after dismissing.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * The buttons lose clickability rather than being disabled, so their look depends on the
     * layout.
     */
    public void setEnable(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        addButton.setClickable(enabled);
        subButton.setClickable(enabled);
    }

    /**
     * Fixes the unit so applyPrecision stops overwriting it, while decimals still follow the tick
     * table.
     */
    public void setMinUnit(double minUnit) {
        this.minUnit = minUnit;
        this.minUnitAuto = false;
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public void setOnEditFocusChangeListener(OnEditFocusChangeListener editFocusListener) {
        this.editFocusListener = editFocusListener;
    }

    public void setOnNumChangeListener(OnNumChangeListener numChangeListener) {
        this.numChangeListener = numChangeListener;
    }

    /**
     * Precision is computed first so the format fits the value, so with 3 decimals 1.5 shows as
     * "1.500".
     */
    public void setTextNum(double num) {
        applyPrecision(num, false);
        editText.setText(String.format(Locale.US, "%." + decimalDigits + "f", num));
    }

    /**
     * Clears input and state, then closes any popup.
     */
    public void clearAll() {
        reset();
        dismissPopup();
    }


    public void setPriceNumValue(double value, boolean hasUserEdit) {
        // Zero or negative values are ignored, leaving text, userEdited and valueSet as they were.
        if (value > 0) {
            userEdited = hasUserEdit;
            setTextNum(value);
            editText.setSelection(editText.getText().length());//设置光标在最后
            valueSet = true;
        }
    }

}
