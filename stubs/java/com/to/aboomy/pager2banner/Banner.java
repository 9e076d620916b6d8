/*
 * The caller's adapter, the looping adapter, the pager and the indicator share one page count, and
 * each change to the caller's adapter resets them all to the first real page. With three pages the
 * loop holds five, 0 to 4: realPosition turns 1, 2 and 3 into 0, 1 and 2, and a pager that settles
 * on 0 or 4 jumps unanimated to 3 or 1. A single page or none gets no extra pages and is never
 * turned.
 */
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Stand-in for pager2banner's Banner (com.to.aboomy.pager2banner, not served): a ViewPager2 that
 * shows the caller's adapter in an endless loop (one extra page at each end, swapped for the real
 * one when the pager settles), turns the page every 2.5 s while attached and not touched, and
 * keeps an IndicatorView at its bottom centre. The caller's adapter is bound with real positions,
 * and its changes are followed.
 */
public class Banner extends RelativeLayout {
    private static final long INTERVAL = 2500;

    private final ViewPager2 pager;
    private IndicatorView indicator;
    private RecyclerView.Adapter inner;
    private final Loop loop = new Loop();
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (count() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
            postDelayed(this, INTERVAL);
        }
    };
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            loop.notifyDataSetChanged();
            reset();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null && count() > 0) {
                    indicator.setCurrent(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int n = count();
                if (state != ViewPager2.SCROLL_STATE_IDLE || n < 2) {
                    return;
                }
                if (pager.getCurrentItem() == 0) {
                    pager.setCurrentItem(n, false);
                } else if (pager.getCurrentItem() == n + 1) {
                    pager.setCurrentItem(1, false);
                }
            }
        });
    }

    public Banner setIndicator(IndicatorView indicatorView) {
        if (indicator != null) {
            removeView(indicator);
        }
        indicator = indicatorView;
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(indicatorView, lp);
        indicatorView.setCount(count());
        return this;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (inner != null) {
            inner.unregisterAdapterDataObserver(observer);
        }
        inner = adapter;
        adapter.registerAdapterDataObserver(observer);
        pager.setAdapter(loop);
        reset();
    }

    private int count() {
        return inner == null ? 0 : inner.getItemCount();
    }

    private int realPosition(int position) {
        int n = count();
        return n > 1 ? (position - 1 + n) % n : position;
    }

    private void reset() {
        if (indicator != null) {
            indicator.setCount(count());
        }
        pager.setCurrentItem(count() > 1 ? 1 : 0, false);
    }

    private void start() {
        stop();
        postDelayed(turn, INTERVAL);
    }

    private void stop() {
        removeCallbacks(turn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            start();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Shows the caller's adapter with one extra page at each end when it has two or more. */
    @SuppressWarnings("unchecked")
    private class Loop extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            int n = count();
            return n > 1 ? n + 2 : n;
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(realPosition(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            inner.onBindViewHolder(holder, realPosition(position));
        }
    }
}
