/*
 * Checks that each of five dialog classes delivers a button click to every listener registered on
 * it, in registration order. The input dialogs pass the typed password as the event message, and
 * the others pass null. Each listener is a tagged closure that appends "tag:message" to one shared
 * list, and a single assertion at the end checks order, tags and messages together.
 */
package com.ms.app.ptpw.ui.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.ms.app.event.DialogEvent;
import com.ms.app.listener.DialogListener;
import com.ms.app.ptpw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
    /**
     * The list is shared by all five dialogs, so its order records the order of the callbacks
     * across the whole test.
     */
    private final List<String> heard = new ArrayList<String>();

    /**
     * String concatenation turns a null message into "null", so listener "a" records "a:null".
     */
    private DialogListener listener(final String name)
    {
        return new DialogListener()
        {
            @Override
            public void onClick(DialogEvent event)
            {
                heard.add(name + ":" + event.getMessage());
            }
        };
    }

    /**
     * This acts on the most recently shown dialog, so it must run right after the matching
     * showDialog. Pass null input for layouts without a password field, or the cast and setText
     * would fail.
     */
    private void press(int button, String input)
    {
        if (input != null)
        {
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.passwordEditText)).setText(input);
        }
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void everyRegisteredListenerHearsTheButton()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);

        DialogPlus dialog = new DialogPlus();
        dialog.addDialogClickListener(listener("a"));
        dialog.addDialogClickListener(listener("b"));
        dialog.showDialog(activity, "msg", R.layout.layout_dialog);
        press(R.id.layout_button, null);

        SystemAlertDialogPlus alert = new SystemAlertDialogPlus();
        alert.addDialogClickListener(listener("c"));
        alert.addDialogClickListener(listener("d"));
        alert.showDialog(activity, "msg", R.layout.layout_dialog);
        press(R.id.layout_button, null);

        DialogConfirmPlus confirm = new DialogConfirmPlus();
        confirm.addDialogClickListener(listener("e"));
        confirm.addDialogClickListener(listener("f"));
        confirm.showDialog(activity, "msg", R.layout.layout_confirm_dialog);
        press(R.id.layout_button_ok, null);

        DialogWithInputPlus input = new DialogWithInputPlus();
        input.addDialogClickListener(listener("g"));
        input.addDialogClickListener(listener("h"));
        input.showDialog(activity, "msg", R.layout.layout_password_dialog);
        // Listeners g and h must both record 12, so every listener receives the same typed text.
        press(R.id.layout_button_ok, "12");

        SystemAlertDialogWithInputPlus alertInput = new SystemAlertDialogWithInputPlus();
        alertInput.addDialogClickListener(listener("i"));
        alertInput.addDialogClickListener(listener("j"));
        alertInput.showDialog(activity, "msg", R.layout.layout_password_dialog);
        press(R.id.layout_button_ok, "34");

        // Ten entries, two per dialog, in the order the dialogs were created.
        assertEquals("[a:null, b:null, c:null, d:null, e:null, f:null, g:12, h:12, i:34, j:34]", heard.toString());
    }
}
