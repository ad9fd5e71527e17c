package app.beldafen.com.getafix.Common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.beldafen.com.getafix.BuildConfig;
import app.beldafen.com.getafix.R;
import app.beldafen.com.getafix.modules.CarService;
import app.beldafen.com.getafix.modules.JobDetailClass;
import app.beldafen.com.getafix.modules.JobHeaderClass;
import app.beldafen.com.getafix.modules.ServiceDetails;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers of every screen: preferences, language, HTTP calls, dialogs, local folders,
 * pictures and the preparation of the temp tables for an estimate or a job.
 */
public class Lib {

    public static String ApplicationName = "GetAFix";
    public static String APP_PACKAGE_NAME = BuildConfig.APPLICATION_ID;
    public static String PlayStoreAppleURLtoShare = "https://play.google.com/store/apps/details?id=" + APP_PACKAGE_NAME;

    /** Server roots. The screens set them from the base_url preference, which ends in "/". */
    public static String BASE_URL = "";
    public static String REPORTS_URL = "";
    public static String SETTINGS_URL = "";
    public static String ESTIMATE_PICTURES_URL = "";
    public static String JOB_PICTURES_URL = "";

    /** Prefix of the organisation look-up; LoginOrganisation appends the encoded organisation id. */
    public static String getOrgID = System.getProperty("getafix.org_lookup", "http://127.0.0.1:8642/org/get_org_details.php?org_id=");

    /**
     * Local folders. They sit in the app's external files folder, getExternalFilesDir("") +
     * "/" + FOLDER_NAME, written out like the database path in DDL, so DBPATH is the folder of
     * DDL's database file.
     */
    public static String FOLDER_NAME = "ef";
    static String EFFULLPATH = "/storage/emulated/0/Android/data/" + APP_PACKAGE_NAME + "/files/" + FOLDER_NAME;
    public static String EstimatePATH = EFFULLPATH + "/Estimates";
    public static String JobPATH = EFFULLPATH + "/Jobs";
    public static String DBPATH = EFFULLPATH + "/Database";
    public static String ScratchmarksPATH = EFFULLPATH + "/Scratchmarks";

    /** Display names offered on the login screen; LoginActivity maps each one to a language code. */
    public static String[] LanguageSupported = {"English", "Hindi", "Kannada", "Thai", "Spanish", "Tamil", "Gujarati",
            "Telugu", "Arabic", "German", "Hungarian", "Chinese", "French", "INDONESIAN", "Dutch", "Greek", "Japanese",
            "Kazakh", "Malay", "Nepali", "Persian", "Romanian", "Russian", "Ukrainian", "Urdu", "Afrikaans", "Albanian",
            "Amharic", "Armenian", "Azerbaijani", "Bangla", "Basque", "Belarusian", "Bosnian", "Bulgarian", "Burmese",
            "catalan", "Cebuano", "Corsican", "Croatian", "Czech", "Danish", "Esperanto", "Estonian", "Filipino",
            "Finnish", "Galician", "Georgian", "Haitian Creole", "Hausa", "Hawaiian", "Hebrew", "Hmong", "Iceland",
            "Igbo", "Irish", "Italian", "Javanese", "Khmer", "Kinyarwanda", "Korean", "Kurdish", "Kyrgyz", "Lao",
            "Latin", "Latvian", "Lithuanian", "Luxembourgish", "Macedonian", "Malagasy", "Malayalam", "Maltese",
            "Maori", "Marathi", "Mongolian", "Norwegian", "Nyanja", "Odia", "Pashto", "Polish", "Portuguese",
            "Punjabi", "Samoan", "Scottish Gaelic", "Serbian", "Shona", "Sindhi", "Sinhala", "Slovak", "Slovenian",
            "Somali", "Southern Sotho", "Sundanese", "Swahili", "Swedish", "Tajik", "Tatar", "Turkish", "Turkmen",
            "Uyghur", "Uzbek", "Vietnamese", "Welsh", "Western Frisian", "Xhosa", "Yiddish", "Yoruba", "Zulu"};

    // Lists filled by DDL and the estimate screens.
    public static ArrayList<String> al_listofcarmekes = new ArrayList<String>();
    public static ArrayList<String> al_listofcarodel = new ArrayList<String>();
    public static ArrayList<String> al_listofVariant = new ArrayList<String>();
    public static ArrayList<String> al_listofYear = new ArrayList<String>();
    public static String al_fuel_type = "";
    public static String[] JobStatus = new String[0];
    /** Standard services picked for the estimate, grouped by service type. */
    public static ArrayList<CarService> carServicestemp = new ArrayList<CarService>();

    /**
     * GST rates offered for a line. They are written like Double.toString, so the rate stored on a
     * job line (a Double) selects its entry through setSpinText.
     */
    public static String[] TaxPercentageArray = {"0.0", "5.0", "12.0", "18.0", "28.0"};
    public static String[] InvoiceDiscountTypes = {"NONE", "PERCENTAGE", "AMOUNT"};

    static SweetAlertDialog pDialog;
    static Snackbar longSnackbar;

    // ------------------------------------------------------------------ app / device

    public static void Debug(String s) {
        Log.d(ApplicationName, "" + s);
    }

    public static void StartActivity(Context ctx, Class<?> cls) {
        Intent i = new Intent(ctx, cls);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    public static String GetVersionNumber(Context ctx) {
        return BuildConfig.VERSION_NAME;
    }

    public static String GetVersionCode(Context ctx) {
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    /** Logs which build and server are in use. */
    public static void isProduction() {
        Debug("Build type " + BuildConfig.BUILD_TYPE + ", server " + BASE_URL);
    }

    /** The device id that needs no permission: Settings.Secure.ANDROID_ID. */
    public static String GetIMIECode(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Device and app description sent with logins, push registration and estimates. */
    public static String GetChannelInfo(Context ctx) {
        return "MOBILE " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                + " SDK " + Build.VERSION.SDK_INT + " App " + GetVersionNumber(ctx) + "(" + GetVersionCode(ctx) + ")";
    }

    /** The id the user typed at login, e.g. "biz_employee" for a dedicated login. */
    public static String Get_dedicated_login(Context ctx) {
        return GetPref(ctx, "KEY_LAST_LOGIN_ID", "");
    }

    public static String DefaultEmail(Context ctx) {
        return DDL.GetEmailDefault(ctx);
    }

    public static String DefaultPhone(Context ctx) {
        return DDL.GetPhoneDefault(ctx);
    }

    // ------------------------------------------------------------------ preferences

    /** The app's default preference file, the one GetAFixPreferenceActivity also uses. */
    static SharedPreferences Prefs(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static String GetPref(Context ctx, String key, String defValue) {
        return Prefs(ctx).getString(key, defValue);
    }

    public static void SetPref(Context ctx, String key, String value) {
        Prefs(ctx).edit().putString(key, value).commit();
    }

    public static boolean GetPrefBoolean(Context ctx, String key, boolean defValue) {
        return Prefs(ctx).getBoolean(key, defValue);
    }

    public static void ShowAllPrefs(Context ctx) {
        for (Map.Entry<String, ?> e : Prefs(ctx).getAll().entrySet()) {
            Debug("Pref " + e.getKey() + " = " + e.getValue());
        }
    }

    // ------------------------------------------------------------------ language

    /** Shows the app in the language chosen at login (pref KEY_USER_LANGUAGE, a language code). */
    public static void ChangeLanguageto(Context ctx) {
        SetLocale(ctx, new Locale(GetPref(ctx, "KEY_USER_LANGUAGE", "en")));
    }

    public static void ChangeLanguageBack2English(Context ctx) {
        SetLocale(ctx, new Locale("en"));
    }

    static void SetLocale(Context ctx, Locale locale) {
        Resources res = ctx.getResources();
        Configuration conf = new Configuration(res.getConfiguration());
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    public static String getString(Context ctx, int resId) {
        return ctx.getString(resId);
    }

    // ------------------------------------------------------------------ network

    public static boolean isInternetAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** GET; returns the body of a 200 reply, and "" for any other reply or a failed connection. */
    public static String PerformGetCallV2(String requestURL) {
        String response = "";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(EncodeUrl(requestURL)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                response = ReadAll(conn.getInputStream());
            }
            conn.disconnect();
        } catch (Exception e) {
            Debug("PerformGetCallV2 " + requestURL + " failed: " + e);
        }
        return response;
    }

    /**
     * POSTs the map as application/x-www-form-urlencoded fields (UTF-8, a null value as "");
     * returns the body of a 200 reply, and "" for any other reply or a failed connection.
     */
    public static String PerformPostCall(String requestURL, HashMap<?, ?> postDataParams) {
        String response = "";
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<?, ?> e : postDataParams.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), "UTF-8"));
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection conn = (HttpURLConnection) new URL(EncodeUrl(requestURL)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream os = conn.getOutputStream();
            os.write(bytes);
            os.close();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                response = ReadAll(conn.getInputStream());
            }
            conn.disconnect();
        } catch (Exception e) {
            Debug("PerformPostCall " + requestURL + " failed: " + e);
        }
        return response;
    }

    /**
     * The screens append typed text to URLs as it is. Android's own HTTP stack percent-encodes the
     * characters a URL cannot carry (spaces, quotes, non-ASCII ...); this does the same, leaving
     * everything else, "%" escapes included, untouched.
     */
    static String EncodeUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c > 32 && c < 127 && "\"<>\\^`{|}".indexOf(c) < 0) sb.append((char) c);
            else sb.append('%').append(String.format("%02X", c));
        }
        return sb.toString();
    }

    static String ReadAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Downloads a picture; null when the reply is not 200 or not a picture. */
    static Bitmap GetBitmapFromURL(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(EncodeUrl(url)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            Bitmap bitmap = null;
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                bitmap = BitmapFactory.decodeStream(conn.getInputStream());
            }
            conn.disconnect();
            return bitmap;
        } catch (Exception e) {
            Debug("GetBitmapFromURL " + url + " failed: " + e);
            return null;
        }
    }

    // ------------------------------------------------------------------ dialogs and feedback

    public static void PutToast(Context ctx, String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
    }

    public static void Pop(Context ctx, String message) {
        new SweetAlertDialog(ctx, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(ApplicationName)
                .setContentText(message)
                .show();
    }

    public static void PopError(Context ctx, String message) {
        new SweetAlertDialog(ctx, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(ApplicationName)
                .setContentText(message)
                .show();
    }

    /** Shows the one progress dialog; LoadStop closes it. */
    public static void LoadStart(Context ctx) {
        LoadStop(ctx);
        pDialog = new SweetAlertDialog(ctx, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#4885ed"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public static void LoadStop(Context ctx) {
        if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
        pDialog = null;
    }

    public static void Snackbar(Context ctx, String message) {
        Snackbar.make(((Activity) ctx).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public static void SnackError(Context ctx, String message) {
        Snackbar bar = Snackbar.make(((Activity) ctx).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        bar.getView().setBackgroundColor(Color.RED);
        bar.show();
    }

    /** A snackbar for a long message that stays until OK is tapped or dismissSnackbar runs. */
    public static void showSnackbarWithLongText(Context ctx, View view, String message) {
        dismissSnackbar();
        longSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        ((TextView) longSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setMaxLines(10);
        longSnackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSnackbar();
            }
        });
        longSnackbar.show();
    }

    public static void dismissSnackbar() {
        if (longSnackbar != null) longSnackbar.dismiss();
        longSnackbar = null;
    }

    /** Shows the message for the given milliseconds, then closes it; onDismiss runs after. */
    public static void showAlertForFixedTime(Context ctx, String title, String message, int millis,
                                             DialogInterface.OnDismissListener onDismiss) {
        final SweetAlertDialog alert = new SweetAlertDialog(ctx, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(message);
        alert.setOnDismissListener(onDismiss);
        alert.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (alert.isShowing()) alert.dismiss();
            }
        }, millis);
    }

    /** Vibrates once per count, 300 ms each. */
    public static void Vibrate(Context ctx, int count) {
        long[] pattern = new long[count * 2];
        for (int i = 0; i < pattern.length; i++) pattern[i] = i % 2 == 0 ? 200 : 300;
        ((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, -1);
    }

    /** Short beep after a successful barcode scan. */
    public static void PlayBarCodeOk(Context ctx) {
        final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tone.release();
            }
        }, 150);
    }

    public static void PlayNotificationSound(Context ctx) {
        Ringtone r = RingtoneManager.getRingtone(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (r != null) r.play();
    }

    public static void sendSMS(Context ctx, String phoneNumber, String message) {
        SmsManager sms = SmsManager.getDefault();
        sms.sendMultipartTextMessage(phoneNumber, null, sms.divideMessage(message), null, null);
    }

    /** Slides a view in from its left. */
    public static Animation inFromLeftAnimation() {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        a.setDuration(500);
        a.setInterpolator(new AccelerateInterpolator());
        return a;
    }

    public static Animation getShaker(Context ctx) {
        return AnimationUtils.loadAnimation(ctx, R.anim.shake);
    }

    /** Selects the first entry whose text equals text, ignoring case; otherwise keeps the selection. */
    public static void setSpinText(Spinner spin, String text) {
        for (int i = 0; i < spin.getAdapter().getCount(); i++) {
            if (String.valueOf(spin.getAdapter().getItem(i)).equalsIgnoreCase(text)) {
                spin.setSelection(i);
                return;
            }
        }
    }

    // ------------------------------------------------------------------ lists for the spinners

    /** Estimators, after a first "Select Employee" entry (the screens preselect the second one). */
    public static ArrayList<String> PopulateEstimateEmployeeArray(Context ctx) {
        ArrayList<String> list = Employees(ctx, "isestimate");
        list.add(0, "Select Employee");
        return list;
    }

    public static ArrayList<String> PopulateJobProcessorEmployeeArray(Context ctx) {
        return Employees(ctx, "isjobprocessor");
    }

    public static ArrayList<String> PopulateJobAdminEmployeeArray(Context ctx) {
        return Employees(ctx, "isjobadmin");
    }

    public static ArrayList<String> PopulateInvoiceEmployeeArray(Context ctx) {
        return Employees(ctx, "isinvoice");
    }

    /** Names of the employees whose flag column holds Y or YES (any case), by name. */
    static ArrayList<String> Employees(Context ctx, String flagColumn) {
        ArrayList<String> list = new ArrayList<String>();
        SQLiteDatabase db = new DDL(ctx).getWritableDatabase();
        Cursor c = db.rawQuery("select emp_name from employees where upper(" + flagColumn
                + ") in ('Y','YES') order by emp_name", null);
        while (c.moveToNext()) list.add(c.getString(0));
        c.close();
        db.close();
        return list;
    }

    /** The employee flag of the given dedicated login; "" when that login has no employee row. */
    static String EmployeeFlag(Context ctx, String flagColumn, String login) {
        String value = "";
        SQLiteDatabase db = new DDL(ctx).getWritableDatabase();
        Cursor c = db.rawQuery("select " + flagColumn + " from employees where dedicated_login = ?",
                new String[]{String.valueOf(login)});
        while (c.moveToNext()) value = DDL.Null2Space(c.getString(0));
        c.close();
        db.close();
        return value;
    }

    public static String GetIs_Delete_Job_Detail(Context ctx, String login) {
        return EmployeeFlag(ctx, "isdeletejobdetail", login);
    }

    public static String Get_Allow_Spare_Request_On_Mobile(Context ctx, String login) {
        return EmployeeFlag(ctx, "allow_spare_request_on_mobile", login);
    }

    /** The invoice tax methods the invoice screen names (its first entry is the default); other screens ignore the list. */
    public static ArrayList<String> PopulateTAXPercent(Context ctx) {
        return new ArrayList<String>(Arrays.asList("INDIA-GST", "STANDARD", "STANDARD-SPLIT", "GST"));
    }

    public static ArrayList<String> PopulatePaymentMethodsWithourSplitPayment(Context ctx) {
        return new ArrayList<String>(Arrays.asList("Cash", "Card", "Cheque", "UPI", "Bank Transfer"));
    }

    public static ArrayList<String> PopulateInvoiceTemplate(Context ctx) {
        return new ArrayList<String>(Arrays.asList("DEFAULT"));
    }

    public static ArrayList<String> PopulateJobCardTemplate(Context ctx) {
        return new ArrayList<String>(Arrays.asList("DEFAULT"));
    }

    public static ArrayList<String> PopulateTitle(Context ctx) {
        return new ArrayList<String>(Arrays.asList("Mr", "Mrs", "Ms", "Dr", "M/s"));
    }

    public static ArrayList<String> PopulateCustomerTypes(Context ctx) {
        return new ArrayList<String>(Arrays.asList("GENERAL", "CORPORATE", "FLEET"));
    }

    /** Bays "1" .. business setting bay_count, after an empty entry for "no bay". */
    public static ArrayList<String> GetBayCount(Context ctx) {
        ArrayList<String> list = new ArrayList<String>();
        list.add("");
        int count = 0;
        try {
            count = Integer.parseInt(DDL.GetBusinessSettings(ctx, "bay_count").trim());
        } catch (NumberFormatException e) {
        }
        for (int i = 1; i <= count; i++) list.add(String.valueOf(i));
        return list;
    }

    /** Business setting mandatory_image_count; 0 when unset. */
    public static int GetMandatoryImageCount(Context ctx) {
        try {
            return Integer.parseInt(DDL.GetBusinessSettings(ctx, "mandatory_image_count").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ text, numbers, dates

    public static String ClearNulltoSpace(String s) {
        return s == null ? "" : s;
    }

    public static double Round(double value, int places) {
        return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static String formatDecimal(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** value as a whole percentage of a + b + c; 0 when all are 0. */
    public static int GetPercent(int value, int a, int b, int c) {
        int total = a + b + c;
        return total == 0 ? 0 : Math.round(value * 100f / total);
    }

    /** The currency shown before amounts. */
    public static String Rs(Context ctx) {
        return "Rs";
    }

    /** Parses a dd-MMM-yyyy date (the invoice date); null when it does not parse. */
    public static Date String2Date(String s) {
        return String2Date(s, "dd-MMM-yyyy");
    }

    public static Date String2Date(String s, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isDateValid(String s, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
        f.setLenient(false);
        try {
            f.parse(s);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** True when end is later than start, both in the given format. */
    public static boolean isDateAfter(String start, String end, String format) {
        Date d1 = String2Date(start, format), d2 = String2Date(end, format);
        return d1 != null && d2 != null && d2.after(d1);
    }

    public static boolean isValidEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /** 6 to 15 digits, an optional leading "+". */
    public static boolean isValidMobile(String s) {
        return s != null && s.matches("\\+?[0-9]{6,15}");
    }

    /** Launch extras UID and PASSCODE arrive Base64 (UTF-8) encoded. */
    public static String decrypt(String s) {
        return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ pictures and files

    public static void CreateFolderinSDCard(Context ctx, String path) {
        new File(path).mkdirs();
    }

    public static void deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) deleteDirectory(f);
        }
        dir.delete();
    }

    /** Resets the app: deletes the database and every preference, then starts it again. */
    public static void DeleteApplication(Context ctx) {
        ctx.deleteDatabase(new DDL(ctx).getDatabaseName());
        Prefs(ctx).edit().clear().commit();
        Intent i = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(i);
    }

    /** PNG, Base64; "" for no picture. */
    public static String GetBitmapEncodedString(Bitmap bitmap) {
        if (bitmap == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static void WriteBMPFile(String path, Bitmap bitmap) {
        WriteBitmap(path, bitmap, Bitmap.CompressFormat.PNG);
    }

    public static void WriteBMPFileJPG(String path, Bitmap bitmap) {
        WriteBitmap(path, bitmap, Bitmap.CompressFormat.JPEG);
    }

    /** Writes the picture to the file; nothing for no picture. */
    static void WriteBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) return;
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(format, 90, out);
            out.close();
        } catch (IOException e) {
            Debug("WriteBitmap " + path + " failed: " + e);
        }
    }

    /** Reads a picture file, scaled down by powers of 2 until it is at most 1024 px wide and high. */
    public static Bitmap decodeFile(File f, Context ctx) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        int scale = 1;
        while (o.outWidth / scale > 1024 || o.outHeight / scale > 1024) scale *= 2;
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeFile(f.getPath(), o2);
    }

    public static Bitmap ReadBitmap(Context ctx, Uri uri) throws IOException {
        InputStream in = ctx.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
    }

    public static boolean BitMapCompare(Bitmap b1, Bitmap b2) {
        return b1.sameAs(b2);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The view as a picture, its background included. */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /** A copy of the vehicle outline with the registration number (and tag, if any) written on top. */
    public static Bitmap WaterMarkRegistration(Context ctx, Bitmap source, String tag) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setTextSize(Math.max(12, bitmap.getWidth() / 20));
        String text = Global.EstimateCarRegistrationNo + (tag.equals("") ? "" : " " + tag);
        canvas.drawText(text, 10, 10 + paint.getTextSize(), paint);
        return bitmap;
    }

    // ------------------------------------------------------------------ estimate and job preparation

    /**
     * A new estimate: the condition and inventory checklists are copied from their master tables
     * with nothing ticked, the picked services, parts and labour are emptied and the form values
     * and pictures of the previous estimate are cleared. The customer, vehicle and insurance values
     * the caller set stay.
     */
    public static void MakeEstimateAdditionReady(Context ctx) {
        ResetEstimate(ctx);
        Global.EstimateCodeToEdit = "";
        Global.JobType = "";
        Global.InternalComments = "";
        Global.InternalReferenceNumber = "";
    }

    /**
     * Loads a saved estimate into the temp tables, Lib.carServicestemp and Global, from
     * GET efapi/custom_estimate_detail_for_update.php?business_login_id=&lt;uid&gt;&amp;estimation_code=&lt;code&gt;.
     * The reply is one JSON object with the fields the save (custom_estimate_new_update.php)
     * posts: customer_code, estimate_date, fuel_indicator_value, odometer_value,
     * internal_reference_number, estimated_cost, total_job_amount, estimated_delivery_datetime,
     * customer_approval_isdone, is_test_drive_done, estimate_done_by, advance_amount,
     * insurance_policy_fromdt, insurance_issuer, insurance_policy_no, insurance_policy_todt,
     * carcondition_compliant, internal_remarks, job_type, auxilary_code, and the four row lists
     * carcondition_rows_json, carinventory_rows_json, carservice_rows_json, carnonstandard_rows_json
     * in the shapes the save sends (JSON arrays, or strings holding them). carscratch_mark and
     * customer_signature_image name the stored pictures under ESTIMATE_PICTURES_URL ("" for none);
     * a picture the reply does not name keeps the one in memory (the live save screen reloads the
     * estimate it has just saved before it sends that estimate's pictures). A missing field reads
     * as "" (job_type, internal_remarks, internal_reference_number and the insurance fields keep
     * what the caller set). Returns the reply; a reply that is not a JSON
     * object changes nothing.
     */
    public static String MakeEstimateUpdateReady(Context ctx, String estimationCode) {
        String url = BASE_URL + "efapi/custom_estimate_detail_for_update.php?business_login_id="
                + GetPref(ctx, "KEY_USER_ID", "") + "&estimation_code=" + estimationCode;
        Debug("URL=" + url);
        String result = PerformGetCallV2(url);
        Debug("Result = " + result);
        JSONObject est;
        try {
            est = new JSONObject(result);
        } catch (JSONException e) {
            Debug("MakeEstimateUpdateReady: no estimate " + estimationCode + ": " + e);
            return result;
        }
        Bitmap drawn = Global.CarScratchMarkBitmaptemp, signed = Global.signatureBitmaptemp;
        ResetEstimate(ctx);
        Global.CustomerCodeForEstimate = est.optString("customer_code");
        Global.EstimateDate = est.optString("estimate_date");
        try {
            Global.FuelIndicatorForEstimate = Integer.parseInt(est.optString("fuel_indicator_value").trim());
        } catch (NumberFormatException e) {
            Global.FuelIndicatorForEstimate = 0;
        }
        Global.OdometerReadingForEstimate = est.optString("odometer_value");
        Global.UserEstimatedAmount = est.optString("estimated_cost");
        Global.TotalEstimatedAmount = est.optString("total_job_amount");
        Global.EstimatedDateTime = est.optString("estimated_delivery_datetime");
        Global.IsCustomerApprovalDone = est.optString("customer_approval_isdone", "N");
        Global.IsTestDriveDone = est.optString("is_test_drive_done", "N");
        Global.Estimate_done_by = est.optString("estimate_done_by");
        Global.AdvanceAmount = est.optString("advance_amount");
        Global.CommentsCompliantsForEstimate = est.optString("carcondition_compliant");
        Global.AuxilaryCode = est.optString("auxilary_code");
        Global.InternalReferenceNumber = est.optString("internal_reference_number", Global.InternalReferenceNumber);
        Global.InternalComments = est.optString("internal_remarks", Global.InternalComments);
        Global.JobType = est.optString("job_type", Global.JobType);
        Global.InsuranceFromDate = est.optString("insurance_policy_fromdt", Global.InsuranceFromDate);
        Global.InsuranceIssuer = est.optString("insurance_issuer", Global.InsuranceIssuer);
        Global.InsurancePolicyNo = est.optString("insurance_policy_no", Global.InsurancePolicyNo);
        Global.InsuranceToDate = est.optString("insurance_policy_todt", Global.InsuranceToDate);

        SQLiteDatabase db = new DDL(ctx).getWritableDatabase();
        JSONArray rows = Rows(est, "carcondition_rows_json");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.optJSONObject(i);
            ContentValues cv = new ContentValues();
            cv.put("selected", r.optString("selected", "N"));
            db.update("carcondition_temp", cv, "condition_type = ? and condition_desc = ?",
                    new String[]{r.optString("condition_type"), r.optString("condition_desc")});
        }
        rows = Rows(est, "carinventory_rows_json");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.optJSONObject(i);
            ContentValues cv = new ContentValues();
            cv.put("selected", r.optString("selected", "N"));
            cv.put("inventory_value", r.optString("inventory_value"));
            db.update("carinventory_temp", cv, "inventory_desc = ?", new String[]{r.optString("inventory_desc")});
        }
        rows = Rows(est, "carnonstandard_rows_json");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.optJSONObject(i);
            ContentValues cv = new ContentValues();
            double amount = r.optDouble("Amount", 0);
            String cgst = r.optString("cgst"), sgst = r.optString("sgst"), igst = r.optString("igst");
            // attribute1 is the amount with tax, worked out as the parts screen does when it saves.
            double withTax = amount;
            try {
                withTax = (Double.parseDouble(cgst) + Double.parseDouble(sgst) + Double.parseDouble(igst)) / 100 * amount + amount;
            } catch (NumberFormatException e) {
            }
            cv.put("service_type", r.optString("ServiceType"));
            cv.put("service_desc", r.optString("ServiceName"));
            cv.put("partno", r.optString("Partno"));
            cv.put("quantity", r.optDouble("Qty", 1));
            cv.put("unit_price", r.optDouble("UnitPrice", 0));
            cv.put("tax_percentage", r.optDouble("Tax_Percentage", 0));
            cv.put("amount", amount);
            cv.put("hsn_code", r.optString("hsn_code"));
            cv.put("cgst", cgst);
            cv.put("sgst", sgst);
            cv.put("igst", igst);
            cv.put("part_requested_image_1", r.optString("part_requested_image_1"));
            cv.put("discount", r.optDouble("discount", 0));
            cv.put("attribute1", Round(withTax, 2));
            db.insert("carnonstandard_temp", null, cv);
        }
        db.close();

        // Picked services, grouped by type in the order they come.
        LinkedHashMap<String, ArrayList<ServiceDetails>> groups = new LinkedHashMap<String, ArrayList<ServiceDetails>>();
        rows = Rows(est, "carservice_rows_json");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.optJSONObject(i);
            String type = r.optString("service_type");
            if (!groups.containsKey(type)) groups.put(type, new ArrayList<ServiceDetails>());
            groups.get(type).add(new ServiceDetails(r.optString("service_desc"), r.optString("service_charge_amount", "0"),
                    "Y", type, "", ""));
        }
        for (Map.Entry<String, ArrayList<ServiceDetails>> g : groups.entrySet()) {
            carServicestemp.add(new CarService(g.getKey(), g.getValue()));
        }

        String scratch = est.optString("carscratch_mark");
        if (!scratch.equals("")) Global.CarScratchMarkBitmap = GetBitmapFromURL(ESTIMATE_PICTURES_URL + scratch);
        else Global.CarScratchMarkBitmap = Global.CarScratchMarkBitmaptemp = drawn;
        Global.CustomerSignatureFile = est.optString("customer_signature_image");
        if (!Global.CustomerSignatureFile.equals("")) {
            Global.signatureBitmap = GetBitmapFromURL(ESTIMATE_PICTURES_URL + Global.CustomerSignatureFile);
        } else Global.signatureBitmap = Global.signatureBitmaptemp = signed;
        return result;
    }

    /** The array held by the field (as JSON or as a string of JSON); empty when absent or unreadable. */
    static JSONArray Rows(JSONObject o, String key) {
        try {
            return new JSONArray(o.optString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Temp tables, picked services, form values and pictures as for an estimate just started. */
    static void ResetEstimate(Context ctx) {
        SQLiteDatabase db = new DDL(ctx).getWritableDatabase();
        db.execSQL("delete from carservice_temp");
        db.execSQL("delete from carnonstandard_temp");
        db.execSQL("delete from carcondition_temp");
        db.execSQL("insert into carcondition_temp (condition_type, condition_desc, selected, sortorder)"
                + " select condition_type, condition_desc, 'N', ifnull(sortorder, _id) from carcondition order by _id");
        db.execSQL("delete from carinventory_temp");
        db.execSQL("insert into carinventory_temp (inventory_desc, selected, sortorder, inventory_value)"
                + " select inventory_desc, 'N', sortorder, inventory_value from carinventory order by _id");
        db.close();
        carServicestemp = new ArrayList<CarService>();
        Global.EstimateDate = "";
        Global.EstimatedDateTime = "";
        Global.OdometerReadingForEstimate = "";
        Global.FuelIndicatorForEstimate = 0;
        Global.UserEstimatedAmount = "";
        Global.TotalEstimatedAmount = "";
        Global.AdvanceAmount = "";
        Global.IsCustomerApprovalDone = "N";
        Global.IsTestDriveDone = "N";
        Global.AuxilaryCode = "";
        Global.CheckedCompliantsForEstimate = "";
        Global.CommentsCompliantsForEstimate = "";
        Global.CustomerSignatureFile = "";
        Global.consentClicked = false;
        CleanMemoryEstimates();
    }

    /** Drops the pictures of the estimate just saved. */
    public static void CleanMemoryEstimates() {
        Global.CarScratchMarkBitmap = null;
        Global.CarScratchMarkBitmaptemp = null;
        Global.signatureBitmap = null;
        Global.signatureBitmaptemp = null;
        Global.AdditionalImage1 = null;
        Global.AdditionalImage2 = null;
        Global.AdditionalImage3 = null;
        Global.AdditionalImage4 = null;
    }

    /**
     * Before a job is opened and after rows were added to it or it was saved: the service and
     * part pickers start empty (carservice_temp, carnonstandard_temp, no picked services), and
     * job_header_temp / job_detail_temp hold Global.JobHeaderArrayToEdit and
     * Global.JobDetailArrayToEdit as they are now. The Global lists are not changed.
     */
    public static void MakeJobEditReady(Context ctx) {
        SQLiteDatabase db = new DDL(ctx).getWritableDatabase();
        db.execSQL("delete from carservice_temp");
        db.execSQL("delete from carnonstandard_temp");
        db.execSQL("delete from job_header_temp");
        db.execSQL("delete from job_detail_temp");
        for (JobHeaderClass h : Global.JobHeaderArrayToEdit) {
            ContentValues cv = new ContentValues();
            cv.put("business_login_id", h.getBusiness_login_id());
            cv.put("estimation_code", h.getEstimation_code());
            cv.put("job_code", h.getJob_code());
            cv.put("customer_code", h.getCustomer_code());
            cv.put("job_creation_date", h.getJob_createion_date());
            cv.put("job_completion_date", h.getJob_completion_date());
            cv.put("job_status", h.getJob_status());
            cv.put("job_assigned_to", h.getJob_assigned_to());
            cv.put("job_image1", h.getJob_image1());
            cv.put("job_image2", h.getJob_image2());
            cv.put("job_image3", h.getJob_image3());
            cv.put("job_image4", h.getJob_image4());
            cv.put("comments", h.getComments());
            db.insert("job_header_temp", null, cv);
        }
        for (JobDetailClass d : Global.JobDetailArrayToEdit) {
            ContentValues cv = new ContentValues();
            cv.put("business_login_id", d.getBusiness_login_id());
            cv.put("job_code", d.getJob_code());
            cv.put("job_type", d.getJob_type());
            cv.put("service_type", d.getService_type());
            cv.put("service_desc", d.getService_desc());
            cv.put("partno", d.getPartno());
            cv.put("service_base_amount", d.getService_base_amount());
            cv.put("service_charge_amount", d.getService_charge_amount());
            cv.put("quantity", d.getQuantity());
            cv.put("unit_price", d.getUnit_price());
            cv.put("tax_percentage", d.getTax_percentage());
            cv.put("amount", d.getAmount());
            cv.put("service_status", d.getService_status());
            cv.put("service_done_by", d.getService_done_by());
            cv.put("comments", d.getComments());
            cv.put("hsn_code", d.getHsn_code());
            cv.put("cgst", d.getCgst());
            cv.put("sgst", d.getSgst());
            cv.put("igst", d.getIgst());
            cv.put("id", d.getId());
            cv.put("part_requested_image_1", d.getPart_requested_image_1());
            cv.put("discount", d.getDiscount());
            db.insert("job_detail_temp", null, cv);
        }
        db.close();
        carServicestemp = new ArrayList<CarService>();
    }
}
