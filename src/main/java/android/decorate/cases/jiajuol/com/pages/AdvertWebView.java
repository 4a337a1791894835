/*
 * Launch-ad page: when the base ad page calls goMain, it opens MainActivity and finishes itself,
 * so Back does not return to the ad.
 */
package android.decorate.cases.jiajuol.com.pages;

import android.content.Intent;

import com.android.jiajuol.commonlib.pages.AdvertBaseWebView;

/**
 *  描述：启动页广告
 */
public class AdvertWebView extends AdvertBaseWebView {
    @Override
    public void goMain() {
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }
}
