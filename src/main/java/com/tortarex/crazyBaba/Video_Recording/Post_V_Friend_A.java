/*
 * Lets the user search friends by name and hands one chosen name back to the activity that started
 * it. Each edit that leaves the search field non-empty calls getFriends, whose success callback
 * rebuilds frndlist from the JSON response and attaches the adapter. frndlist and frnd_name are
 * shared by the adapter, the server callbacks and the click handlers. Tapping a row toggles
 * frnd_name, and Send returns it as a RESULT_OK extra and finishes, but only once a name is set.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.API_CallBack;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Post_V_Friend_A extends BaseActivity implements View.OnClickListener {

    ImageButton btnsend, btnBack;
    EditText search_frnd_edit;
    RecyclerView recyclerview_friend;
    /**
     * Given to the adapter when it is built; getFriends and the clear button change this list in
     * place rather than assigning a new one.
     */
    ArrayList<HashtagData> frndlist;
    Friendtag_Adapter adapter;
    TextView cancel_txt;
    ProgressBar progressBar;
    RelativeLayout no_data_layout;
    /**
     * The name of the ticked row; the empty string means none is chosen.
     */
    String frnd_name = "";
    ImageView img_clear_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_layout);


        btnsend = findViewById(R.id.btnsend);
        btnBack = findViewById(R.id.btnBack);
        search_frnd_edit = findViewById(R.id.search_frnd_edit);
        recyclerview_friend = findViewById(R.id.recyclerview_friend);
        img_clear_txt = findViewById(R.id.img_clear_txt);

        frndlist = new ArrayList<>();
        cancel_txt = findViewById(R.id.cancel_txt);
        progressBar = findViewById(R.id.pbar);
        no_data_layout = findViewById(R.id.no_data_layout);

        recyclerview_friend.setLayoutManager(new LinearLayoutManager(this));
        recyclerview_friend.setHasFixedSize(false);

        // It stays hidden until a search starts; getFriends shows it and its OnSuccess hides it.
        progressBar.setVisibility(View.INVISIBLE);
        search_frnd_edit.setOnClickListener(this);
        btnsend.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // frndlist was just created empty, so this always shows the no-data view at start.
        if (frndlist.size() > 0)
            no_data_layout.setVisibility(View.GONE);
        else
            no_data_layout.setVisibility(View.VISIBLE);


        search_frnd_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button appears after any edit, including one that leaves the field
                // empty.
                img_clear_txt.setVisibility(View.VISIBLE);

                // Emptying the field runs no query and leaves the previous results on screen.
                if (!editable.toString().isEmpty()) {
                    getFriends(editable.toString());
                }
            }
        });

        // Cancel only hides itself; it does not clear the search text or the list.
        cancel_txt.setOnClickListener(view -> cancel_txt.setVisibility(View.GONE));

        // Tapping a row only records the name; tapping the ticked row again unticks it and clears
        // the name. Send does nothing until one is chosen.
        adapter = new Friendtag_Adapter(Post_V_Friend_A.this, frndlist, (int position, HashtagData currentitem, View view) -> {
            // For example, with no name chosen, tapping row A sets "A", tapping A again sets "",
            // and tapping row B while A is chosen replaces it with "B".
            frnd_name = frnd_name.equals(currentitem.getHashtag_name()) ? "" : currentitem.getHashtag_name();

        });

        // setText("") fires afterTextChanged, which shows this button again without searching, so
        // the hide must come after setText.
        img_clear_txt.setOnClickListener(v -> {
            search_frnd_edit.setText("");
            img_clear_txt.setVisibility(View.GONE);
            frndlist.clear();
            adapter.notifyDataSetChanged();
            int size = frndlist.size();
            frndlist.clear();
            adapter.notifyItemRangeRemoved(0, size);

        });

    }

    public void getFriends(String searchText) {
        progressBar.setVisibility(View.VISIBLE);

        // The signed-in user's id is read from shared preferences under "u_id", defaulting to an
        // empty string.
        Functions.getInstance().Call_Api_For_Friends(getMobileContext(), Post_V_Friend_A.this, searchText, Functions.getInstance().getSharedPref(Post_V_Friend_A.this).getString("u_id", ""), new API_CallBack() {
            @Override
            public void OnSuccess(String responce) {
                // Clearing before parsing makes each successful response replace the earlier
                // results instead of adding to them.
                frndlist.clear();
                progressBar.setVisibility(View.GONE);

                try {
                    // The response is the "msg" array: objects, each with a "user_name" string.
                    JSONArray dataArray = new JSONArray(responce);

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataobj = dataArray.getJSONObject(i);
                        HashtagData itm = new HashtagData();
                        // An entry without "user_name" throws here and jumps to the catch below.
                        itm.setHashtag_name(dataobj.getString("user_name"));
                        frndlist.add(itm);
                    }
                    if (frndlist.size() > 0)
                        no_data_layout.setVisibility(View.GONE);
                    else
                        no_data_layout.setVisibility(View.VISIBLE);

                    // The adapter is attached only here, so no rows are shown before the first
                    // successful search; setting it again makes the RecyclerView rebind every row.
                    recyclerview_friend.setAdapter(adapter);
                } catch (Throwable t) {
                    // A malformed response keeps the rows read so far; the list and the no-data
                    // view are brought in line with them.
                    no_data_layout.setVisibility(frndlist.size() > 0 ? View.GONE : View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnFail(String responce) {
            }

            @Override
            public void ArrayData(ArrayList responce) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnBack:
                // Leaving this way never calls setResult, so the caller receives the default
                // canceled result.
                onBackPressed();
                break;

            case R.id.btnsend:
                // Without a chosen name the tap is ignored and the screen stays open.
                if (!(frnd_name.isEmpty())) {
                    Intent intent = new Intent();
                    // The caller reads the chosen name from the "frnd_name" extra of this
                    // RESULT_OK intent.
                    intent.putExtra("frnd_name", frnd_name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

            case R.id.search_frnd_edit:
                // Tapping the search field shows cancel, and tapping cancel hides it again.
                cancel_txt.setVisibility(View.VISIBLE);
                break;

        }
    }


}
