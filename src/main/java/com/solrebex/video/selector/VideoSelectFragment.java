/*
 * Reads the path and display name of each video row the media store returns and shows the names in
 * a plain ListView. Two parallel lists are filled in the same loop, so a tapped list position
 * indexes the matching VideoInfo. The query runs synchronously inside onCreateView.
 */
package com.solrebex.video.selector;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos of the device's media store; tapping one hands it to the listener.
 */
public class VideoSelectFragment extends Fragment {

    public interface OnVideoSelectedListener {
        void onVideoSelected(VideoInfo info);
    }

    /**
     * Stays null until it is set; taps are ignored while it is null.
     */
    private OnVideoSelectedListener listener;

    public void setOnVideoSelectedListener(OnVideoSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final List<VideoInfo> videos = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The projection order fixes the indexes read below: 0 is DATA (the path) and 1 is
        // DISPLAY_NAME.
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME}, null, null, null);
        // A null cursor leaves both lists empty, so the list view shows no rows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videos.add(new VideoInfo(cursor.getString(0), cursor.getString(1)));
                // names must stay index-aligned with videos, because the adapter shows names but
                // clicks read videos.
                names.add(cursor.getString(1));
            }
            cursor.close();
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onVideoSelected(videos.get(position));
                }
            }
        });
        return listView;
    }
}
