/*
 * Walks the suggestion flow. The CONTRIBUTE drawer item opens SuggestionFormVoR, and its next
 * button starts SuggestionPreviewVoR only when both fields hold real text. The form and the
 * preview share the pending suggestion through StandAloneApp. The form reacts to the preview's
 * result: after RESULT_CANCELED from "write another" it stays open and empties its fields on
 * resume, while the clear menu item empties the pending texts and the form finishes when it
 * receives that result.
 */
package com.syranix.verdadoreto.screens;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.syranix.verdadoreto.AppTestRunner;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.adapters.DrawerMenuListAdapter;
import com.syranix.verdadoreto.app.StandAloneApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SuggestionTest {

    /** Fills the form and taps next. */
    private static void submit(SuggestionFormVoR form, String verdad, String reto) {
        ((EditText) form.findViewById(R.id.suggestion_text_verdad)).setText(verdad);
        ((EditText) form.findViewById(R.id.suggestion_text_reto)).setText(reto);
        // The next button reads the fields at click time, so they are set before the click.
        form.findViewById(R.id.btn_sugg_next).performClick();
    }

    private static String field(SuggestionFormVoR form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    /**
     * CONTRIBUTE opens the form; a missing field is ignored; typed text outlasts a short leave;
     * both fields show as a card in the preview; "write another" empties the form and the clear
     * item closes it.
     */
    @Test
    public void suggestionShowsAsACardAndIsReset() throws Exception {
        RandomQuotesStandAlone game = AppDriver.play(true, false);
        AppDriver.drawer(game, DrawerMenuListAdapter.NAVDRAWER_ITEM_CONTRIBUTE);
        Intent toForm = AppDriver.nextIntent(game);
        assertEquals(SuggestionFormVoR.class.getName(), toForm.getComponent().getClassName());
        ActivityController<SuggestionFormVoR> controller = Robolectric.buildActivity(SuggestionFormVoR.class, toForm).setup();
        SuggestionFormVoR form = controller.get();

        // A reto of a single space counts as missing, so whitespace-only text is rejected as well
        // as empty text.
        submit(form, "¿Qué comiste ayer?", " ");
        assertNull(shadowOf(form).getNextStartedActivity());
        // Pausing and resuming the form must keep what was typed.
        controller.pause().resume();
        assertEquals("¿Qué comiste ayer?", field(form, R.id.suggestion_text_verdad));
        assertEquals(" ", field(form, R.id.suggestion_text_reto));

        submit(form, "¿Qué comiste ayer?", "Haz diez sentadillas.");
        // Pausing the form mirrors it going into the background while the preview starts.
        controller.pause();
        SuggestionPreviewVoR preview = AppDriver.next(form, SuggestionPreviewVoR.class);
        List<String> card = AppDriver.texts(preview.findViewById(R.id.preview_article_frame));
        // Each side of the card shows its label and its text in one text view, split by a newline.
        assertTrue(card.contains("VERDAD\n¿Qué comiste ayer?"));
        assertTrue(card.contains("RETO\nHaz diez sentadillas."));
        Button writeAnother = (Button) preview.findViewById(R.id.btn_foot_action_vor);
        assertEquals(preview.getString(R.string.btn_escribe_otra_vor), writeAnother.getText().toString());
        writeAnother.performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
        // Resuming the form after a cancelled preview empties both fields.
        controller.resume();
        assertEquals("", field(form, R.id.suggestion_text_verdad));
        assertEquals("", field(form, R.id.suggestion_text_reto));

        submit(form, "¿Qué comiste ayer?", "Haz diez sentadillas.");
        Intent toPreview = AppDriver.nextIntent(form);
        preview = Robolectric.buildActivity(SuggestionPreviewVoR.class, toPreview).setup().get();
        // clickMenuItem calls the options-menu handler directly, without opening the menu.
        shadowOf(preview).clickMenuItem(R.id.menu_clear);
        assertTrue(preview.isFinishing());
        assertEquals("", StandAloneApp.getInstance().getPendingSuggestionVerdad());
        assertEquals("", StandAloneApp.getInstance().getPendingSuggestionReto());
        // Robolectric does not route the preview's result back on its own, so it is handed to the
        // form with the preview's own result code and no data.
        shadowOf(form).receiveResult(toPreview, shadowOf(preview).getResultCode(), null);
        // The clear result also finishes the form.
        assertTrue(form.isFinishing());
    }
}
