/*
 * Opens a project file in another app in one of two ways, chosen by preview. Both paths take a key
 * from the file name and pass it to StartActivityTools in an extras map. With preview, the file is
 * copied to a zip under a preview folder once storage permission is granted. Otherwise a saved
 * project JSON is looked up and its id is passed on.
 */
package com.lorraren.cmylib;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens a project file in the com.lorraren.aipcm app, either as a copied zip preview or as its
 * project detail screen.
 */
public class OpenFileTools {

    /**
     * @param targetPath 被打开的文件路径
     * @param fileName   路径中的文件名称,取"("之前的部分作为项目标识
     * @param preview    是否预览.是则复制文件后直接预览,否则跳入项目详情
     */
    public static void handleFilePcmZip(String targetPath, String fileName, boolean preview) {
        Map<String, String> extra = new HashMap<>();
        // Example: 'abc(2).zip' loses its extension to give 'abc(2)', then the text before the
        // first '(' gives 'abc'. A name without '(' is kept whole.
        String finalProjectAddTime = FileUtils.getFileNameNoExtension(fileName).split("\\(")[0];
        if (preview) {
            PermissionUtils.permission(PermissionConstants.STORAGE)
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            String previewPath = SDCardUtils.getSDCardPathByEnvironment() + "/" + "com.lorraren.aipcm" + "/preview/" + finalProjectAddTime + ".zip";
                            File previewFile = new File(previewPath);
                            File parentFile = new File(previewFile.getParent());
                            // Makes sure the preview folder exists before the file is copied into
                            // it.
                            if (!parentFile.exists()) {
                                parentFile.mkdirs();
                            }
                            FileUtils.copy(targetPath, previewPath);
                            extra.put("file_path", previewPath);
                            StartActivityTools.startOtherActivity("com.lorraren.aipcm", "com.lorraren.aipcm.MainActivity", extra);
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                        }
                    }).request();
        } else {
            String sdcard = SDCardUtils.getSDCardPathByEnvironment();
            // Project data lives at <sdcard>/com.lorraren.aipcm/cmy/<key>/<key>.json; its "id" field
            // selects the project.
            String project_path = sdcard + "/" + "com.lorraren.aipcm" + "/cmy/" + finalProjectAddTime + "/" + finalProjectAddTime + ".json";
            File json = new File(project_path);
            LogUtils.e("jsonFile.exists()" + json.exists());
            if (json.exists()) {
                String string = FileIOUtils.readFile2String(json);
                // The 'id' value is read as a Long and passed on as its decimal string under
                // ext_project_id.
                Long project_id = JsonUtils.getLong(string, "id");
                String pid = String.valueOf(project_id);
                extra.put("ext_project_id", pid);
                StartActivityTools.startOtherActivity("com.lorraren.aipcm", "com.lorraren.datalib.DCProjectDetailMainActivity", extra);
            } else {
                // A missing JSON file is treated as a deleted project, so only a short toast is
                // shown and no activity starts.
                ToastUtils.showShort("项目已删除");
            }
        }
    }
}
