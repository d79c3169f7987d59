/*
 * Checks that Formatter2 turns user-typed text into the plain number the server takes, one unit at
 * a time. In hundred-millions, 1.5 gives 150000000. In percent, 5 gives 0.05. In ten-thousand
 * shares, 3 gives 30000. A multiple passes through unchanged, and empty input gives "0".
 */
package com.mt.trader.app.module.stockpicker.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A value typed in a display unit is sent to the server as a plain number.
 */
public class PickerFormatHelperTest {

    @Test
    public void unitsConvertToPlainNumbers() {
        // Compared as parsed doubles within 1e-6, so any decimal spelling of the number passes.
        assertEquals(150000000.0, Double.parseDouble(PickerFormatHelper.Formatter2.format("1.5", UnitStrings.ConditionUnits.hundredMillionUnit())), 1e-6);
        assertEquals(0.05, Double.parseDouble(PickerFormatHelper.Formatter2.format("5", UnitStrings.ConditionUnits.percentUnit())), 1e-6);
        assertEquals(30000.0, Double.parseDouble(PickerFormatHelper.Formatter2.format("3", UnitStrings.ConditionUnits.tenThousandSharesUnit())), 1e-6);
        assertEquals("12", PickerFormatHelper.Formatter2.format("12", UnitStrings.ConditionUnits.multipleUnit()));
        assertEquals("0", PickerFormatHelper.Formatter2.format("", UnitStrings.ConditionUnits.percentUnit()));
    }
}
