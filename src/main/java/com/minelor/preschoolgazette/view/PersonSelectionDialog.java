/*
 * Shows a multi-choice dialog of people by full name, pre-checks those whose IDs are in the given
 * set, and on OK passes the checked people to a callback. Checkbox clicks add and remove IDs in
 * the very set passed to the constructor, so the caller's set changes as the user clicks.
 * Selection is tracked by ID rather than by row.
 */
package com.minelor.preschoolgazette.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.minelor.preschoolgazette.model.IPerson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PersonSelectionDialog {

    public interface Callback {
        void onOK(IPerson[] selected);
    }

    private ArrayList<IPerson> mPeople = null;
    private Set<Integer> mSelectedIDs = new HashSet<>();
    private Callback mCallback;

    /**
     * The people list is copied, so later changes to the caller's list do not alter the rows;
     * initialSelection is kept as is and must be non-null and mutable, since clicks change it.
     */
    public PersonSelectionDialog(List<IPerson> people, Set<Integer> initialSelection, Callback callback) {
        mPeople = new ArrayList<>(people);
        mSelectedIDs = initialSelection;
        mCallback = callback;
    }

    public void show(Context context, String title, String okButtonTitle) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        DialogInterface.OnClickListener onOKListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mCallback.onOK(getSelected());
            }
        };

        DialogInterface.OnMultiChoiceClickListener onCheckListener = new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // which is the row index, and it matches mPeople because getNames and
                // getInitialSelections build their arrays in mPeople order.
                int id = mPeople.get(which).getID();

                if (isChecked)
                    mSelectedIDs.add(id);
                else
                    mSelectedIDs.remove(id);
            }
        };

        dialog
                .setTitle(title)
                .setMultiChoiceItems(getNames(), getInitialSelections(), onCheckListener)
                .setPositiveButton(okButtonTitle, onOKListener)
                .show();
    }

    public CharSequence[] getNames() {
        List<String> names = new ArrayList<>();
        for (IPerson person : mPeople)
            names.add(person.getFullName());
        return names.toArray(new CharSequence[names.size()]);
    }

    public boolean[] getInitialSelections() {

        boolean[] selections = new boolean[mPeople.size()];
        for (int idx = 0; idx < mPeople.size(); idx++)
            selections[idx] = mSelectedIDs.contains(mPeople.get(idx).getID());
        return selections;
    }

    public IPerson[] getSelected() {
        List<IPerson> selected = new ArrayList<>();

        // Results follow the set's iteration order, not list order; IDs with no matching person
        // are dropped, and when two people share an ID only the first in the list is returned.
        for (int selectedID : mSelectedIDs) {
            for (IPerson person : mPeople) {
                if (person.getID() == selectedID) {
                    selected.add(person);
                    break;
                }
            }
        }

        return selected.toArray(new IPerson[selected.size()]);
    }
}
