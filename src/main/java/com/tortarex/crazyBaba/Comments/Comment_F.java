/*
 * Builds the comment sheet for one video and keeps data_list, shared with Comments_Adapter, as the
 * single source the list shows. onCreateView reads the arguments, wires the adapter, the close
 * areas and the send button, then starts Get_All_Comments through Functions. A successful send
 * raises comment_count, reports it to fragment_data_send, reloads the list and sends a push
 * notification on a background AsyncTask. Liking runs likeCommentAsync against
 * APICaller.commentLikedislike, updates the item's like fields in place and then refreshes the
 * adapter. Guests who try to send or like are sent to the login screen instead.
 */
package com.tortarex.crazyBaba.Comments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.API_CallBack;
import com.tortarex.crazyBaba.SimpleClasses.CrazyBaba;
import com.tortarex.crazyBaba.SimpleClasses.Fragment_Data_Send;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comments sheet of one video. Arguments: video_id and user_id (the video owner). It lists the
 * comments with their replies, posts new comments, likes top-level comments and reports the new
 * comment count to the screen that opened it through Fragment_Data_Send.
 */
public class Comment_F extends RootFragment {

    View view;
    CrazyBaba mobileContext;
    String video_id, user_id;
    /**
     * Starts from the count passed by the opener and changes only when a send succeeds here. It is
     * never recounted from the loaded list.
     */
    int comment_count = 0;
    /**
     * Null when the no-argument constructor was used, so every use checks it first.
     */
    Fragment_Data_Send fragment_data_send;

    RecyclerView recyclerView;
    Comments_Adapter adapter;
    /**
     * Shared by reference with Comments_Adapter, so loads clear and refill this same list and
     * never replace it.
     */
    ArrayList<Comment_Get_Set> data_list = new ArrayList<>();
    TextView comment_count_txt, no_data_txt;
    ProgressBar pbar, send_progress;
    EditText message_edit;
    ImageButton send_btn;

    /**
     * Used when the system recreates the fragment; comment_count then starts at 0 and no listener
     * receives count updates.
     */
    public Comment_F() {
    }

    public Comment_F(int comment_count, Fragment_Data_Send fragment_data_send) {
        this.comment_count = comment_count;
        this.fragment_data_send = fragment_data_send;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comment, container, false);
        // The application object must be a CrazyBaba; it supplies the APICaller used for likes and
        // notifications.
        mobileContext = (CrazyBaba) getActivity().getApplicationContext();

        Bundle bundle = getArguments();
        // Without arguments, video_id and user_id stay null: loads and sends pass a null video id,
        // and SendPushNotification returns early.
        if (bundle != null) {
            video_id = bundle.getString("video_id");
            user_id = bundle.getString("user_id");
        }

        comment_count_txt = view.findViewById(R.id.comment_count_txt);
        no_data_txt = view.findViewById(R.id.no_data_txt);
        pbar = view.findViewById(R.id.pbar);
        send_progress = view.findViewById(R.id.send_progress);
        message_edit = view.findViewById(R.id.message_edit);
        send_btn = view.findViewById(R.id.send_btn);
        recyclerView = view.findViewById(R.id.recylerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only the heart of a top-level comment comes back here; replies like themselves in
        // Comment_inner_Adapter.
        adapter = new Comments_Adapter(mobileContext, getActivity(), data_list, (position, item, v) -> {
            if (v.getId() == R.id.like_Count_img) {
                if (isLogin()) {
                    Like_Comment(item);
                } else {
                    gotoLoginScreen();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // The count passed in is shown at once, before any network answer arrives.
        setCountText();

        // Both the dimmed area above the sheet and the close button leave the sheet.
        view.findViewById(R.id.top_layout).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.Goback).setOnClickListener(v -> getActivity().onBackPressed());

        send_btn.setOnClickListener(v -> {
            String message = message_edit.getText().toString().trim();
            // Input that is empty after trimming is ignored, and the text box is left unchanged.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            if (isLogin()) {
                Send_Comment(message);
            } else {
                gotoLoginScreen();
            }
        });

        // Runs on every view creation, so returning to the sheet loads the list again.
        Get_All_Comments();
        return view;
    }

    private boolean isLogin() {
        return Functions.getInstance().getSharedPref(getActivity()).getBoolean("is_login", false);
    }

    private void setCountText() {
        // Example: comment_count 4 shows "4 comments".
        comment_count_txt.setText(comment_count + " comments");
    }

    /**
     * Loads the whole comment tree. Functions sends nothing while no user id is stored, so the
     * empty state is shown directly in that case.
     */
    public void Get_All_Comments() {
        // The "0" default stands for "no stored id": the spinner is hidden and the empty text
        // shown without any request.
        if (Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0").equals("0")) {
            pbar.setVisibility(View.GONE);
            no_data_txt.setVisibility(View.VISIBLE);
            return;
        }
        pbar.setVisibility(View.VISIBLE);
        Functions.getInstance().Call_Api_For_get_Comment(mobileContext, getActivity(), video_id, new API_CallBack() {
            @Override
            public void ArrayData(ArrayList<?> arrayList) {
                // The whole list is replaced on each load, so the reload after a send also brings
                // in comments other users posted meanwhile.
                data_list.clear();
                for (Object item : arrayList) {
                    // Functions must hand back Comment_Get_Set items; any other type throws
                    // ClassCastException here.
                    data_list.add((Comment_Get_Set) item);
                }
                adapter.notifyDataSetChanged();
                pbar.setVisibility(View.GONE);
                // The empty text shows only when the answer had no comments.
                no_data_txt.setVisibility(data_list.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void OnSuccess(String response) {
            }

            @Override
            public void OnFail(String response) {
            }
        });
    }

    public void Send_Comment(String message) {
        // The connection is checked here so the send button is never left hidden when Functions
        // gives up before starting the request.
        try {
            mobileContext.GetAPICaller(getActivity());
        } catch (InternetNotAvailableException e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        // The spinner takes the button's place until an answer comes, so the same text cannot be
        // sent twice while the request runs.
        send_progress.setVisibility(View.VISIBLE);
        send_btn.setVisibility(View.GONE);

        Functions.getInstance().Call_Api_For_Send_Comment(mobileContext, getActivity(), video_id, message, new API_CallBack() {
            @Override
            public void ArrayData(ArrayList<?> arrayList) {
                // The answer can arrive after the view is gone or the fragment is detached. It is
                // then dropped, together with the count update, the reload and the notification.
                if (view == null || getActivity() == null) return;
                message_edit.setText(null);
                send_progress.setVisibility(View.GONE);
                send_btn.setVisibility(View.VISIBLE);

                // Example: opened with 4, one successful send shows "5 comments" and passes "5" to
                // fragment_data_send.
                comment_count = comment_count + 1;
                setCountText();
                if (fragment_data_send != null) {
                    fragment_data_send.onDataSent("" + comment_count);
                }

                // The post answer lacks comment ids and like counts, so the list is read again
                // to get complete items that can be liked and replied to.
                Get_All_Comments();
                // Started right after the reload is requested; it does not wait for the reload to
                // finish.
                SendPushNotification(message);
            }

            @Override
            public void OnSuccess(String response) {
            }

            @Override
            public void OnFail(String response) {
                // On failure the typed text stays in the box so the user can send it again.
                if (view == null || getActivity() == null) return;
                send_progress.setVisibility(View.GONE);
                send_btn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Tells the video owner about the comment. Nothing is sent for a comment on one's own video.
     */
    public void SendPushNotification(String message) {
        // The empty default means that with no stored id only a null owner id stops the
        // notification.
        String my_id = Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "");
        if (user_id == null || user_id.equals(my_id)) {
            return;
        }

        JSONObject parameters = new JSONObject();
        try {
            // The title is the stored sender name followed by fixed text; an empty name leaves it
            // starting with a space.
            parameters.put("title", Functions.getInstance().getSharedPref(getActivity()).getString("u_name", "") + " Comment on your video");
            parameters.put("message", message);
            parameters.put("icon", Functions.getInstance().getSharedPref(getActivity()).getString("u_pic", ""));
            parameters.put("senderid", my_id);
            parameters.put("receiverid", user_id);
            parameters.put("action_type", "comment");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            APICaller apiCaller = mobileContext.GetAPICaller(getActivity());
            // Runs on an AsyncTask; its answer is not read.
            new sendNotificationAsync(apiCaller, parameters).execute();
        } catch (InternetNotAvailableException e) {
            // Without a connection the user sees the toast and nothing is sent.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Likes or unlikes a top-level comment, the same request the replies use.
     */
    public void Like_Comment(Comment_Get_Set item) {
        JSONObject parameters = new JSONObject();
        try {
            // "0" is sent when no user id is stored.
            parameters.put("fb_id", Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "0"));
            parameters.put("video_id", item.video_id);
            parameters.put("comment_id", item.comment_id);
            // "1" asks for a like when the item is currently unliked, otherwise "0". Example: like
            // "1" sends "0", and a null like sends "1".
            parameters.put("action", "0".equals(item.like) ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            APICaller apiCaller = mobileContext.GetAPICaller(getActivity());
            // The same item object the adapter shows goes to the task, so its update appears after
            // notifyDataSetChanged.
            new likeCommentAsync(apiCaller, parameters, item).execute();
        } catch (InternetNotAvailableException e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or non-numeric counts read as 0 instead of throwing, because parseInt's
     * NumberFormatException is caught.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * An inner class, so onPostExecute can reach adapter and mobileContext of this fragment.
     */
    private class likeCommentAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;
        Comment_Get_Set item;

        public likeCommentAsync(APICaller apiCaller, JSONObject jsonObject, Comment_Get_Set item) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader opens on the main thread before the request and is always closed in
            // onPostExecute.
            Functions.getInstance().Show_loader(getActivity(), false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String error_description = "";
            try {
                ActionCompletedEventArgs args = apiCaller.commentLikedislike(jsonObject);
                JSONArray jsonArray = args.getJsonArray();
                // A null array with no error description leaves the item unchanged and returns "",
                // so the adapter is just refreshed.
                if (jsonArray != null) {
                    JSONObject response = jsonArray.optJSONObject(0);
                    // Only the exact answer "comment unlike" means the comment is now unliked.
                    if (response != null && "comment unlike".equals(response.optString("response"))) {
                        item.like = "0";
                        // Example: total_likes "3" with the answer "comment unlike" becomes "2". A
                        // count of "0" stays "0" because of max.
                        item.total_likes = String.valueOf(Math.max(0, toInt(item.total_likes) - 1));
                    } else {
                        // Any other answer, including a missing first object, counts as a like:
                        // "3" becomes "4".
                        item.like = "1";
                        item.total_likes = String.valueOf(toInt(item.total_likes) + 1);
                    }
                } else if (args.getErrorDescription() != null && !args.getErrorDescription().isEmpty()) {
                    error_description = args.getErrorDescription();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty string means success; any other text is shown as a toast.
            return error_description;
        }

        @Override
        protected void onPostExecute(String error_description) {
            super.onPostExecute(error_description);
            // Closed before either branch, so the loader never stays open.
            Functions.getInstance().cancel_loader();
            if (!error_description.isEmpty()) {
                Toast.makeText(mobileContext, error_description, Toast.LENGTH_SHORT).show();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class sendNotificationAsync extends AsyncTask<Void, String, String> {
        APICaller apiCaller;
        JSONObject jsonObject;

        public sendNotificationAsync(APICaller apiCaller, JSONObject jsonObject) {
            this.apiCaller = apiCaller;
            this.jsonObject = jsonObject;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // The answer is ignored; only a JSONException is caught and logged.
                apiCaller.sendPushNotification(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    }
}
