/*
 * An EditText that moves the cursor back to the end of its text whenever the selection goes
 * anywhere else.
 */
package com.dranodex.saltmobile.ui.biz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EndedCursorEditText extends EditText {
    public EndedCursorEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override 
    public void onSelectionChanged(int selStart, int selEnd)
    {
        CharSequence text = getText();

        // keep the cursor fixed at the end of the text
        if(text != null) {
            if ((selStart != text.length()) || (selEnd != text.length())) {
                // setSelection fires this method again with both ends at the length, and that
                // second call reaches super.
                setSelection(text.length(), text.length());
                return;
            }
        }

        super.onSelectionChanged(selStart, selEnd);
    }
}
