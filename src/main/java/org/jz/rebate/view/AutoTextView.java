/*
 * TextView that reports clicks to a registered listener as a (position, text) pair, with the
 * position read from its tag. The constructor sets the tag to 0 when it has none, so the Integer
 * cast in onClick holds unless a caller sets a non-Integer tag.
 */
package org.jz.rebate.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class AutoTextView extends TextView implements View.OnClickListener {
    private onTextViewClickListener mClickListener;

    public AutoTextView(Context context) {
        super(context);
        if (getTag() == null) {
            setTag(0);
        }
    }

    public void setonTextViewClickListener(onTextViewClickListener listener) {
        mClickListener = listener;
        // The view becomes its own click listener, so onClick fires only after this call.
        setOnClickListener(this);
    }

    public interface onTextViewClickListener {
        public void onTextViewClick(int position, String text);
    }

    @Override
    public void onClick(View v) {
        mClickListener.onTextViewClick((Integer)v.getTag(), ((TextView)v).getText()
                .toString());
    }
}
