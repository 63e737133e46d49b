/*
 * Lists the ministry's audio sermons: onCreateView starts a SearchVideo in "radio" mode, and
 * listVideos receives the list, builds the adapter and closes the progress dialog. A tap opens
 * AudioActivity with the tapped entry as an extra, and the tap position indexes the list that
 * listVideos kept.
 */
package elratro.com.br.palavrapoder.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import elratro.com.br.palavrapoder.AudioActivity;
import elratro.com.br.palavrapoder.R;
import elratro.com.br.palavrapoder.entidades.VideoCanal;
import elratro.com.br.palavrapoder.recyclers.AdapterAudio;
import elratro.com.br.palavrapoder.recyclers.RecyclerViewOnClickListenerHack;
import elratro.com.br.palavrapoder.task.SearchVideo;
import elratro.com.br.palavrapoder.task.SearchVideoInterfacce;

/**
 * The audio sermons from the ministry's server; a tap opens AudioActivity with that sermon.
 */
public class Ministracao extends Fragment implements SearchVideoInterfacce, RecyclerViewOnClickListenerHack {
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private List<VideoCanal> videoCanals;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ministracao, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        progressDialog = new ProgressDialog(getContext());
        // An empty page token with the "radio" mode selects the sermon list instead of the
        // channel's videos, for which Video passes an empty mode.
        new SearchVideo(getContext(), this, progressDialog).execute("", "radio");
        return view;
    }

    @Override
    public void listVideos(List<VideoCanal> videoCanals) {
        this.videoCanals = videoCanals;
        // A single call sets the whole list; unlike Video there is no paging here.
        recyclerView.setAdapter(new AdapterAudio(videoCanals, getContext(), this));
        // SearchVideo shows the dialog but leaves it open.
        progressDialog.dismiss();
    }

    @Override
    public void onClickListener(View view, int position) {
        Intent intent = new Intent(getActivity(), AudioActivity.class);
        // The entry travels as a Parcelable under the key "ministracao".
        intent.putExtra("ministracao", videoCanals.get(position));
        startActivity(intent);
    }
}
