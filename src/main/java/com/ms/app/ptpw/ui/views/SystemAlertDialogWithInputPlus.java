/*
 * Shows a text-entry dialog in a system alert window so it can open from a non-Activity Context,
 * and passes the entered text to registered DialogListeners. Each showDialog call builds a new
 * Dialog with the FullHeightDialog style. OK closes it and fires a DialogEvent only when the
 * passwordEditText field holds non-whitespace text, and cancel closes it silently. The instance's
 * listener list is shared across every dialog it shows.
 */
package com.ms.app.ptpw.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.ms.app.event.DialogEvent;
import com.ms.app.listener.DialogListener;
import com.ms.app.listener.EventListenerList;
import com.ms.app.ptpw.R;

public class SystemAlertDialogWithInputPlus
{
    private EventListenerList eventListenerList = new EventListenerList();

    public void showDialog(
            Context context,
            String msg,
            int layout
    )
    {
        final Dialog mDialog = new Dialog(context, R.style.FullHeightDialog);
        // This window type needs the overlay permission; without it show() fails when the window
        // is added.
        mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        mDialog.setContentView(layout);
        // Not cancelable, so back and outside taps do nothing and only the two buttons close it.
        mDialog.setCancelable(false);

        TextViewPlus text = (TextViewPlus) mDialog.findViewById(R.id.dialog_text);
        text.setText(msg);

        // OK and cancel must be ButtonPlus views and the field an EditTextPlus, or these casts
        // throw.
        ButtonPlus dialogButton = (ButtonPlus) mDialog.findViewById(R.id.layout_button_ok);
        final EditTextPlus editText = (EditTextPlus) mDialog.findViewById(R.id.passwordEditText);
        dialogButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // For example, "  " leaves the dialog open with no event, while " x1 " closes it
                // and sends " x1 " untrimmed through setMessage.
                if ( (editText.getText() != null) && (!editText.getText().toString().trim().equals("")) ) {
                    mDialog.dismiss();
                    DialogEvent event = new DialogEvent(this, v.getId());

                    event.setMessage(editText.getText().toString());

                    fireDialogClickEvent(event);
                }
            }
        });

        // Cancel sends no event, so listeners only ever see confirmed input.
        ButtonPlus dialogCancelButton = (ButtonPlus) mDialog.findViewById(R.id.layout_button_cancel);
        dialogCancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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
