/*
 * Provides a quantity field for order entry: an inflated layout with plus and minus buttons around
 * a numeric edit box. The buttons call stepQty, which snaps the current value to a multiple of
 * minUnit, moves one unit, clamps the result to 0..maxValue and writes it back through setQtyNum.
 * Typed text goes straight to the text watcher instead. The watcher trims a redundant leading zero
 * and extra decimal digits, then reports integer changes to the number listener together with the
 * userEdited flag. setUnitAndDecimals should run before values are written, because setQtyNum
 * formats with the current decimals and stepping uses minUnit.
 */
package com.velretro.trade.module.order.place.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nortevio.logutil.LogUtil;
import com.mt.trade.base.util.TradeUtils;
import com.velretro.trade.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.widget.AutoFontTextView;

public class QtyEditView extends LinearLayout {
    /**
     * Mirrors the edit box's focus state and is updated by the focus listener set in initViews.
     */
    public boolean hasEditFocus;
    /**
     * Sent to the number listener with each reported change and set to true at the end of every
     * watcher pass. A programmatic write therefore reports false only if the flag was cleared just
     * before, as setQtyNumAndUserEdited can do.
     */
    public boolean userEdited = false;

    /**
     * Upper bound applied only by stepQty; text typed into the edit box is not checked against it
     * in this class.
     */
    public int maxValue;

    private String hint;
    /**
     * Step size for the plus and minus buttons; setUnitAndDecimals keeps it at 1 or more, which
     * stepQty relies on when dividing by it.
     */
    private int minUnit = 1;
    /**
     * Number of decimal places kept by the watcher and used in setQtyNum's format string.
     */
    private int decimals = 0;

    private View addButton;
    private View subButton;
    private EditText qtyEdit;

    private TextWatcher textWatcher;
    private OnActionListener actionListener;
    private OnNumChangeListener numChangeListener;
    private OnEditFocusChangeListener focusChangeListener;

    private int layoutId;
    /**
     * Integer value last sent to the number listener; text changes that convert to this same
     * integer send nothing.
     */
    private int lastQtyNum = 0;

    public QtyEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QtyEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Reads the layout resource and hint from the PriceEditView attributes, falling back to
     * layout_add_sub_view, before initViews inflates that layout, so the attributes must be read
     * first. The four-argument superclass constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QtyEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        int defaultLayoutId = R.layout.layout_add_sub_view;
        layoutId = defaultLayoutId;
        // No cap until setMaxValue is called.
        this.maxValue = Integer.MAX_VALUE;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PriceEditView);
        layoutId = typedArray.getResourceId(R.styleable.PriceEditView_layout_id, defaultLayoutId);
        hint = typedArray.getString(R.styleable.PriceEditView_edit_hint);
        typedArray.recycle();

        initViews();
    }

    private Typeface getHintTypeface() {
        return AutoFontTextView.Companion.createTypeface(this.getContext(), AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular));
    }

    private Typeface getNumTypeface() {
        return AutoFontTextView.Companion.createTypeface(this.getContext(), AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.BarlowSemiBold));
    }

    /**
     * Snaps the current value down to a multiple of minUnit before moving one step. With minUnit
     * 100, a value of 250 becomes 300 on plus and 100 on minus, and from 0 minus gives -100, which
     * the check below raises to 0.
     */
    private void stepQty(boolean isAdd) {
        int number = getQtyNum();
        if (isAdd) {
            number = (number / minUnit) * minUnit + minUnit;
        } else {
            number = (number / minUnit) * minUnit - minUnit;
        }

        //没有股数显示0
        if (number <= 0) {
            number = 0;
        }

        //大于最大值显示最大值，到了最大值后再点加号不会有任何变化
        if (number > maxValue) {
            number = maxValue;
        }

        setQtyNum(number);
    }

    private void initViews() {
        // The inflated layout must contain view_add, view_sub and an EditText with id view_num;
        // otherwise the lookups below return null and the setup calls after them throw.
        inflate(getContext(), layoutId, this);

        addButton = findViewById(R.id.view_add);
        subButton = findViewById(R.id.view_sub);


        qtyEdit = (EditText) findViewById(R.id.view_num);
        qtyEdit.setTypeface(AutoFontTextView.Companion.createTypeface(getContext(), AutoFontTextView.Companion.getDefaultTypefaceMap().get(AutoFontTextView.DefaultTypeFace.BarlowSemiBold)));
        // Caps the entry at 8 characters, a decimal point included; setFilters replaces any
        // filters the layout gave the edit box.
        InputFilter[] inputFilters = {new InputFilter.LengthFilter(8)};
        qtyEdit.setFilters(inputFilters);

        // Derives the edit box's id from this view's id, so two instances with different ids get
        // different edit box ids.
        qtyEdit.setId(getId() + R.id.view_num);
        qtyEdit.setHint(hint);
        // Starts with the hint typeface, overriding the one set above; onTextChanged switches to
        // the number typeface once text appears.
        qtyEdit.setTypeface(getHintTypeface());
        // Allows a decimal point to be typed; the watcher trims any digits beyond decimals.
        setEditInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


        addButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The action listener runs before the step, so getQtyNum called inside it still
                // returns the old value.
                if (actionListener != null) {
                    actionListener.onAdd();
                }
                stepQty(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        subButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (actionListener != null) {
                    actionListener.onSub();
                }
                stepQty(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        qtyEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                hasEditFocus = hasFocus;


                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChanged(hasFocus);
                }
            }
        });
        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                // Each s.delete re-enters this watcher with the shortened text, and that nested
                // call trims it and sends the notification for it. After the leading zero goes,
                // number is read again, so the decimal index below is that of the current text.
                String number = s.toString();

                //去掉多余的前导0
                if (number.startsWith("0")
                        && number.trim().length() > 1
                        && !number.substring(1, 2).equals(".")) {
                    // Drops one leading zero unless a dot follows it: "05" becomes "5", while "0"
                    // and "0.5" stay.
                    s.delete(0, 1);
                    number = s.toString();
                }
                //截掉超出的小数位
                int index = number.indexOf(".");
                // With decimals 2, "1.234" has its dot at index 1 and three digits after it, so
                // everything from index 4 is deleted, leaving "1.23". A dot at index 0 is left
                // alone.
                if (index > 0 && number.length() - index - 1 > decimals) {
                    s.delete(index + decimals + 1, s.length());
                }
                if (numChangeListener != null) {
                    int qtyNum = TradeUtils.toInteger(number);
                    if (qtyNum != lastQtyNum) {
                        lastQtyNum = qtyNum;
                        numChangeListener.onNumChanged(qtyNum, userEdited);
                    }
                }
                if (!userEdited) {
                    userEdited = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // Empty text shows the hint, so the hint typeface is used; any text switches to
                // the number typeface.
                if (TextUtils.isEmpty(s)) {
                    qtyEdit.setTypeface(getHintTypeface());
                } else {
                    qtyEdit.setTypeface(getNumTypeface());
                }
            }
        };
        qtyEdit.addTextChangedListener(textWatcher);
    }

    public double getMinUnit() {
        return minUnit;
    }

    /**
     * Converts the whole edit text with TradeUtils.toInteger; stepQty and the click listeners read
     * the value through here.
     */
    public int getQtyNum() {
        return TradeUtils.toInteger(qtyEdit.getText().toString());
    }

    public String getTextNum() {
        return qtyEdit.getText().toString();
    }

    public void clearInput() {
        // Clearing the text runs the watcher like any other edit; focus is then dropped, which the
        // focus listener reports.
        qtyEdit.getText().clear();
        qtyEdit.clearFocus();
    }

    public void setUnitAndDecimals(int unit, int bitNum) {
        LogUtil.log("initSet unit=" + unit + ",bitNum=" + bitNum);
        // Any unit below 2 becomes 1, so 0 and negative values never reach stepQty's division.
        this.minUnit = unit <= 1 ? 1 : unit;
        this.decimals = bitNum;

        LogUtil.log("minUnit=" + minUnit + ",decimals=" + decimals);
    }

    public void reset() {
        // The text is cleared first, while the old decimals still apply in the watcher. lastQtyNum
        // is zeroed afterwards, so the next nonzero value is reported. setUnitAndDecimals(0, 0)
        // leaves the same 1 and 0 as the assignments above and logs them.
        qtyEdit.getText().clear();
        this.minUnit = 1;
        this.decimals = 0;
        this.lastQtyNum = 0;
        setUnitAndDecimals(0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers the watcher that onDetachedFromWindow removes. The number and action
        // listeners cleared on detach stay null until they are set again, so a reattached view
        // fires no number callbacks until then.
        if (textWatcher != null) {
            if (qtyEdit != null) {
                qtyEdit.addTextChangedListener(textWatcher);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the action and number listeners are dropped here; the focus listener stays
        // registered.
        actionListener = null;
        numChangeListener = null;
        qtyEdit.removeTextChangedListener(textWatcher);
        super.onDetachedFromWindow();
    }

    public void setQtyNumAndUserEdited(int number, boolean userEdited) {
        // Sets the flag before writing, so the watcher pass triggered by setQtyNum reports this
        // value instead of the previous one.
        this.userEdited = userEdited;
        setQtyNum(number);
    }

    public void setEditInputType(int inputType) {
        qtyEdit.setInputType(inputType);
    }

    /**
     * Unlike setEnabled, this also disables the edit box and makes both buttons unclickable, so
     * neither typing nor stepping can change the value.
     */
    public void setEnable(boolean enable) {
        super.setEnabled(enable);
        qtyEdit.setEnabled(enable);
        addButton.setClickable(enable);
        subButton.setClickable(enable);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnEditFocusChangeListener(OnEditFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setOnNumChangeListener(OnNumChangeListener listener) {
        this.numChangeListener = listener;
    }

    public void setQtyNum(double number) {

        // Formats with the current decimals: 300 gives "300" with decimals 0 and "300.00" with
        // decimals 2. The caret is then moved to the end of the text.
        qtyEdit.setText(String.format("%." + decimals + "f", number));
        qtyEdit.setSelection(qtyEdit.length());
    }

    /**
     * Notified by the plus and minus buttons before the value changes.
     */
    public interface OnActionListener {
        void onAdd();

        void onSub();
    }

    public interface OnEditFocusChangeListener {
        void onFocusChanged(boolean hasFocus);
    }

    /**
     * Receives the converted integer and the userEdited flag as it stood before the change.
     */
    public interface OnNumChangeListener {
        void onNumChanged(int qty, boolean isUserEdited);
    }

}
