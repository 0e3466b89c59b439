package com.zentalix.android.prodownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zentalix.android.prodownloader.R;
import com.zentalix.android.prodownloader.model.StatusModel;
import com.zentalix.android.prodownloader.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the recent status screens. Each cell shows a thumbnail, a play mark for videos
 * and a checkbox that toggles the item's selection.
 */
public class RecentAdapter extends BaseAdapter {

    /** Told after every checkbox tap, with the whole list; the host picks the selected items. */
    public interface OnCheckboxListener {
        void onCheckboxListener(View view, List<StatusModel> list);
    }

    private final ArrayList<StatusModel> list;
    private final OnCheckboxListener listener;

    /**
     * fragment is the hosting screen; nothing here needs it, since the adapter starts no activity.
     */
    public RecentAdapter(Fragment fragment, ArrayList<StatusModel> list, OnCheckboxListener listener) {
        this.list = list;
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing to handle: the adapter starts no activity for a result.
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_recent, parent, false);
        ImageView gridImage = view.findViewById(R.id.gridImage);
        ImageView iconPlayer = view.findViewById(R.id.iconplayer);
        CheckBox checkBox = view.findViewById(R.id.checkbox);

        StatusModel model = list.get(position);
        String path = model.getFilePath();
        Uri uri = path.startsWith("content://") ? Uri.parse(path) : Uri.fromFile(new File(path));

        if (Utils.isVideoFile(context, path)) {
            iconPlayer.setVisibility(View.VISIBLE);
            gridImage.setImageDrawable(null);
            Bitmap frame = videoFrame(context, uri);
            if (frame != null) {
                gridImage.setImageBitmap(frame);
            }
        } else {
            iconPlayer.setVisibility(View.GONE);
            gridImage.setImageURI(uri);
        }

        // setChecked fires no click, so only a real tap reaches the listener below.
        checkBox.setChecked(model.isSelected());
        checkBox.setOnClickListener(v -> {
            model.setSelected(checkBox.isChecked());
            listener.onCheckboxListener(v, list);
        });
        return view;
    }

    /** A frame of the video, or null when none can be read. */
    private static Bitmap videoFrame(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // release() declares IOException on newer SDKs; nothing to do.
            }
        }
    }
}
