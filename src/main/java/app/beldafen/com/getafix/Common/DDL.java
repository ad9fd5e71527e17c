/*
 * Keeps a local SQLite database of car types, conditions, services, inventory, job lines, spare
 * parts and business settings, and offers static helpers that read and write it. The helper
 * creates every table when the file is first opened and adds columns step by step when an older
 * file is opened, keyed by DATABASE_VERSION. Most helpers build a fresh DDL, open the writable
 * database, run one query and close it again, so they share no connection between calls. Many of
 * them fill static lists or fields on Lib instead of returning results. The Test variants read a
 * make/model JSON array that PopulateCarMakesTest fetches from a web service and keeps in
 * makeModelarray, so that method has to run before them.
 */
package app.beldafen.com.getafix.Common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Bundle;

import app.beldafen.com.getafix.EstimateEditCarServiceActivity;
import app.beldafen.com.getafix.modules.CarConditionTempClass;
import app.beldafen.com.getafix.modules.CarInventoryTempClass;
import app.beldafen.com.getafix.modules.CarServiceTempClass;
import app.beldafen.com.getafix.modules.NonStandardServicesAddInfo;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SQLiteOpenHelper subclass that owns the schema; instances are short-lived, since the static
 * methods below create one per call and close the database before returning.
 */
public class DDL extends SQLiteOpenHelper {


  /**
   * Stored as the database file's user version; opening a file with a lower number runs onUpgrade
   * with that number as oldVersion, so raising this value needs a matching guarded block in
   * onUpgrade as well as the same columns in onCreate for fresh installs.
   */
  public static final int DATABASE_VERSION = 8;

  /**
   * An absolute path on shared external storage, so every DDL instance opens this one file at that
   * location rather than a name inside the app's private database folder.
   */
  private static final String DATABASE_NAME = "/storage/emulated/0/Android/data/app.beldafen.com.getafix/files/ef/Database/efdb";
  SQLiteDatabase db;

  /**
   * Passing a null cursor factory gives the default cursors; nothing is opened here, and the file
   * is created or upgraded on the first getWritableDatabase call.
   */
  public DDL(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * SQLiteOpenHelper calls this only for a file with no stored version, inside one transaction, so
   * if any statement fails nothing is kept and the next open tries again; on success the version
   * is set to DATABASE_VERSION and onUpgrade does not run for this file. A column that onUpgrade
   * adds must also be declared here, because a fresh install skips every upgrade step.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    System.out.println("hey");
    System.out.println("dataase "+ DATABASE_NAME);

    // Catalogue of makes and models; the lookups below read attribute1 into the variant list,
    // attribute2 into the year list, attribute3 as the fuel value, attribute4 as the size and
    // attribute5 as the type, filtering on make, model, variant and year.
    String cap_query="create table  cartypes"+
        "( _id integer primary key autoincrement," +
        "make                 text," +
        "model        text,"+
        "sortorder             text,"+
        "attribute1             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             text,"+
        "attribute5             number);";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);

    // Master list of condition items; carcondition_temp below holds the same columns plus a
    // selected flag.
    cap_query="create table  carcondition"+
        "( _id integer primary key autoincrement," +
        "condition_type                 text," +
        "condition_desc        text,"+
        "sortorder             text,"+
        "attribute1             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             text,"+
        "attribute5             number);";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);

    // The five columns after isinvoice also come from the version-6 block in onUpgrade, so older
    // files gain them by ALTER TABLE and fresh files get them here.
    cap_query="create table  employees"+
        "( _id integer primary key autoincrement," +
        "emp_code                 text," +
        "emp_name                 text,"+
        "designation              text,"+
        "sortorder             text,"+
        "phoneno             text,"+
        "isestimate             text,"+
        "isjobadmin             text,"+
        "isjobprocessor             text,"+
        "isinvoice             text,"+
        "getafix_landing_page  text,"+
        "dedicated_login  text,"+
        "isdeletejobdetail text,"+
        "allow_jobedit_on_mobile text,"+
        "allow_spare_request_on_mobile text,"+
        "attribute1             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             text,"+
        "attribute5             number);";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);

    // Working copy of condition items; GetCarConditionTempJson reads condition_type,
    // condition_desc and selected from every row.
    cap_query="create table  carcondition_temp"+
        "( _id integer primary key autoincrement," +
        "condition_type        text," +
        "condition_desc        text,"+
        "selected              text,"+
        "sortorder             text,"+
        "attribute1             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             text,"+
        "attribute5             number);";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);

    // Service price list; GetServiceAmount, GetMultiServiceAmount and check_is_vas query it by
    // service_type, service_desc and is_vas, and service_code with minimum_repeat_frequency arrive
    // through the version-3 block for older files.
    cap_query="create table  carservice"+
        "( _id integer primary key autoincrement," +
        "service_type                text,"+
        "service_desc                text,"+
        "service_base_amount         number,"+
        "service_charge_amount       number,"+
        "multiple_category_amounts    text," +
        "is_vas                 text,"+
        "sortorder             text,"+
        "service_code             text,"+
        "minimum_repeat_frequency             text,"+
        "attribute1             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             text,"+
        "attribute5             number);";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);

    // Working set of services; only rows with is_service_required = 'Y' are picked up by
    // GetCarServiceTempJson, GetCarServicesArray and is_any_service_is_vas.
    cap_query="create table  carservice_temp"+
        "( _id integer primary key autoincrement," +
        "service_type                text,"+
        "service_desc                text,"+
        "is_service_required         text,"+
        "service_base_amount         number,"+
        "service_charge_amount       number,"+
        "is_vas                 text,"+
        "sortorder             text,"+
        "service_code             text,"+
        "minimum_repeat_frequency             text,"+
        "attribute1             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             text,"+
        "attribute5             number);";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);

    // Extra parts and labour lines; GetCarNonStandardArray and GetCarNonStandardTempJson read
    // columns by position in their select lists, so the column order in those queries, not in this
    // table, decides which getter reads which value.
    cap_query="create table  carnonstandard_temp"+
        "( _id integer primary key autoincrement," +
        "service_type                 text,"+
        "service_desc                text,"+
        "partno                      text,"+
        "quantity                    number,"+
        "unit_price                  number,"+
        "tax_percentage              number,"+
        "amount                      number,"+
        "sortorder             text,"+
        "hsn_code                      number," +
        "cgst                      number," +
        "sgst                      number," +
        "igst                      number," +
        "part_requested_image_1      text," +
        "discount    number,"+
        "attribute1             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             text,"+
        "attribute5             number);";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);

    cap_query="create table  job_header_temp"+
        "( _id integer primary key autoincrement," +
        "business_login_id                text,"+
        "estimation_code                text,"+
        "job_code                   text,"+
        "customer_code         text,"+
        "job_creation_date       text,"+
        "job_completion_date       text,"+
        "job_status               text,"+
        "job_assigned_to       text,"+
        "job_image1       text,"+
        "job_image2       text,"+
        "job_image3       text,"+
        "job_image4       text,"+
        "comments         text,"+
        "attribute1             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             text,"+
        "attribute5             number)";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);

    // Job line table; hsn_code to igst, id, part_requested_image_1 and discount are also added by
    // the version 2, 4, 5 and 6 blocks, so any new column here needs its own guarded ALTER in
    // onUpgrade too.
    cap_query="create table  job_detail_temp"+
        "( _id integer primary key autoincrement," +
        "business_login_id     text,"+
        "job_code              text,"+
        "job_type              text,"+
        "service_type          text,"+
        "service_desc          text,"+
        "partno                text,"+
        "service_base_amount   number,"+
        "service_charge_amount number,"+
        "quantity              number,"+
        "unit_price            number,"+
        "tax_percentage        number,"+
        "amount                number,"+
        "service_status        text,"+
        "service_done_by       text,"+
        "comments              text,"+
        "hsn_code                      number," +
        "cgst                      number," +
        "sgst                      number," +
        "igst                      number," +
        "id                      number," +
        "part_requested_image_1      text,"+
        "discount   number,"+
        "attribute1             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             text,"+
        "attribute5             number)";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);



    cap_query="create table  carinventory"+
        "( _id integer primary key autoincrement," +
        "inventory_desc                 text," +
        "sortorder             text,"+
        "inventory_value             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             text,"+
        "attribute5             number);";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);

    // GetCarInventoryTempJson reads inventory_desc, inventory_value and selected from this table;
    // unlike most tables it has no attribute1 column.
    cap_query="create table  carinventory_temp"+
        "( _id integer primary key autoincrement," +
        "inventory_desc                 text," +
        "selected              text,"+
        "sortorder             text,"+
        "inventory_value             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             text,"+
        "attribute5             number);";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);

    // Spare parts and labour catalogue; the two indexes created next cover lookups by part number
    // alone and by spare_labour together with part number.
    cap_query="create table  local_business_spareparts"+
        "( _id integer primary key autoincrement," +
        "spare_labour                 text," +
        "category             text,"+
        "part_number             text,"+
        "description             text,"+
        "purchase_price             number,"+
        "charge_amount             number,"+
        "brand_id             text,"+
        "brand_title             text,"+
        "tax_percentage             number,"+
        "primary_units             text," +
        "color             text,"+
        "material             text,"+
        "series             text,"+
        "notes             text,"+
        "hsn_code                      number," +
        "cgst                      number," +
        "sgst                      number," +
        "igst                      number," +
        "attribute1             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             text,"+
        "attribute5             number);";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);

    // Lets queries that filter or join on part_number alone use an index lookup instead of
    // scanning the whole table.
    cap_query="create index index_spare_1 on local_business_spareparts "+
        " ( part_number)";
    Lib.Debug("onCreate INDEX: "+cap_query);
    db.execSQL(cap_query);

    // Composite index; because SQLite can use the leading column of an index on its own, it also
    // serves filters on spare_labour without part_number.
    cap_query="create index index_spare_2 on local_business_spareparts "+
        " ( spare_labour,part_number)";
    Lib.Debug("onCreate INDEX: "+cap_query);
    db.execSQL(cap_query);

    // Grouped lookup values keyed by code: PopulateJobStatus reads code 'JOB_STATUS', GetJobTypes
    // 'JOB_TYPES' and GetAuxilaryTypes 'AUXILARY_CODE', taking the name or value column.
    cap_query="create table  cross_reference"+
        "( _id integer primary key autoincrement," +
        "code                 text," +
        "name              text,"+
        "value             text,"+
        "attribute1             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             text,"+
        "attribute5             number);";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);

    // Name/value store read by the setting getters below; column_name has no unique constraint, so
    // PopulateBusinessSettings can leave several rows for one name.
    cap_query="create table  business_settings"+
        "( _id integer primary key autoincrement," +
        "column_name              text,"+
        "column_value             text,"+
        "attribute1             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             text,"+
        "attribute5             number);";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);

    // Unlike the other tables, attribute4 is the numeric column here and there is no attribute5.
    cap_query="create table  customer_complaints"+
        "( _id integer primary key autoincrement," +
        "compliant_code              text,"+
        "compliant_description              text,"+
        "sortorder             text,"+
        "attribute1             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             number);";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);

    // GetBusinessControlFlag looks up rows here through the name and value columns.
    cap_query="create table  business_control_flags"+
        "( _id integer primary key autoincrement," +
        "code              text,"+
        "name             text,"+
        "value             text,"+
        "attribute1             text,"+
        "attribute2             text,"+
        "attribute3             text,"+
        "attribute4             text,"+
        "attribute5             number);";
    Lib.Debug("onCreate: "+cap_query);
    db.execSQL(cap_query);

  }



  /**
   * SQLiteOpenHelper runs this in one transaction when the stored version is below
   * DATABASE_VERSION. The blocks are cumulative and checked in ascending order, so a file at
   * version 4 opened with version 8 runs the <5, <6 and <8 blocks and skips the rest. SQLite
   * rejects ADD for a column that already exists, which fails the whole upgrade and leaves the old
   * version stored, so each column must be added by exactly one path for every starting version.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    Lib.Debug("on upgrade is firing.....oldversion=" + oldVersion + " newversion=" + newVersion);

    System.out.println("EXISTING DATABASE VERSION : " +oldVersion);
       // Version-1 files gain hsn_code, cgst, sgst and igst on both line tables.
       if(oldVersion<2)
       {
         db.execSQL("ALTER TABLE carnonstandard_temp ADD hsn_code text");
          db.execSQL("ALTER TABLE carnonstandard_temp ADD cgst text");
          db.execSQL("ALTER TABLE carnonstandard_temp ADD sgst text");
          db.execSQL("ALTER TABLE carnonstandard_temp ADD igst text");

          db.execSQL("ALTER TABLE job_detail_temp ADD hsn_code text");
          db.execSQL("ALTER TABLE job_detail_temp ADD cgst text");
         db.execSQL("ALTER TABLE job_detail_temp ADD sgst text");
         db.execSQL("ALTER TABLE job_detail_temp ADD igst text");

          // Dropping a table in SQLite also drops its indexes, so index_spare_1 and index_spare_2
          // go with it.
          String cap_query="Drop table  local_business_spareparts;";
          Lib.Debug("onCreate: "+cap_query);
          db.execSQL(cap_query);

       }

      // Adds the code and repeat frequency to both service tables and the first image column to
      // extra parts; a file already at version 3 or 4 gets that image column from the <5 block
      // instead.
      if(oldVersion<3)
      {
          db.execSQL("ALTER TABLE carservice ADD service_code text");
          db.execSQL("ALTER TABLE carservice ADD minimum_repeat_frequency text");
          db.execSQL("ALTER TABLE carservice_temp ADD minimum_repeat_frequency text");
          db.execSQL("ALTER TABLE carservice_temp ADD service_code text");
          db.execSQL("ALTER TABLE carnonstandard_temp ADD part_requested_image_1 text");
      }

      // Adds the numeric id column that onCreate declares on job_detail_temp.
      if(oldVersion<4)
      {
           db.execSQL("ALTER TABLE job_detail_temp ADD id number");
      }

      if(oldVersion<5)
      {
          // versions below 3 already got this column in the step above
          if(oldVersion>=3)
              db.execSQL("ALTER TABLE carnonstandard_temp ADD part_requested_image_1 text");
          // No earlier block adds this column to job_detail_temp, so it is added here for every
          // file older than version 5.
          db.execSQL("ALTER TABLE job_detail_temp ADD part_requested_image_1 text");
      }

      // Adds discount to both line tables and the five employee permission columns that onCreate
      // also declares.
      if(oldVersion<6)
      {
          db.execSQL("ALTER TABLE carnonstandard_temp ADD discount Number");
          db.execSQL("ALTER TABLE job_detail_temp ADD discount Number");

          db.execSQL("ALTER TABLE employees ADD getafix_landing_page TEXT");
          db.execSQL("ALTER TABLE employees ADD dedicated_login TEXT");
          db.execSQL("ALTER TABLE employees ADD isdeletejobdetail TEXT");
          db.execSQL("ALTER TABLE employees ADD allow_jobedit_on_mobile TEXT");
          db.execSQL("ALTER TABLE employees ADD allow_spare_request_on_mobile TEXT");
      }

      // Creates business_control_flags for files older than 8; files created at version 8 already
      // have it from onCreate and never reach this block, and a version-7 file runs only this
      // block.
      if(oldVersion<8)
      {
          String cap_query = "CREATE TABLE business_control_flags (id INTEGER PRIMARY KEY, name text, value text)";
          db.execSQL(cap_query);
      }
  }
    /**
     * Appends one name/value row with both values bound as parameters, so quotes in the value need
     * no escaping; no existing row is replaced, and the getters below return the row whose value
     * sorts last when a name is stored more than once.
     */
    public static final void PopulateBusinessSettings(Context thisContext,String flag,String value){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();

        String query= "insert into business_settings ( column_name,column_value) values (?,?)";

        db.execSQL(query, new Object[]{flag, value});
        db.close();

    }
    /**
     * Refills Lib.al_listofcarmekes with the distinct makes in ascending order, each trimmed.
     * DISTINCT compares the untrimmed text, so stored values 'Ford' and 'Ford ' both come back and
     * both appear as 'Ford'.
     */
    public static final  void PopulateCarMakes (Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();

        String query= "select distinct make from cartypes ORDER BY make ASC";

         Cursor cursor = db.rawQuery(query,null);


        // Cleared before reading, so a repeat call replaces the list instead of appending to it,
        // and an empty table leaves it empty.
        Lib.al_listofcarmekes.clear();

        while (cursor.moveToNext()){
            Lib.al_listofcarmekes.add(cursor.getString(0).trim());
        }
        System.out.println("CAR MAKES : "  + Lib.al_listofcarmekes);


        cursor.close();

        db.close();

    }

    /**
     * Shared by all the Test lookups; it stays null until PopulateCarMakesTest has parsed a
     * response. Its elements are objects whose make, model, variant, vehicle_year, fuel,
     * vehicle_size and vehicle_type keys are read below.
     */
    static JSONArray makeModelarray;

    /**
     * Fetches the make/model list through PopulateMakeModel and blocks the calling thread on get()
     * until doInBackground returns, then parses it into makeModelarray and refills the make and
     * model lists. Errors from the request or from parsing are printed and swallowed; if parsing
     * fails, makeModelarray keeps its previous value and the lists are not touched.
     */
    public static void PopulateCarMakesTest (Context thisContext){

        try
        {
            PopulateMakeModel task = new PopulateMakeModel(thisContext);
            String Result = task.execute().get();
            try
            {
                makeModelarray = new JSONArray(Result);

                Lib.al_listofcarmekes.clear();
                Lib.al_listofcarodel.clear();

                // The lists are deduplicated with contains across all rows, so rows (A, X), (A,
                // Y), (B, X) give makes [A, B] and models [X, Y], with the models of every make
                // mixed in first-seen order.
                for (int i = 0; i < makeModelarray.length(); i++)
                {
                    if(!Lib.al_listofcarmekes.contains(makeModelarray.getJSONObject(i).getString("make").trim())) {

                        Lib.al_listofcarmekes.add(makeModelarray.getJSONObject(i).getString("make").trim());
                    }
                    if(!Lib.al_listofcarodel.contains(makeModelarray.getJSONObject(i).getString("model").trim())) {

                        Lib.al_listofcarodel.add(makeModelarray.getJSONObject(i).getString("model").trim());
                    }
                    System.out.println("MODELS WITHOUT duplicates : "  + makeModelarray.getJSONObject(i).getString("model").trim().length());

                }
                System.out.println("MODELS WITHOUT duplicates : "  + Lib.al_listofcarodel);


            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills Lib.al_listofcarodel with the distinct models for one make, sorted ascending; the
     * make is bound as a parameter and compared with SQLite's default case-sensitive text
     * equality, so it must match exactly, spaces included.
     */
    public static final void PopulateCarModel (Context thisContext,String make){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();

        String query= "select distinct model from cartypes  where make =? ORDER BY model ASC";

        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(make)});

        Lib.al_listofcarodel.clear();

        while (cursor.moveToNext()){
            Lib.al_listofcarodel.add(cursor.getString(0));
        }
        System.out.println("SIZE OF MODELS: " + Lib.al_listofcarodel.size());

        cursor.close();

        db.close();

    }



    /**
     * Gives the same list from makeModelarray, but the make is matched after trimming and ignoring
     * case, so 'ford' finds rows stored as ' Ford', and each trimmed model is added once in
     * first-seen order.
     */
    public static final void PopulateCarModelTest (Context thisContext,String make){

        Lib.al_listofcarodel.clear();

        for (int i = 0; i < makeModelarray.length(); i++) {
            // The try sits inside the loop, so a malformed element is skipped and the scan goes on
            // with the next one.
            try
            {
                 if(makeModelarray.getJSONObject(i).get("make").toString().trim().equalsIgnoreCase(make)){
                     if(!Lib.al_listofcarodel.contains( makeModelarray.getJSONObject(i).getString("model").trim())){
                         Lib.al_listofcarodel.add( makeModelarray.getJSONObject(i).getString("model").trim());
                     }
                 }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println("SIZE OF MODELS: " + Lib.al_listofcarodel.size());


    }

    /**
     * Returns attribute4 of the last row the cursor yields for the make and model, or an empty
     * string when none match; with no ORDER BY, SQLite decides which row comes last among
     * duplicates.
     */
    public static final String PopulateVehicleSize (Context thisContext,String make,String model){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();

        String query= "select attribute4 from cartypes  where make =? AND model =  ?  ";

        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(make), String.valueOf(model)});
        String size ="";


        while (cursor.moveToNext()){

           size = cursor.getString(0);
        }

        cursor.close();

        db.close();

        System.out.println("Vehicle Size Query: " + size);

        return size;
    }

    /**
     * Scans every element and matches make and model while ignoring case and surrounding spaces;
     * the vehicle_size of the last match is kept, and with no match the result stays empty.
     */
    public static final String PopulateVehicleSizeTest (Context thisContext,String make,String model){

        String size ="";
        String mSize ="";

        for (int i = 0; i < makeModelarray.length(); i++) {
            try
            {
                if(makeModelarray.getJSONObject(i).get("make").toString().trim().equalsIgnoreCase(make)){
                    if(makeModelarray.getJSONObject(i).get("model").toString().trim().equalsIgnoreCase(model)){
                            mSize = makeModelarray.getJSONObject(i).getString("vehicle_size").trim();

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println("Vehicle Size Query: " + mSize);

        if(mSize != "null") {
            size = mSize;
        }
        return size;
    }

    /**
     * Returns attribute5 for the make and model pair as text, even though the column is declared
     * number; with several distinct values, the last one in cursor order wins.
     */
    public static final String PopulateVehicleType (Context thisContext,String make,String model){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();

        String query= "select distinct attribute5 from cartypes  where make =? AND model =?" + " ORDER BY model ASC ";

        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(make), String.valueOf(model)});
        String size ="";


        while (cursor.moveToNext()){

            size = cursor.getString(0);
        }
        System.out.println("TYPE : " + query);


        cursor.close();

        db.close();

        return size;
    }

    /**
     * Unlike the other Test lookups, a single try surrounds the whole loop, so a bad element stops
     * the scan and whatever vehicle_type was found so far is returned.
     */
    public static final String PopulateVehicleTypeTest (Context thisContext,String make,String model){

        String size ="";

        try {
            for (int i = 0; i < makeModelarray.length(); i++) {

                if(makeModelarray.getJSONObject(i).get("make").toString().trim().equalsIgnoreCase(make)){
                    if(makeModelarray.getJSONObject(i).get("model").toString().trim().equalsIgnoreCase(model)){
                        size = makeModelarray.getJSONObject(i).getString("vehicle_type").trim();
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Refills Lib.al_listofVariant with the distinct attribute1 values for the model regardless of
     * make, so two makes that share a model name pool their variants.
     */
    public static final void PopulateCarVariants (Context thisContext,String model){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();

        String query= "select distinct attribute1 from cartypes  where model =?" ;

        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(model)});


        Lib.al_listofVariant.clear();

        while (cursor.moveToNext()){

            Lib.al_listofVariant.add(cursor.getString(0));
        }


        cursor.close();

        db.close();

    }
    /**
     * Filters on model only, ignoring case and spaces; duplicates are not removed here, so a
     * variant shared by three rows appears three times.
     */
    public static final void PopulateCarVariantsTest (Context thisContext,String model){

        Lib.al_listofVariant.clear();

        for (int i = 0; i < makeModelarray.length(); i++) {
            try {
                if(makeModelarray.getJSONObject(i).get("model").toString().trim().equalsIgnoreCase(model)){
                    Lib.al_listofVariant.add(makeModelarray.getJSONObject(i).getString("variant").trim());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        System.out.println("SIZE OF MODELS: " + Lib.al_listofVariant);
    }

    /**
     * Refills Lib.al_listofYear with the distinct attribute2 values for one model and one variant,
     * the variant being matched against attribute1.
     */
    public static final void PopulateCarYear (Context thisContext,String model,String variant){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();

        String query= "select distinct attribute2 from cartypes  where model =?" + " and attribute1 =?";

        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(model), String.valueOf(variant)});


        Lib.al_listofYear.clear();

        while (cursor.moveToNext()){

            Lib.al_listofYear.add(cursor.getString(0));
        }


        cursor.close();

        db.close();

    }
    /**
     * Does the same from the JSON rows with vehicle_year; there is no deduplication, and an
     * element missing a key is skipped by the catch.
     */
    public static final void PopulateCarYearTest (Context thisContext,String model,String variant){

        Lib.al_listofYear.clear();

        for (int i = 0; i < makeModelarray.length(); i++) {
            try {
                if (makeModelarray.getJSONObject(i).get("model").toString().trim().equalsIgnoreCase(model)) {
                    if (makeModelarray.getJSONObject(i).get("variant").toString().trim().equalsIgnoreCase(variant)){
                        Lib.al_listofYear.add(makeModelarray.getJSONObject(i).getString("vehicle_year").trim());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Writes each matching attribute3 into the shared Lib.al_fuel_type and returns it; when no row
     * matches, the field is left as it was, so the value from the previous call is returned.
     */
    public static final String PopulateCarFuel (Context thisContext,String variant,String year){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();


        String query= "select distinct attribute3 from cartypes  where attribute1 =?" + " and attribute2 =?";


        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(variant), String.valueOf(year)});
        while (cursor.moveToNext()){
            Lib.al_fuel_type=cursor.getString(0);
        }


        cursor.close();

        db.close();

        return Lib.al_fuel_type;
    }

    /**
     * Uses the same shared field as PopulateCarFuel: the last matching element sets it, and with
     * no match the earlier value is returned unchanged.
     */
    public static final String PopulateCarFuelTest (Context thisContext,String variant,String year){
        for (int i = 0; i < makeModelarray.length(); i++) {
            try {
                if(makeModelarray.getJSONObject(i).get("variant").toString().trim().equalsIgnoreCase(variant)){
                    if(makeModelarray.getJSONObject(i).get("vehicle_year").toString().trim().equalsIgnoreCase(year)) {
                        Lib.al_fuel_type = makeModelarray.getJSONObject(i).get("fuel").toString().trim();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return Lib.al_fuel_type;
    }



    /**
     * Builds "select count(*) count from <table> where <clause>" by plain concatenation, so both
     * arguments must be complete SQL text and WhereClause must not be null; an empty clause counts
     * every row. For example, table carservice_temp with clause is_service_required='Y' counts the
     * selected services.
     */
    public static final Integer GetCount(Context thisContext, String TableName,String WhereClause){
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select count(*) count from " + TableName  ;
        if(!WhereClause.equals(""))
            cap_query = cap_query +  " where " + WhereClause ;
        Lib.Debug("Count query = " + cap_query);
        Cursor cursor = db.rawQuery(cap_query,null);
        Integer temp=0;

        // count(*) always yields exactly one row, so the loop reads once; the alias count is what
        // getColumnIndex finds.
        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getInt(cursor.getColumnIndex("count"));

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Reads one business_settings value. ORDER BY 1 sorts the matching values and the do/while
     * keeps the last, so a name stored twice with 'N' and 'Y' returns 'Y'; with no row the result
     * is an empty string.
     */
    public static final String Get_is_additional_customer_information(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_additional_customer_information' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Returns the 'show_india_taxation_in_jobs' setting, with the last-sorted value winning and an
     * empty string when the row is absent.
     */
    public static final String GetIsTaxEnabled(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'show_india_taxation_in_jobs' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'is_ind_plate' setting under the same last-sorted and empty-on-missing rules.
     */
    public static final String Get_is_ind_plate(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_ind_plate' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'is_company_details' setting under the same rules.
     */
    public static final String Get_is_company_details(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_company_details' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Logs a Firebase Analytics event with a fixed name and bundle on every call, then returns the
     * 'is_history_exist' setting.
     */
    public static final String Get_is_history_exists(Context thisContext){

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(thisContext );
        Bundle bundle = new Bundle();
        bundle.putString("Get_is_history_exists","DDL.java" );
        mFirebaseAnalytics.logEvent( "ANALYTICS_TEST",bundle );


        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_history_exist' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'is_insurance_details' setting; the last sorted value wins when the name
     * repeats.
     */
    public static final String Get_is_insurance_details(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_insurance_details' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'is_emission_details' setting, or an empty string when no row exists.
     */
    public static final String Get_is_emission_details(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_emission_details' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'is_rtl_enabled' setting under the same rules.
     */
    public static final String Get_is_RTL(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_rtl_enabled' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Returns the 'is_show_warning_estimate' setting under the same rules.
     */
    public static final String Get_is_WarningsEnabled(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_show_warning_estimate' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Returns the 'is_package_enabled' setting under the same rules.
     */
    public static final String Get_is_PackageEnabled(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_package_enabled' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Returns the 'is_scratchmarks_screen' setting under the same rules.
     */
    public static final String Get_is_scratchmarks_screen(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_scratchmarks_screen' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Returns the 'is_service_type' setting under the same rules.
     */
    public static final String Get_is_service_type(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_service_type' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Returns the 'is_auxillary_code' setting; GetIsAuxilaryEnabled reads the separate key
     * 'is_auxilarycode_enabled'.
     */
    public static final String Get_is_auxillary_code(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_auxillary_code' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Returns the 'is_car_condition' setting under the same rules.
     */
    public static final String Get_is_car_condition(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_car_condition' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Returns the 'is_additional_parts_and_labour' setting under the same rules.
     */
    public static final String Get_is_additional_parts_and_labour(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_additional_parts_and_labour' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Returns the 'is_insurance_detail_in_estimates' setting, which is stored apart from
     * 'is_insurance_details'.
     */
    public static final String Get_is_insurance_detail_in_estimates(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_insurance_detail_in_estimates' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'is_take_photos' setting under the same rules.
     */
    public static final String Get_is_take_photos(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_take_photos' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'is_vehicle_inventory' setting under the same rules.
     */
    public static final String Get_is_vehicle_inventory(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_vehicle_inventory' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'is_customer_signature' setting under the same rules.
     */
    public static final String Get_is_customer_signature(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_customer_signature' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'show_quantity_units_for_labour' setting under the same rules.
     */
    public static final String Get_show_quantity_units_for_labour(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'show_quantity_units_for_labour' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }


    /**
     * Reads the key 'is_allow_customer_email'; the setting name in the query, not the method name,
     * decides which row is returned.
     */
    public static final String Get_is_email_mandatory(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_allow_customer_email' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Reads the key 'is_allow_customer_sms', the SMS counterpart of the email lookup above.
     */
    public static final String Get_is_sms_mandatory(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_allow_customer_sms' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'is_customer_approval' setting under the same rules.
     */
    public static final String Get_is_customer_approval(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_customer_approval' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Returns the 'default_exception_emailid' setting as stored text, or an empty string.
     */
    public static final String GetEmailDefault(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'default_exception_emailid' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Returns the 'default_exception_mobileno' setting as stored text, or an empty string.
     */
    public static final String GetPhoneDefault(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'default_exception_mobileno' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Returns the 'is_auxilarycode_enabled' setting under the same rules.
     */
    public static final String GetIsAuxilaryEnabled(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_auxilarycode_enabled' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Replaces Lib.JobStatus with the JOB_STATUS values and sorts them with Arrays.sort, which
     * uses String.compareTo, so uppercase sorts before lowercase and '10' before '9'. GetJobTypes
     * writes the same array, so whichever ran last decides its content.
     */
    public static final void PopulateJobStatus(Context thisContext){
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        ArrayList<String> list = new ArrayList<String>();
        String cap_query="select value from  cross_reference where code = 'JOB_STATUS' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        // Copying from the list sizes the array exactly; with no rows it becomes a zero-length
        // array rather than null.
        Lib.JobStatus = new String[list.size()];

        for(int i=0;i<list.size();i++){
            Lib.JobStatus[i] = list.get(i);
        }
        Arrays.sort(Lib.JobStatus);
            cursor.close();
        db.close();

    }
    /**
     * The plain while loop gives the same last-row result as the do/while form used above,
     * including an empty string when 'cluster_id' is absent.
     */
    public static final String GetClusterId(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'cluster_id' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        while (cursor.moveToNext()) {
            temp = cursor.getString(0);
        }

        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'country' setting, using the same last-sorted and empty-on-missing rules.
     */
    public static final String GetCountryCode(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'country' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        while (cursor.moveToNext()) {
            temp = cursor.getString(0);
        }

        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'is_job_allow_mobile' setting under the same rules.
     */
    public static final String GetJobsEditEnabled(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_job_allow_mobile' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        while (cursor.moveToNext()) {
            temp = cursor.getString(0);
        }

        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'is_stock_zero_check' setting under the same rules.
     */
    public static final String GetIs_stock_zero_check(Context thisContext){
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_stock_zero_check' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        while (cursor.moveToNext()) {
            temp = cursor.getString(0);
        }

        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'is_invoice_allow_mobile' setting under the same rules.
     */
    public static final String GetInvoiceAllowed(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_invoice_allow_mobile' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        while (cursor.moveToNext()) {
            temp = cursor.getString(0);
        }

        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'is_addtionalphoto_allow' setting; the key is matched exactly as spelled in the
     * query.
     */
    public static final String GetAdditionalPhotosAllowed(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_addtionalphoto_allow' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        while (cursor.moveToNext()) {
            temp = cursor.getString(0);
        }

        cursor.close();
        db.close();
        return temp;
    }

    /**
     * A generic lookup on business_control_flags by name with the name bound as a parameter;
     * String.valueOf turns a null name into the text 'null' instead of failing, which then matches
     * no row unless one is stored under that text.
     */
    public static final String GetBusinessControlFlag(Context thisContext,String columnName) {

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query = "select value from  business_control_flags where name = ?" +
                " order by 1";
        Cursor cursor = db.rawQuery(cap_query, new String[]{String.valueOf(columnName)});
        String temp = "";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return temp;
    }

    /**
     * A generic form of the named getters: any business_settings key is bound as a parameter, and
     * the same last-sorted-wins and empty-on-missing rules apply.
     */
    public static final String GetBusinessSettings(Context thisContext,String columnName) {

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query = "select column_value from  business_settings where column_name = ?" +
                " order by 1";
        Cursor cursor = db.rawQuery(cap_query, new String[]{String.valueOf(columnName)});
        String temp = "";

        if (cursor.moveToFirst()) {
            do {
                temp = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        System.out.println("Value of BUSINESS SETTINGS flag: " + temp);
        return temp;
    }
    public static final String GetEstimateAmountEditAllowed(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_rtl_enabled' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        while (cursor.moveToNext()) {
            temp = cursor.getString(0);
        }

        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'is_allow_empty_estimate' setting under the same rules.
     */
    public static final String GetEmptyEstimateAllowed(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_allow_empty_estimate' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        while (cursor.moveToNext()) {
            temp = cursor.getString(0);
        }

        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Logs a fixed Firebase Analytics event, then returns the 'customisation_id' setting.
     */
    public static final String GetCustomizationId(Context thisContext){

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(thisContext );
        Bundle bundle = new Bundle();
        bundle.putString("GetCustomizationId","DDL.java" );
        mFirebaseAnalytics.logEvent( "ANALYTICS_TEST",bundle );

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'customisation_id' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        while (cursor.moveToNext()) {
            temp = cursor.getString(0);
        }

        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the 'is_allow_job_wo_estimate' setting under the same rules.
     */
    public static final String GetIsAllowJobsWoEstimate(Context thisContext){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select column_value from  business_settings where column_name = 'is_allow_job_wo_estimate' order by 1"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        while (cursor.moveToNext()) {
            temp = cursor.getString(0);
        }

        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Returns the JOB_TYPES names ordered by their value read as an integer, so values '10', '2'
     * and '1' come out as 1, 2, 10 where text order would give 1, 10, 2. It also overwrites
     * Lib.JobStatus with the same names in this order, without sorting.
     */
    public static final ArrayList<String> GetJobTypes(Context thisContext){
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        ArrayList<String> list = new ArrayList<String>();
        String cap_query="select name,value from  cross_reference where code = 'JOB_TYPES' order by CAST(value AS INTEGER)"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        Lib.JobStatus = new String[list.size()];

        for(int i=0;i<list.size();i++){
            Lib.JobStatus[i] = list.get(i);
        }
        cursor.close();
        db.close();

        return list;
    }
    /**
     * Returns the AUXILARY_CODE names in the same integer order of value; unlike GetJobTypes it
     * leaves Lib.JobStatus alone.
     */
    public static final ArrayList<String> GetAuxilaryTypes(Context thisContext){
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        ArrayList<String> list = new ArrayList<String>();
        String cap_query="select name,value from  cross_reference where code = 'AUXILARY_CODE' order by CAST(value AS INTEGER)"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return list;
    }
    /**
     * Maps null to an empty string and returns any other value, blanks included, unchanged.
     */
    public static String Null2Space(String s){
        String ss = s ;
        if (s == null)
            ss = "";

        return ss;
    }

    /**
     * Maps null to the text "0" and passes every other value through unchanged.
     */
    public static String Null2Zero(String s){
        String ss = s ;
        if (s == null)
            ss = "0";

        return ss;
    }
    /**
     * Both arguments must be non-null; single quotes are doubled for the SQL literal, so Driver's
     * seat becomes 'Driver''s seat'. The charge amount of the last matching row is returned, or an
     * empty string when none matches.
     */
    public static final String GetServiceAmount(Context thisContext,String service_type,String service_desc){
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select  service_charge_amount from carservice  where service_type ='" +
                service_type.replace("'","''")+
                "' and service_desc='"+service_desc.replace("'","''")+"'"  ;
        Cursor cursor = db.rawQuery(cap_query,null);
        String temp="";

        while (cursor.moveToNext()) {
            temp = cursor.getString(0);
        }

        cursor.close();
        db.close();
        return temp;
    }

    /**
     * Returns "Y" as soon as one distinct required service type has a VAS entry in carservice,
     * otherwise "N"; an empty carservice_temp gives "N".
     */
    public static final String is_any_service_is_vas(Context thisContext){
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select  distinct service_type  from carservice_temp where is_service_required='Y' ";
        Cursor cursor = db.rawQuery(cap_query,null);
        while (cursor.moveToNext()) {
            String service_type="";
            service_type = cursor.getString(0);
            Lib.Debug("Checking is this type for vas:"+service_type);
            // check_is_vas opens its own DDL while this cursor is still open, and the cursor and
            // database here are closed before the early return.
            if(check_is_vas(thisContext,service_type).equals("Y"))
            {
                Lib.Debug("Yes returning");
                cursor.close();
                db.close();
                return "Y";
            }

        }

        cursor.close();
        db.close();
        return "N";
    }

    /**
     * Counts carservice rows of this type with is_vas = 'Y' and maps any count above zero to "Y";
     * the type is quoted by doubling single quotes and must not be null.
     */
    public static final String check_is_vas(Context thisContext,String service_type){
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select  count(*) count  from carservice  where service_type ='" +
                service_type.replace("'","''")+
                "' and is_vas = 'Y' ";
        Cursor cursor = db.rawQuery(cap_query,null);
        int count=0;

        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        String ret = "N"; if (count > 0) ret = "Y";
        cursor.close();
        db.close();
        return ret;
    }
    /**
     * Serialises every carcondition_temp row, selected or not, as a JSON array through Gson; an
     * empty table gives "[]", and the JSON keys come from CarConditionTempClass's field names, not
     * from the column names.
     */
    public static final String GetCarConditionTempJson(Context thisContext)
    {
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select  condition_type," +
                " condition_desc," +
                " selected from carcondition_temp  ";
        Cursor cursor = db.rawQuery(cap_query,null);

        List<CarConditionTempClass> carcondition = new ArrayList<CarConditionTempClass>();
        String condition_type="";String condition_desc="";String selected="";


        while (cursor.moveToNext()) {
            condition_type = cursor.getString(0);
            condition_desc = cursor.getString(1);
            selected = cursor.getString(2);
            carcondition.add(new CarConditionTempClass(condition_type,condition_desc, selected));
        }

        cursor.close();
        db.close();
        String json = new Gson().toJson(carcondition);
        return json;
    }
    /**
     * Serialises every carinventory_temp row the same way through CarInventoryTempClass, with the
     * value and selected flag kept as text.
     */
    public static final String GetCarInventoryTempJson(Context thisContext)
    {
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select  inventory_desc," +
                " inventory_value," +
                " selected " +
                " from carinventory_temp  ";
        Cursor cursor = db.rawQuery(cap_query,null);

        List<CarInventoryTempClass> carinventory = new ArrayList<CarInventoryTempClass>();
        String inventory_desc="";String inventory_value="";String selected="";


        while (cursor.moveToNext()) {
            inventory_desc = cursor.getString(0);
            inventory_value = cursor.getString(1);
            selected = cursor.getString(2);
            carinventory.add(new CarInventoryTempClass(inventory_desc,inventory_value, selected));
        }

        cursor.close();
        db.close();
        String json = new Gson().toJson(carinventory);
        return json;
    }
    /**
     * Matches on service_desc alone, with single quotes doubled, so the same description under two
     * service types yields whichever non-empty value the cursor returns last; an empty string
     * means no stored amounts.
     */
    public static final String GetMultiServiceAmount(Context thisContext,String service_desc){
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select  multiple_category_amounts               from  carservice  where service_desc = '" +
                service_desc.replace("'","''")
                +"'"  ;

        Cursor cursor = db.rawQuery(cap_query,null);

        ArrayList<String> serviceList = new ArrayList<String>();

        String temp="";

        // the last non-empty value wins
        while (cursor.moveToNext()) {
            String s = Lib.ClearNulltoSpace(cursor.getString(0)); if(s.equals("")) continue;
            temp = "" + s;
        }

        cursor.close();
        db.close();
        return temp;
    }
    /**
     * Serialises only rows with is_service_required = 'Y', reading both amounts with getDouble, so
     * the JSON carries numbers rather than text.
     */
    public static final String GetCarServiceTempJson(Context thisContext)
    {
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select  service_type " +
                " , service_desc " +
                " , service_base_amount " +
                " , service_charge_amount " +
                "               from  carservice_temp " +
                "               where  is_service_required= 'Y' ";
        Cursor cursor = db.rawQuery(cap_query,null);

        List<CarServiceTempClass> carservice_temp = new ArrayList<CarServiceTempClass>();
        String service_type="";String service_desc="";Double service_base_amount; Double service_charge_amount;


        while (cursor.moveToNext()) {
            service_type = cursor.getString(0);
            service_desc = cursor.getString(1);
            service_base_amount = cursor.getDouble(2);
            service_charge_amount = cursor.getDouble(3);
            carservice_temp.add(new CarServiceTempClass(service_type,service_desc, service_base_amount,service_charge_amount));
        }

        cursor.close();
        db.close();
        String json = new Gson().toJson(carservice_temp);
        return json;
    }

    /**
     * Builds the same JSON from the in-memory EstimateEditCarServiceActivity.carServices list
     * instead of the table, with both amounts parsed from the one getmAmount string. A non-numeric
     * amount throws inside the try, which ends both loops, so the JSON holds only the entries
     * collected before it.
     */
    public static final String GetCarServiceTempJsonTest(Context thisContext)
    {
        List<CarServiceTempClass> carservice_temp = new ArrayList<CarServiceTempClass>();
        String service_type="";String service_desc="";Double service_base_amount; Double service_charge_amount;

        try{
                        for(int i=0; i<EstimateEditCarServiceActivity.carServices.size(); i++) {
                            for (int j = 0; j < EstimateEditCarServiceActivity.carServices.get(i).getServiceDetailsCount(); j++) {
                                if (EstimateEditCarServiceActivity.carServices.get(i).getServiceDetails(j).getMisChecked() == "Y") {
                                        service_type = EstimateEditCarServiceActivity.carServices.get(i).getServiceDetails(j).getmTitle();
                                        service_desc = EstimateEditCarServiceActivity.carServices.get(i).getServiceDetails(j).getmDesc();
                                        service_base_amount = Double.parseDouble(EstimateEditCarServiceActivity.carServices.get(i).getServiceDetails(j).getmAmount());
                                        service_charge_amount = Double.parseDouble(EstimateEditCarServiceActivity.carServices.get(i).getServiceDetails(j).getmAmount());
                                        carservice_temp.add(new CarServiceTempClass(service_type, service_desc, service_base_amount, service_charge_amount));
                                }
                            }
                        }
        }catch (Exception e){
            e.printStackTrace();
        }

        String json = new Gson().toJson(carservice_temp);
        Lib.Debug("TRACEhhhhhhhhhhhhhhhhhh="+json);
        return json;
    }

    /**
     * Turns Lib.carServicestemp into rows of [description, amount] and adds a third scaled amount
     * when flag equals SAVE in any case; a null list gives an empty result. The flag must not be
     * null, and a non-numeric amount throws out of this method because nothing here catches it.
     */
    public static final ArrayList<ArrayList<String>> GetCarServicesArrayTest(Context thisContext,String flag)
    {
        ArrayList<ArrayList<String>> array = new ArrayList<ArrayList<String>>();

        if(Lib.carServicestemp!=null) {
            for (int i = 0; i < Lib.carServicestemp.size(); i++) {
                for (int j = 0; j < Lib.carServicestemp.get(i).getServiceDetailsCount(); j++) {
                    ArrayList<String> arrayList = new ArrayList<String>();

                    // For example, getmAmount "250" gives 250 × 1.18, which is 295.0 once rounded
                    // on the next step.
                    Double AmountWithTax = (Double.parseDouble(Lib.carServicestemp.get(i).getServiceDetails(j).getmAmount())) * 1.18;
                    //Rounding Off to 2 decimal places
                    AmountWithTax = Lib.Round(AmountWithTax,2);
                    arrayList.add(Lib.carServicestemp.get(i).getServiceDetails(j).getmDesc());
                    arrayList.add(Lib.carServicestemp.get(i).getServiceDetails(j).getmAmount() + "");
                if (flag.equalsIgnoreCase("SAVE"))
                     arrayList.add(AmountWithTax + "");

                System.out.println("AMOUNT WITH TAX : " + AmountWithTax);
                    array.add(arrayList);
                }
            }
        }
        // The JSON string exists only for the debug log; callers receive the nested list itself.
        String json = new Gson().toJson(array);
        Lib.Debug("TRACEHHHH="+json);
        return array;
    }

    /**
     * Each selected carservice_temp row becomes [description, charge amount as text], for example
     * ["Wheel alignment", "450.0"], since a Double joined to "" prints with a decimal point.
     */
    public static final ArrayList<ArrayList<String>> GetCarServicesArray(Context thisContext)
    {
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select  service_type " +
                " , service_desc " +
                " , service_base_amount " +
                " , service_charge_amount " +
                "               from  carservice_temp " +
                "               where  is_service_required= 'Y' ";
        Cursor cursor = db.rawQuery(cap_query,null);
        ArrayList<ArrayList<String>> array = new ArrayList<ArrayList<String>>();

        String service_type="";String service_desc="";Double service_base_amount; Double service_charge_amount;


        while (cursor.moveToNext()) {
            ArrayList<String> arrayList = new ArrayList<String>();
            service_type = cursor.getString(0);
            service_desc = cursor.getString(1);
            service_base_amount = cursor.getDouble(2);
            service_charge_amount = cursor.getDouble(3);
            arrayList.add(service_desc);
            arrayList.add(service_charge_amount + "");
            array.add(arrayList);
        }

        cursor.close();
        db.close();
        String json = new Gson().toJson(array);
        Lib.Debug("TRACE="+json);
        return array;
    }
    /**
     * Each carnonstandard_temp row becomes [description, amount] plus, when flag equals SAVE in
     * any case, attribute1 read as a number; the other columns are read into locals, but none of
     * them reaches the output.
     */
    public static final ArrayList<ArrayList<String>> GetCarNonStandardArray(Context thisContext,String flag)
    {
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select   service_type " +
                " , service_desc " +
                " , partno " +
                " , quantity " +
                " , unit_price " +
                " , tax_percentage " +
                " , amount " +
                " , hsn_code " +
                " , cgst " +
                " , sgst " +
                " , igst " +
                " , part_requested_image_1 " +
                " , discount" +
                " , attribute1 " +

                "              from  carnonstandard_temp   ";
        Cursor cursor = db.rawQuery(cap_query,null);
        ArrayList<ArrayList<String>> array = new ArrayList<ArrayList<String>>();

        String service_type="";String service_desc="";String partno="";Integer quantity; Double unit_price; Double tax_percentage;Double amount;
        String hsn_code="";String cgst="";String sgst="";String igst="";String part_requested_image_1="";Double dis_d;
        while (cursor.moveToNext()) {
            ArrayList<String> arrayList = new ArrayList<String>();
            service_type = cursor.getString(0);
            service_desc = cursor.getString(1);
            partno = cursor.getString(2);
            quantity = cursor.getInt(3);
            unit_price = cursor.getDouble(4);
            tax_percentage = cursor.getDouble(5);
            amount = cursor.getDouble(6);
            hsn_code = cursor.getString(7);
            cgst = cursor.getString(8);
            sgst = cursor.getString(9);
            igst = cursor.getString(10);
            part_requested_image_1 = cursor.getString(11);
            dis_d = cursor.getDouble(12);

            // Column 13 is attribute1, so a stored '590' comes back as 590.0 and appears as
            // "590.0" in the third slot.
            Double AmountWithTax = cursor.getDouble(13);

            System.out.println("AMOUNT WITH TAX : " + AmountWithTax);

            arrayList.add(service_desc);
            arrayList.add(amount + "");
            if (flag.equalsIgnoreCase("SAVE"))
                arrayList.add(AmountWithTax + "");

            array.add(arrayList);
        }

        cursor.close();
        db.close();
        String json = new Gson().toJson(array);
        Lib.Debug("TRACE="+json);
        return array;
    }

    /**
     * Serialises every carnonstandard_temp row as NonStandardServicesAddInfo JSON, reading
     * quantity as a double here, whereas GetCarNonStandardArray reads it as an int.
     */
    public static final String GetCarNonStandardTempJson(Context thisContext)
    {
        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        String cap_query="select   service_type " +
                " , service_desc " +
                " , partno " +
                " , quantity " +
                " , unit_price " +
                " , tax_percentage " +
                " , amount " +
                " , hsn_code " +
                " , cgst " +
                " , sgst " +
                " , igst " +
                " , part_requested_image_1 " +
                " , discount" +
                "              from  carnonstandard_temp   ";
        Cursor cursor = db.rawQuery(cap_query,null);

        List<NonStandardServicesAddInfo> carnonstandard_temp = new ArrayList<NonStandardServicesAddInfo>();
        String service_type="";String service_desc="";String service_code=""; String minimum_repeat_frequency="";
        String partno="";Double quantity; Double unit_price; Double tax_percentage;
        Double amount;
        String hsn_code="";
        String cgst="";
        String sgst="";
        String igst="";
        String part_requested_image_1="";
        Double discount;

        while (cursor.moveToNext()) {
            service_type = cursor.getString(0);
            service_desc = cursor.getString(1);
            partno = cursor.getString(2);
            quantity = cursor.getDouble(3);
            unit_price = cursor.getDouble(4);
            tax_percentage = cursor.getDouble(5);
            amount = cursor.getDouble(6);
            hsn_code = cursor.getString(7);
            cgst = cursor.getString(8);
            sgst = cursor.getString(9);
            igst = cursor.getString(10);
            part_requested_image_1 = cursor.getString(11);
            discount = cursor.getDouble(12);
            // service_code and minimum_repeat_frequency are not selected from the table, so every
            // entry carries the empty strings set before the loop, together with the fixed "0" and
            // null arguments passed here.
            carnonstandard_temp.add(new NonStandardServicesAddInfo(service_type, service_desc, partno, quantity, unit_price,tax_percentage,
                    amount,service_code,minimum_repeat_frequency, hsn_code,cgst,sgst,igst,"0",part_requested_image_1,discount,null));
        }

        cursor.close();
        db.close();
        String json = new Gson().toJson(carnonstandard_temp);
        Lib.Debug("TRACE="+json);
        return json;
    }


    /**
     * Runs one caller-built statement that is not a query, with no bound arguments, on a fresh
     * connection that is closed afterwards.
     */
    public static final void ExecuteDML(Context thisContext,String sql){

        DDL ddl = new DDL(thisContext);
        SQLiteDatabase db = ddl.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }


    /**
     * PopulateCarMakesTest runs this with execute().get(), so the result string comes back through
     * get() and onPostExecute has nothing to do.
     */
    static class PopulateMakeModel extends AsyncTask<String, Integer, String> {

        String dealer_code;

        /**
         * Kept so doInBackground can read the stored user id from preferences.
         */
        Context thisContext;

        PopulateMakeModel(Context thisContext){
            this.thisContext = thisContext;
        }



        @Override
        protected void onPreExecute() {

        }


        /**
         * Ignores params and builds the request URL from the KEY_USER_ID preference, defaulting to
         * an empty id when none is stored.
         */
        @Override
        protected String doInBackground(String... params) {

            String url = "";

            String temp =  Lib.GetPref(thisContext,"KEY_USER_ID","");

            // When the stored id contains the marker checked here, only the part before the first
            // underscore is sent, so an id of the form shop1_<marker> sends shop1; the -1 limit
            // keeps trailing empty parts, but only element 0 is used.
            if( temp.contains("expresscc") ) {
                String[] bids = temp.split("_",-1);
                System.out.println("BIDS 0: "+bids[0]);
                url = Lib.BASE_URL +
                        "efapi/ef_get_business_cartypes.php?business_login_id=" + bids[0];
            } else{
                url = Lib.BASE_URL +
                        "efapi/ef_get_business_cartypes.php?business_login_id="+
                        Lib.GetPref(thisContext,"KEY_USER_ID","");
            }


            Lib.Debug("URL="+url);
            // The response is returned unparsed; PopulateCarMakesTest turns it into
            // makeModelarray.
            String Result = Lib.PerformGetCallV2(url);
            Lib.Debug("Result = " + Result);
            return Result;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            Lib.Debug("You are in progress update ... " + values[0]);
        }


        @Override
        protected void onPostExecute(String result) {


        }
    }

}
