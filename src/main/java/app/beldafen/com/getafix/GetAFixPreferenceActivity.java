/*
 * Hosts a settings screen built from the getafixpreference XML and attaches a click handler to
 * each preference key found in it. The activity only swaps in the nested fragment. The fragment's
 * onCreate loads the preferences between the two Lib language calls, then wires handlers that
 * toggle stored flags through yes/no dialogs, pick a default mark image, refresh static data,
 * start an upload, empty the photo folder and open a store page. Every handler reads and writes
 * values through Lib.GetPref and Lib.SetPref and reaches the UI through the static thisContext. So
 * they rely on that field being set before any click and cleared only when the fragment is
 * destroyed.
 */
package app.beldafen.com.getafix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AlertDialog;

import app.beldafen.com.getafix.Common.Lib;
import app.beldafen.com.getafix.Common.PopulateStaticTableBackground;
import app.beldafen.com.getafix.Common.UploadBrokenImagesInBackground;

import java.io.File;

public class GetAFixPreferenceActivity extends PreferenceActivity {

    /**
     * Shared by every listener below. It is set in the fragment's onCreate and cleared in its
     * onDestroy, so it holds the hosting activity and is only valid between those points.
     */
    static Context thisContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity has no layout of its own; the fragment fills the root content view and does
        // all the work.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferenceFragment2()).commit();
    }

    public static class MyPreferenceFragment2 extends PreferenceFragment
    {
        @Override
        public void onCreate(final Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // This is set before any listener is created, because each listener reads the shared
            // field when clicked rather than holding its own reference to the activity.
            thisContext = getActivity();
            Lib.ChangeLanguageto(thisContext);

            // Preference titles and summaries are resolved here while the switched language is
            // active, so this call must stay between ChangeLanguageto and
            // ChangeLanguageBack2English.
            addPreferencesFromResource(R.xml.getafixpreference);

            Lib.ChangeLanguageBack2English(thisContext);



            //  Reset Data
            Preference resetPref = getPreferenceManager().findPreference("reset_database");
            // Each key is looked up and checked for null, so a key missing from the XML simply
            // gets no handler.
            if (resetPref != null) {
                resetPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference arg0) {
                        Lib.Debug("i am inside the click");
                        // This runs at once with no confirmation dialog, and returning true marks
                        // the click as handled.
                        Lib.DeleteApplication(thisContext);
                        return true;
                    }
                });
            }

            Preference callerIdEnablePref = getPreferenceManager().findPreference("caller_id_enable");
            if (callerIdEnablePref != null) {
                callerIdEnablePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference arg0) {

                        // The flag is read once with default "F". Any stored value other than "F"
                        // is treated as enabled, so the dialog then offers to disable it.
                        final String callerid_enabled_string = Lib.GetPref(thisContext,"caller_id_enable","F");
                        String message = "";

                        if(callerid_enabled_string.equals("F"))
                        {
                            message = getString(R.string.do_you_enable_callerid);
                        }
                        else
                        {
                            message = getString(R.string.do_you_disable_callerid);
                        }

                        // The builder is given the stored context, which is the hosting activity,
                        // so the dialog opens over the settings screen.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisContext);

                        alertDialogBuilder.setTitle(Lib.ApplicationName);
                        alertDialogBuilder.setIcon(R.drawable.success);

                        alertDialogBuilder.setMessage(message);


                        alertDialogBuilder.setPositiveButton("YES",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {

                                // The flip is based on the value captured when the dialog opened,
                                // not a fresh read: "F" becomes "T", and any other value becomes
                                // "F".
                                if(callerid_enabled_string.equals("F"))
                                {
                                    Lib.SetPref(thisContext,"caller_id_enable","T");
                                }
                                else
                                {
                                    Lib.SetPref(thisContext,"caller_id_enable","F");
                                }
                                dialog.dismiss();
                            }
                        });
                        // NO only closes the dialog and leaves the preference unchanged.
                        alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        alertDialog.show();
                        return true;
                    }
                });
            }


            //SCRATCH_IMAGE_TYPE

            Preference scratchImagePref = getPreferenceManager().findPreference("scratch_image_type");
            if (scratchImagePref != null) {
                scratchImagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    // kept across clicks so the last selection stays checked
                    int checkedItem;

                    @Override
                    public boolean onPreferenceClick(Preference arg0) {

                        // It defaults to "car" when nothing is saved, which maps to list index 0.
                        String scratch_image_saved_pref_string = Lib.GetPref(thisContext,"default_scratch_mark_image","car");
                        System.out.println("SCRATCH IMAGE : "+scratch_image_saved_pref_string);


                        // The saved name is mapped to a list index ignoring case, so "Bike" gives
                        // 1. A value that matches none of the three leaves checkedItem at its last
                        // value, which starts at 0.
                        if(scratch_image_saved_pref_string.equalsIgnoreCase("car"))
                        {
                            checkedItem = 0;
                        }
                        else if(scratch_image_saved_pref_string.equalsIgnoreCase("bike"))
                        {
                            checkedItem = 1;
                        }
                        else if(scratch_image_saved_pref_string.equalsIgnoreCase("moped"))
                        {
                            checkedItem = 2;
                        }


                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisContext);
                        // add list items

                        String[] animals = {"Car", "Bike", "Moped"};
                        alertDialogBuilder.setTitle(Lib.ApplicationName);

                        // Each tap stores the choice immediately. No buttons are added, so there
                        // is no separate confirm step, and the last item tapped is what stays
                        // saved.
                        alertDialogBuilder.setSingleChoiceItems(animals, checkedItem, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The indexes follow the order of the list array: 0 is car, 1 is
                                // bike, 2 is moped. They are stored in lower case, which the
                                // case-insensitive read above also matches.
                                switch (which)
                                {
                                    case 0:
                                        Lib.SetPref(thisContext,"default_scratch_mark_image","car");
                                        checkedItem=0;
                                        break;

                                    case 1:
                                        Lib.SetPref(thisContext,"default_scratch_mark_image","bike");
                                        checkedItem=1;
                                        break;

                                    case 2:
                                        Lib.SetPref(thisContext,"default_scratch_mark_image","moped");
                                        checkedItem=2;
                                        break;
                                }

                            }
                        });


                        AlertDialog alertDialog = alertDialogBuilder.create();

                        alertDialog.show();
                        return true;
                    }
                });
            }





            //  whatsapp
            Preference refreshPref = getPreferenceManager().findPreference("whatsapp");
            if (refreshPref != null) {
                refreshPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference arg0) {

                        // The stored value is a package name that defaults to the first of the two
                        // literals. Any other stored value is treated as the second variant, both
                        // in the message and in the swap below.
                        final String whatsapp_string = Lib.GetPref(thisContext, "whatsapp", "com.whatsapp");
                        String message = "";

                        if (whatsapp_string.equals("com.whatsapp")) {
                            message = getString(R.string.changewhatsappbusiness);
                        } else {
                            message = getString(R.string.changewhatsapp);
                        }

                        // The suffix names the variant currently in use, taken from the same value
                        // that chose the message.
                        message = message+" Currently Using :"+ (whatsapp_string.equalsIgnoreCase("com.whatsapp") ? "WhatsApp Individual" : "WhatsApp Business");

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisContext);

                        alertDialogBuilder.setTitle(Lib.ApplicationName);
                        alertDialogBuilder.setIcon(R.drawable.success);

                        alertDialogBuilder.setMessage(message);


                        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // YES swaps the stored package name between the two literals,
                                // based on the value read when the dialog opened.
                                if (whatsapp_string.equals("com.whatsapp")) {
                                    Lib.SetPref(thisContext, "whatsapp", "com.whatsapp.w4b");
                                } else {
                                    Lib.SetPref(thisContext, "whatsapp", "com.whatsapp");
                                }
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        alertDialog.show();
                        return true;
                    }
                });
            }





            //  refresh_static_data
             refreshPref = getPreferenceManager().findPreference("refresh_static_data");
            if (refreshPref != null) {
                refreshPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference arg0) {
                Lib.Debug("i am inside the click");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisContext);

                // set title
                alertDialogBuilder.setTitle(Lib.ApplicationName);

                // set dialog icon
                alertDialogBuilder.setIcon(R.drawable.success);

                // set dailog message
                alertDialogBuilder.setMessage(R.string.wouldyou_liketo_referesh);
                // YES is the only path that starts the refresh; NO just closes the dialog.
                alertDialogBuilder.setPositiveButton("YES",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {


                        PopulateStaticTableBackground retInstanceStaticTableBackground = new PopulateStaticTableBackground("MENU",thisContext);
                        // Running on the thread pool executor lets this task run alongside other
                        // AsyncTasks instead of queuing behind them on the default serial
                        // executor. The dialog is dismissed without waiting for the task to
                        // finish.
                        retInstanceStaticTableBackground.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);


                        dialog.dismiss();


                    }
                });
                alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        Lib.Debug("ITs is at no ... why it is coming here.");
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
                return true;
            }
        });
    }






    //  sync_to_server

    Preference syncPref = getPreferenceManager().findPreference("sync_to_server");
    if (syncPref != null) {
        syncPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                Lib.Debug("i am inside the click");

                // The upload starts on click with no confirmation, using the same "MENU" argument
                // and thread pool executor as the static-data refresh.
                UploadBrokenImagesInBackground retInstanceUploadBrokenImages = new UploadBrokenImagesInBackground("MENU",thisContext);
                retInstanceUploadBrokenImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                return true;
            }
        });
    }


    Preference cleanPhotos = getPreferenceManager().findPreference("clean_photos");
    if (cleanPhotos != null) {
        cleanPhotos.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                // The whole folder at Lib.EstimatePATH is deleted and then recreated empty. The
                // order matters, since creating first would be undone by the delete.
                Lib.deleteDirectory(new File(Lib.EstimatePATH+"/"));
                Lib.CreateFolderinSDCard(thisContext,Lib.EstimatePATH);
                return true;
            }
        });
    }



    Preference anydesk = getPreferenceManager().findPreference("anydesk");
    if (anydesk != null) {
        anydesk.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {



                try {
                    // The market: URI only resolves if a store app can handle it. When none can,
                    // ActivityNotFoundException falls back to the https page, which a browser can
                    // open.
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.anydesk.anydeskandroid")));
                }catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.anydesk.anydeskandroid")));
                }

                return true;
            }
        });
    }

}

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            // The shared context is cleared only if it still points at this fragment's activity.
            // That way, destroying an older fragment does not wipe a value a newer one has already
            // set.
            if (thisContext == getActivity()) {
                thisContext = null;
            }
        }
}
}
