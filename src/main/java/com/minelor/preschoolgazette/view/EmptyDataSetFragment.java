/*
 * Fragment for a result or error screen with a title, message, icon and one button, all chosen by
 * string resource ids and an error flag passed through newInstance. Tapping the button sets a
 * fixed result code on the host activity and finishes it.
 */
package com.minelor.preschoolgazette.view;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minelor.preschoolgazette.R;

public class EmptyDataSetFragment extends Fragment
{
    /**
     * Sent as the activity's result code, not as a request code, when the button is tapped.
     */
    public static final int REQUEST_CODE_BUTTON_CLICKED = 2337;
    private static final String ARGS_BUTTON_ID = "button_id";
    private static final String ARGS_MESSAGE_ID = "message_id";
    private static final String ARGS_TITLE_ID = "title_id";
    private static final String ARGS_IS_ERROR = "is_error";
    private int mButtonID;
    private int mMessageID;
    private int mTitleID;
    private boolean mIsError;

    public static EmptyDataSetFragment newInstance(boolean isError, int titleID, int messageID, int buttonID)
    {
        // The values go into the argument Bundle so they survive the fragment being recreated;
        // onCreate reads them back.
        EmptyDataSetFragment instance = new EmptyDataSetFragment();
        Bundle args = new Bundle();

        args.putInt(ARGS_TITLE_ID, titleID);
        args.putInt(ARGS_MESSAGE_ID, messageID);
        args.putInt(ARGS_BUTTON_ID, buttonID);
        args.putBoolean(ARGS_IS_ERROR, isError);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The fragment must be made through newInstance: without arguments, getArguments returns
        // null and the reads below throw.
        Bundle args = getArguments();

        mTitleID = args.getInt(ARGS_TITLE_ID);
        mMessageID = args.getInt(ARGS_MESSAGE_ID);
        mButtonID = args.getInt(ARGS_BUTTON_ID);
        mIsError = args.getBoolean(ARGS_IS_ERROR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.empty_dataset, null);
        final TextView title = (TextView)view.findViewById(R.id.title);
        final TextView message = (TextView)view.findViewById(R.id.message);
        final Button button = (Button)view.findViewById(R.id.button);
        final ImageView icon = (ImageView)view.findViewById(R.id.icon);

        // Each id must name a string resource; getString throws for an unknown id such as 0.
        title.setText(getString(mTitleID));
        message.setText(getString(mMessageID));
        button.setText(getString(mButtonID));
        // The error flag picks the error icon; otherwise the success icon is used.
        if (mIsError)
            icon.setImageResource(R.drawable.ic_error_large);
        else
            icon.setImageResource(R.drawable.ic_success_large);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Finishing the host activity hands REQUEST_CODE_BUTTON_CLICKED back to whichever
                // activity started it for a result.
                Activity activity = getActivity();

                activity.setResult(REQUEST_CODE_BUTTON_CLICKED);
                activity.finish();
            }
        });
        return view;
    }
}
