/*
 * Passes Tencent UI callbacks on to an ILoginListener: cancel and error go to onCancled and
 * onFailed, and completion does nothing. Once cancel() has been called, or when the scope
 * constructor left no listener, no callback is forwarded.
 */
package com.android.jiajuol.commonlib.pages.share;

import android.content.Context;

import com.android.jiajuol.commonlib.biz.callbacks.ILoginListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUIListener implements IUiListener {

	private Context mContext;
	private ILoginListener mListener;
	private String mScope;
	/**
	 * Only cancel() sets this, and nothing here clears it, so forwarding stops for good.
	 */
	private boolean mIsCaneled;

	public BaseUIListener(Context context, String scope) {
		mContext = context;
		mScope = scope;
	}
	
	public BaseUIListener(Context context, ILoginListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void cancel() {
		mIsCaneled = true;
	}

	@Override
	public void onCancel() {
		if (!mIsCaneled && mListener != null) {
			
			mListener.onCancled();
		}
	}

	@Override
	public void onComplete(Object obj) {
		if (!mIsCaneled) {
		}

	}

	@Override
	public void onError(UiError error) {
		if (!mIsCaneled && mListener != null) {
			mListener.onFailed();
		}
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
}
