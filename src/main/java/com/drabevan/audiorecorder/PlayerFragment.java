/*
 * Lists the .mp3 files in Pref.DIRECTORY in a four-column grid. fillRecycler clears the list,
 * reads the folder's file names, sorts them in reverse order and adds one RecyclerData per .mp3
 * name, dated by last modification as "dd MMM HH:mm". It runs when the view is created and again
 * on every resume, so recordings made elsewhere show up on return.
 */
package com.drabevan.audiorecorder;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class PlayerFragment extends Fragment {
    ArrayList<RecyclerData> arrayList;
    RecyclerView recyclerView;
    CustomAdapter adapter;
    View view;

    public PlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list and adapter are rebuilt with each new view.
        arrayList=new ArrayList<>();adapter=new CustomAdapter(getContext(),arrayList);

        view= inflater.inflate(R.layout.fragment_player, container, false);
        recyclerView=view.findViewById(R.id.recyclerView);
        // Span count 4: four items per row.
        GridLayoutManager layoutManager=new GridLayoutManager(getContext(),4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        fillRecycler();
        return view;
    }
    /**
     * Synchronized on the fragment; both onCreateView and onResume call it.
     */
    private synchronized void fillRecycler(){
        arrayList.clear();
        File PATH = new File(Pref.DIRECTORY.toString());
        SimpleDateFormat formatter=new SimpleDateFormat("dd MMM HH:mm");
        if (PATH.exists()){
            String [] list=PATH.list();
            // For digit names of equal length, reverse string order is newest first:
            // 2000000000005.mp3 comes before 2000000000001.mp3.
            Arrays.sort(list, Collections.<String>reverseOrder());
            for (String s:list){
                // Other files in the folder are skipped.
                if (s.endsWith(".mp3")){
                    String path=PATH+"/"+s;
                    // lastModified is epoch milliseconds, formatted in the device's default locale
                    // and time zone.
                    String dateStr=formatter.format(new File(path).lastModified());
                    RecyclerData data=new RecyclerData(R.drawable.ic_music_blue,s,dateStr);
                    arrayList.add(data);
                    // The adapter is notified after each added item, not once at the end.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        fillRecycler();
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
