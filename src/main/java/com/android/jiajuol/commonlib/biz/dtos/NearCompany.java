package com.android.jiajuol.commonlib.biz.dtos;

/**
 * Returned by getNearCompanyBean; no caller reads its fields yet.
 */
public class NearCompany {
}
