/*
 * Shows a PDF at full width under a title bar. The PDF location and the title come from the
 * launching intent's PDF_URL and PDF_TITLE extras. onCreate builds the view, and onDestroy closes
 * the pager's adapter so its resources are released.
 */
package com.lorraren.cmylib;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.StringUtils;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

public class PreviewPdfActivity extends BaseLightActivity {
    PDFViewPager pdfViewPager;
    public static final String PDF_URL = "pdf_url";
    public static final String PDF_TITLE = "pdf_title";
    private RelativeLayout pdf_root;
    private TitleBarLayout rel_img_top_btn;

    private String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmylib_activity_preview_pdf);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a pager or adapter that was never set before the adapter is closed.
        if (null != pdfViewPager) {
            if (null != pdfViewPager.getAdapter()) {
                ((PDFPagerAdapter) pdfViewPager.getAdapter()).close();
            }
        }
    }

    private void initView() {
        String title = getIntent().getStringExtra(PDF_TITLE);
        pdf_root = findViewById(R.id.remote_pdf_root);
        rel_img_top_btn = findViewById(R.id.rel_img_top_btn);
        // Hides the right-hand buttons. A missing or empty title shows as blank text in the
        // middle.
        rel_img_top_btn.getRightGroup().setVisibility(View.GONE);
        rel_img_top_btn.setTitle(StringUtils.isEmpty(title) ? "" : title, ITitleBarLayout.Position.MIDDLE);
        // The left button closes the screen.
        rel_img_top_btn.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String pdf_url = getIntent().getStringExtra(PDF_URL);
        updateLayout(pdf_url);
    }

    private void updateLayout(String pdf_url) {
        // The url string is handed to PDFViewPager as given. The new pager replaces any views
        // already in the root and fills its width.
        pdfViewPager = new PDFViewPager(this, pdf_url);
        pdf_root.removeAllViewsInLayout();
        pdf_root.addView(pdfViewPager, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
