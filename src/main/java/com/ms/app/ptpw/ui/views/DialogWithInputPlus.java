/*
 * Shows a dialog that reads text from a passwordEditText field and passes it to registered
 * DialogListeners. Each showDialog call builds a new Dialog from the given layout. OK closes it
 * and fires a DialogEvent carrying the text, but only when the field holds something other than
 * whitespace. Cancel just closes it. All dialogs shown by one instance share its single listener
 * list.
 */
package com.ms.app.ptpw.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ms.app.event.DialogEvent;
import com.ms.app.listener.DialogListener;
import com.ms.app.listener.EventListenerList;
import com.ms.app.ptpw.R;

public class DialogWithInputPlus
{
    private EventListenerList eventListenerList = new EventListenerList();

    public void showDialog(
            Activity activity,
            String msg,
            int layout
    )
    {
        final Dialog mDialog = new Dialog(activity, R.style.FullHeightDialog);
        mDialog.setContentView(layout);
        // Not cancelable, so only OK with valid input or cancel can close it.
        mDialog.setCancelable(false);

        TextViewPlus text = (TextViewPlus) mDialog.findViewById(R.id.dialog_text);
        text.setText(msg);

        // Here OK and cancel must be ButtonPlus views and the field an EditTextPlus with id
        // passwordEditText, or the casts fail.
        ButtonPlus dialogButton = (ButtonPlus) mDialog.findViewById(R.id.layout_button_ok);
        final EditTextPlus editText = (EditTextPlus) mDialog.findViewById(R.id.passwordEditText);
        dialogButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Blank input keeps the dialog open and fires nothing. For example, "   " trims to
                // "" and is ignored, while " ab " passes.
                if ( (editText.getText() != null) && (!editText.getText().toString().trim().equals("")) ) {
                    mDialog.dismiss();
                    DialogEvent event = new DialogEvent(this, v.getId());

                    // The message is the untrimmed text, so " ab " reaches listeners with its
                    // spaces intact.
                    event.setMessage(editText.getText().toString());

                    fireDialogClickEvent(event);
                }
            }
        });

        ButtonPlus dialogCancelButton = (ButtonPlus) mDialog.findViewById(R.id.layout_button_cancel);
        dialogCancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel sends no event, so listeners only ever receive confirmed input.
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
