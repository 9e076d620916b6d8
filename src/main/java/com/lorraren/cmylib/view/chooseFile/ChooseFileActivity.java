/*
 * Lists report files so the user can pick one and return it. onCreate sets up the list with no
 * rows. It then loads entries on a background thread, from ChooseFileTools and from the files
 * under the report download folder, and posts them to the adapter on the UI thread. Confirming a
 * row returns its Uri with RESULT_OK and finishes. The menu sorts the shared fileList in place by
 * date, name or size and rebinds it.
 */
package com.lorraren.cmylib.view.chooseFile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.lorraren.cmylib.ChooseFileTools;
import com.lorraren.cmylib.R;
import com.lorraren.cmylib.bean.CommonReportBean;
import com.tencent.qcloud.tuicore.TUIConfig;

import java.io.File;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ChooseFileActivity extends AppCompatActivity {
    private List<CommonReportBean> fileList = new ArrayList<>();
    private Adapter4FileList adapter4FileList;
    public static final int REQUEST_CODE_REPORT_FILE = 1013;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_file);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        RecyclerView recyclerView = findViewById(R.id.file_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with no data; rows appear once the background load posts its list.
        adapter4FileList = new Adapter4FileList(ChooseFileActivity.this, null);
        adapter4FileList.setOnFileListItemListener(new Adapter4FileList.OnFileListItemListener() {
            @Override
            public void onItemClick(File file) {
                // The chosen file goes back to the caller as the result intent's data.
                Intent resultIntent = new Intent();
                Uri uri = UriUtils.file2Uri(file);
                resultIntent.setData(uri);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter4FileList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Replaces fileList as a whole. Database entries come first, and folder files are
                // appended after them.
                fileList = ChooseFileTools.getFriendDbList(getBaseContext());
                String reportDir = TUIConfig.getKxFileDownloadDir() + "/report";
                List<File> files = FileUtils.listFilesInDir(reportDir, true);
                // A null or empty listing adds nothing, and the list keeps only the database
                // entries.
                if (files != null && files.size() > 0) {
                    for (File file : files) {
                        String path = file.getName();
                        // These beans have no report name, so their rows show the bare file name.
                        CommonReportBean bean = new CommonReportBean(null, reportDir + "/" + path);
                        // The add time is the load time, not the file's own time.
                        bean.setReport_add_time(TimeUtils.getNowMills());
                        fileList.add(bean);
                    }
                }
                // The adapter may only be changed on the UI thread, so the result is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter4FileList.setNewData(fileList);
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_date) {
            // Ascending by last-modified time. A missing file reports 0 and so sorts first.
            Collections.sort(fileList, new Comparator<CommonReportBean>() {
                @Override
                public int compare(CommonReportBean bean, CommonReportBean t1) {
                    File file0 = new File(bean.getPath());
                    File file1 = new File(t1.getPath());
                    if (file0.lastModified() < file1.lastModified()) {
                        return -1;
                    } else if (file0.lastModified() == file1.lastModified()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            // Passes the newly sorted list back to the adapter and redraws all rows.
            adapter4FileList.setNewData(fileList);
            adapter4FileList.notifyDataSetChanged();
            return true;
        }
        if (id == R.id.action_name) {
            Collections.sort(fileList, new Comparator<CommonReportBean>() {
                @Override
                public int compare(CommonReportBean bean, CommonReportBean t1) {
                    // Names are compared under Chinese collation rules. Missing names count as
                    // empty and sort first. Collections.sort is stable, so entries with equal
                    // names keep their order.
                    Collator collator = Collator.getInstance(Locale.CHINA);
                    // beans built from the report directory carry no name
                    String name0 = bean.getReport_info_name() == null ? "" : bean.getReport_info_name();
                    String name1 = t1.getReport_info_name() == null ? "" : t1.getReport_info_name();
                    CollationKey c1 = collator.getCollationKey(name0);
                    CollationKey c2 = collator.getCollationKey(name1);
                    return c1.compareTo(c2);
                }
            });
            adapter4FileList.setNewData(fileList);
            adapter4FileList.notifyDataSetChanged();
            return true;
        }
        if (id == R.id.action_size) {
            Collections.sort(fileList, new Comparator<CommonReportBean>() {
                @Override
                public int compare(CommonReportBean bean, CommonReportBean t1) {
                    File file0 = new File(bean.getPath());
                    File file1 = new File(t1.getPath());
                    // Ascending by the length that FileUtils reports for each path.
                    if (FileUtils.getLength(file0) < FileUtils.getLength(file1)) {
                        return -1;
                    } else if (FileUtils.getLength(file0) == FileUtils.getLength(file1)) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            adapter4FileList.setNewData(fileList);
            adapter4FileList.notifyDataSetChanged();
            return true;
        }
        // Items other than the three sort options go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
