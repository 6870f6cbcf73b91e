/*
 * The picker's folder list under the title: a tap on a folder marks it chosen and tells the listener.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.netease.epay.brick.picpick.adapter.FolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderPopup extends PopupWindow {

    /** Hears the chosen folder and its index. */
    public interface FolderSelectListener {
        void onFolderSelected(ImageFolder folder, int folderIndex);
    }

    private final FolderAdapter adapter;
    private List<ImageFolder> folders = new ArrayList<>();
    private FolderSelectListener listener;

    public FolderPopup(Context context) {
        super(context);
        ListView list = new ListView(context);
        adapter = new FolderAdapter(context, folders);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < folders.size(); i++) {
                    folders.get(i).setChecked(i == position);
                }
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onFolderSelected(folders.get(position), position);
                }
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
    }

    public void setFolders(List<ImageFolder> folders) {
        this.folders = folders;
        adapter.setItems(folders);
        adapter.notifyDataSetChanged();
    }

    public void setFolderSelectListener(FolderSelectListener listener) {
        this.listener = listener;
    }
}
