/*
 * Queues in-app hint notifications and turns them into displayable records when they are read.
 * Callers report user actions through logEvent, which maps each event onto pushNotification or
 * setNextState. Each push appends a NotificationsType to a first-in-first-out list and broadcasts
 * an update intent. popNotification takes the oldest type and builds a Notification, whose
 * constructor resolves the icon, text, target page and blink button from app resources. saveToFile
 * and loadFromFile persist a list of Notification objects in a private file, and the constructor
 * uses a non-empty load to skip the intro sequence.
 */
package com.norveza.NorvezaNextGen.controller;

import android.content.Context;
import android.content.Intent;

import com.norveza.NorvezaApp;
import com.norveza.NorvezaNextGen.R;
import com.norveza.android.CompatibilityHelper;
import com.belvifen.Logger.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class NotificationsManager {

    /**
     * Private app file name that both saveToFile and loadFromFile open, so the two must agree on
     * it.
     */
    private final static String NOTIFICATIONS_FILE = "last_notifications";
    public final static String TAG = "NotificationsManager";

    /**
     * Serializable display record built from a NotificationsType; its text is stored already
     * resolved, not as a resource id.
     */
    public static class Notification implements Serializable {

        /**
         * A file written with a different serialVersionUID fails to deserialize; loadFromFile's
         * outer catch swallows that, so the result is simply an empty list.
         */
        private static final long serialVersionUID = 3L;

        public int iconId;

        public String text;

        /**
         * Stays 1 unless the three- or four-argument init overwrites it.
         */
        public int targetPageId = 1;

        /**
         * Stays 0 unless the four-argument init supplies a view id.
         */
        public int blinkButtonId = 0;

        /**
         * Changed only by setDisabled.
         */
        public boolean enabled = true;

        /**
         * Stamped with the running app's version by every init; loadFromFile compares it to decide
         * whether saved records are still valid.
         */
        public int versionCode = 0;

        /**
         * NO_NOTIFICATIONS has no case, so such a record keeps iconId 0, text null, targetPageId 1
         * and versionCode 0, and it would then fail loadFromFile's version check if it came first
         * in a saved list.
         */
        public Notification(NotificationsType type) {
            switch (type) {
                case S_GENRE_PICKED:
                    init(CompatibilityHelper.getDrawableId("notification_notification", NorvezaApp.getInstance()), R.string.NOTIFICATION_MAIN_GENRE_SELECTED);
                    // The resolved string is a format pattern; it is filled with the current genre
                    // name, or with an empty string when no genre is set, so formatting never
                    // receives null.
                    if (NorvezaApp.getInstance().getCurrentGenre() != null) {
                        text = String.format(text, NorvezaApp.getInstance().getCurrentGenre().name);
                    } else {
                        text = String.format(text, "");
                    }
                    break;
                case S_10_SKIP:
                    init(CompatibilityHelper.getDrawableId("notification_notification", NorvezaApp.getInstance()), R.string.NOTIFICATION_SESSION_10TH_SKIP);
                    break;
                case S_25_SKIP:
                    init(CompatibilityHelper.getDrawableId("notification_notification", NorvezaApp.getInstance()), R.string.NOTIFICATION_SESSION_25TH_SKIP);
                    break;
                case S_NOT_LOGED_IN:
                    init(CompatibilityHelper.getDrawableId("notification_notification", NorvezaApp.getInstance()), R.string.NOTIFICATION_LOGIN_SKIPPED);
                    break;
                case S_FIRST_LOGIN:
                    init(CompatibilityHelper.getDrawableId("notification_notification", NorvezaApp.getInstance()), R.string.NOTIFICATION_LOGGED_IN);
                    break;
                case S_FIRST_SONG_PLAYED:
                    init(CompatibilityHelper.getDrawableId("notification_notification", NorvezaApp.getInstance()), R.string.NOTIFICATION_SESSION_1ST_SONG_PLAYED);
                    break;
                case S_SECOND_BAN:
                    init(CompatibilityHelper.getDrawableId("notification_notification", NorvezaApp.getInstance()), R.string.NOTIFICATION_SESSION_2ND_BAN);
                    break;
                case S_SECOND_LOVE:
                    init(CompatibilityHelper.getDrawableId("notification_notification", NorvezaApp.getInstance()), R.string.NOTIFICATION_SESSION_2ND_LOVE);
                    break;
                case S_SECOND_SKIP:
                    init(CompatibilityHelper.getDrawableId("notification_notification", NorvezaApp.getInstance()), R.string.NOTIFICATION_SESSION_2ND_SKIP);
                    break;
                case S_CLICK_ON_PLAYER_BUTTONS:
                    init(CompatibilityHelper.getDrawableId("notification_notification", NorvezaApp.getInstance()), R.string.NOTIFICATION_SESSION_250TH_SONG_PLAYED);
                    break;
                case N_PLAYBACK_INTRO:
                    // The intro, love, ban, skip and buy hints target page 1, and the DNA, tuner
                    // and restart hints below target page 3.
                    init(CompatibilityHelper.getDrawableId("notification_notification", NorvezaApp.getInstance()), R.string.NOTIFICATION_INTRO_LOVE_BAN_SKIP, 1);
                    break;
                case N_LOVE_INTRO:
                    // The love, ban, skip and buy variants also pass the matching playback overlay
                    // view id as blinkButtonId.
                    init(CompatibilityHelper.getDrawableId("notification_love", NorvezaApp.getInstance()), R.string.NOTIFICATION_INTRO_LOVE, 1, R.id.playback_love_ovl);
                    break;
                case N_BAN_INTRO:
                    init(CompatibilityHelper.getDrawableId("notification_ban", NorvezaApp.getInstance()), R.string.NOTIFICATION_INTRO_BAN, 1, R.id.playback_ban_ovl);
                    break;
                case N_SKIP_INTRO:
                    init(CompatibilityHelper.getDrawableId("notification_skip", NorvezaApp.getInstance()), R.string.NOTIFICATION_INTRO_SKIP, 1, R.id.playback_skip_ovl);
                    break;
                case N_DNA_INTRO:
                    init(CompatibilityHelper.getDrawableId("notification_notification", NorvezaApp.getInstance()), R.string.NOTIFICATION_INTRO_MOOD_GENRE_DNA, 3);
                    break;
                case N_DNA:
                    init(CompatibilityHelper.getDrawableId("notification_dna", NorvezaApp.getInstance()), R.string.NOTIFICATION_INTRO_DNA, 3);
                    break;
                case N_GENRE_TUNER:
                    init(CompatibilityHelper.getDrawableId("notification_genre_tuner", NorvezaApp.getInstance()), R.string.NOTIFICATION_INTRO_GENRE_TUNER, 3);
                    break;
                case N_MOOD_TUNER:
                    init(CompatibilityHelper.getDrawableId("notification_mood_tuner", NorvezaApp.getInstance()), R.string.NOTIFICATION_INTRO_MOOD_TUNER, 3);
                    break;
                case N_RESTART:
                    init(CompatibilityHelper.getDrawableId("notification_restart", NorvezaApp.getInstance()), R.string.NOTIFICATION_RESET_INFO, 3);
                    break;
                case N_LOVE_BUTTON:
                    init(CompatibilityHelper.getDrawableId("notification_love", NorvezaApp.getInstance()), R.string.NOTIFICATION_LOVE_BUTTON, 1, R.id.playback_love_ovl);
                    break;
                case N_BAN_BUTTON:
                    init(CompatibilityHelper.getDrawableId("notification_ban", NorvezaApp.getInstance()), R.string.NOTIFICATION_BAN_BUTTON, 1, R.id.playback_ban_ovl);
                    break;
                case N_BUY_BUTTON:
                    init(CompatibilityHelper.getDrawableId("notification_buy", NorvezaApp.getInstance()), R.string.NOTIFICATION_BUY_BUTTON, 1, R.id.playback_buy_ovl);
                    break;
                case N_SKIP_BUTTON:
                    init(CompatibilityHelper.getDrawableId("notification_skip", NorvezaApp.getInstance()), R.string.NOTIFICATION_SKIP_BUTTON, 1, R.id.playback_skip_ovl);
                    break;
            }
        }

        /**
         * Text is looked up from resources at call time, so it reflects the locale and resources
         * active when the notification is built.
         */
        public void init(int iconId, int textId, int pageId, int blinkId) {
            this.iconId = iconId;
            this.text = NorvezaApp.getInstance().getResources().getString(textId);
            this.targetPageId = pageId;
            this.blinkButtonId = blinkId;
            this.versionCode = NorvezaApp.getInstance().getVersionCode();
        }

        /**
         * Leaves blinkButtonId at its default 0.
         */
        public void init(int iconId, int textId, int pageId) {
            this.iconId = iconId;
            this.text = NorvezaApp.getInstance().getResources().getString(textId);
            this.targetPageId = pageId;
            this.versionCode = NorvezaApp.getInstance().getVersionCode();
        }

        /**
         * Leaves targetPageId at 1 and blinkButtonId at 0.
         */
        public void init(int iconId, int textId) {
            this.iconId = iconId;
            this.text = NorvezaApp.getInstance().getResources().getString(textId);
            this.versionCode = NorvezaApp.getInstance().getVersionCode();
        }

        public void setDisabled() {
            this.enabled = false;
        }
    }

    public enum NotificationsType {
        NO_NOTIFICATIONS,
        S_GENRE_PICKED,
        S_10_SKIP,
        S_25_SKIP,
        S_NOT_LOGED_IN,
        S_FIRST_LOGIN,
        S_FIRST_SONG_PLAYED,
        S_SECOND_BAN,
        S_SECOND_LOVE,
        S_SECOND_SKIP,
        S_CLICK_ON_PLAYER_BUTTONS,
        N_PLAYBACK_INTRO,
        N_LOVE_INTRO,
        N_BAN_INTRO,
        N_SKIP_INTRO,
        N_DNA_INTRO,
        N_DNA,
        N_GENRE_TUNER,
        N_MOOD_TUNER,
        N_RESTART,
        N_LOVE_BUTTON,
        N_BAN_BUTTON,
        N_BUY_BUTTON,
        N_SKIP_BUTTON
    }

    /**
     * Inputs to logEvent; S_10_SKIP and S_25_SKIP have no case there and do nothing, since those
     * milestones are derived from S_SKIP_CLICKED counts.
     */
    public enum NotificationsEvent {
        S_SET_NEXT_STATE,
        S_GENRE_PICKED,
        S_10_SKIP,
        S_25_SKIP,
        S_NOT_LOGED_IN,
        S_FIRST_LOGIN,
        S_FIRST_SONG_PLAYED,
        S_BAN_CLICKED,
        S_LOVE_CLICKED,
        S_SKIP_CLICKED,
        S_CLICK_ON_PLAYER_BUTTONS,
        S_RESTART,
        S_LOVE_BUTTON,
        S_BAN_BUTTON,
        S_SKIP_BUTTON,
        S_BUY_BUTTON,
        S_MOOD_BUTTON
    }

    /**
     * setNextState moves one step per call in declaration order, and M_AFTER_INTROS is terminal.
     */
    public enum ManagerState {
        M_DEFAULT,
        M_SHOW_PLAYBACK_INTRO,
        M_SHOW_PLAYBACK_INTRO_SHOWED,
        M_SHOW_DNA_INTRO,
        M_AFTER_INTROS
    }

    /**
     * Per-instance click counters, kept only in memory and never reset, so each milestone hint
     * fires at most once per manager.
     */
    private int mSkipCount = 0;
    private int mBanCount = 0;
    private int mLoveCount = 0;

    public ManagerState mState = ManagerState.M_DEFAULT;

    /**
     * Pending types in arrival order; only types are held, and they are not persisted.
     */
    ArrayList<NotificationsType> mNotificationsList = new ArrayList<NotificationsType>();

    /**
     * Only a non-empty list that survives the version check skips the intros; a missing,
     * unreadable, stale or empty file leaves M_DEFAULT.
     */
    public NotificationsManager() {
        if (loadFromFile().size() > 0) {
            mState = ManagerState.M_AFTER_INTROS;
        }
    }

    /**
     * Only the M_DEFAULT and M_SHOW_PLAYBACK_INTRO_SHOWED steps enqueue and broadcast; the other
     * two steps only advance. For example, two calls from M_DEFAULT queue four intros and reach
     * M_SHOW_PLAYBACK_INTRO_SHOWED.
     */
    public void setNextState() {
        switch (mState) {
            case M_DEFAULT:
                // Since popNotification reads index 0, the intros appear in the order skip, ban,
                // love, playback.
                mNotificationsList.add(NotificationsType.N_SKIP_INTRO);
                mNotificationsList.add(NotificationsType.N_BAN_INTRO);
                mNotificationsList.add(NotificationsType.N_LOVE_INTRO);
                mNotificationsList.add(NotificationsType.N_PLAYBACK_INTRO);
                mState = ManagerState.M_SHOW_PLAYBACK_INTRO;
                // Sent once after all four adds, so listeners can read the whole batch.
                NorvezaApp.getInstance().sendBroadcast(new Intent ("com.norveza.android.app.notifications_updated"));
                break;
            case M_SHOW_PLAYBACK_INTRO:
                mState = ManagerState.M_SHOW_PLAYBACK_INTRO_SHOWED;
                break;
            case M_SHOW_PLAYBACK_INTRO_SHOWED:
                // Popped in the order mood tuner, genre tuner, DNA, DNA intro.
                mNotificationsList.add(NotificationsType.N_MOOD_TUNER);
                mNotificationsList.add(NotificationsType.N_GENRE_TUNER);
                mNotificationsList.add(NotificationsType.N_DNA);
                mNotificationsList.add(NotificationsType.N_DNA_INTRO);
                mState = ManagerState.M_SHOW_DNA_INTRO;
                NorvezaApp.getInstance().sendBroadcast(new Intent ("com.norveza.android.app.notifications_updated"));
                break;
            case M_SHOW_DNA_INTRO:
                mState = ManagerState.M_AFTER_INTROS;
                break;
            case M_AFTER_INTROS:
                break;
        }
    }

    public void logEvent (NotificationsEvent e) {
        switch (e) {
            case S_SET_NEXT_STATE:
                setNextState();
                break;
            case S_GENRE_PICKED:
                // The genre hint is pushed before the state advances. From M_DEFAULT it therefore
                // sits ahead of the four playback intros in the queue.
                pushNotification(NotificationsType.S_GENRE_PICKED);
                setNextState();
                break;
            case S_NOT_LOGED_IN:
                pushNotification(NotificationsType.S_NOT_LOGED_IN);
                break;
            case S_FIRST_LOGIN:
                pushNotification(NotificationsType.S_FIRST_LOGIN);
                break;
            case S_FIRST_SONG_PLAYED:
                pushNotification(NotificationsType.S_FIRST_SONG_PLAYED);
                break;
            case S_BAN_CLICKED:
                // Trace: the second ban click pushes S_SECOND_BAN and then N_BAN_BUTTON, and each
                // push sends its own broadcast; every other click pushes only N_BAN_BUTTON.
                mBanCount++;
                if (mBanCount == 2) {
                    pushNotification(NotificationsType.S_SECOND_BAN);
                }
                pushNotification(NotificationsType.N_BAN_BUTTON);
                break;
            case S_LOVE_CLICKED:
                mLoveCount++;
                if (mLoveCount == 2) {
                    pushNotification(NotificationsType.S_SECOND_LOVE);
                }
                pushNotification(NotificationsType.N_LOVE_BUTTON);
                break;
            case S_SKIP_CLICKED:
                // The checks are independent and run before the button hint, so the 10th skip
                // queues S_10_SKIP followed by N_SKIP_BUTTON. N_SKIP_BUTTON is queued on every
                // click, so repeated clicks pile up duplicates.
                mSkipCount++;
                if (mSkipCount == 2) {
                    pushNotification(NotificationsType.S_SECOND_SKIP);
                }
                if (mSkipCount == 10) {
                    pushNotification(NotificationsType.S_10_SKIP);
                }
                if (mSkipCount == 25) {
                    pushNotification(NotificationsType.S_25_SKIP);
                }
                pushNotification(NotificationsType.N_SKIP_BUTTON);
                break;
            case S_CLICK_ON_PLAYER_BUTTONS:
                pushNotification(NotificationsType.S_CLICK_ON_PLAYER_BUTTONS);
                break;
            case S_RESTART:
                pushNotification(NotificationsType.N_RESTART);
                break;
            case S_LOVE_BUTTON:
                pushNotification(NotificationsType.N_LOVE_BUTTON);
                break;
            case S_BAN_BUTTON:
                pushNotification(NotificationsType.N_BAN_BUTTON);
                break;
            case S_SKIP_BUTTON:
                pushNotification(NotificationsType.N_SKIP_BUTTON);
                break;
            case S_BUY_BUTTON:
                pushNotification(NotificationsType.N_BUY_BUTTON);
                break;
            case S_MOOD_BUTTON:
                pushNotification(NotificationsType.N_MOOD_TUNER);
                break;
            // Reached by S_10_SKIP and S_25_SKIP, which this switch leaves unhandled.
            default:
                break;
        }
    }

    /**
     * No duplicate check. Each push, even of a type already queued, adds an entry and triggers a
     * broadcast.
     */
    public void pushNotification(NotificationsType type) {
        mNotificationsList.add(type);
        NorvezaApp.getInstance().sendBroadcast(new Intent ("com.norveza.android.app.notifications_updated"));

    }

    /**
     * Returns null when the queue is empty. The record is built at pop time, so genre-dependent
     * text uses the genre current at that moment, not the one at push time.
     */
    public Notification popNotification() {
        Notification result = null;
        if (mNotificationsList.size() > 0) {
            NotificationsType type =  mNotificationsList.get(0);
            mNotificationsList.remove(0);
            result = new Notification(type);
        }
        return result;

    }

    /**
     * Each call replaces the whole file. Failures are only logged, and the caller gets no
     * signal.
     */
    public static void saveToFile (ArrayList<Notification> list) {
        // MODE_PRIVATE truncates any existing file, so the previous list is replaced, not appended
        // to.
        try (FileOutputStream fos = NorvezaApp.getInstance().openFileOutput(NOTIFICATIONS_FILE, Context.MODE_PRIVATE)) {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // The list is written as a single object, which is the shape loadFromFile casts back.
            oos.writeObject(list);
        } catch (Exception e) {
            Logger.e(TAG, Logger.getStackTraceString(e));
        }
    }

    public static ArrayList<Notification> loadFromFile () {
        ArrayList<Notification>  loadedNotifications = new ArrayList<Notification> ();

        // A missing file makes openFileInput throw, and the outer catch turns that into an empty
        // result.
        try (FileInputStream fis = NorvezaApp.getInstance().openFileInput(NOTIFICATIONS_FILE)) {
            ObjectInputStream ois = new ObjectInputStream(fis);

            try {
                // Unchecked cast. A ClassNotFoundException is logged and leaves the list empty.
                loadedNotifications = (ArrayList<Notification>) ois.readObject();
            } catch (ClassNotFoundException e) {
                Logger.e(TAG, Logger.getStackTraceString(e));
            }
        } catch (Exception e) {
            // a missing or unreadable file means no saved notifications
        }

        // notifications saved by another app version are discarded
        if (loadedNotifications.size() > 0) {
            // Only the first element is checked, and the whole list is kept or dropped together.
            // For example, a list saved under versionCode 41 and read under 42 becomes empty, so a
            // new manager starts in M_DEFAULT.
            Notification first =  loadedNotifications.get(0);
            if (first.versionCode != NorvezaApp.getInstance().getVersionCode()) {
                loadedNotifications = new ArrayList<Notification>();
            }
        }

        return loadedNotifications;
    }

}
