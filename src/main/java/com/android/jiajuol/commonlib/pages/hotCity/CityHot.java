package com.android.jiajuol.commonlib.pages.hotCity;

/**
 * Returned by DecorationCaseBiz.getCity and kept in Constants.CITYHOT; no caller reads its fields yet.
 */
public class CityHot {
}
