package com.ralmeto.devices.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.ralmeto.devices.android.ProgramRun;
import com.ralmeto.devices.android.R;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 27: messages from the slide menu (the list, one message, a reply to its sender, a delete); reminders (the list, an add). */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    private ProgramRun run;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        run.backend.putItems("/message/list.html", "msglist",
                "<msg id=\"41\" from=\"Dispatch\" fromId=\"5\" status=\"1\" date=\"1765000000000\" confirm=\"N\">"
                        + "<sub>Truck arrives</sub><txt>At nine at dock 2</txt></msg>");
        run.backend.putView("/message/{id}/view.html", "/message/list.html");
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void aMessageIsReadAnsweredToItsSenderAndDeleted() {
        Activity main = run.signedIn("0,1,19");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_messages));
        Activity list = run.waitFor(MessageListActivity.class, 20000);
        run.settle(1000);
        assertTrue(ProgramRun.texts(list).toString(), ProgramRun.texts(list).containsAll(List.of("Truck arrives", "Dispatch")));

        ProgramRun.tap(list, "Truck arrives");
        Activity message = run.waitFor(MessageActivity.class, 20000);
        run.settle(1000);
        assertTrue(ProgramRun.texts(message).contains("At nine at dock 2"));
        assertTrue(run.backend.received("/message/41/view.html").get(0).contains("<messageId>41</messageId>"));

        run.chooseAction(message, message.getString(R.string.icon_text_reply));
        Activity reply = run.waitFor(ReplyMessageActivity.class, 20000);
        assertTrue(ProgramRun.texts(reply).contains("RE: Truck arrives"));
        // an empty message is refused before anything is sent
        ProgramRun.tap(reply, reply.getString(R.string.icon_text_send_email));
        run.settle(300);
        assertEquals(reply.getString(R.string.new_message_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, run.backend.received("/message/add.html").size());

        ((EditText) reply.findViewById(R.id.new_message_message)).setText("On my way");
        ProgramRun.tap(reply, reply.getString(R.string.icon_text_send_email));
        assertTrue(run.waitFor(MessageActivity.class, 20000) == message);
        String sent = run.backend.received("/message/add.html").get(0);
        assertTrue(sent, sent.contains("<msg pId=\"41\" to=\"5\"><sub>RE: Truck arrives</sub><txt>On my way</txt></msg>"));

        run.chooseAction(message, message.getString(R.string.icon_text_delete));
        run.settle(1000);
        assertTrue(run.backend.received("/message/delete.html").get(0).contains("<mid>41</mid>"));
        // the list is asked for again
        assertTrue(run.waitFor(MessageListActivity.class, 20000) != list);
        assertEquals(2, run.backend.received("/message/list.html").size());
    }

    @Test
    public void aReminderNeedsADescriptionAndTheListThenShowsIt() {
        run.backend.putItems("/reminder/search.html", "reminderList",
                "<reminder id=\"81\" desc=\"Call the supplier\" reminderDate=\"1765000000000\"/>");
        run.backend.keepAdds("/reminder/add.html", "/reminder/search.html",
                body -> "<reminder id=\"82\" desc=\"" + body.replaceAll("(?s).*<description>(.*)</description>.*", "$1") + "\" reminderDate=\"1765100000000\"/>");
        Activity main = run.signedIn("0,1,22");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_reminders));
        Activity list = run.waitFor(ReminderListActivity.class, 20000);
        run.settle(1000);
        assertTrue(ProgramRun.texts(list).toString(), ProgramRun.texts(list).contains("Call the supplier"));

        run.chooseAction(list, list.getString(R.string.icon_text_add));
        Activity add = run.waitFor(AddReminderActivity.class, 20000);
        ProgramRun.tap(add, add.getString(R.string.icon_text_add));
        run.settle(300);
        assertEquals(add.getString(R.string.add_reminder_no_description), ShadowToast.getTextOfLatestToast());
        assertEquals(0, run.backend.received("/reminder/add.html").size());

        ((EditText) add.findViewById(R.id.add_reminder_description)).setText("Order filters");
        ProgramRun.tap(add, add.getString(R.string.icon_text_add));
        assertTrue(run.waitFor(ReminderListActivity.class, 20000) == list);
        assertTrue(run.backend.received("/reminder/add.html").get(0).contains("<description>Order filters</description>"));
        run.chooseAction(list, list.getString(R.string.icon_text_refresh));
        run.settle(1000);
        assertTrue(ProgramRun.texts(list).toString(), ProgramRun.texts(list).containsAll(List.of("Call the supplier", "Order filters")));
    }

    /** A deleted message's screen closes, so going back does not return to the deleted message. */
    @Test
    public void aMessageDeletedClosesTheMessageScreen() {
        Activity main = run.signedIn("0,1,19");
        run.chooseFromSlideMenu(main, main.getString(R.string.menu_mw_messages));
        Activity list = run.waitFor(MessageListActivity.class, 20000);
        run.settle(1000);
        ProgramRun.tap(list, "Truck arrives");
        Activity message = run.waitFor(MessageActivity.class, 20000);
        run.settle(1000);
        run.chooseAction(message, message.getString(R.string.icon_text_delete));
        run.settle(1000);
        assertTrue(message.isFinishing());
    }
}
