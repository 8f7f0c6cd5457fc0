/*
 * Lists the signed-in user's notifications in a vertical RecyclerView and fetches them each time
 * the view is created. onCreateView wires the list to an adapter that shares the fragment's
 * datalist, then Call_Api_For_get_Notifications sends the stored user id through
 * NotificationAsync. The task parses the reply on a background thread into its own list. Only on
 * the main thread does it swap that list into datalist, refresh the adapter and toggle the
 * empty-state text. A tap on a row whose JSON has a non-empty video_id starts WatchVideos_F with
 * that id; other rows ignore taps.
 */
package com.tortarex.crazyBaba.Notifications;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.WatchVideos.WatchVideos_F;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inbox tab: the notifications the server holds for the signed-in user, newest as the server
 * orders them. A row that names a video opens that video.
 */
public class Notification_F extends RootFragment {

    View view;
    Context context;
    RecyclerView recyclerView;
    ProgressBar pbar;
    TextView no_data_txt;
    /**
     * The adapter holds this same list object, so it is only changed in place (clear, addAll) and
     * followed by notifyDataSetChanged. Assigning a new list here would leave the adapter showing
     * the old one.
     */
    ArrayList<JSONObject> datalist = new ArrayList<>();
    Notification_Adapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        context = getContext();

        recyclerView = view.findViewById(R.id.recylerview);
        pbar = view.findViewById(R.id.pbar);
        no_data_txt = view.findViewById(R.id.no_data_txt);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // optString gives an empty string for a missing key, so the isEmpty check covers both an
        // absent and a blank video_id.
        adapter = new Notification_Adapter(datalist, item -> {
            String video_id = item.optString("video_id");
            if (!video_id.isEmpty()) {
                Intent intent = new Intent(getActivity(), WatchVideos_F.class);
                intent.putExtra("video_id", video_id);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        // Runs on every onCreateView, so coming back to this screen after its view was destroyed
        // fetches the list again from scratch.
        Call_Api_For_get_Notifications();
        return view;
    }

    private void Call_Api_For_get_Notifications() {
        JSONObject parameters = new JSONObject();
        try {
            // With no stored u_id the request still goes out, carrying "0" as the user id.
            parameters.put("fb_id", Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // GetAPICaller can throw InternetNotAvailableException before any task starts. In that
            // case the progress bar is hidden, the message is toasted, and datalist keeps what it
            // held. Any other exception is only printed.
            APICaller apiCaller = getMobileContext().GetAPICaller(getActivity());
            new NotificationAsync(apiCaller, parameters).execute();
        } catch (InternetNotAvailableException e) {
            pbar.setVisibility(View.GONE);
            Toast.makeText(getMobileContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The String result is the error text to toast, empty when there is none. Parsed rows collect
     * in result, which is read only in onPostExecute on the main thread.
     */
    private class NotificationAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        ArrayList<JSONObject> result = new ArrayList<>();

        public NotificationAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String message = "";
            try {
                ActionCompletedEventArgs response = apiCaller.getNotifications(jsonObject);
                JSONArray jsonArray = response.getJsonArray();
                // optJSONObject returns null for non-object elements, so a reply of three objects
                // and one number yields three rows. With no array at all, a non-empty error
                // description becomes the message; otherwise the message stays empty and the list
                // just comes out empty.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        if (item != null) {
                            result.add(item);
                        }
                    }
                } else if (response.getErrorDescription() != null && !response.getErrorDescription().isEmpty()) {
                    message = response.getErrorDescription();
                }
            } catch (JSONException e) {
                // A parse failure leaves the message empty and keeps whatever rows were collected
                // before it, and those rows are still shown.
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            // Skips all UI work once the fragment has lost its activity, since getMobileContext
            // and the toast need an attached BaseActivity.
            if (view == null || getActivity() == null) return;
            pbar.setVisibility(View.GONE);
            if (!message.isEmpty()) {
                Toast.makeText(getMobileContext(), message, Toast.LENGTH_SHORT).show();
            }
            // The old rows are replaced, not appended to, even after an error. A failed fetch
            // therefore shows an empty list together with the no-data text.
            datalist.clear();
            datalist.addAll(result);
            adapter.notifyDataSetChanged();
            no_data_txt.setVisibility(datalist.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One row per notification: sender picture, title, message and age.
     */
    static class Notification_Adapter extends RecyclerView.Adapter<Notification_Adapter.CustomViewHolder> {

        /**
         * Callback supplied by the fragment; it gets the row's raw JSON, so the fragment alone
         * decides what a tap does.
         */
        interface OnItemClickListener {
            void onItemClick(JSONObject item);
        }

        private final ArrayList<JSONObject> dataList;
        private final OnItemClickListener listener;

        Notification_Adapter(ArrayList<JSONObject> dataList, OnItemClickListener listener) {
            this.dataList = dataList;
            this.listener = listener;
        }

        @NonNull
        @Override
        public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_layout, parent, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
            JSONObject item = dataList.get(position);
            JSONObject user_info = item.optJSONObject("user_info");

            String title = item.optString("title");
            String picture = item.optString("icon");
            // Falls back from the notification's own fields to the sender's. A blank title becomes
            // first_name, a space and last_name from user_info. A non-empty profile_pic replaces
            // icon. For example, first_name "x" with an empty last_name gives the title "x " with
            // a trailing space.
            if (user_info != null) {
                if (title.isEmpty()) {
                    title = user_info.optString("first_name") + " " + user_info.optString("last_name");
                }
                if (!user_info.optString("profile_pic").isEmpty()) {
                    picture = user_info.optString("profile_pic");
                }
            }

            holder.title.setText(title);
            holder.message.setText(item.optString("message"));
            String created = item.optString("created");
            // covertTimeToText is only called for a non-empty created value, and a null result
            // from it shows as an empty time.
            String ago = created.isEmpty() ? null : Functions.getInstance().covertTimeToText(created);
            holder.time_txt.setText(ago != null ? ago : "");

            // Rows are recycled, so each bind starts a fresh circle-cropped load into the same
            // ImageView, with the placeholder shown until it finishes.
            Glide.with(holder.itemView.getContext()).load(picture)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile_image_placeholder)
                    .into(holder.user_pic);

            // The listener is set again on every bind because a holder is reused for different
            // rows; the lambda captures this row's item.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        static class CustomViewHolder extends RecyclerView.ViewHolder {
            ImageView user_pic;
            TextView title, message, time_txt;

            CustomViewHolder(View view) {
                super(view);
                user_pic = view.findViewById(R.id.user_pic);
                title = view.findViewById(R.id.title);
                message = view.findViewById(R.id.message);
                time_txt = view.findViewById(R.id.time_txt);
            }
        }
    }
}
