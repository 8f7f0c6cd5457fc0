/*
 * Shows a fixed list of thirteen report reasons as single-choice rows and returns the picked
 * reason to the calling screen. onCreate reads the video and user ids from the launch extras and
 * the stored user id from shared preferences, wires the views, then calls getreportdata to build
 * the list and its adapter. The adapter's callback keeps the picked reason's name in comment,
 * which is shared with onClick. On submit, an empty comment is refused with a toast; otherwise the
 * video id, stored user id and reason are set as an OK result and the screen closes.
 */
package com.tortarex.crazyBaba.VideoAction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.util.Log;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.BaseActivity;
import com.tortarex.crazyBaba.SimpleClasses.Functions;

import java.util.ArrayList;

public class ReportAction_A extends BaseActivity implements View.OnClickListener {
    ImageButton btnBack;
    RecyclerView recylerview_list;
    RecyclerView.LayoutManager layoutManager;
    Report_item_Adapter report_item_adapter;
    ArrayList<ReportData> reportData;
    String fb_id;
    Button btn_submit;
    String comment;
    String video_id;
    String user_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // Extras may be absent; then video_id and user_id stay null, and a submitted result
        // carries a null video_id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            video_id = bundle.getString("video_id");
            user_id = bundle.getString("user_id");
        }
        // Falls back to "0" when no "u_id" has been stored, so fb_id is never null.
        fb_id = Functions.getInstance().getSharedPref(this).getString("u_id", "0");

        btnBack = findViewById(R.id.btnBack);
        btn_submit = findViewById(R.id.btn_submit);
        recylerview_list = findViewById(R.id.recylerview_list);
        recylerview_list.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recylerview_list.setLayoutManager(layoutManager);
        btnBack.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        recylerview_list.setHasFixedSize(true);

        getreportdata();
    }
    public void getreportdata() {
        // Resetting to "" marks "nothing chosen", so submit is refused until a row is tapped.
        comment = "";
        reportData = new ArrayList<>();
        reportData.clear();
        // The add order below fixes row positions: the first reason is position 0 and "Other" is
        // position 12.
        ReportData report1 = new ReportData("Misleading Information", false);
        ReportData report2 = new ReportData("Illegal activities and regulated goods", false);
        ReportData report3 = new ReportData("Animal cruelity", false);
        ReportData report4 = new ReportData("Hate Speech", false);
        ReportData report5 = new ReportData("Pornography and nudity", false);
        ReportData report6 = new ReportData("Dangerous organization and individuals", false);
        ReportData report7 = new ReportData("Violent and graphic content", false);
        ReportData report8 = new ReportData("Sucide, self-harm and dangerous acts", false);
        ReportData report9 = new ReportData("Harrasement or bullying", false);
        ReportData report10 = new ReportData("Minor safety", false);
        ReportData report11 = new ReportData("Intellectual property infrigment", false);
        ReportData report12 = new ReportData("Spam", false);
        ReportData report13 = new ReportData("Other", false);

        reportData.add(report1);
        reportData.add(report2);
        reportData.add(report3);
        reportData.add(report4);
        reportData.add(report5);
        reportData.add(report6);
        reportData.add(report7);
        reportData.add(report8);
        reportData.add(report9);
        reportData.add(report10);
        reportData.add(report11);
        reportData.add(report12);
        reportData.add(report13);
        // A tap on a row stores that row's name as the chosen reason. A tap that unchecks the
        // checked row clears it; the adapter moves its check only after telling this listener.
        report_item_adapter = new Report_item_Adapter(this, reportData, (position, reportItem, view) -> comment = position == report_item_adapter.mCheckedPosition ? "" : reportItem.getReport_name());
        recylerview_list.setAdapter(report_item_adapter);
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent, but a view can match only one of the buttons.
        if(v.equals(btnBack)){
            onBackPressed();
        }
        if (v.equals(btn_submit)){
            Log.d("get", "get" + comment);
            // Empty means no row was picked, or the picked row was tapped again to uncheck it.
            if (comment.isEmpty()){
                Toast.makeText(this, "Please choose reporttype!", Toast.LENGTH_SHORT).show();
            }else {
                Intent intent = new Intent();
                intent.putExtra("video_id", video_id);
                intent.putExtra("fb_id", fb_id);
                intent.putExtra("comment", comment);
                // The result must be set before finish so the caller receives RESULT_OK with these
                // extras; leaving by the back button sets no result here, so the caller gets the
                // default canceled result.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
