/*
 * Shows a mailbox list for the current game account. onCreate first fetches entries from the cache
 * and falls back to a remote fetch when the cached read fails for any reason other than needing
 * login. Whatever list arrives goes to showMessages, which picks an empty-state layout or a list
 * layout; for a list, bindMessageList wires the rows and a click handler. Clicking a row marks it
 * read in memory, redraws the list and opens the detail screen with request code 0. handleResult
 * watches that code, so a login demand coming back from the detail screen restarts login here.
 */
package com.netease.mpay;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.cache.model.TimedEntry;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.KeyIntent;
import com.netease.mpay.intent.ReloginIntent;
import com.netease.mpay.intent.MainPageIntent;
import com.netease.mpay.intent.ReportIntent;
import com.netease.mpay.login.AccountFetchTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.ListWidgets;
import com.netease.mpay.widget.image.BitmapLoader;
import com.netease.mpay.widget.sound.SoundBox;

import java.util.ArrayList;
import java.util.Date;

public class GameMessageActivity extends CipherStrategyAlt {
    private Resources resources;
    private DialogHelper dialog;

    private ListView listView;
    /**
     * Created in bindMessageList and used by openMessage to refresh rows, so it stays null until a
     * non-empty list has been shown.
     */
    private ListWidgets.LoadMoreHelper<TimedEntry> adapter;

    public GameMessageActivity(FragmentActivity activity) {
        super(activity);
    }

    private void bindMessageList(final AdapterView<ListAdapter> listView, ArrayList<TimedEntry> entries) {
        // Read once per binding and captured by the row binder, so every row's icon is requested
        // at the same square size.
        final int iconSize = resources.getDimensionPixelSize(R.dimen.netease_mpay__ic_40);
        ListWidgets.SimpleListAdapter.ItemBinder<TimedEntry> itemBinder = new ListWidgets.SimpleListAdapter.ItemBinder<TimedEntry>(){
            private short[] encoded = {5753, 5753, 5753, 5753, 5677, 5709, 5709, 5677, 5732, 5732};

            // XOR-decodes a slice of the encoded table
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void bind(View view, TimedEntry entry, int position) {
                // Each bind starts a fresh load of the row icon keyed by entry.entryToken; the
                // message logo stands in both while loading and when the load fails.
                new BitmapLoader(entry.entryToken, iconSize, iconSize)
                        .setErrorResId(R.drawable.netease_mpay__ic_message_logo)
                        .setPlaceholder(R.drawable.netease_mpay__ic_message_logo)
                        .load(activity.getApplicationContext(), ((ReportIntent) params).getFirst(), view.findViewById(R.id.netease_mpay__login_message_insect));

                ((TextView) view.findViewById(R.id.netease_mpay__login_message_title)).setText(entry.title);
                ((TextView) view.findViewById(R.id.netease_mpay__login_message_abstract)).setText(entry.url);
                TextView dateText = (TextView) view.findViewById(R.id.netease_mpay__login_message_date);
                Date date = new Date(entry.timestamp);
                // entry.timestamp is taken as milliseconds since the epoch, as java.util.Date
                // expects, and is rendered with the pattern built from the first ten table
                // entries.
                dateText.setText(DateFormat.format(decode(0, 10, 5632), date).toString());
                ImageView newTag = (ImageView) view.findViewById(R.id.netease_mpay__login_tool_new);
                // Status 0 shows the new tag and 1 hides it; any other value leaves the tag's
                // visibility as the reused row view last had it.
                switch (entry.status) {
                    case 0:
                        newTag.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        newTag.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        };

        // The helper owns the row layout, the entry list and the binder; openMessage later goes
        // through its getAdapter() to redraw.
        adapter = new ListWidgets.LoadMoreHelper<TimedEntry>(activity,
                listView, entries, R.layout.netease_mpay__login_game_message_item, itemBinder);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the entry back through the list view, so the position maps to whatever the
                // adapter currently holds; a null entry is ignored by openMessage.
                TimedEntry entry = (TimedEntry) listView.getItemAtPosition(position);
                openMessage(entry);
                SoundBox.getInstance().play(1);
            }
        });
    }

    private void openMessage(TimedEntry entry) {
        if (null == entry) {
            return;
        }
        // Setting status to 1 before notifyDataSetChanged makes the rebind hide the new tag at
        // once, without waiting for the detail screen to report back.
        entry.status = 1;
        adapter.getAdapter().notifyDataSetChanged();
        // Request code 0 here is the one handleResult checks. The KeyIntent carries entry.key so
        // the detail screen can find the same entry in the store.
        ActivityLauncher.launch(activity,
            ActivityLauncher.IntentAction.MESSAGE_DETAIL,
                new KeyIntent(((ReportIntent) params).getArgs(), entry.key),
                null,
                Integer.valueOf(0)
        );
    }

    private void showMessages(ArrayList<TimedEntry> entries) {
        // A null list and an empty list both land on the empty-state layout, whose guide text is
        // built from a game-specific string template.
        if (null == entries || entries.isEmpty()) {
            activity.setContentView(R.layout.netease_mpay__login_game_message_empty_list);
            setupHeader();
            TextView text = (TextView) activity.findViewById(R.id.netease_mpay__return_tips);
            text.setText(TextHelper.getGameString(activity, ((ReportIntent) params).getFirst(), R.string.netease_mpay__set_empty_mailbox_guide_template));
        } else {
            activity.setContentView(R.layout.netease_mpay__login_game_message_list);
            // setupHeader runs in both branches after setContentView, so either layout gets the
            // same back and close buttons and the same title.
            setupHeader();
            listView = (ListView) activity.findViewById(R.id.netease_mpay__login_game_message_list);
            bindMessageList(listView, entries);
        }
    }

    private void setupHeader() {
        showBackButton(true);
        showCloseButton(true);
        setTitle(resources.getString(R.string.netease_mpay__set_mailbox));
    }

    private void startLoginIfNeeded() {
        // Skips launching login once the screen is finished, since the fetch callbacks and results
        // can arrive late.
        if (!isFinished()) {
            new ReloginIntent().start(activity);
        }
    }

    protected ReportIntent createParams(Intent intent) {
        return new ReportIntent(intent);
    }

    @Override
    void closeActivity() {
        activity.finish();
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data, AuthResult defaultResult) {
        super.handleResult(requestCode, resultCode, data, defaultResult);
        // Restarts login only when the screen opened with request code 0 returns a ReloginIntent
        // result; other results are left to the superclass.
        if (0 == requestCode && defaultResult instanceof ReloginIntent) {
            startLoginIfNeeded();
        }
    }

    @Override
    void openMainPage() {
        new MainPageIntent().start(activity);
    }

    @Override
    protected IntentArgs createBaseParams(Intent intent) {
        return createParams(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the fetch starts, because its callbacks reach setupHeader, which
        // reads resources.
        resources = activity.getResources();
        dialog = new DialogHelper(activity);

        // The first attempt reads the cached mailbox. A successful but null result shows nothing
        // and does not trigger the remote fetch.
        AccountFetchTask task = new AccountFetchTask(activity, ((ReportIntent) params).getFirst(), ((ReportIntent) params).getSecond(),
                AccountFetchTask.FetchMode.CACHED,
                new ApiCallback<ArrayList<TimedEntry>>() {
                    @Override
                    public void onFailure(ErrorType type, String reason) {
                        if(type == ErrorType.NEED_LOGIN) {
                            startLoginIfNeeded();
                        } else {
                            // Any cached-read failure other than NEED_LOGIN retries the same
                            // account against the remote source.
                            AccountFetchTask task = new AccountFetchTask(activity, ((ReportIntent) params).getFirst(), ((ReportIntent) params).getSecond(),
                                    AccountFetchTask.FetchMode.REMOTE,
                                    new ApiCallback<ArrayList<TimedEntry>>() {
                                        @Override
                                        public void onFailure(ErrorType type, String reason) {
                                            if (type == ErrorType.NEED_LOGIN) {
                                                startLoginIfNeeded();
                                            } else {
                                                // A remote failure still switches to the empty-state
                                                // layout, so the user sees the guide text instead of
                                                // a blank page.
                                                showMessages(new ArrayList<TimedEntry>());
                                            }
                                        }

                                        @Override
                                        public void onSuccess(ArrayList<TimedEntry> timedEntries) {
                                            if (timedEntries != null) {
                                                showMessages(timedEntries);
                                            }
                                        }
                                    });
                            task.start();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<TimedEntry> timedEntries) {
                        if (timedEntries != null) {
                            showMessages(timedEntries);
                        }
                    }
                });
        // The cached task goes through prepare() before start(), while the remote fallback above
        // calls start() directly.
        task.prepare().start();
    }

}
