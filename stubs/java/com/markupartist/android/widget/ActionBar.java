/*
 * Stand-in for the outside ActionBar widget library, which no registry serves: a title, a progress
 * indicator and one image button per action, inflated from the layouts in stubs/res.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.markupartist.android.widget.actionbar.R;

public class ActionBar extends LinearLayout {

    private final LayoutInflater mInflater;
    private final TextView mTitleView;
    private final LinearLayout mActionsView;
    private final ProgressBar mProgress;

    /**
     * This stub hands attrs only to LinearLayout, so a title set in layout XML is never shown,
     * unlike the ActionBar library, which reads its title attribute and displays it.
     */
    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF37474F);
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.actionbar, this);
        mTitleView = (TextView) findViewById(R.id.actionbar_title);
        mActionsView = (LinearLayout) findViewById(R.id.actionbar_actions);
        mProgress = (ProgressBar) findViewById(R.id.actionbar_progress);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setProgressBarVisibility(int visibility) {
        mProgress.setVisibility(visibility);
    }

    public int getProgressBarVisibility() {
        return mProgress.getVisibility();
    }

    public void addAction(final Action action) {
        ImageButton button = (ImageButton) mInflater.inflate(R.layout.actionbar_item, mActionsView, false);
        button.setImageResource(action.getDrawable());
        button.setTag(action);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                action.performAction(view);
            }
        });
        mActionsView.addView(button);
    }

    /** Removes the button of this action; null removes nothing. */
    public void removeAction(Action action) {
        View button = mActionsView.findViewWithTag(action);
        if (button != null)
            mActionsView.removeView(button);
    }

    public interface Action {
        int getDrawable();

        void performAction(View view);
    }
}
