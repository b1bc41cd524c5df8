/*
 * Dialog in the given theme whose whole content is the progress_dialog layout, inflated with no
 * parent and set when the dialog is constructed.
 */
package com.fenvatix.kindergarten.base.set;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.fenvatix.kindergarten.R;

public class LoadingDialog extends Dialog
{

    public LoadingDialog(Context context, int theme)
    {
        super(context, theme);
        setContentView(LayoutInflater.from(context).inflate(R.layout.progress_dialog, null));
    }

}
