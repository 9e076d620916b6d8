/*
 * Shows one screen that either edits a single text or picks one item of a list, and hands the
 * result back through a listener held in a static field rather than through an activity result.
 * startTextSelection or startListSelection stores the listener, tags the caller's bundle with the
 * mode and starts the screen. init reads that bundle back and shows either the input with its
 * confirm button or a single-choice list. onReturn passes the text (a String) or the tapped
 * position (an Integer) to the listener, clears it and closes the screen.
 */
package com.lorraren.kxsuper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraren.kxsuper.common.BaseActivity;

import java.util.ArrayList;

/**
 * Edits one text (bundle keys title, init_content, limit) or picks one item of a list (title,
 * list, default_select_item_index); the caller's listener gets the text or the index.
 */
public class SelectionActivity extends BaseActivity {
    /**
     * Shared by every instance: the newest start call replaces it, and onReturn clears it after
     * the first delivery, so only one result reaches it.
     */
    private static OnResultReturnListener sOnResultReturnListener;
    private static final String TYPE = "type";
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_LIST = 2;

    public static void startTextSelection(Activity context, Bundle bundle, OnResultReturnListener listener) {
        start(context, bundle, listener, TYPE_TEXT);
    }

    public static void startListSelection(Activity context, Bundle bundle, OnResultReturnListener listener) {
        start(context, bundle, listener, TYPE_LIST);
    }

    private static void start(Activity context, Bundle bundle, OnResultReturnListener listener, int type) {
        // The mode is written into the caller's own bundle object, so that bundle still carries
        // the key after this call.
        bundle.putInt(TYPE, type);
        sOnResultReturnListener = listener;
        context.startActivity(new Intent(context, SelectionActivity.class).putExtras(bundle));
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.activity_selection;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.selection_title)).setText(bundle.getString("title"));
        EditText input = findViewById(R.id.selection_input);
        ListView list = findViewById(R.id.selection_list);
        View confirm = findViewById(R.id.selection_confirm);
        // Any mode other than TYPE_TEXT falls into the list branch.
        if (bundle.getInt(TYPE) == TYPE_TEXT) {
            list.setVisibility(View.GONE);
            input.setText(bundle.getString("init_content"));
            // getInt gives 0 when the key is absent, so a missing, zero or negative limit leaves
            // the input unlimited; a limit of 20 caps the text at 20 characters.
            int limit = bundle.getInt("limit");
            if (limit > 0) {
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
            }
            confirm.setOnClickListener(v -> onReturn(input.getText().toString()));
        } else {
            input.setVisibility(View.GONE);
            // The list has no confirm button: tapping a row is itself the choice.
            confirm.setVisibility(View.GONE);
            ArrayList<String> items = bundle.getStringArrayList("list");
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
            // An absent index key reads as 0, so the first row is checked.
            list.setItemChecked(bundle.getInt("default_select_item_index"), true);
            list.setOnItemClickListener((parent, view, position, id) -> onReturn(position));
        }
    }

    /**
     * Finishes even when no listener is set, so the screen closes either way.
     */
    private void onReturn(Object result) {
        if (sOnResultReturnListener != null) {
            sOnResultReturnListener.onReturn(result);
            sOnResultReturnListener = null;
        }
        finish();
    }

    public interface OnResultReturnListener {
        void onReturn(Object res);
    }
}
