/*
 * Shows the videos for one hashtag, read from the "tag" argument, in a three-column grid below a
 * header. onCreateView wires the views, sizes the list container once layout has run, switches
 * nested scrolling between the outer scroll view and the grid, and starts the first fetch.
 * is_api_run is set when a fetch starts and cleared only when the AsyncTask finishes, so onResume
 * fetches again only when no request is pending. The task calls the hashtag API off the UI thread,
 * parses the reply into HashTagVideoData, and then either toasts the error or swaps in a new list
 * and adapter. A tap opens WatchHashTagVideos_A with the whole list and the tapped position.
 */
package com.tortarex.crazyBaba.Taged;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.data.HashTagVideoData;
import com.tortarex.crazyBaba.apilibrary.data.SingleHashTagList;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Taged_Videos_F extends RootFragment {

    View view;
    Context context;
    /**
     * False until onResume starts a fetch; onPreExecute shows the loader only while it is false,
     * so the fetch from onCreateView shows it and later refetches from onResume do not.
     */
    boolean is_Visible;
    HashTagVideosAdapter adapter;

    ArrayList<HashTagVideoData> data_list;
    RecyclerView recyclerView;
    boolean is_api_run = false;
    TextView tag_txt_view, tag_title_txt;
    String tag_txt;
    LinearLayout top_layout;
    RelativeLayout recylerview_main_layout;
    NestedScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_taged_videos, container, false);
        context = getContext();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments tag_txt stays null.
            tag_txt = bundle.getString("tag");
        }

        tag_txt_view = view.findViewById(R.id.tag_txt_view);
        tag_title_txt = view.findViewById(R.id.tag_title_txt);
        tag_txt_view.setText(tag_txt);
        tag_title_txt.setText(tag_txt);

        recyclerView = view.findViewById(R.id.taggedVideoList);
        scrollView = view.findViewById(R.id.scrollview);
        top_layout = view.findViewById(R.id.top_layout);
        recylerview_main_layout = view.findViewById(R.id.recylerview_main_layout);


        // Once the header is measured, grow the list container by the header's height
        ViewTreeObserver vto = top_layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Read once the header has its measured height, then the listener removes itself
                // so this runs only once.
                int height = top_layout.getMeasuredHeight();
                top_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                ViewTreeObserver vto2 = recylerview_main_layout.getViewTreeObserver();
                vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recylerview_main_layout.getLayoutParams();
                        // For example, a 1600px container under a 200px header becomes 1800px
                        // tall. The listener removes itself right after, because setting params
                        // causes another layout pass and would otherwise add the height again each
                        // time.
                        params.height = recylerview_main_layout.getMeasuredHeight() + height;
                        recylerview_main_layout.setLayoutParams(params);
                        recylerview_main_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }
        });

        scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // canScrollVertically(1) asks about downward scrolling; once the outer view is at its
            // bottom, the grid takes over scrolling, and until then the outer view moves the
            // header.
            if (!scrollView.canScrollVertically(1)) {
                recyclerView.setNestedScrollingEnabled(true);
            } else {
                recyclerView.setNestedScrollingEnabled(false);
            }
        });


        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setNestedScrollingEnabled(false);
        data_list = new ArrayList<>();

        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());

        Call_Api_For_get_Allvideos();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while a request is pending, which covers the resume that follows the fetch
        // started in onCreateView.
        if (!is_api_run) {
            is_Visible = true;
            Call_Api_For_get_Allvideos();
        }
    }

    private void Call_Api_For_get_Allvideos() {
        is_api_run = true;

        JSONObject parameters = new JSONObject();
        try {
            // The stored user id, or an empty string if none is saved; the empty hashtag_id leaves
            // the lookup to the name.
            parameters.put("fb_id", Functions.getInstance().getSharedPref(getActivity()).getString("u_id", ""));
            // Every '#' is stripped and one is put in front, so "fun", "#fun" and "##fun" are all
            // sent as "#fun".
            parameters.put("hashtag_name", "#" + tag_txt.replace("#", ""));
            parameters.put("hashtag_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // GetAPICaller can throw InternetNotAvailableException, whose message is toasted; any
            // other exception is only printed, and no task runs in either case.
            APICaller apiCaller = getMobileContext().GetAPICaller(getActivity());
            new singleHashTagAsync(apiCaller, parameters).execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(getMobileContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Functions.deleteCache is run with the stored context when the fragment detaches.
        Functions.getInstance().deleteCache(context);
    }


    /**
     * Returns an error string; an empty string means success and leaves the parsed videos in list.
     */
    private class singleHashTagAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        JSONArray msgArray;
        ArrayList<HashTagVideoData> list = new ArrayList<>();

        public singleHashTagAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!is_Visible) {
                Functions.getInstance().Show_loader(getActivity(), false, false);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String err = "";

            try {
                ActionCompletedEventArgs args = apiCaller.singleHashtag(jsonObject);
                msgArray = args.getJsonArray();
                // Reset before parsing, so a response without an array leaves an empty list rather
                // than the old one. data_list, which the shown grid uses, takes it in onPostExecute.
                list = new ArrayList<>();
                if (msgArray != null) {
                    SingleHashTagList singleHashTagList = new SingleHashTagList();
                    singleHashTagList.parseData(msgArray);
                    list = singleHashTagList.getSingleHashTagData().getHashTagVideoData();
                    err = "";
                } else {
                    // Only a non-empty error description is reported; with no array and no
                    // description, err stays "", and onPostExecute shows an empty grid.
                    if ((args.getErrorDescription() != null) && (!args.getErrorDescription().isEmpty())) {
                        err = args.getErrorDescription();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return err;
        }


        @Override
        protected void onPostExecute(String err) {
            super.onPostExecute(err);
            // Cleared here so the next onResume may fetch again; a toast or a new adapter follows,
            // depending on err.
            is_api_run = false;
            Functions.getInstance().cancel_loader();
            if (!err.isEmpty()) {
                Toast.makeText(getMobileContext(), err, Toast.LENGTH_SHORT).show();
            } else {
                data_list = list;
                // A new adapter is built on each successful fetch, so the grid always shows the
                // latest list.
                adapter = new HashTagVideosAdapter(context, data_list, (position, item, view) -> {
                    OpenWatchVideo(position);
                });
                recyclerView.setAdapter(adapter);
            }
        }

    }

    private void OpenWatchVideo(int position) {
        Intent intent = new Intent(getActivity(), WatchHashTagVideos_A.class);
        // The list goes through the Serializable extra overload, so every HashTagVideoData element
        // must serialize for the intent to be delivered.
        intent.putExtra("arraylist", data_list);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
