package com.lorraren.kxsuper.common;

import androidx.fragment.app.Fragment;

/**
 * A search tab: it loads its first page again for a new keyword.
 */
public abstract class TabBaseFragment extends Fragment {
    /**
     * Called with a new keyword. Each tab then starts again from its first page.
     */
    public abstract void requestOneData(String keyWord);
}
