package com.android.jiajuol.commonlib.biz.dtos;

/**
 * Returned by get_calculator; no caller reads its fields yet.
 */
public class DecorationCalculationResult {
}
