/*
 * Shows a full-screen message with a title, text, a success or error icon and one button, all
 * taken from resource IDs held in the fragment's arguments. newInstance packs the IDs and the
 * error flag into a Bundle. onCreate copies them into fields, and onCreateView loads the strings
 * and drawables and binds them to the empty_dataset layout. Pressing the button sets
 * REQUEST_CODE_BUTTON_CLICKED as the host activity's result and finishes it.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minelor.preschoolgazette.R;

public class MessageFragment extends Fragment {

    /**
     * @return a new instance of {@link MessageFragment}, adding the parameters
     * into a bundle and setting them as arguments.
     */
    public static MessageFragment newInstance(boolean isError, int titleID,
                                              int messageID, int buttonID, int buttonIconID) {
        MessageFragment fragment = new MessageFragment();

        // create arguments bundle
        Bundle args = new Bundle();
        args.putInt(ARGS_TITLE_ID, titleID);
        args.putInt(ARGS_MESSAGE_ID, messageID);
        args.putInt(ARGS_BUTTON_ID, buttonID);
        args.putBoolean(ARGS_IS_ERROR, isError);
        args.putInt(ARGS_BUTTON_IC, buttonIconID);

        // set arguments bundle
        fragment.setArguments(args);

        return fragment;
    }

    private static final String ARGS_TITLE_ID = "title_id";
    private static final String ARGS_MESSAGE_ID = "message_id";
    private static final String ARGS_BUTTON_ID = "button_id";
    private static final String ARGS_IS_ERROR = "is_error";
    private static final String ARGS_BUTTON_IC = "button_ic";

    /**
     * Passed to setResult, so the activity that started the host receives it as the result code.
     */
    public static final int REQUEST_CODE_BUTTON_CLICKED = 2337;

    private int mTitleID;
    private int mMessageID;
    private int mButtonID;
    private int mButtonIconID;
    private boolean mIsError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // extract arguments from bundle
        Bundle args = getArguments();
        // Reads the bundle set by newInstance. Android restores the same arguments when it
        // recreates the fragment, so these fields are rebuilt after a configuration change.
        mTitleID = args.getInt(ARGS_TITLE_ID);
        mMessageID = args.getInt(ARGS_MESSAGE_ID);
        mButtonID = args.getInt(ARGS_BUTTON_ID);
        mIsError = args.getBoolean(ARGS_IS_ERROR);
        mButtonIconID = args.getInt(ARGS_BUTTON_IC);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Resources resources = getResources();

        // create view
        View view = inflater.inflate(R.layout.empty_dataset, null);

        // get inner forms
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.message);
        Button button = (Button) view.findViewById(R.id.button);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);

        // getString needs valid resource IDs for the title, message and button. Only the button
        // icon may be 0.
        String titleValue = getString(mTitleID);
        String messageValue = getString(mMessageID);
        String buttonValue = getString(mButtonID);
        // A button icon ID of 0 means no icon: the drawable stays null and the button gets no
        // compound drawable.
        Drawable buttonIconValue = (mButtonIconID != 0) ? resources
                .getDrawable(mButtonIconID) : null;

        title.setText(titleValue);
        message.setText(messageValue);
        button.setText(buttonValue);

        // The error flag only switches between two large icons. The title and text come entirely
        // from the caller's IDs.
        if (mIsError)
            icon.setImageResource(R.drawable.ic_error_large);
        else
            icon.setImageResource(R.drawable.ic_success_large);

        // add button action
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish the activity with the button result code
                Activity activity = getActivity();
                activity.setResult(REQUEST_CODE_BUTTON_CLICKED);
                activity.finish();
            }
        });

        // add button icon
        button.setCompoundDrawablesWithIntrinsicBounds(null, null,
                buttonIconValue, null);

        return view;
    }
}
