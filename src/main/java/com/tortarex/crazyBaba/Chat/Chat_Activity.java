/*
 * Fragment that reads user_id, user_name and user_pic from its arguments and shows the name and a
 * circle-cropped picture. Without an arguments bundle all three stay null, the name is left blank
 * and Glide is given a null source. Its only control is the back arrow, which hands Back to the
 * host activity.
 */
package com.tortarex.crazyBaba.Chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortarex.crazyBaba.R;

/**
 * Conversation screen opened from a message notification. There is no chat service behind it, so
 * it only shows whom the conversation is with. Arguments: user_id, user_name, user_pic.
 */
public class Chat_Activity extends Fragment {

    View view;
    /**
     * Filled only from the arguments bundle; each one stays null when the bundle or that key is
     * missing.
     */
    String user_id, user_name, user_pic;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            user_id = bundle.getString("user_id");
            user_name = bundle.getString("user_name");
            user_pic = bundle.getString("user_pic");
        }

        TextView username = view.findViewById(R.id.username);
        ImageView profile_image = view.findViewById(R.id.profile_image);

        // A null name becomes empty text, so the view never shows the word "null".
        username.setText(user_name != null ? user_name : "");
        // The placeholder stays visible until the picture loads; the circle crop is applied to the
        // loaded image.
        Glide.with(this).load(user_pic)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.profile_image_placeholder)
                .into(profile_image);

        // The host put this screen on its back stack, so Back returns to the menu.
        view.findViewById(R.id.Goback).setOnClickListener(v -> getActivity().onBackPressed());

        return view;
    }
}
