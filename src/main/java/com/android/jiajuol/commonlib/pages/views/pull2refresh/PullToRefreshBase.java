/*
 * Stacks a hidden header label, the list (inside a frame that also holds the empty view) and a
 * hidden footer label vertically. onInterceptTouchEvent watches each gesture and takes it over
 * once the finger moves past the touch slop toward an end the list already shows. onTouchEvent
 * then shows the label and switches its text at the release distance. On release past that
 * distance it calls the listener and stays refreshing until onRefreshComplete, and no new pull
 * starts meanwhile.
 */
package com.android.jiajuol.commonlib.pages.views.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;

/**
 * A list or grid that refreshes when pulled down at its top and loads more when pulled up at its
 * end. The mode says which pulls are on: 1 down only, 2 up only, 3 both, any other none.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {
    public static final int MODE_PULL_DOWN = 1;
    public static final int MODE_PULL_UP = 2;
    public static final int MODE_BOTH = 3;

    public interface OnRefreshListener {
        void onPullDownRefresh();

        void onPullUpRefresh();
    }

    private final T refreshableView;
    private final FrameLayout listHolder;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    /**
     * This is 60 dp in pixels, for example 180 at density 3.
     */
    private final int releaseDistance;
    private int mode = MODE_PULL_DOWN;
    private boolean refreshing;
    private OnRefreshListener listener;
    private View emptyView;
    private String pullLabel = "下拉刷新";
    private String releaseLabel = "松开刷新";
    /**
     * While this is null, the loading string resource is used.
     */
    private String refreshingLabel;
    /**
     * This is the y of the last ACTION_DOWN, in this view's coordinates; pull distances are
     * measured from it.
     */
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = (int) (60 * getResources().getDisplayMetrics().density);
        header = label(context);
        footer = label(context);
        // This is called from this constructor before a subclass's own fields are set, so
        // implementations must not use them.
        refreshableView = createRefreshableView(context, attrs);
        listHolder = new FrameLayout(context);
        listHolder.addView(refreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(header);
        // Height 0 with weight 1 gives the list all the height the two labels leave.
        addView(listHolder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer);
    }

    private static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        // The padding is in raw pixels, not dp.
        label.setPadding(0, 16, 0, 16);
        label.setTextColor(context.getResources().getColor(R.color.color_9f9f9f));
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setPullLabel(String label) {
        pullLabel = label;
    }

    public void setReleaseLabel(String label) {
        releaseLabel = label;
    }

    public void setRefreshingLabel(String label) {
        refreshingLabel = label;
    }

    private String refreshingLabel() {
        return refreshingLabel != null ? refreshingLabel : getResources().getString(R.string.loading);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the loading label; the listener is not called.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // The text is set even when turning refreshing off, and the footer is not touched.
        header.setText(refreshingLabel());
        header.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    /**
     * The view shown in the list's place while its adapter is empty.
     */
    public void setEmptyView(View view) {
        // A previously set, different empty view is taken out of the frame.
        if (emptyView != null && emptyView != view) {
            listHolder.removeView(emptyView);
        }
        // The view is moved out of any other parent first, because a view can have only one
        // parent. view must not be null.
        if (view.getParent() != listHolder) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            listHolder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyView = view;
        // The list itself swaps its own visibility and the empty view's as its adapter gains or
        // loses items.
        refreshableView.setEmptyView(view);
    }

    private boolean canPullDown() {
        if (mode != MODE_PULL_DOWN && mode != MODE_BOTH) {
            return false;
        }
        // A list with no children counts as being at its top.
        if (refreshableView.getChildCount() == 0) {
            return true;
        }
        // The first item must be the adapter's first, with its top at or below the top padding,
        // which means fully scrolled up.
        return refreshableView.getFirstVisiblePosition() == 0
                && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
    }

    private boolean canPullUp() {
        if (mode != MODE_PULL_UP && mode != MODE_BOTH) {
            return false;
        }
        int count = refreshableView.getCount();
        if (count == 0) {
            return true;
        }
        // With items in the adapter but none laid out, getChildAt(-1) gives null, which the check
        // below treats as not at the end.
        View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
        return refreshableView.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing no pull can start, so a second refresh cannot begin before
        // onRefreshComplete.
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // With a slop of 24 and a down at y 100, a move to y 130 gives dy 30. That starts
                // a pull down if the list is at its top. Once set, pulling stays set until the
                // next down, up or cancel.
                if (dy > touchSlop && canPullDown()) {
                    pulling = 1;
                } else if (dy < -touchSlop && canPullUp()) {
                    pulling = -1;
                }
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the list, which gets a cancel; later events come
        // to onTouchEvent.
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulling == 0) {
            return false;
        }
        // The distance is measured from the down point, so it includes the slop already passed.
        float distance = Math.abs(event.getY() - downY);
        TextView label = pulling > 0 ? header : footer;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                label.setVisibility(VISIBLE);
                label.setText(distance >= releaseDistance ? releaseLabel : pullLabel);
                return true;
            case MotionEvent.ACTION_UP:
                // The direction is kept before pulling is cleared, because the listener call below
                // needs it.
                int pulled = pulling;
                pulling = 0;
                // At density 2 the release distance is 120 px, so letting go 150 px from the down
                // point refreshes. Without a listener the label is just hidden.
                if (distance >= releaseDistance && listener != null) {
                    refreshing = true;
                    label.setText(refreshingLabel());
                    if (pulled > 0) {
                        listener.onPullDownRefresh();
                    } else {
                        listener.onPullUpRefresh();
                    }
                } else {
                    label.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled pull leaves no label and no refresh.
                pulling = 0;
                label.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }
}
