/*
 * Runs a phone-keypad style app launcher. Digits from the on-screen keypad, hardware digit keys or
 * letter keys build a query. filterApps matches each app label against the letters of those keys,
 * and updateList copies the matches into the list adapter and the entry field. The app list is
 * static and shared under lock with a loader that loadAppList runs either on a background thread
 * behind a spinner or inline; reload empties the list to force a fresh load. Pins, exclusions and
 * quick-dial keys live in default shared preferences, while saveNames serializes labels to a
 * private file that loadSavedNames reads back when no list has been built yet. Context and options
 * menus toggle pins, exclusions and four filter modes, and launchApp starts the chosen activity or
 * store page.
 */
package com.dallador.android.appdialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;

public class MainActivity extends Activity implements OnClickListener, OnLongClickListener, OnItemClickListener
{
  /**
   * Created once per process in onCreate and registered with the runtime as a shutdown hook.
   * onDestroy also calls its run method directly, so there the name saving happens on the calling
   * thread rather than on a new one.
   */
  private static Thread shutdownHook=null;

  /**
   * Set to this activity in onCreate and onResume and cleared in onPause and onDestroy, so code
   * reading it sees non-null only while an instance is in the foreground.
   */
  protected static MainActivity current=null;

  /**
   * Checked on the next gain of window focus: when true it is reset, and the activity finishes and
   * restarts itself with its own intent.
   */
  public static boolean restartPending=false;

  /**
   * Static, so it outlives the activity. It is null until the first load and emptied by reload;
   * filterApps, reload and saveNames touch it only while holding lock.
   */
  public static List<AppEntry> appList=null;
  /**
   * One slot per digit 0-9, holding the cacheKey of the app launched by long-pressing that digit,
   * or null when unset. Filled from qd_preference0 to qd_preference9 in loadAppList.
   */
  private static String[] quickDialKeys = new String[10];
  /**
   * cacheKeys of apps listed first when the query is empty; persisted under the toplist
   * preference.
   */
  private static List<String> pinnedList = new ArrayList<String>();
  /**
   * cacheKeys of apps whose launch neither closes the activity nor clears the query; persisted
   * under excludeaclist.
   */
  private static List<String> excludedList = new ArrayList<String>();

  /**
   * Monitor guarding appList and filteredApps while filtering, clearing and saving.
   */
  static Object lock = new Object();
  /**
   * Set true by saveNames after a complete write; while it is true saveNames writes nothing.
   */
  static boolean namesSaved = false;

  // characters matched by each dial key
  final static String[] keyLetters = {"0 ", "", "2ABCabcÁáČčĆćÅåÆæÄäÇç", "3DEFdefÉéĐđĚěĘę", "4GHIghiÍí", "5JKLjkl", "6MNOmnoÓóØøÖöŐőÕõ", "7PQRSpqrsŠšßŘřȘșŞş", "8TUVtuvÚúŮůÜüȚțŢţ", "9WXYZwxyzŽžÝý"};

  /**
   * Created with the activity, so tasks posted to it, such as the delayed launch and the soft
   * input request, run on that thread's looper.
   */
  final Handler handler=new Handler();
  /**
   * Indexed like the captions set in onCreate: 0-9 are the digit keys, 10 is Delete and 11 is Run.
   * onClick and onLongClick derive a button's meaning from its position here.
   */
  Button[] keyButtons=new Button[12];
  /**
   * Typed digits, one char per key press; updateList clears it when its first character is not a
   * digit.
   */
  StringBuilder queryText=new StringBuilder("");
  boolean autoClose=false, autoHideIme=false;
  /**
   * When true, filterApps sorts the matches with AppEntry.sortByOrder raised; otherwise matches
   * keep appList order.
   */
  boolean orderByImportance=true;
  int inputMode=0; // 0=on-screen, 1=IME, 2=none
  boolean listDirty=true;
  int filterMode=0; // 0=all, 1=pinned, 2=excluded, 3=partially installed
  /**
   * Current results in display order. updateList copies them into the adapter in the same order,
   * so a list position is also an index here.
   */
  List<AppEntry> filteredApps=new ArrayList<AppEntry>();

  /**
   * Joins the list with ';' and commits it under prefKey, so ["a","b"] is stored as "a;b". Does
   * nothing in filter mode 3; the context menu also refuses pin and exclusion changes in that
   * mode.
   */
  private void saveList(List<String> list, String prefKey)
  {
    if(filterMode==3)return;
    StringBuilder sb=new StringBuilder();
    for(int i=0; i<list.size(); i++)
    {
      if(i>0)sb.append(';');
      sb.append(list.get(i));
    }
    Editor e=PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
    e.putString(prefKey, sb.toString());
    e.commit();
  }

  /**
   * Replaces the list contents with the preference split on ';'. A missing preference gives "",
   * which split turns into one empty string, so the list then holds a single "" entry rather than
   * none.
   */
  private void loadList(String prefKey, List<String> list)
  {
    String[] na=PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString(prefKey, "").split(";");
    list.clear();
    for(int i=0; i<na.length; i++)list.add(na[i]);
  }

  /**
   * Reads display preferences and quick-dial keys, then runs an AppListLoader. The thread is built
   * first but started or run only after the static flags and quickDialKeys are assigned. A first
   * load with saved names, or a list that still has entries, runs inline through run() on the
   * calling thread with no spinner. A first load without saved names, or a list emptied by reload,
   * shows the progress dialog and loads on a new thread.
   */
  private void loadAppList()
  {
    // True only before any list exists in this process; only then is the saved label file
    // consulted.
    final boolean load=appList==null;
    final ProgressDialog dg=new ProgressDialog(MainActivity.this);
    dg.setIndeterminate(true);
    dg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dg.setMessage("Getting the app list...");
    Thread t=new Thread(new AppListLoader(MainActivity.this, load, new StartupCheckRunnable(MainActivity.this, dg, PreferenceManager.getDefaultSharedPreferences(MainActivity.this))));
    AppEntry.showIcons=PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("load_icons", true);
    AppEntry.recycleIcons=PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("forget_icons", false);
    for(int i=0; i<10; i++)
    {
      // A missing key and the literal text "null" both leave that digit without a quick-dial app.
      String p=PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("qd_preference"+i, null);
      if(p==null || p.equals("null"))quickDialKeys[i]=null;
      else quickDialKeys[i]=p;
    }
    autoClose=PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("auto_close", true);
    if(load)
    {
      // Null when no usable file exists, which forces the background load with the spinner.
      AppEntry.labelCache=loadSavedNames();
      if(AppEntry.labelCache==null)
      {
        dg.show();
        t.start();
      }
      else t.run();
    }
    else if(appList.size()==0)
    {
      dg.show();
      t.start();
    }
    else t.run();
  }

  /**
   * Rebuilds filteredApps for the query, under lock; returns with nothing changed when appList is
   * null. An empty query selects by filterMode. A digit query always resets filterMode to 0 and
   * keeps each app whose label contains a run of consecutive characters, each found in the letters
   * of the matching key.
   */
  private void filterApps(String query)
  {
    AppEntry quickDialEntry=null;
    synchronized(lock)
    {
      if(appList==null)return;
      // c counts the pinned entries inserted so far, so pinned apps land at the front in appList
      // order and the rest are appended after them. Mode 0 lists everything, mode 1 only pinned
      // apps, mode 2 only excluded ones, and mode 3 everything without moving pins.
      if(query.length()==0)
      {
        filteredApps.clear();
        for(int i=0, c=0; i<appList.size(); i++)
        {
          if(filterMode==0 || filterMode==1)
          {
            if(pinnedList.contains(appList.get(i).cacheKey))
            {
              filteredApps.add(c, appList.get(i));
              c++;
              continue;
            }
          }
          if(filterMode==0 || (filterMode==2 && excludedList.contains(appList.get(i).cacheKey)) || filterMode==3)
          {
            filteredApps.add(appList.get(i));
          }
        }
        return;
      }
      filterMode=0;
      int[] digits=new int[query.length()];
      // Each query character must be a digit 0-9, because it indexes keyLetters and
      // quickDialKeys; any other character makes parseInt throw. updateList clears a query
      // whose first character is not a digit, but only that first character is checked.
      for(int i=0; i<digits.length; i++)digits[i]=Integer.parseInt(Character.toString(query.charAt(i)));
      String quickDialKey=null;
      // A single-digit query looks up that digit's quick-dial app. The matching entry is left
      // out of the normal scan and put first in the results, whether or not its label matches the
      // digit.
      if(digits.length==1)quickDialKey=quickDialKeys[digits[0]];
      filteredApps.clear();
      // The label lets a finished match jump straight to the next app.
      MATCH_LOOP: for(int i=0; i<appList.size(); i++)
      {
        AppEntry entry=appList.get(i);
        if(quickDialKey==null || !quickDialKey.equals(entry.cacheKey))
        {
          String label=entry.label;
          // j walks the label and k counts the query digits matched so far. Example with digits
          // 2,3 and label "Bad": 'B' is in key 2, so k=1; 'a' is not in key 3, so j steps back and
          // k resets, and 'a' is retested against key 2, giving k=1; 'd' is in key 3, so k=2
          // equals the length and order becomes 2-2 = 0.
          for(int j=0, k=0; j<label.length(); j++)
          {
            // Digit 1 skips the letter test, so it accepts any character, a space included.
            if(digits[k]!=1 && !keyLetters[digits[k]].contains(Character.toString(label.charAt(j))))
            {
              if(k>0)
              {
                // Stepping j back makes the loop's j++ retest the same character as the start of a
                // new run.
                j--;
                k=0;
              }
              continue;
            }
            k++;
            if(k==digits.length)
            {
              // j is the index of the last matched character, so order is the run's start index
              // minus one. It feeds the sort below when orderByImportance is set.
              entry.order=j-k;
              filteredApps.add(entry);
              continue MATCH_LOOP;
            }
          }
        }
        else quickDialEntry=entry;
      }
      if(orderByImportance)
      {
        // The flag is raised only for this sort and lowered right after, which changes how
        // AppEntry instances compare during it.
        AppEntry.sortByOrder=true;
        Collections.sort(filteredApps);
        AppEntry.sortByOrder=false;
      }
      if(quickDialEntry!=null)
      {
        // Added after sorting, so the sort cannot move the quick-dial app from the top.
        filteredApps.add(0, quickDialEntry);
      }
    }
  }

  /**
   * Saves names by running the hook's body directly on this thread, then clears current. Relies on
   * onCreate having set shutdownHook.
   */
  @Override protected void onDestroy()
  {
    shutdownHook.run();
    current=null;
    super.onDestroy();
  }

  /**
   * Items get ids 0-4 in array order, and onContextItemSelected dispatches on the same ids, so the
   * two must stay aligned. The first two labels flip depending on whether the app is already
   * pinned or excluded.
   */
  @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);
    if(v.getId()==R.id.appListView)
    {
      ListView lv=(ListView)v;
      AdapterContextMenuInfo my_menuInfo=(AdapterContextMenuInfo)menuInfo;
      AppEntry e=(AppEntry)lv.getAdapter().getItem(my_menuInfo.position);
      menu.setHeaderTitle(e.label);
      String[] menuItems = {(pinnedList.contains(e.cacheKey)? "Unpin from top":"Pin to top"), (excludedList.contains(e.cacheKey)? "Reinclude to auto close":"Exclude from auto close"), "Add to home screen", "App info", "Google Play Store page"};
      for(int i=0; i<menuItems.length; i++)
      {
        menu.add(Menu.NONE, i, i, menuItems[i]);
      }
    }
  }

  /**
   * Takes the app at the pressed position from the adapter. In filter mode 3, pin, exclude and
   * shortcut do nothing but still report the item as handled.
   */
  @Override public boolean onContextItemSelected(MenuItem item)
  {
    AppEntry a;
    ListView lv=(ListView)findViewById(R.id.appListView);
    AdapterContextMenuInfo my_menuInfo=(AdapterContextMenuInfo)item.getMenuInfo();
    int index=item.getItemId();
    a=(AppEntry)lv.getAdapter().getItem(my_menuInfo.position);
    switch(index)
    {
      case 0:
        if(filterMode!=3)
        {
          // Membership decides between removal and addition, so this toggle never adds a key that
          // is already present.
          if(pinnedList.contains(a.cacheKey))pinnedList.remove(a.cacheKey);
          else pinnedList.add(a.cacheKey);
          saveList(pinnedList, "toplist"); 
          updateList();
        }
        return true;
      case 1:
        if(filterMode!=3)
        {
          if(excludedList.contains(a.cacheKey))excludedList.remove(a.cacheKey);
          else excludedList.add(a.cacheKey);
          saveList(excludedList, "excludeaclist"); 
          updateList();
        }
        return true;
      case 2:
        if(filterMode!=3)
        {
          // i is the launch intent embedded as the shortcut target; i2 is the broadcast that
          // describes the shortcut.
          Intent i = new Intent();
          i.setClassName(a.packageName, a.className);
          i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          Intent i2 = new Intent();
          i2.putExtra(Intent.EXTRA_SHORTCUT_INTENT, i);
          i2.putExtra(Intent.EXTRA_SHORTCUT_NAME, a.label);

          ApplicationInfo info;
          // If the package is not found, the icon extra is left out and the broadcast is still
          // sent.
          try
          {
            info = getPackageManager().getApplicationInfo(a.packageName, 0);
            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext().createPackageContext(a.packageName, Context.CONTEXT_IGNORE_SECURITY), info.icon);
            i2.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
          }
          catch(PackageManager.NameNotFoundException e)
          {
            e.printStackTrace();
          }

          // The broadcast is sent whether or not any launcher receives it, so the toast only says
          // the shortcut should now be added.
          i2.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
          getApplicationContext().sendBroadcast(i2);
          Toast.makeText(getApplicationContext(), "This app's shortcut should now be added to the home screen.", Toast.LENGTH_LONG).show();
        }
        return true;
      case 3:
        // Declared in this case but in scope for the whole switch block, which is why case 4
        // assigns it without declaring it.
        Intent i;
        // Gingerbread and later offer a public settings action for app details. Older releases get
        // an explicit settings component, with the package name passed under two extra keys.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
          Uri uri = Uri.parse("package:" + a.packageName);
          i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        }
        else
        {
          i=new Intent(Intent.ACTION_VIEW);
          i.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
          i.putExtra("com.android.settings.ApplicationPkgName", a.packageName);
          i.putExtra("pkg", a.packageName);
        }
        try
        {
          startActivity(i);
        }
        catch(ActivityNotFoundException e)
        {
          e.printStackTrace();
          // Dialog 4100 reports that the app properties could not be shown.
          showDialog(4100);
        }
        return true;
      case 4:
        i=new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id="+a.packageName));
        // NO_HISTORY keeps the store page out of the back stack once it is left.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try
        {
          startActivity(i);
        }
        catch(ActivityNotFoundException e2)
        {
          /* No store app handles market links: open the web page instead. */
          i.setData(Uri.parse("https://play.google.com/store/apps/details?id="+a.packageName));
          startActivity(i);
        }
        return true;
    }
    return false;
  }

  /**
   * Builds the UI: applies the chosen style, input mode and listeners, then loads the app list and
   * the pinned and excluded lists and sets the notification. current is assigned last.
   */
  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.main);

    int styleId;
    int foreground=Color.WHITE, background=Color.BLACK;
    SharedPreferences defaultPrefs=PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
    // style_id is stored like "s1"; dropping the first character leaves the number, so "s2"
    // selects 2. Any other number skips all styling and leaves the row layout unchanged.
    styleId=Integer.parseInt(defaultPrefs.getString("style_id", "s1").substring(1));
    // Same order as keybIDs below: index 0 is the zero key, 10 is Delete and 11 is Run.
    int[] buttonIDs={R.id.button11, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button12};
    switch(styleId)
    {
      case 0:
        AppListAdapter.rowLayoutId=R.layout.approw_default;
        break;
      case 1:
      {
        AppListAdapter.rowLayoutId=R.layout.approw_dark;
        for(int i=0; i<buttonIDs.length; i++)
        {
          Button b=(Button)findViewById(buttonIDs[i]);
          b.setBackgroundResource(R.drawable.button_dark_bg);
          b.setTextColor(0xFFDDDDDD);
        }
        TextView entryTextView=(TextView)findViewById(R.id.entryTextView);
        entryTextView.setBackgroundResource(R.drawable.button_dark_bg);
        entryTextView.setTextColor(0xFFDDDDDD);
        ((LinearLayout)findViewById(R.id.mainLinearLayout)).setBackgroundColor(background);
        ListView lv=(ListView)findViewById(R.id.appListView);
        lv.setCacheColorHint(background);
        // The one-pixel divider fades from background to foreground and back across the row width.
        lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{background, foreground, background}));
        lv.setDividerHeight(1);
        break;
      }
      case 2:
      {
        foreground=Color.BLACK;
        background=Color.WHITE;
        AppListAdapter.rowLayoutId=R.layout.approw_bright;
        for(int i=0; i<buttonIDs.length; i++)
        {
          Button b=(Button)findViewById(buttonIDs[i]);
          b.setBackgroundResource(R.drawable.button_bright_bg);
          b.setTextColor(0xFF222222);
        }
        TextView entryTextView=(TextView)findViewById(R.id.entryTextView);
        entryTextView.setBackgroundResource(R.drawable.button_bright_bg);
        entryTextView.setTextColor(0xFF222222);
        ((LinearLayout)findViewById(R.id.mainLinearLayout)).setBackgroundColor(background);
        ListView lv=(ListView)findViewById(R.id.appListView);
        lv.setCacheColorHint(background);
        lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{background, foreground, background}));
        lv.setDividerHeight(1);
        break;
      }
    }
    autoHideIme=PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("ime_autohide", false);
    orderByImportance=PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("obi", true);
    String sInputMode=PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("input_mode", "s0");
    // "s1" means IME, "s2" means no input surface, and anything else means the on-screen keypad.
    inputMode=(sInputMode.equals("s1")? 1:(sInputMode.equals("s2")? 2:0));
    if(inputMode==1 || inputMode==2)findViewById(R.id.keyboard_surface).setVisibility(View.GONE);
    // The static check registers the hook once per process, even when the activity is recreated.
    if(shutdownHook==null)
    {
      shutdownHook=new Thread(new SaveNamesRunnable(MainActivity.this));
      Runtime.getRuntime().addShutdownHook(shutdownHook);
    }
    int[] keybIDs={R.id.button11, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button12};
    for(int i=0; i<keybIDs.length; i++)
    {
      keyButtons[i]=(Button)findViewById(keybIDs[i]);
      keyButtons[i].setOnClickListener(this);
      keyButtons[i].setOnLongClickListener(this);
    }
    // Replaces the long-click listener the loop above set on the Delete key.
    keyButtons[10].setOnLongClickListener(new ClearInputLongClickListener(this));
    String[] keyButtonCaps={"<big><big><big><big>0</big></big></big></big></big> space", "<big><big><big><big>1</big></big></big></big> any", "<big><big><big><big>2</big></big></big></big> ABC", "<big><big><big><big>3</big></big></big></big> DEF", "<big><big><big><big>4</big></big></big></big> GHI", "<big><big><big><big>5</big></big></big></big> JKL", "<big><big><big><big>6</big></big></big></big> MNO", "<big><big><big><big>7</big></big></big></big> PQRS", "<big><big><big><big>8</big></big></big></big> TUV", "<big><big><big><big>9</big></big></big></big> WXYZ", "<big><big><big><big>D</big></big></big></big>elete", "<big><big><big><big>R</big></big></big></big>un"};
    for(int i=0; i<keyButtonCaps.length; i++)
    {
      // Captions are HTML; the nested big tags enlarge the leading digit or letter.
      keyButtons[i].setText(Html.fromHtml(keyButtonCaps[i]));
    }
    ListView lv=(ListView)findViewById(R.id.appListView);
    lv.setAdapter(new AppListAdapter(MainActivity.this));
    registerForContextMenu(lv);
    lv.setOnItemClickListener(this);
    // Hardware keys pressed while the list has focus go to KeyPressListener rather than onKeyDown.
    lv.setOnKeyListener(new KeyPressListener(MainActivity.this, lv));
    lv.setOnScrollListener(new ListScrollListener(MainActivity.this));
    TextView entryTextView=(TextView)findViewById(R.id.entryTextView);
    entryTextView.setOnClickListener(new MainButtonClickListener(MainActivity.this));
    entryTextView.setOnLongClickListener(new InputMethodPickerLongClickListener(MainActivity.this));
    if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
    {
      ((LinearLayout)findViewById(R.id.mainLinearLayout)).setOrientation(LinearLayout.HORIZONTAL);
    }
    loadAppList();
    loadList("toplist", pinnedList);
    loadList("excludeaclist", excludedList);
    setNotificationIcon(MainActivity.this, PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("notification_icon", false));
    current=MainActivity.this;
  }

  @Override protected void onPause()
  {
    current=null;
    super.onPause();
  }

  @Override protected void onResume()
  {
    // Reloads only when the receiver reports a pending change, consuming that report.
    if(AppStateChangeReceiver.consumeStateChange()) reload();
    current=MainActivity.this;
    super.onResume();
  }

  /**
   * Shows or removes a persistent notification that reopens this activity. Both branches use id
   * 8193, so enabling replaces an earlier one and disabling removes it. The NO_CLEAR and ONGOING
   * flags keep it from being cleared by the user.
   */
  public static void setNotificationIcon(Context c, boolean state)
  {
    NotificationManager nm=(NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
    if(state)
    {
      Notification n=new Notification(R.drawable.icon, "Dial another app", 0);
      Intent i=new Intent(c, MainActivity.class);
      PendingIntent pi=PendingIntent.getActivity(c, 0, i, 0);
      n.setLatestEventInfo(c, "App Dialer", "Dial another app", pi);
      n.flags|=Notification.FLAG_NO_CLEAR|Notification.FLAG_ONGOING_EVENT;
      nm.notify(8193, n);
    }
    else nm.cancel(8193);
  }

  /**
   * Mode 1 posts the soft input request to the handler so it runs after the current event, mode 0
   * shows the keypad, and mode 2 shows nothing.
   */
  final void showKeyboard()
  {
    if(inputMode==1)
    {
      handler.post(new ShowSoftInputTask(MainActivity.this));
    }
    else if(inputMode==0)
    {
      findViewById(R.id.keyboard_surface).setVisibility(View.VISIBLE);
    }
    listDirty=true;
  }

  @Override public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    if(hasFocus)
    {
      // Finishing and then starting the same intent rebuilds the activity, so onCreate reads the
      // preferences again.
      if(restartPending)
      {
        restartPending=false;
        finish();
        startActivity(getIntent());
      }
      showKeyboard();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater i=getMenuInflater();
    i.inflate(R.menu.main_menu, menu);
    return true;
  }

  /**
   * Each filter choice clears the query and refreshes. Entering or leaving mode 3 also calls
   * reload; moves among modes 0-2 only re-filter the loaded list.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item)
  {
    switch(item.getItemId())
    {
      case R.id.menu_refresh:
        reload();
        break;
      case R.id.menu_filter_all:
        if(filterMode==3)
        {
          filterMode=0;
          reload();
        }
        else filterMode=0;
        if(queryText.length()>0)queryText.delete(0, queryText.length());
        updateList();
        break;
      case R.id.menu_filter_pinned:
        if(filterMode==3)
        {
          filterMode=1;
          reload();
        }
        else filterMode=1;
        if(queryText.length()>0)queryText.delete(0, queryText.length());
        updateList();
        break;
      case R.id.menu_filter_excludedac:
        if(filterMode==3)
        {
          filterMode=2;
          reload();
        }
        else filterMode=2;
        if(queryText.length()>0)queryText.delete(0, queryText.length());
        updateList();
        break;
      case R.id.menu_filter_pinstalled:
        if(filterMode!=3)
        {
          filterMode=3;
          reload();
        }
        if(queryText.length()>0)queryText.delete(0, queryText.length());
        updateList();
        break;
      case R.id.menu_preferences:
        startActivity(new Intent(MainActivity.this, Settings.class));
        break;
      case R.id.menu_info:
        showDialog(4099);
        break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return true;
  }

  /**
   * Empties the shared list under lock. loadAppList then finds an existing, empty list and loads
   * on a background thread behind the spinner. Requires appList to be non-null.
   */
  protected final void reload()
  {
    synchronized(MainActivity.lock)
    {
      MainActivity.appList.clear();
    }
    loadAppList();
  }

  /**
   * Writes cacheKey and label pairs to a private file for loadSavedNames, holding lock for the
   * whole write. Skipped in filter mode 3 and once already saved. Format: int version 1, int
   * count, then count pairs of UTF strings, each key before its label.
   */
  final void saveNames()
  {
    if(filterMode==3)return;
    synchronized(lock)
    {
      if(appList!=null && !namesSaved)
      {
        final String filename="appnames.dat";
        FileOutputStream fos=null;
        try
        {
          Log.v("App Dialer", "Saving the app name list to persistent storage...");
          fos=openFileOutput(filename, Context.MODE_PRIVATE);
          BufferedOutputStream bos=new BufferedOutputStream(fos);
          ObjectOutputStream oos=new ObjectOutputStream(bos);
          // version of data format
          oos.writeInt(1);
          oos.writeInt(appList.size());
          for(int i=0; i<appList.size(); i++)
          {
            oos.writeUTF(appList.get(i).cacheKey);
            oos.writeUTF(appList.get(i).label);
          }
          // Each layer is flushed before close so that buffered object stream data reaches the
          // file.
          oos.flush();
          bos.flush();
          fos.flush();
          fos.close();
          Log.v("App Dialer", "Done.");
          // Set only after a complete write; a failure leaves it false so a later call tries
          // again.
          namesSaved=true;
        }
        catch(FileNotFoundException e)
        {
          Log.v("App Dialer", "Could not save the app list. Exception follows.");
          e.printStackTrace();
        }
        catch(Exception e)
        {
          // A failure after the file was opened closes and deletes it, so a partial file is not
          // left for loadSavedNames.
          if(fos!=null)
          {
            try
            {
              fos.close();
            }
            catch(IOException e1)
            {
              // shouldn't happen
            }
            deleteFile(filename);
          }
          Log.v("App Dialer", "Could not save the app list. Exception follows.");
          e.printStackTrace();
        }
      }
      else
      {
        Log.v("App Dialer", "Nothing new to store.");
      }
    }
  }

  /**
   * Returns a map from cacheKey to label read from the file saveNames writes. It returns null if
   * the file is missing, has another version, claims a count outside 0-10000, or fails to read.
   * Any failure other than FileNotFoundException after opening also deletes the file.
   */
  private Hashtable<String, String> loadSavedNames()
  {
    Hashtable<String, String> ret=null;
    final String filename="appnames.dat";
    if(Arrays.asList(fileList()).contains(filename))
    {
      FileInputStream fis=null;
      try
      {
        Log.v("App Dialer", "Loading the app name list from persistent storage...");
        fis=openFileInput(filename);
        BufferedInputStream bis=new BufferedInputStream(fis);
        ObjectInputStream ois=new ObjectInputStream(bis);
        // version of data format
        final int dataVersionDesired=1;
        final int dataVersion=ois.readInt();
        if(dataVersion!=dataVersionDesired)
        {
          Log.v("App Dialer", "File unreadable (version="+dataVersion+" instead of "+dataVersionDesired+"). Not returning anything.");
          fis.close();
        }
        else
        {
          final int count=ois.readInt();
          if(count>10000 || count<0)
          {
            Log.v("App Dialer", "File probably corrupt (count="+count+"). Not returning anything.");
            fis.close();
          }
          else
          {
            // Capacity leaves headroom above count at load factor 0.75: for count=100, 105/0.75 =
            // 140, so the threshold is 105 and 100 entries fit without rehashing.
            Hashtable<String, String> names=new Hashtable<String, String>((int)Math.ceil((count+5)/0.75), 0.75f);
            for(int i=0; i<count; i++)
            {
              // Java evaluates arguments left to right, so the first readUTF yields the key and
              // the second the label, matching the write order.
              names.put(ois.readUTF(), ois.readUTF());
            }
            fis.close();
            Log.v("App Dialer", "Done.");
            ret=names;
          }
        }
      }
      catch(FileNotFoundException e)
      {
        Log.v("App Dialer", "Could not load the app list. Exception follows.");
        e.printStackTrace();
      }
      catch(Exception e)
      {
        if(fis!=null)
        {
          try
          {
            fis.close();
          }
          catch(IOException e1)
          {
            // shouldn't happen
          }
          deleteFile(filename);
        }
        Log.v("App Dialer", "Could not load the app list. Exception follows.");
        e.printStackTrace();
      }
    }
    else
    {
      Log.v("App Dialer", "No names are saved. Skipping...");
    }
    return ret;
  }

  /**
   * Syncs the entry field and the list with the current filter mode and query. Modes 1-3 ignore
   * the query text but keep it. Mode 0 drops a query whose first character is not a digit, and
   * otherwise shows the query itself.
   */
  final void updateList()
  {
    listDirty=true;
    if(filterMode==1)
    {
      filterApps("");
      TextView tv=(TextView)findViewById(R.id.entryTextView);
      tv.setText("<filter: pinned>");
    }
    else if(filterMode==2)
    {
      filterApps("");
      TextView tv=(TextView)findViewById(R.id.entryTextView);
      tv.setText("<filter: excluded>");
    }
    else if(filterMode==3)
    {
      filterApps("");
      TextView tv=(TextView)findViewById(R.id.entryTextView);
      tv.setText("<filter: part. installed>");
    }
    else
    {
      if(queryText.length()!=0)
      {
        char c=queryText.charAt(0);
        if(c<'0' || c>'9')queryText.delete(0, queryText.length());
      }
      filterApps(queryText.toString());
      TextView tv=(TextView)findViewById(R.id.entryTextView);
      tv.setText(queryText);
    }
    ListView lv=(ListView)findViewById(R.id.appListView);
    AppListAdapter ada=(AppListAdapter)lv.getAdapter();
    ada.clear();
    // An empty mode 3 result shows AppEntry.placeholder. It is added to filteredApps too, so
    // tapping it goes through launchApp like any other row.
    if(filterMode==3 && filteredApps.size()==0)
    {
      filteredApps.add(AppEntry.placeholder);
      ada.add(AppEntry.placeholder);
    }
    else
    {
      for(int i=0; i<filteredApps.size(); i++) ada.add(filteredApps.get(i));
    }
    // Scrolls back to the top so the best match is visible.
    lv.setSelection(0);
  }

  /**
   * Launch an app or navigate to its Google Play Store page.
   */
  final void launchApp(AppEntry e)
  {
    // Entries without a class name are not launched. The "#<npi>" package shows dialog 4101 about
    // partially installed apps; any other opens its store page.
    if(e.className==null)
    {
      if(e.packageName.equals("#<npi>"))
      {
        showDialog(4101);
      }
      else
      {
        Intent i=new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id="+e.packageName));
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try
        {
          startActivity(i);
        }
        catch(ActivityNotFoundException e1)
        {
          /* No store app handles market links: open the web page instead. */
          i.setData(Uri.parse("https://play.google.com/store/apps/details?id="+e.packageName));
          startActivity(i);
        }
      }
    }
    else
    {
      Intent i=new Intent(Intent.ACTION_MAIN);
      i.addCategory(Intent.CATEGORY_LAUNCHER);
      i.setComponent(new ComponentName(e.packageName, e.className));
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try
      {
        // This one package starts after a 250 ms delay posted to the handler; all others start at
        // once.
        if(e.packageName.equals("com.friedflow.statusbarexpander"))
        {
          handler.postDelayed(new StartActivityRunnable(MainActivity.this, i), 250);
        }
        else startActivity(i);
        // Excluded apps leave the activity and the query as they are. Otherwise the activity
        // either finishes or clears the query and refreshes the list.
        if(!excludedList.contains(e.cacheKey))
        {
          if(autoClose)
          {
            finish(); 
            Runtime.getRuntime().gc();
          }
          else
          {
            queryText.delete(0, queryText.length());
            updateList();
          }
        }
      }
      catch(ActivityNotFoundException e0)
      {
        Toast.makeText(MainActivity.this, "Can not start this activity.", Toast.LENGTH_SHORT).show();
        e0.printStackTrace();
      }
    }
  }

  /**
   * In any filter mode other than 0, Back returns to mode 0 (reloading when leaving mode 3) and
   * every other key is left unhandled. In mode 0, Back closes the activity and a digit or letter
   * key appends the keypad digit that carries it. Space appends 0, Delete removes the last digit,
   * and each handled key refreshes the list.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if(filterMode!=0)
    {
      if(keyCode==KeyEvent.KEYCODE_BACK)
      {
        if(filterMode==3)
        {
          filterMode=0;
          reload();
        }
        else filterMode=0;
        updateList();
        return true;
      }
      return false;
    }
    switch(keyCode)
    {
      case KeyEvent.KEYCODE_BACK:
        finish();
        return true;
      case KeyEvent.KEYCODE_0:
      case KeyEvent.KEYCODE_SPACE:
        // append(int) adds the decimal text, here "0".
        queryText.append(0);
        break;
      case KeyEvent.KEYCODE_1:
        queryText.append(1);
        break;
      case KeyEvent.KEYCODE_2:
      case KeyEvent.KEYCODE_A:
      case KeyEvent.KEYCODE_B:
      case KeyEvent.KEYCODE_C:
        queryText.append(2);
        break;
      case KeyEvent.KEYCODE_3:
      case KeyEvent.KEYCODE_D:
      case KeyEvent.KEYCODE_E:
      case KeyEvent.KEYCODE_F:
        queryText.append(3);
        break;
      case KeyEvent.KEYCODE_4:
      case KeyEvent.KEYCODE_G:
      case KeyEvent.KEYCODE_H:
      case KeyEvent.KEYCODE_I:
        queryText.append(4);
        break;
      case KeyEvent.KEYCODE_5:
      case KeyEvent.KEYCODE_J:
      case KeyEvent.KEYCODE_K:
      case KeyEvent.KEYCODE_L:
        queryText.append(5);
        break;
      case KeyEvent.KEYCODE_6:
      case KeyEvent.KEYCODE_M:
      case KeyEvent.KEYCODE_N:
      case KeyEvent.KEYCODE_O:
        queryText.append(6);
        break;
      case KeyEvent.KEYCODE_7:
      case KeyEvent.KEYCODE_P:
      case KeyEvent.KEYCODE_Q:
      case KeyEvent.KEYCODE_R:
      case KeyEvent.KEYCODE_S:
        queryText.append(7);
        break;
      case KeyEvent.KEYCODE_8:
      case KeyEvent.KEYCODE_T:
      case KeyEvent.KEYCODE_U:
      case KeyEvent.KEYCODE_V:
        queryText.append(8);
        break;
      case KeyEvent.KEYCODE_9:
      case KeyEvent.KEYCODE_W:
      case KeyEvent.KEYCODE_X:
      case KeyEvent.KEYCODE_Y:
      case KeyEvent.KEYCODE_Z:
        queryText.append(9);
        break;
      case KeyEvent.KEYCODE_DEL:
        if(queryText.length()>0)queryText.deleteCharAt(queryText.length()-1);
        break;
      default:
        return false;
    }
    updateList();
    return true;
  }

  /**
   * Landscape lays the main layout's children out horizontally; any other orientation stacks them
   * vertically.
   */
  @Override public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
    {
      ((LinearLayout)findViewById(R.id.mainLinearLayout)).setOrientation(LinearLayout.HORIZONTAL);
    }
    else
    {
      ((LinearLayout)findViewById(R.id.mainLinearLayout)).setOrientation(LinearLayout.VERTICAL);
    }
  }

  /**
   * Keys react only in filter mode 0. The pressed button's index in keyButtons picks the action; a
   * button not in the array leaves number at 12 and does nothing. Run launches the top filtered
   * app when there is one.
   */
  public void onClick(View v)
  {
    if(v instanceof Button)
    {
      Button b=(Button)v;
      if(filterMode==0)
      {
        int number;
        for(number=0; number<keyButtons.length; number++)
        {
          if(b.equals(keyButtons[number]))break;
        }
        if(number>=0 && number<=9)
        {
          queryText.append(number);
          updateList();
        }
        else if(number==10)
        {
          if(queryText.length()>0)
          {
            queryText.deleteCharAt(queryText.length()-1);
            updateList();
          }
        }
        else if(number==11)
        {
          if(filteredApps.size()>0) launchApp(filteredApps.get(0));
        }
      }
    }
  }

  /**
   * Long-pressing a digit with an empty query launches that digit's quick-dial app at once. If the
   * digit has no key, or no app in appList carries it, or a query is already typed, it acts like a
   * short press and types the digit.
   */
  @Override public boolean onLongClick(View v)
  {
    if(v instanceof Button)
    {
      Button b=(Button)v;
      if(filterMode==0)
      {
        int number;
        for(number=0; number<keyButtons.length; number++)
        {
          if(b.equals(keyButtons[number]))break;
        }
        if(number>=0 && number<=9)
        {
          if(queryText.length()>0)
          {
            onClick(b);
          }
          else
          {
            String quickDialKey=quickDialKeys[number];
            if(quickDialKey==null || quickDialKey.equals("null"))
            {
              onClick(b);
            }
            else
            {
              AppEntry a;
              int j;
              for(j=0; j<appList.size(); j++)
              {
                a=appList.get(j);
                if(quickDialKey.equals(a.cacheKey))
                {
                  launchApp(a);
                  break;
                }
              }
              // j reaches appList.size() only when the loop ends without finding the key.
              if(j==appList.size())
              {
                onClick(b);
              }
            }
          }
          return true;
        }
        else if(number==10)
        {
          if(queryText.length()>0)
          {
            queryText.delete(0, queryText.length());
            updateList();
          }
          return true;
        }
      }
    }
    return false;
  }

  /**
   * position indexes filteredApps because updateList fills the adapter in the same order;
   * positions out of range are ignored.
   */
  public void onItemClick(final AdapterView parent, final View view, final int position, final long id)
  {
    if(position>=0 && position<filteredApps.size())
    {
      launchApp(filteredApps.get(position));
    }
  }

  /**
   * Fixed HTML appended to the body of the about dialog.
   */
  protected static String getChangelog()
  {
    return "<p>Changes:<br /><ul> <li>Version 4.0, published 2012-06-30:<ul><li>changed all references from Android Market to Google Play Store</li><li>improved Google Play Store page handling</li><li>improved hardware key handling (now you can use D-pad center or Enter to launch the top listed app - thanks to pixelmoth for the suggestion)</li><li>now possible to add shortcuts to the homescreen via the long-press menu (thanks to quietfern for the suggestion)</li><li>added a filter to show partially installed apps (apps that get lost if the SD card is damaged or removed)</li></ul></li><li>Version 3.0, published 2012-02-08:<ul><li>added Order by importance, which improves ordering of hits</li><li>added an option to auto hide the on-screen keyboard when interacting with the app list</li></ul></li><li>Version 2.0, published 2012-01-08:<ul><li>added the long-press menu with options to see App properties and Google Play Store page of the app</li><li>added Pin to top to the long-press menu</li><li>added Exclude from auto close to the long-press menu</li><li>added Filter to the app's main menu for managing pinned and excluded apps</li><li>the notification icon now appears on device startup if enabled</li><li>fixed an app-specific issue</li></ul></li></ul></p>";
  }

  /**
   * Builds a dialog for each id: 4097 licence terms, 4098 a tutorial question that cannot be
   * cancelled, 4099 the about text, 4100 the app-properties error, and 4101 the explanation of
   * partially installed apps.
   */
  @Override protected Dialog onCreateDialog(int id)
  {
    switch (id)
    {
      case 4097:
        WebView eulaWebView=new WebView(MainActivity.this);
        String eulaData="";
        eulaData+="<p><b>"+getText(R.string.eula_header)+" </b>"+getText(R.string.eula_instructions)+"</p>";
        eulaData+="<p>By installing and using this application, you agree to the following:";
        eulaData+=" the application is provided &quot;as is&quot;, without warranty of any kind, express or";
        eulaData+=" implied, including but not limited to the warranties of merchantability, fitness for a particular purpose and noninfringement.";
        eulaData+=" In no event shall the author be liable for any claim, damages or other liability, whether in an action of contract, tort or otherwise,";
        eulaData+=" arising from, out of or in connection with the application.</p><p></p>";
        eulaWebView.loadData("<html><head><title></title></head><body>" + eulaData + "</body></html>", "text/html", "UTF-8");
        // Agree, disagree and cancel are each handled by their own listener.
        final AlertDialog toRet=new AlertDialog.Builder(this)
          .setTitle(R.string.eula_title)
          .setView(eulaWebView)
          .setPositiveButton(R.string.eula_agree, new EulaAcceptListener(this))
          .setNegativeButton(R.string.eula_disagree, new ExitButtonListener(this))
          .setOnCancelListener(new ExitCancelListener(this))
          .create();
        return toRet;
      case 4098:
        return new AlertDialog.Builder(this)
          .setTitle(R.string.tutorial_dialog_title)
          .setMessage(R.string.tutorial_dialog_question)
          .setCancelable(false)
          .setPositiveButton(R.string.yes, new TutorialLaunchListener(this))
          .setNegativeButton(R.string.no, null)
          .create();
      case 4099:
        // The year comes from the clock when the dialog is first created.
        String html="<p>Copyright donationware "+GregorianCalendar.getInstance().get(Calendar.YEAR)+". All rights reserved. "
          +"Home page: <a href='http://apps.devstudio.example/appdialer/'>http://apps.devstudio.example/appdialer/</a>. "
          +"Contact and support: <a href='mailto:appdialer@devstudio.example'>appdialer@devstudio.example</a></p>";
        WebView aboutDisplay=new WebView(this);
        aboutDisplay.loadData("<html><head><title></title></head><body>"
            +"<p>Developed by Dev Studio. <a href='http://apps.devstudio.example/'>http://apps.devstudio.example/</a>.</p>"
            + html + "<p>By installing and using this application, you agree to the following:"
            + " the application is provided &quot;as is&quot;, without warranty of any kind, express or"
            + " implied, including but not limited to the warranties of merchantability, fitness for a particular purpose and noninfringement."
            + " In no event shall the author be liable for any claim, damages or other liability, whether in an action of contract, tort or otherwise,"
            + " arising from, out of or in connection with the application.</p><p></p>"+getChangelog() + "</body></html>", "text/html",
          "UTF-8");
        return new AlertDialog.Builder(this)
          .setTitle(R.string.about_title)
          .setView(aboutDisplay)
          .setPositiveButton(R.string.about_btn_close, null)
          .create();
      case 4100:
        return new AlertDialog.Builder(this)
          .setTitle(R.string.error_no_properties_title)
          .setMessage(R.string.error_no_properties)
          .setPositiveButton(R.string.ok, null)
          .create();
      case 4101:
        WebView npiWebView=new WebView(MainActivity.this);
        String npiData="";
        npiData+="<h1>"+getText(R.string.tutorial_pinstalled_title)+"</h1>";
        npiData+="<p>"+getText(R.string.tutorial_pinstalled_p1)+"</p>";
        npiData+="<p>"+getText(R.string.tutorial_pinstalled_p2)+"</p>";
        npiData+="<p>"+getText(R.string.tutorial_pinstalled_p3)+"</p>";
        npiData+="<p>"+getText(R.string.tutorial_pinstalled_p4)+"</p>";
        npiData+="<p>"+getText(R.string.tutorial_pinstalled_p5)+"</p>";
        npiWebView.loadData("<html><head><title></title></head><body>" + npiData + "</body></html>", "text/html", "UTF-8");
        return new AlertDialog.Builder(this)
          .setTitle(R.string.preferences_tutorial)
          .setView(npiWebView)
          .setPositiveButton(R.string.about_btn_close, null)
          .create();
      default:
        return super.onCreateDialog(id);
    }
  }
}
