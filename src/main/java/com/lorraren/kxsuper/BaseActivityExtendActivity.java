/*
 * An empty abstract subclass that adds nothing to BaseActivity.
 */
package com.lorraren.kxsuper;

import com.lorraren.kxsuper.common.BaseActivity;

public abstract class BaseActivityExtendActivity extends BaseActivity {
}
