/*
 * Builds an untitled dialog from the progress layout and starts a rotate animation on its rolling
 * image inside the constructor, so the spin is already running when show is called.
 */
package com.dranodex.saltmobile.ui.biz;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dranodex.saltmobile.R;

public class BizDialogProgress extends Dialog {
    /**
     * The loaded rotate animation, kept for the life of the dialog.
     */
    Animation anim;
    public BizDialogProgress( Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.biz_dialog_progress);
        View roll = findViewById(R.id.iv_Rolling);
        anim = AnimationUtils.loadAnimation(getContext(),R.anim.dialog_progress_rotate);
        roll.startAnimation(anim);
    }
}
