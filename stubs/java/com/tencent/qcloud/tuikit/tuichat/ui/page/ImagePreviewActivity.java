/** Stand-in for the chat kit's image preview screen (com.tencent.qcloud.tuikit.tuichat, not served): pages through a chat's pictures with the app's Adapter4ImgList. */
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.tuichat.previewImgList.Adapter4ImgList;
import com.tencent.qcloud.tuikit.tuichat.previewImgList.ImgListItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Extras: IMAGE_LIST, an ArrayList of ImgListItemBean, and IMAGE_POSITION, the one shown first.
 * A downloaded original replaces its item's preview; an item marked original whose picture cannot
 * be shown gets the download button back.
 */
public class ImagePreviewActivity extends BaseLightActivity {
    public static final String IMAGE_LIST = "image_list";
    public static final String IMAGE_POSITION = "image_position";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra(IMAGE_LIST);
        List<ImgListItemBean> items = extra instanceof ArrayList ? (ArrayList<ImgListItemBean>) extra : new ArrayList<>();
        RecyclerView pager = new RecyclerView(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(pager);
        Adapter4ImgList adapter = new Adapter4ImgList(items);
        adapter.setOnAdapter4ImgListListener(new Adapter4ImgList.OnAdapter4ImgListListener() {
            @Override
            public void downloadImageSuccess(int pos, String path) {
                if (pos >= 0 && pos < items.size()) {
                    items.get(pos).setPreviewPath(path);
                    items.get(pos).setOrigin(true);
                    adapter.notifyItemChanged(pos);
                }
            }

            @Override
            public void isNotOrigin(int pos) {
                if (pos >= 0 && pos < items.size() && items.get(pos).getmCurrentOriginalImage() != null) {
                    items.get(pos).setOrigin(false);
                    pager.post(() -> adapter.notifyItemChanged(pos));
                }
            }
        });
        pager.setAdapter(adapter);
        pager.scrollToPosition(getIntent().getIntExtra(IMAGE_POSITION, 0));
        setContentView(pager);
    }
}
