/*
 * Hosts DailyNewsDetailsFragment for one student's daily news. start packs the student and the
 * news into intent extras, createFragment reads them back to build the fragment, and isPendingSave
 * passes the question on to that fragment.
 */
package com.minelor.preschoolgazette.view;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.minelor.preschoolgazette.model.DailyNewsEntity;
import com.minelor.preschoolgazette.model.StudentEntity;

public class DailyNewsDetailsActivity extends DataEntryFragmentActivity
{
    public static void start(Context context, StudentEntity student, DailyNewsEntity news, int flags)
    {
        Intent intent = new Intent(context, DailyNewsDetailsActivity.class);

        // The casts pick the Parcelable form of putExtra, which matches the getParcelableExtra
        // reads in createFragment. The key strings must match those reads exactly.
        intent.putExtra("dailynewsdetailsfragment.student", (Parcelable)student);
        intent.putExtra("dailynewsdetailsfragment.originalnews", (Parcelable)news);

        // A value of 0 leaves the intent's default flags unchanged.
        if (flags != 0)
        {
            intent.setFlags(flags);
        }

        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment()
    {
        Intent intent = getIntent();

        StudentEntity student = intent.getParcelableExtra("dailynewsdetailsfragment.student");
        DailyNewsEntity news = intent.getParcelableExtra("dailynewsdetailsfragment.originalnews");

        return DailyNewsDetailsFragment.newInstance(news, student);
    }

    @Override
    public boolean isPendingSave()
    {
        // The cast holds because createFragment always builds a DailyNewsDetailsFragment.
        DailyNewsDetailsFragment fragment = (DailyNewsDetailsFragment)getFragment();

        return fragment.isPendingSave();
    }
}
