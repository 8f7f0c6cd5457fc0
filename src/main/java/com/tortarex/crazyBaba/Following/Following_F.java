/*
 * Shows the followers or followings of one user in a RecyclerView and lets the owner of the list
 * follow or unfollow people from it. onCreateView reads the user id and list kind from the
 * arguments, wires the adapter to datalist, then starts FollowingAsync, which fetches rows through
 * APICaller off the main thread and adds them to datalist in onPostExecute. Row taps either open a
 * Profile_F in this fragment's container or call the shared follow API and redraw the row. On
 * detach, an optional Fragment_Callback gets an empty Bundle.
 */
package com.tortarex.crazyBaba.Following;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.Profile.Profile_F;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.API_CallBack;
import com.tortarex.crazyBaba.SimpleClasses.Fragment_Callback;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.apilibrary.APICaller;
import com.tortarex.crazyBaba.apilibrary.ActionCompletedEventArgs;
import com.tortarex.crazyBaba.apilibrary.data.FollowingData;
import com.tortarex.crazyBaba.apilibrary.data.FollowingRequestData;
import com.tortarex.crazyBaba.apilibrary.data.FollowingResponseDataList;
import com.tortarex.crazyBaba.apilibrary.exception.InternetNotAvailableException;

import java.util.ArrayList;

import org.json.JSONException;

public class Following_F extends RootFragment {

    View view;
    Context context;

    String user_id;
    /**
     * Default list kind when no arguments are given; since only the exact value "following"
     * selects followings, this default loads followers.
     */
    String following_or_fan = "Followers";
    TextView title_txt;

    ProgressBar pbar;
    Following_Adapter adapter;
    RecyclerView recyclerView;
    ArrayList<FollowingData> datalist;
    RelativeLayout no_data_layout;


    /**
     * Optional listener set through the second constructor and called only from onDetach.
     */
    Fragment_Callback fragment_callback;

    public Following_F() {

    }

    public Following_F(Fragment_Callback fragment_callback) {
        this.fragment_callback = fragment_callback;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_following, container, false);
        context = getContext();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            user_id = bundle.getString("id");
            following_or_fan = bundle.getString("from_where");
        }

        title_txt = view.findViewById(R.id.title_txt);
        datalist = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);

        // The adapter holds the same datalist instance, so later changes to datalist only show
        // after a notify call on it.
        adapter = new Following_Adapter(context, following_or_fan, datalist, (view1, position, object) -> {

            int viewId = view1.getId();
            if (viewId == R.id.mainlayout) {
                OpenProfile(object);

            } else if (viewId == R.id.action_txt) {

                // only the owner of this list may follow / unfollow from it
                String currentUserId = Functions.getInstance().getSharedPref(getActivity()).getString("u_id", "");
                // The follow toggle runs only when the list belongs to the signed-in user, whose
                // id is stored under "u_id"; taps on other users' lists do nothing.
                if (user_id.equals(currentUserId)) {
                    Follow_unFollow_User(object, position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        no_data_layout = view.findViewById(R.id.no_data_layout);
        pbar = view.findViewById(R.id.pbar);


        view.findViewById(R.id.back_btn).setOnClickListener(view -> {
            FragmentManager fragmentManager = getFragmentManager();
            // Pops this fragment if it was added to a back stack, otherwise hands the press to the
            // activity's own back handling.
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                getActivity().onBackPressed();
            }
        });


        // Case-sensitive match: "following" loads followings; any other value, such as
        // "Followers", loads followers and titles the screen that way.
        if (following_or_fan.equals("following")) {
            Call_Api_For_get_Allfollowing(true);
            title_txt.setText("Following");
        } else {
            Call_Api_For_get_Allfollowing(false);
            title_txt.setText("Followers");
        }
        return view;
    }

    private void Call_Api_For_get_Allfollowing(boolean following) {

        try {

            FollowingRequestData requestData = new FollowingRequestData();
            requestData.setFbID(user_id);

            // Getting the caller can throw InternetNotAvailableException, which is shown as a
            // toast; in that case no task starts and the progress bar stays visible.
            APICaller api = getMobileContext().GetAPICaller(getActivity());

            new FollowingAsync(api, requestData, following).execute();

        } catch (InternetNotAvailableException e) {

            Toast.makeText(getMobileContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The String result carries the outcome: empty means success, and anything else is an error
     * text shown as a toast.
     */
    private class FollowingAsync extends AsyncTask<Void, String, String> {

        APICaller apiCaller;
        boolean isFollowings;
        FollowingRequestData requestData;
        /**
         * Rows collected on the background thread, kept apart from datalist until onPostExecute.
         */
        ArrayList<FollowingData> rows = new ArrayList<>();

        public FollowingAsync(APICaller apiCaller, FollowingRequestData requestData, boolean isFollowings) {
            this.apiCaller = apiCaller;
            this.requestData = requestData;
            this.isFollowings = isFollowings;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Functions.getInstance().Show_loader(getActivity(), false, false);
        }

        protected String doInBackground(Void... param) {
            // Stays empty when the call gives neither a result nor an error description, or when a
            // JSONException is caught, so those cases count as success with zero rows and show the
            // empty state.
            String result = "";
            try {

                SharedPreferences sp = Functions.getInstance().getSharedPref(getActivity());

                ActionCompletedEventArgs event;

                if (isFollowings) {
                    // Both the list owner's id and the signed-in user's id are sent, so each row's
                    // follow flag can refer to the viewer.
                    event = apiCaller.getFollowings(requestData, user_id, sp.getString("u_id", ""));
                } else {
                    event = apiCaller.getFollowers(requestData, user_id, sp.getString("u_id", ""));
                }

                if (event.getResult() != null) {

                    FollowingResponseDataList listdata = (FollowingResponseDataList) event.getResult();

                    // Rows are kept here and moved into the adapter's list in onPostExecute, on the
                    // main thread, together with the notifyDataSetChanged that makes them appear.
                    rows.addAll(listdata.getFollowingDataList());
                } else if (event.getErrorDescription() != null && !event.getErrorDescription().isEmpty()) {
                    result = event.getErrorDescription();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hides both the global loader shown in onPreExecute and this screen's own progress
            // bar, whatever the outcome.
            Functions.getInstance().cancel_loader();
            pbar.setVisibility(View.GONE);
            // On error the empty-state layout is left unchanged.
            if (!result.isEmpty()) {
                Toast.makeText(getMobileContext(), result, Toast.LENGTH_SHORT).show();
            } else {
                datalist.addAll(rows);
                adapter.notifyDataSetChanged();
                // An empty reply leads here, so the no-data layout appears only after a call that
                // succeeded.
                if (datalist.isEmpty()) {
                    no_data_layout.setVisibility(View.VISIBLE);
                } else {
                    no_data_layout.setVisibility(View.GONE);
                }

            }
        }
    }

    private void OpenProfile(FollowingData model) {

        // The profile's response callback is left empty, so nothing comes back to this list from
        // it.
        Profile_F fragment = new Profile_F(response -> {
        });

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", model.getFb_id());
        // The display name is built from first and last name joined by one space.
        bundle.putString("user_name", model.getFirst_name() + " " + model.getLast_name());
        bundle.putString("user_pic", model.getProfile_pic());

        fragment.setArguments(bundle);
        ft.addToBackStack(null);
        // The container this list sits in (the main menu's or a watch screen's).
        ft.replace(getId(), fragment).commit();
    }

    @Override
    public void onDetach() {
        // Sends an empty Bundle so the host can react to the list closing, for example by
        // refreshing its counts.
        if (fragment_callback != null) {
            fragment_callback.Response(new Bundle());
        }
        super.onDetach();
    }

    public void Follow_unFollow_User(FollowingData obj, int pos) {

        // Sends the opposite of the row's current flag: "0" sends "1" (follow), and any other
        // value, such as "1", sends "0" (unfollow).
        String send_status = obj.getFollow().equals("0") ? "1" : "0";

        Functions.getInstance().Call_Api_For_Follow_or_unFollow(getMobileContext(), getActivity(), Functions.getInstance().getSharedPref(getActivity()).getString("u_id", ""), obj.getFb_id(), send_status, new API_CallBack() {
            @Override
            public void OnSuccess(String responce) {

                // The local flag changes only after the server succeeds; the object is removed and
                // put back at the same position before the full redraw.
                if (send_status.equals("1")) {
                    obj.setFollow("1");
                    datalist.remove(pos);
                    datalist.add(pos, obj);
                } else if (send_status.equals("0")) {
                    obj.setFollow("0");

                    datalist.remove(pos);

                    datalist.add(pos, obj);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void ArrayData(ArrayList arrayList) {

            }

            // On failure nothing changes, so the row keeps showing its previous follow state.
            @Override
            public void OnFail(String responce) {

            }
        });
    }
}
