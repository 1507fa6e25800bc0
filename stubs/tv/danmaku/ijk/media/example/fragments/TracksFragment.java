/*
 * Lists the holder activity's tracks as plain text rows, marked [x] when selected; a tap on a row
 * selects that track, or deselects it when already selected, and then the list is redrawn.
 */
package tv.danmaku.ijk.media.example.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Stand-in for the IJK example's track list (not served): lists the activity's tracks, marks the
 * selected ones, and a tap selects a track or, when selected, deselects it.
 */
public class TracksFragment extends Fragment {
    public interface ITrackHolder {
        ITrackInfo[] getTrackInfo();

        int getSelectedTrack(int trackType);

        void selectTrack(int stream);

        void deselectTrack(int stream);
    }

    public static TracksFragment newInstance() {
        return new TracksFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = new ListView(inflater.getContext());
        final ITrackHolder holder = (ITrackHolder) getActivity();
        showTracks(listView, holder);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ITrackInfo[] tracks = holder.getTrackInfo();
                if (tracks == null || position >= tracks.length) {
                    return;
                }
                if (holder.getSelectedTrack(tracks[position].getTrackType()) == position) {
                    holder.deselectTrack(position);
                } else {
                    holder.selectTrack(position);
                }
                showTracks(listView, holder);
            }
        });
        return listView;
    }

    private void showTracks(ListView listView, ITrackHolder holder) {
        ITrackInfo[] tracks = holder.getTrackInfo();
        int count = tracks == null ? 0 : tracks.length;
        String[] rows = new String[count];
        for (int i = 0; i < count; i++) {
            boolean selected = holder.getSelectedTrack(tracks[i].getTrackType()) == i;
            rows[i] = (selected ? "[x] " : "[ ] ") + tracks[i].getInfoInline();
        }
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, rows));
    }
}
