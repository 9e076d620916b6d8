/*
 * Shows a remote PDF in a pager. init reads the URL extra, and initView binds the title, the
 * progress bar and the back button, then creates a RemotePDFViewPager with this activity as its
 * download listener. Download progress moves the bar. On success the downloaded file is wrapped in
 * a PDFPagerAdapter and the pager is placed in the root layout. On failure a toast is shown and
 * the screen closes. The adapter made on success is closed in onDestroy.
 */
package com.lorraren.kxsuper.standard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorraren.kxsuper.R;
import com.lorraren.kxsuper.common.BaseActivity;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

public class StandardPreviewPdfActivity extends BaseActivity implements DownloadFile.Listener {
    /**
     * Intent extra keys that callers use for the document address and the optional header title.
     */
    public final static String PDF_URL = "pdf_url";
    public final static String PDF_TITLE = "pdf_title";

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();
    private String mUrl;
    private RelativeLayout pdf_root;
    private RemotePDFViewPager remotePDFViewPager;
    private PDFPagerAdapter adapter;
    private String pdfFileName;

    private ProgressBar pb_bar;
    private ImageView iv_back;

    @Override
    protected int onCreateContentView() {
        return R.layout.activity_preview_pdf;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mUrl = getIntent().getStringExtra(PDF_URL);
        // A missing or empty URL ends the activity before any view is set up, so adapter stays
        // null and onDestroy skips close.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        // Any URL that does not start with "http" is treated as a server-relative path and gets
        // the fixed host prefix.
        if (!mUrl.startsWith("http"))
            mUrl = "https://api.pdfserver.example:8098" + mUrl;
        LogUtils.e(TAG + mUrl);
        // Kept for onSuccess, which opens the downloaded file by this name.
        pdfFileName = FileUtil.extractFileNameFromURL(mUrl);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.close();
    }

    private void initView() {
        String title = getIntent().getStringExtra(PDF_TITLE);
        TextView expert_title_id = findViewById(R.id.expert_title_id);
        if (!TextUtils.isEmpty(title))
            expert_title_id.setText(title);

        pdf_root = (RelativeLayout) findViewById(R.id.remote_pdf_root);
        pb_bar = (ProgressBar) findViewById(R.id.pb_bar);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(dl -> finish());
        setDownloadListener();
    }

    protected void setDownloadListener() {
        // Passing this as the listener routes the pager's download results to onSuccess, onFailure
        // and onProgressUpdate below.
        remotePDFViewPager = new RemotePDFViewPager(this, mUrl, this);
        // The id is set here, before updateLayout adds the view to the layout.
        remotePDFViewPager.setId(R.id.pdfViewPager);
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        LogUtils.e(TAG + url + ";" + destinationPath);
        pb_bar.setVisibility(View.GONE);
        adapter = new PDFPagerAdapter(this, pdfFileName);
        remotePDFViewPager.setAdapter(adapter);
        updateLayout();
    }

    private void updateLayout() {
        // Clears whatever the root held before, so the pager becomes its only child.
        pdf_root.removeAllViewsInLayout();
        pdf_root.addView(remotePDFViewPager,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onFailure(Exception e) {
        LogUtils.e(TAG + e.getMessage());
        pb_bar.setVisibility(View.GONE);
        ToastUtils.showShort(R.string.data_load_error);
        finish();
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
        // Multiplying first keeps integer precision: 512 of 2048 gives 51200 / 2048 = 25.
        int m = progress * 100 / total;
        LogUtils.e(TAG + m + ";" + progress + ";" + total);
        pb_bar.setProgress(m);
    }
}
