/*
 * Shows a modal confirm dialog built from a caller-supplied layout and tells registered
 * DialogListeners when OK is tapped. Each showDialog call builds a fresh Dialog and puts the
 * message in dialog_text. It wires two clickable areas: OK dismisses the dialog and then fires a
 * DialogEvent, while cancel only dismisses it. Every dialog shown from one instance shares that
 * instance's single EventListenerList, so a listener must be added before the tap to hear it.
 */
package com.ms.app.ptpw.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.ms.app.event.DialogEvent;
import com.ms.app.listener.DialogListener;
import com.ms.app.listener.EventListenerList;
import com.ms.app.ptpw.R;

public class DialogConfirmPlus
{
    private EventListenerList eventListenerList = new EventListenerList();

    public void showDialog(
            Activity activity,
            String msg,
            int layoutInflaterId
    )
    {
        final Dialog mDialog = new Dialog(activity, R.style.FullHeightDialog);
        mDialog.setContentView(layoutInflaterId);
        // Back presses and outside taps cannot close it, so only the two buttons end the dialog.
        mDialog.setCancelable(false);

        // The layout must hold a TextViewPlus with id dialog_text and RelativeLayouts with ids
        // layout_button_ok and layout_button_cancel, or these casts and calls fail.
        TextViewPlus text = (TextViewPlus) mDialog.findViewById(R.id.dialog_text);
        text.setText(msg);

        RelativeLayout dialogButton = (RelativeLayout) mDialog.findViewById(R.id.layout_button_ok);
        dialogButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
                // The event source is this anonymous click listener, not the dialog, and the id is
                // that of the tapped OK view.
                DialogEvent event = new DialogEvent(this, v.getId());
                fireDialogClickEvent(event);
            }
        });

        RelativeLayout dialogCancelButton = (RelativeLayout) mDialog.findViewById(R.id.layout_button_cancel);
        dialogCancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancelling fires no event, so listeners hear nothing when the user backs out.
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    public void addDialogClickListener(DialogListener listener)
    {
        eventListenerList.add(DialogListener.class, listener);
    }

    public void removeDialogClickListener(DialogListener listener)
    {
        if ( (eventListenerList == null) || (eventListenerList.getListenerCount() <= 0) ) {
            return;
        }

        eventListenerList.remove(DialogListener.class, listener);
    }

    public void fireDialogClickEvent(DialogEvent event)
    {
        // The class check below skips entries registered under any other listener class.
        Object[] listeners = eventListenerList.getListenerList();

        // Each listener occupies two elements - the first is the listener class
        // and the second is the listener instance
        for ( int i = 0; i < listeners.length; i++ ) {
            if ( listeners[ i ] == DialogListener.class ) {
                // Call each of the listener's onClick methods
                ( (DialogListener) listeners[ i + 1 ] ).onClick(event);
            }
        }
    }
}
