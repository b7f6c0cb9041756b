/*
 * Shows an untitled one-button message dialog from a caller-supplied layout and tells registered
 * DialogListeners when that button is tapped. Each showDialog call creates a new Dialog. All of
 * those dialogs share the instance's single EventListenerList, so a listener added once hears taps
 * from every dialog this object shows.
 */
package com.ms.app.ptpw.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.ms.app.event.DialogEvent;
import com.ms.app.listener.DialogListener;
import com.ms.app.listener.EventListenerList;
import com.ms.app.ptpw.R;

public class DialogPlus
{
    private EventListenerList eventListenerList = new EventListenerList();

    public void showDialog(
            Context context,
            String msg,
            int layout
    )
    {
        final Dialog dialog = new Dialog(context);
        // This must come before setContentView, because the platform throws if a window feature is
        // requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back and outside taps are ignored and the button is the only way out.
        dialog.setCancelable(false);
        dialog.setContentView(layout);

        TextViewPlus text = (TextViewPlus) dialog.findViewById(R.id.dialog_text);
        text.setText(msg);

        // The layout needs a RelativeLayout with id layout_button and a TextViewPlus with id
        // dialog_text, or the casts and calls fail.
        RelativeLayout dialogButton = (RelativeLayout) dialog.findViewById(R.id.layout_button);
        dialogButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Listeners run after the dialog is dismissed. The event source is this click
                // listener and the id is the tapped view's.
                DialogEvent event = new DialogEvent(this, v.getId());
                fireDialogClickEvent(event);
            }
        });

        dialog.show();
    }

    public void addDialogClickListener(DialogListener listener)
    {
        eventListenerList.add(DialogListener.class, listener);
    }

    public void removeDialogClickListener(DialogListener listener)
    {
        // Returns early when nothing is registered, so removing from an empty list is a no-op.
        if ( (eventListenerList == null) || (eventListenerList.getListenerCount() <= 0) ) {
            return;
        }

        eventListenerList.remove(DialogListener.class, listener);
    }

    public void fireDialogClickEvent(DialogEvent event)
    {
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
