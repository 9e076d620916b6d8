/*
 * Shows the profile's more-settings screen, where the back button closes it and the phone row
 * opens ModifyPhoneActivity.
 */
package com.lorraren.kxsuper.profile;

import android.content.Intent;
import android.os.Bundle;

import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.common.BaseActivity;

/**
 * The profile's "more" page: account settings, here the phone number.
 */
public class ProfileMoreActivity extends BaseActivity {
    @Override
    protected int onCreateContentView() {
        return R.layout.activity_profile_more;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Only finishes this screen, returning to whatever started it.
        findViewById(R.id.more_back).setOnClickListener(v -> finish());
        findViewById(R.id.more_modify_phone).setOnClickListener(v -> startActivity(new Intent(this, ModifyPhoneActivity.class)));
    }
}
