/*
 * Loads parents from the server with the email and password stored on the application and lists
 * them by name and email; tapping a row hands that parent to the host activity. The fetched list
 * lives in the fragment field mParents, and the inner adapter reads that field directly for its
 * count, items and rows, so replacing the list and calling notifyDataSetChanged refreshes the
 * view. Loading runs on resume only while that list is still null, and pending requests are
 * cancelled on stop. The host must implement Callback, which hears both when the list arrives and
 * when a row is picked.
 */
package com.minelor.preschoolgazette.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minelor.preschoolgazette.R;
import com.minelor.preschoolgazette.app.MainApplication;
import com.minelor.preschoolgazette.model.ParentEntity;
import com.minelor.preschoolgazette.rest.ParentsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParentListFragment extends BaseListFragment {

    /**
     * Implemented by the host activity; onAttach casts the activity to this type.
     */
    public interface Callback {
        void OnParentsLoaded(List<ParentEntity> parents);
        void OnParentSelected(ParentEntity parent);
    }

    private Callback mCallback;
    /**
     * Null until the first successful load; getParentCount treats null as zero rows, and onResume
     * uses null to decide whether to load.
     */
    private List<ParentEntity> mParents;
    private ParentsService mParentsService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();

        // Created after initActionBar, so the adapter already exists before any load can start in
        // onResume.
        mParentsService = new ParentsService(getActivity(), this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.parent_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a successful load the list is kept, so coming back to the fragment does not fetch
        // again; a load cancelled in onStop leaves the list null and is retried here.
        if (mParents == null)
            loadParents();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement Callback.
        mCallback = (Callback) activity;
    }

    @Override
    public void onStop() {
        super.onStop();
        mParentsService.cancelAllRequests(this);
    }

    private void initActionBar() {
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.Parents);
        setHasOptionsMenu(true);

        // The adapter is built while mParents is still null; its overridden getCount and getItem
        // read the fragment's field rather than the list handed to the superclass.
        setListAdapter(new ParentListAdapter(getActivity(), mParents));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {

        ParentListAdapter adapter = (ParentListAdapter) getListAdapter();
        ParentEntity parent = adapter.getItem(position);
        mCallback.OnParentSelected(parent);
    }

    public void loadParents() {
        // Captured now so the response callback refreshes this adapter; the fragment must already
        // be attached, since getActivity is dereferenced below.
        final ParentListAdapter adapter = (ParentListAdapter) getListAdapter();
        Activity activity = getActivity();

        // Load & show parents
        final MainApplication app = (MainApplication) activity.getApplication();
        String email = app.getEmail();
        String password = app.getPassword();

        ParentsService.GetParentsCallback callback = new ParentsService.GetParentsCallback() {

            @Override
            public void OnDataReceived(ParentEntity[] parents) {
                // Copies the array into a new list, replacing any earlier one; the adapter sees it
                // through the shared field.
                mParents = new ArrayList<>(Arrays.asList(parents));
                adapter.notifyDataSetChanged();

                mCallback.OnParentsLoaded(mParents);
            }

            @Override
            public void OnAuthenticationFailed(boolean activationRequired) {
                app.handleAuthenticationFailed(getActivity());
            }

            @Override
            public void OnError(VolleyError error) {
                app.handleNetworkError(error, getActivity());
            }
        };

        mParentsService.getParents(email, password, callback);
    }

    public int getParentCount() {
        return (mParents != null ? mParents.size() : 0);
    }

    /**
     * Each row shows first and last name joined by a space, plus the email, taken from mParents by
     * position.
     */
    public class ParentListAdapter extends ArrayAdapter<ParentEntity> {

        private final Context mContext;

        public ParentListAdapter(Context context, List<ParentEntity> items) {
            super(context, 0, items);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row view when the list supplies one, and inflates list_item_person
            // only otherwise.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_person, parent, false);
            }

            TextView parentName = (TextView) convertView.findViewById(R.id.person_name);
            TextView email = (TextView) convertView.findViewById(R.id.email);

            ParentEntity parentItem = mParents.get(position);
            parentName.setText(parentItem.firstName + " " + parentItem.lastName);
            email.setText(parentItem.email);

            return convertView;
        }

        @Override
        public int getCount() {
            return getParentCount();
        }

        @Override
        public ParentEntity getItem(int position) {
            return mParents.get(position);
        }
    }
}
